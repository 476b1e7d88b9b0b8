package de.selreto.android.avnc.etc;

import android.os.Handler;
import android.os.Looper;

class ScrollTask implements Runnable {


    final NativeUtils utils;
    final int fromX;
    final int fromY;
    final int toX;
    final int toY;

    ScrollTask (NativeUtils utils, int fromX, int fromY, int toX, int toY) {
        this.utils = utils;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    @Override
    public void run() {
        Looper.prepare();

        Handler handler = new Handler();
        handler.post(new ScrollStroke(this));

        Looper.loop();
    }
}
