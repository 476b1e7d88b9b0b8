/*
 * Gives the running thread a message loop, then posts a GlobalAction built from this task onto it.
 */
package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class GlobalActionTask implements Runnable {

    final NativeUtils utils;
    final int action;

    GlobalActionTask(NativeUtils utils, int action) {
        this.utils = utils;
        this.action = action;
    }

    @Override
    public void run() {

        // Must come before new Handler(), which binds to the calling thread's Looper and fails
        // without one.
        Looper.prepare();
        Handler handler = new Handler();
        handler.post(new GlobalAction(this));

        Looper.loop();
    }
}
