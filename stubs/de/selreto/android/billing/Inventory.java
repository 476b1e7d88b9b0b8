package de.selreto.android.billing;

/**
 * Stand-in for the in-app billing service's inventory; nothing is ever bought here
 */
public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }
}
