/*
 * OK-button listener for HelpDialog. It dismisses the stored fragment rather than the
 * DialogInterface passed in, so the fragment is removed as well.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

class HelpDismissListener implements DialogInterface.OnClickListener {

    final HelpDialog dialog;
    HelpDismissListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
