/*
 * Exercises VncActivity on top of Host.start(): the settings dialog writing its values to shared
 * preferences and toggling the password hint, the help, legal and about dialogs, the settings menu
 * opening SettingsActivity, and the back key moving the task to the back.
 */
package de.selreto.android.avnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import de.selreto.android.avnc.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VncActivityTest {

    /**
     * Idles first so that a dialog shown by the preceding click has been created and is the latest
     * one.
     */
    private static AlertDialog shown() {
        Host.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String title() {
        return shadowOf(shown()).getTitle().toString();
    }

    @Test
    public void settingsDialogSavesSettings() {
        VncActivity activity = Host.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AlphaVnc);
        View hint = activity.findViewById(R.id.passwordStatus);
        // The hint is shown while no password is saved and hidden once one is.
        assertEquals(View.VISIBLE, hint.getVisibility());

        activity.findViewById(R.id.settingsButton).performClick();
        AlertDialog dialog = shown();
        Spinner scale = (Spinner) dialog.findViewById(R.id.scaleSpinner);
        EditText name = (EditText) dialog.findViewById(R.id.sessionName);
        // On fresh preferences, the dialog shows a scale of 50 and the name "Android".
        assertEquals(50, scale.getSelectedItem());
        assertEquals("Android", name.getText().toString());
        scale.setSelection(0);
        name.setText("Phone");
        ((EditText) dialog.findViewById(R.id.sessionPort)).setText("port");
        ((EditText) dialog.findViewById(R.id.sessionPassword)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Spinner position 0 stores a scale factor of 100.
        assertEquals(100, prefs.getInt("SCALE_FACTOR", 0));
        assertEquals("Phone", prefs.getString("SESSION_NAME", null));
        // The port field was given "port", which is not a number, and 5901 is what ends up stored.
        assertEquals(5901, prefs.getInt("SESSION_PORT", 0));
        assertEquals("secret", prefs.getString("SESSION_PW", null));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void opensDialogsAndPreferences() {
        VncActivity activity = Host.start();
        activity.findViewById(R.id.helpButton).performClick();
        assertEquals("Help", title());
        shadowOf(activity).clickMenuItem(R.id.action_legal);
        assertEquals("Legal notice", title());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals("About", title());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Robolectric records the started intent without launching it, so the test builds
        // SettingsActivity from that intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertNotNull(settings.findPreference("mobile_data_warning"));

        // Back does not finish the activity; it moves the task to the back, which keeps a running
        // session alive.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
