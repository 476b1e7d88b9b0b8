package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class HandlerTaskB implements Runnable {


    final NativeUtils utils;
    final int first;
    final int second;

    HandlerTaskB (NativeUtils utils, int first, int second) {
        this.utils = utils;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        Looper.prepare();

        Handler handler = new Handler();
        handler.post(new HandlerTaskG(this));

        Looper.loop();
    }
}
