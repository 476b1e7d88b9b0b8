package de.selreto.android.billing;

/**
 * Stand-in for the in-app billing service's purchase record; the stand-in never makes one
 */
public class Purchase {

    private String sku;

    public String getSku() {
        return sku;
    }
}
