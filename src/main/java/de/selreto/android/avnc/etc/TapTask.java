/*
 * Gives the running thread a message loop, then posts a TapStroke built from this task's
 * coordinates onto it.
 */
package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class TapTask implements Runnable {


    final NativeUtils utils;
    final int x;
    final int y;

    TapTask (NativeUtils utils, int x, int y) {
        this.utils = utils;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        Looper.prepare();

        Handler handler = new Handler();
        handler.post(new TapStroke(this));

        // Blocks here, running posted messages, until this thread's Looper quits, so run() does
        // not return before then.
        Looper.loop();
    }
}
