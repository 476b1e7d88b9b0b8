package de.selreto.android.avnc;

import android.content.DialogInterface;

/**
 * If the user declines opening the accessibility settings, we continue
 * with the mobile data check
 */

class ServiceWarningCancelListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    ServiceWarningCancelListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Declining does not cancel the start; the chain goes on without the accessibility
        // service.
        activity.checkMobileData();
    }
}
