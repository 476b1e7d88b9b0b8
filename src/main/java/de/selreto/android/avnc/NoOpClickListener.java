/*
 * Dialog button handler that does nothing on click, so pressing the button only closes the dialog
 * through the platform's default handling.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final SettingsDialog settingsDialog;

    NoOpClickListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
