/*
 * Singleton wrapper around an in-app billing helper: setup creates the helper and starts its
 * setup, purchase launches the purchase flow when billing is ready or shows a toast otherwise, and
 * handleResult forwards activity results to the helper. setup must run before queryInventory,
 * purchase or handleResult, since they dereference the helper.
 */
package de.selreto.android.avnc.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.billing.IabHelper;

public class Billing {

    /**
     * Starts true; the inventory listener only ever sets it to true.
     */
    boolean fullVersion = true;
    boolean iabReady;

    private IabHelper helper;
    static final Billing instance = new Billing();

    private Billing() {
    }

    public static void setup(Context context) {
        instance.helper = new IabHelper(context, "keyGoesHere");
        instance.helper.startSetup(new SetupListener());
    }

    final void queryInventory() {

        try {
            instance.helper.queryInventoryAsync(false, new InventoryListener(this));
        } catch (IllegalStateException ise) {
            Log.getStackTraceString(ise);
        }
    }

    public static boolean isFullVersion() {
        return instance.fullVersion;
    }

    public static void purchase(Activity activity) {

        // Purchase request
        if (instance.iabReady) {
            // The purchase result comes back as an activity result, so the activity must pass it
            // on through handleResult with this same request code.
            instance.helper.launchPurchaseFlow(
                    activity,
                    "android.test.purchased",
                    777,
                    new PurchaseListener(activity),
                    "FULL_VERSION_UPGRADE"); // this is the request "tag"
        } else {
            Toast.makeText(activity, activity.getString(R.string.msg_iab_not_possible), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean handleResult(int requestCode, int resultCode, Intent data) {
        return instance.helper.handleActivityResult(requestCode, resultCode, data);
    }
}
