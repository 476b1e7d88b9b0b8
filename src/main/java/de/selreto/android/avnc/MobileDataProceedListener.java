/*
 * Proceed button of the mobile data warning in checkMobileData. Once the user accepts mobile data,
 * the start chain moves on to the overlay permission check.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * Proceeds with starting the session
 */

class MobileDataProceedListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    MobileDataProceedListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkOverlayPermission();
    }
}
