/*
 * Main screen that starts and stops screen-sharing VNC sessions. Pressing start runs a chain of
 * checks, each moving on either directly or through a dialog listener: demo notice, accessibility
 * service, mobile data warning, overlay permission, and finally the screen-capture request. The
 * granted MediaProjection arrives in onActivityResult, and startSession then builds and starts a
 * session that is handed to the bound OverlayService. The running flag, the wake lock and the
 * button and status views are shared by showConnected and stopSession. Running and the IP address
 * survive recreation through the saved instance state.
 */
package de.selreto.android.avnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.avnc.etc.Billing;
import de.selreto.android.avnc.etc.DeviceUtils;
import de.selreto.android.avnc.etc.NativeUtils;
import de.selreto.android.avnc.etc.ProgressController;
import de.selreto.android.avnc.etc.StringCallback;
import de.selreto.android.avnc.etc.VncSession;
import de.selreto.android.avnc.network.NetworkUtils;
import de.selreto.android.avnc.service.OverlayService;
import de.selreto.android.avnc.session.VncSessionConfig;
import de.selreto.android.avnc.v.VncOverlayService;

import java.io.IOException;

/**
 * Main VNC activity
 *
 */

public class VncActivity extends Activity
        implements StringCallback, SettingsSavedListener {

    private MediaProjectionManager projectionManager;
    /**
     * Non-null from a granted capture until stopSession or a failed start clears it. While it is
     * non-null, requestScreenCapture asks for nothing.
     */
    private MediaProjection mediaProjection;

    /**
     * Package-private so that IdleStateListener can reset its background after a demo session
     * drains.
     */
    Button startButton;
    private TextView connectionStatus;
    private TextView passwordStatus;
    ProgressBar timeProgress;

    private PowerManager.WakeLock wakeLock;
    /**
     * Host address shown in the status text. It is saved with the instance state so that a
     * recreated activity can show it again.
     */
    private String ipAddress;

    /**
     * Set by VncServiceConnection once OverlayService binds. startSession and stopSession
     * dereference it, so both depend on the binding from onStart having completed.
     */
    OverlayService overlayService;

    /** Defines callbacks for service binding, passed to bindService(). */
    private ServiceConnection serviceConnection = new VncServiceConnection(this);

    /**
     * Read by ProjectionStopCallback to decide whether a stopped projection still needs
     * stopSession. It is set at the end of showConnected and stopSession, or restored in onCreate.
     */
    boolean running = false;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onDestroy. It
     * guards unbindService.
     */
    boolean serviceBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vnc);

        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        startButton = findViewById(R.id.startButton);
        connectionStatus = findViewById(R.id.connectionStatus);
        passwordStatus = findViewById(R.id.passwordStatus);
        timeProgress = findViewById(R.id.timeProgress);


        // Runs the settings-saved callback once, to set the initial visibility of the password
        // warning.
        onSaved();

        // Prepare for possible purchase
        Billing.setup(this);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once here. showConnected acquires it, and stopSession and onDestroy release it
        // only if it is held.
        wakeLock = pm.newWakeLock (
                PowerManager.SCREEN_DIM_WAKE_LOCK,
                "ALPHA_VNC");

        projectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);

        // On recreation with saved state, showConnected redraws the connected view and re-acquires
        // the wake lock. No new session or projection is created.
        if (savedInstanceState != null) {

            running = savedInstanceState.getBoolean ( "SRUNNING");
            if (running) {
                ipAddress = savedInstanceState.getString ( "IP");
                showConnected();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, OverlayService.class);
        // The binder arrives asynchronously in VncServiceConnection, so overlayService stays null
        // until then.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that is not bound throws IllegalArgumentException, which is why
        // the flag is checked first.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // A recreated activity takes its own lock in showConnected, so this one's is released.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        savedInstanceState.putBoolean("SRUNNING", running);
        savedInstanceState.putString("IP", ipAddress);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vnc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_legal:
                DialogFragment df = new LegalNoticeDialog();
                FragmentManager fm = getFragmentManager();
                df.show(fm, "ALPHA_VNC");
                break;
            case R.id.action_about:
                df = new AboutDialog();
                fm = getFragmentManager();
                df.show(fm, "ALPHA_VNC");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaved() {
        // Called from onCreate and whenever settings are saved. The warning shows only while
        // DeviceUtils reports that no password is set.
        if (DeviceUtils.isPasswordSet(this)) {
            passwordStatus.setVisibility(View.GONE);
        } else {
            passwordStatus.setVisibility(View.VISIBLE);
        }
    }

    public void onSettings(View view) {
        FragmentManager fm = getFragmentManager();
        DialogFragment sd = new SettingsDialog();
        sd.show(fm, "ALPHA_VNC");
    }

    public void onHelp(View view) {
        FragmentManager fm = getFragmentManager();
        DialogFragment sd = new HelpDialog();
        sd.show(fm, "ALPHA_VNC");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;

        // Only the first back event of a press is handled here. The task moves to the background
        // instead of the activity finishing, so a running session keeps going. Repeated events and
        // all other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
            moveTaskToBack(true);
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Fourth step of the chain, reached from checkMobileData or MobileDataProceedListener. On M
     * and above, a missing overlay permission opens the system permission screen under request
     * code 9 instead of requesting capture.
     */
    public void checkOverlayPermission() {

        // Below Android M there is no runtime overlay permission, so capture is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent permIntent = new Intent
                        (Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));

                ComponentName actName = permIntent.resolveActivity
                        (getPackageManager());
                if (actName != null) {
                    startActivityForResult(permIntent, 9);
                } else {
                    // With no settings screen to open, the chain ends here. The OK listener does
                    // nothing, so the user must press start again.
                    new AlertDialog.Builder(this)
                        .setTitle(R.string.no_control)
                        .setMessage(R.string.system_overlay_not_found)
                        .setPositiveButton
                                (R.string.button_ok, new OverlayMissingOkListener(this))
                        .show();
                }
            } else {
                requestScreenCapture();
            }
        } else {
            requestScreenCapture();
        }
    }

    /**
     * Start button handler with two roles. While running, the full version stops at once and the
     * demo cancels its ProgressController timer. While stopped, presses are ignored unless
     * ProgressController is idle; otherwise the demo gets a notice first and the full version goes
     * straight to the checks.
     */
    public void onStartVnc(View view) {

        if (running) {
            if (Billing.isFullVersion()) {
                stopSession();
            } else {
                ProgressController.cancel();
            }
        } else if (ProgressController.idle) {
            if (!Billing.isFullVersion()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.tit_demo_version))
                        .setIcon(R.drawable.ic_launcher)
                        .setMessage(getString(R.string.msg_demo_version))
                        .setPositiveButton(getString(R.string.button_continue),
                                new ContinueDemoListener(this))
                        .setNegativeButton(getString(R.string.button_purchase),
                                new PurchaseClickListener(this))
                        .show();
            } else {

                checkAccessibilityService();
            }
        }
    }

    /**
     * Second step of the chain. If the accessibility service is off, the dialog offers the system
     * settings (Yes) or continuing without the service (No, which runs checkMobileData).
     */
    final void checkAccessibilityService() {

        if (!DeviceUtils.isAccessibilityServiceEnabled(this)) {

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tit_ac_service_warning))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.msg_ac_service_warning))
                    .setPositiveButton(getString(R.string.button_yes),
                            new AccessibilitySettingsListener(this))
                    .setNegativeButton(getString(R.string.button_no),
                            new ServiceWarningCancelListener(this))
                    .show();

        } else {
            checkMobileData();
        }
    }

    /**
     * Third step. The mobile_data_warning preference, which defaults to true when unset, decides
     * whether the network type is looked at at all.
     */
    final void checkMobileData() {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        if (!prefs.getBoolean("mobile_data_warning", true)) {
            checkOverlayPermission();
            return;
        }

        // Mobile data triggers the warning; any other type goes straight on.
        if (NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_MOBILE) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tit_mobile_data_warning))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.msg_mobile_data_warning))
                    .setPositiveButton(getString(R.string.button_proceed),
                            new MobileDataProceedListener(this))
                    .setNegativeButton(getString(R.string.button_cancel),
                            new MobileDataCancelListener(this))
                    .show();

        } else {
            checkOverlayPermission();
        }
    }

    /**
     * Last step before the session. It launches the system capture consent under request code 1;
     * if a projection is already held, no request is made.
     */
    private void requestScreenCapture() {
        if (mediaProjection == null) {
            try {
                startActivityForResult(
                        projectionManager.createScreenCaptureIntent(),
                        1);
            } catch  (ActivityNotFoundException ex) {
                new AlertDialog.Builder(VncActivity.this)
                        .setTitle("Error")
                        .setMessage("Media projection could not be activated on your device!")
                        .show();

            }
        }
    }

    /**
     * Reached from onActivityResult once a projection is granted. Orientation lock,
     * VncOverlayService and the connected view follow only if session.start succeeds.
     */
    private void startSession() {


        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Defaults apply when a key was never saved: scale 50 percent, name Android, empty
        // password and port 5901.
        int scaleFactor = prefs.getInt("SCALE_FACTOR", 50);
        String sessionName = prefs.getString("SESSION_NAME", "Android");
        // An empty stored password, which is also the default, reaches setPassword as null rather
        // than as an empty string.
        String pw = prefs.getString("SESSION_PW", "");
        int port = prefs.getInt("SESSION_PORT", 5901);

        // Set up remote input
        NativeUtils.setup(getWindow().getDecorView());

        // Create session config
        VncSessionConfig config = new VncSessionConfig.Builder()
                .setScaleInPercent(scaleFactor)
                .setName(sessionName)
                .setPassword((pw.equals("")) ? null : pw)
                .setVncPort(port)
                .build();

        // The callback is registered before the session starts so that a revoked projection stops
        // it. The null handler means the callback runs on the calling thread's looper.
        mediaProjection.registerCallback(new ProjectionStopCallback(this), null);

        VncSession session = new VncSession(
                this, mediaProjection, config, this);

        ipAddress = NetworkUtils.getIpAddress(this);

        try {
            session.start();
        } catch (IOException e) {
            // The port may be in use: the error is shown and the projection given back, so the
            // next start asks for it again.
            onResult(e.toString());
            mediaProjection.stop();
            mediaProjection = null;
            return;
        }
        // Lock orientation
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // Pinning the current orientation keeps a rotation from changing the configuration
            // while sharing.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        startService(new Intent(this, VncOverlayService.class));
        // Handing the session to overlayService is what lets stopSession reach it later through
        // getSession.
        overlayService.setSession(session);
        showConnected();
    }

    /**
     * Also run from onCreate after recreation, where no new session exists.
     */
    private void showConnected() {
        startButton.setBackgroundResource(R.drawable.circle_active);
        startButton.setText(getString(R.string.button_stop));

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The port is read again from preferences, so with no stored SESSION_PORT the text ends in
        // :5901.
        int port = prefs.getInt("SESSION_PORT", 5901);

        connectionStatus.setTextAppearance(this,
                R.style.connection_text_enabled);
        connectionStatus.setText("Connected at:\n" + ipAddress + ":" +
                port);
        if (!Billing.isFullVersion()) {
            // Demo sessions are time-limited: when the bar completes, VncStopListener stops the
            // session.
            ProgressController.startProgress(timeProgress,
                    new VncStopListener(this));
        }
        wakeLock.acquire();

        running = true;
    }

    /**
     * Undoes startSession and showConnected. It is called from the start button,
     * ProjectionStopCallback and VncStopListener.
     */
    final void stopSession() {

        // getSession can be null, for example after a restore without a new session.
        if (overlayService.getSession() != null) {
            overlayService.getSession().stop();
        }

        // Clearing the reference lets the next requestScreenCapture ask for a new projection.
        mediaProjection = null;
        stopService(new Intent(this, VncOverlayService.class));

        // Unlock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // In the demo, IdleStateListener restores the normal circle once the timer bar has
        // drained.
        if (Billing.isFullVersion()) {
            startButton.setBackgroundResource(R.drawable.circle);
        } else {
            startButton.setBackgroundResource(R.drawable.circle_disabled);
        }

        startButton.setText(getString(R.string.button_start));
        connectionStatus.setTextAppearance(this, R.style.connection_text);
        connectionStatus.setText(getString(R.string.msg_disconnected));

        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        running = false;
    }

    /**
     * Dispatches by request code: 1 is the capture consent, 9 is the overlay permission screen and
     * 777 goes to Billing. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1 : {

                // A refused capture only shows a toast, and the user must press start again.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this, getString(R.string.msg_action_cancelled),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                mediaProjection = projectionManager.getMediaProjection(
                        resultCode, data);

                startSession();
                break;
            }
            case 9: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The permission is checked directly rather than through resultCode.
                    if(Settings.canDrawOverlays(this)) {

                        requestScreenCapture();

                    } else {
                        Toast.makeText(this, getString(R.string.msg_action_cancelled),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestScreenCapture();
                }
            break;
            }
            case 777: {
                Billing.handleResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    // Callback method for session errors
    @Override
    public void onResult(String message) {
        // Shown both for errors that VncSession reports through this callback and for a failed
        // start in startSession.
        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.vncError))
                .setMessage(message)
                .show();
    }
}
