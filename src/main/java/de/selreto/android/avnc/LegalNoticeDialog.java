package de.selreto.android.avnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import de.selreto.android.avnc.beta.R;

public class LegalNoticeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.legal_notice, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Legal notice")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.button_ok), new DismissListener(this))
                .setView(view)
                .create();
    }
}
