package de.selreto.android.avnc.etc;

import android.graphics.Path;

class HandlerTaskE implements Runnable {

    final HandlerTaskC task;

    HandlerTaskE(HandlerTaskC task) {
        this.task = task;
    }

    @Override
    public void run() {
        Path path = new Path();
        path.moveTo(task.first, task.second);
        path.lineTo(task.third, task.fourth);
        task.utils.dispatch(path, 300);
    }
}
