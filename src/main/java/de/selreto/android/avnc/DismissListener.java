/*
 * Button handler that dismisses the legal notice dialog fragment it was built with when clicked.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final LegalNoticeDialog dialog;

    DismissListener(LegalNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
