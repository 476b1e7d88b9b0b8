package de.selreto.android.avnc.etc;

import de.selreto.android.billing.IabHelper;
import de.selreto.android.billing.IabResult;

class SetupListener implements IabHelper.OnIabSetupFinishedListener {

    @Override
    public void onIabSetupFinished(IabResult iabResult) {
        // On failure billing stays unready, and Billing.purchase says so.
        if (iabResult.isSuccess()) {
            Billing.instance.iabReady = true;
            Billing.instance.queryInventory();
        }
    }
}
