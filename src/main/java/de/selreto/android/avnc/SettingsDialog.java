package de.selreto.android.avnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import de.selreto.android.avnc.beta.R;

public class SettingsDialog extends DialogFragment {

    SettingsSavedListener savedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        savedListener = (SettingsSavedListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.settings, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The defaults are the ones VncActivity.startSession reads.
        ScaleFactorList scales = new ScaleFactorList();
        Spinner scaleSpinner = view.findViewById(R.id.scaleSpinner);
        scaleSpinner.setAdapter(new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, scales));
        scaleSpinner.setSelection(scales.indexOf(prefs.getInt("SCALE_FACTOR", 50)));
        EditText nameField = view.findViewById(R.id.sessionName);
        nameField.setText(prefs.getString("SESSION_NAME", "Android"));
        EditText portField = view.findViewById(R.id.sessionPort);
        portField.setText(String.valueOf(prefs.getInt("SESSION_PORT", 5901)));
        EditText passwordField = view.findViewById(R.id.sessionPassword);
        passwordField.setText(prefs.getString("SESSION_PW", ""));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Settings")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.button_save), new SettingsSaveListener(
                        this, prefs, scaleSpinner, nameField, portField, passwordField))
                .setNegativeButton(getString(R.string.button_cancel), new NoOpClickListener(this))
                .setView(view)
                .create();
    }
}
