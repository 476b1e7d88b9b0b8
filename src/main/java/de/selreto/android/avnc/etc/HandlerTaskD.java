package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class HandlerTaskD implements Runnable {

    final NativeUtils utils;
    final int first;

    HandlerTaskD(NativeUtils utils, int first) {
        this.utils = utils;
        this.first = first;
    }

    @Override
    public void run() {

        Looper.prepare();
        Handler handler = new Handler();
        handler.post(new HandlerTaskDAction(this));

        Looper.loop();
    }
}
