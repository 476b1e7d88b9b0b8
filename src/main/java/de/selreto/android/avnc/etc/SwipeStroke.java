package de.selreto.android.avnc.etc;

import android.graphics.Path;

class SwipeStroke implements Runnable {

    final SwipeTask task;

    SwipeStroke(SwipeTask task) {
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
