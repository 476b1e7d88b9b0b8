package de.selreto.android.avnc.etc;

import android.graphics.Path;

class ScrollStroke implements Runnable {

    final ScrollTask task;

    ScrollStroke(ScrollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Path path = new Path();
        path.moveTo(task.fromX, task.fromY);
        path.lineTo(task.toX, task.toY);
        task.utils.dispatch(path, 300);
    }
}
