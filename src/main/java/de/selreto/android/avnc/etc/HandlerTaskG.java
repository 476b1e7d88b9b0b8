package de.selreto.android.avnc.etc;

import android.graphics.Path;

class HandlerTaskG implements Runnable {

    final HandlerTaskB task;

    HandlerTaskG(HandlerTaskB task) {
        this.task = task;
    }

    @Override
    public void run() {
        Path path = new Path();
        path.moveTo(task.first, task.second);
        task.utils.dispatch(path, 50);
    }
}
