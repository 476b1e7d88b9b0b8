/*
 * Closes the AboutDialog fragment this listener was built with. The this qualifier is needed
 * because the onClick parameter named dialog shadows that field.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * Dismisses the about dialog
 */

class DismissAboutListener implements DialogInterface.OnClickListener {

    final AboutDialog dialog;

    DismissAboutListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
