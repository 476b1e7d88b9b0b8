/*
 * Writes the settings dialog's scale, session name, port and password into shared preferences when
 * its button is clicked, then tells the dialog's saved listener. Numeric fields that fail to parse
 * fall back to defaults, so the save still completes.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

class SettingsSaveListener implements DialogInterface.OnClickListener {

    final SettingsDialog settingsDialog;
    final EditText nameField;
    final EditText portField;
    final EditText passwordField;
    final SharedPreferences preferences;
    final Spinner scaleSpinner;

    SettingsSaveListener(SettingsDialog settingsDialog,
                         SharedPreferences preferences,
                         Spinner scaleSpinner,
                         EditText nameField,
                         EditText portField,
                         EditText passwordField) {
        this.settingsDialog = settingsDialog;
        this.preferences = preferences;
        this.scaleSpinner = scaleSpinner;
        this.nameField = nameField;
        this.portField = portField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // The spinner item is turned to text and parsed, so a non-numeric entry lands in the
            // catch and stores 50.
            editor.putInt("SCALE_FACTOR", Integer.valueOf(scaleSpinner.getSelectedItem().toString()));
        }
        catch (NumberFormatException nfe) {
            editor.putInt("SCALE_FACTOR", 50);
        }
        editor.putString("SESSION_NAME", nameField.getText().toString());
        try {
            // An empty or non-numeric port, or one beyond int range, throws NumberFormatException
            // and stores 5901 instead; for example "abc" saves 5901.
            editor.putInt("SESSION_PORT", Integer.valueOf(portField.getText().toString()));
        }
        catch (NumberFormatException nfe) {
            editor.putInt("SESSION_PORT", 5901);
        }
        editor.putString("SESSION_PW", passwordField.getText().toString());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the saved listener below already reads the new values.
        editor.apply();
        settingsDialog.savedListener.onSaved();
    }
}
