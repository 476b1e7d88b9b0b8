/*
 * Help dialog fragment opened by VncActivity.onHelp. It inflates the help_vnc layout as the body
 * of an AlertDialog with the launcher icon and an OK button, and that button's HelpDismissListener
 * dismisses this fragment.
 */
package de.selreto.android.avnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import de.selreto.android.avnc.beta.R;

public class HelpDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate
                (R.layout.help_vnc, null);

        return new AlertDialog.Builder(getActivity()).setTitle("Help")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(R.string.button_ok),
                        new HelpDismissListener(this))
                .setView(v)
                .create();
    }
}
