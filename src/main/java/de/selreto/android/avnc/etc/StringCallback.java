/*
 * Callback interface that hands one text message back to its caller.
 */
package de.selreto.android.avnc.etc;

public interface StringCallback {

    void onResult(String message);
}
