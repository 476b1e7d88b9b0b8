package de.selreto.android.avnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import de.selreto.android.avnc.beta.R;

public class AboutDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.about, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle("About")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.button_ok), new DismissAboutListener(this))
                .setView(view)
                .create();
    }
}
