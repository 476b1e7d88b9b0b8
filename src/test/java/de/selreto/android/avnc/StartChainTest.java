package de.selreto.android.avnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import de.selreto.android.avnc.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Asserts the shown dialog's title and presses one of its buttons. */
    private static void answer(VncActivity activity, int title, int button) {
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
        if (button != 0) {
            dialog.getButton(button).performClick();
        }
    }

    @Test
    public void checksWarnBeforeCapture() {
        VncActivity activity = Host.start();
        Settings.Secure.putString(activity.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        Host.network(ConnectivityManager.TYPE_MOBILE);

        // Declining the accessibility settings goes on to the mobile data warning, whose Cancel
        // starts nothing.
        activity.findViewById(R.id.startButton).performClick();
        answer(activity, R.string.tit_ac_service_warning, DialogInterface.BUTTON_NEGATIVE);
        answer(activity, R.string.tit_mobile_data_warning, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the warning turned off the chain goes on to the overlay check; without the
        // permission and a screen to grant it, it ends there.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("mobile_data_warning", false).commit();
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.startButton).performClick();
        answer(activity, R.string.tit_ac_service_warning, DialogInterface.BUTTON_NEGATIVE);
        answer(activity, R.string.no_control, 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
