package de.selreto.android.avnc.etc;

import android.graphics.Path;

class TapStroke implements Runnable {

    final TapTask task;

    TapStroke(TapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Path path = new Path();
        path.moveTo(task.x, task.y);
        task.utils.dispatch(path, 50);
    }
}
