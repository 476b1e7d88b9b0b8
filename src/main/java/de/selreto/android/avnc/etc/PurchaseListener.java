package de.selreto.android.avnc.etc;

import android.app.Activity;
import android.widget.Toast;

import de.selreto.android.billing.IabHelper;
import de.selreto.android.billing.IabResult;
import de.selreto.android.billing.Purchase;

class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    final Activity activity;

    PurchaseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if (iabResult.isSuccess() && purchase.getSku().equals("android.test.purchased")) {
            Billing.instance.fullVersion = true;
        } else {
            Toast.makeText(activity, iabResult.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
