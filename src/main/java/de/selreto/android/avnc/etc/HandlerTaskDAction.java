package de.selreto.android.avnc.etc;

import android.accessibilityservice.AccessibilityService;
import android.os.Looper;

import de.selreto.android.avnc.service.VncAccessibilityService;

class HandlerTaskDAction implements Runnable {

    final HandlerTaskD task;

    HandlerTaskDAction(HandlerTaskD task) {
        this.task = task;
    }

    @Override
    public void run() {
        AccessibilityService service = VncAccessibilityService.instance;
        if (service != null) {
            service.performGlobalAction(task.first);
        }
        Looper.myLooper().quit();
    }
}
