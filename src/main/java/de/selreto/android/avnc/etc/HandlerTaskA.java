package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class HandlerTaskA implements Runnable {

    final NativeUtils utils;
    final int first;
    final int second;
    final int third;
    final int fourth;

    HandlerTaskA (NativeUtils utils, int first, int second, int third, int fourth) {
        this.utils = utils;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        Looper.prepare();

        Handler handler = new Handler();
        handler.post(new HandlerTaskF(this));

        Looper.loop();
    }
}
