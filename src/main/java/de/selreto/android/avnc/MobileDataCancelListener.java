package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * Cancel button of the mobile data warning; ends the start chain
 */

class MobileDataCancelListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    MobileDataCancelListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
