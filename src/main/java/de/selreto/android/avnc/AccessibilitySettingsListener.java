/*
 * Yes button of the accessibility service warning. It opens the system accessibility settings if
 * some activity can handle that action, and otherwise shows an error dialog telling the user to
 * change accessibility by hand. In both cases the start chain stops here.
 */
package de.selreto.android.avnc;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens system settings for accessibility service management
 */

class AccessibilitySettingsListener implements DialogInterface.OnClickListener {
    final VncActivity activity;

    AccessibilitySettingsListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // resolveActivity returns null when nothing handles the intent, and starting the intent
        // anyway would throw ActivityNotFoundException.
        ComponentName actName = intent.resolveActivity(
                activity.getPackageManager());
        if (actName != null) {
            activity.startActivity(intent);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Error")
                    .setMessage("Could not find the default accessibility"
                            + " settings activity. Please adjust accessibility"
                            + " manually!")
                    .show();
        }
    }
}
