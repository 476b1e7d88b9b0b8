package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * Click listener for the missing overlay settings dialog; does nothing
 */

class OverlayMissingOkListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    OverlayMissingOkListener(VncActivity activity) {
        this.activity = activity;
    }

    /**
     * The button only closes the dialog; the user must press start again.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
