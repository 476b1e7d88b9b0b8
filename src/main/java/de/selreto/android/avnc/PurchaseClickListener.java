/*
 * Purchase button of the demo-version notice in onStartVnc. It passes the activity to
 * Billing.purchase instead of continuing the start chain.
 */
package de.selreto.android.avnc;

import android.content.DialogInterface;

import de.selreto.android.avnc.etc.Billing;

/**
 * Starts the purchase process
 */

class PurchaseClickListener implements DialogInterface.OnClickListener {

    final VncActivity activity;

    PurchaseClickListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Billing.purchase(activity);
    }
}
