/*
 * Marks the full version when the inventory holds the product's purchase; a null inventory leaves
 * the flag unchanged, and the result status is not checked.
 */
package de.selreto.android.avnc.etc;

import de.selreto.android.billing.IabHelper;
import de.selreto.android.billing.IabResult;
import de.selreto.android.billing.Inventory;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener {

    final Billing billing;

    InventoryListener(Billing billing) {
        this.billing = billing;
    }

    @Override
    public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
        if (inventory != null) {
            if (inventory.hasPurchase("android.test.purchased"))
                this.billing.fullVersion = true;
        }
    }
}
