package de.selreto.android.avnc.etc;

import android.accessibilityservice.AccessibilityService;
import android.os.Looper;

import de.selreto.android.avnc.service.VncAccessibilityService;

class GlobalAction implements Runnable {

    final GlobalActionTask task;

    GlobalAction(GlobalActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AccessibilityService service = VncAccessibilityService.instance;
        if (service != null) {
            service.performGlobalAction(task.action);
        }
        Looper.myLooper().quit();
    }
}
