package de.selreto.android.avnc.etc;

public interface ProgressCallback {

    /**
     *
     * @param value
     * -9: cancelled
     *  0: complete
     */
    void onComplete(int value);
}
