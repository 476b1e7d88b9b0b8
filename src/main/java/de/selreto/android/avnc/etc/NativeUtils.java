package de.selreto.android.avnc.etc;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import de.selreto.android.avnc.service.VncAccessibilityService;

/**
 * Turns a viewer's pointer and key events into gestures and global actions
 */
public class NativeUtils {

    static NativeUtils instance;

    /** Pixels one wheel step scrolls */
    static final int SCROLL_STEP = 200;

    final View view;
    private int buttons;
    private int pressX;
    private int pressY;

    NativeUtils(View view) {
        this.view = view;
    }

    public static void setup(View view) {
        instance = new NativeUtils(view);
    }

    /** x and y are framebuffer coordinates; the decor view spans the screen. */
    synchronized void pointerEvent(int mask, int x, int y, int width, int height) {
        x = x * view.getWidth() / width;
        y = y * view.getHeight() / height;
        int pressed = mask & ~buttons;
        if ((pressed & 1) != 0) {
            pressX = x;
            pressY = y;
        } else if ((buttons & ~mask & 1) != 0) {
            start(x == pressX && y == pressY ? new TapTask(this, x, y)
                    : new SwipeTask(this, pressX, pressY, x, y));
        }
        if ((pressed & 4) != 0) {
            start(new GlobalActionTask(this, AccessibilityService.GLOBAL_ACTION_BACK));
        }
        if ((pressed & 8) != 0) {
            start(new ScrollTask(this, x, y, x, y + SCROLL_STEP));
        }
        if ((pressed & 16) != 0) {
            start(new ScrollTask(this, x, y, x, Math.max(0, y - SCROLL_STEP)));
        }
        buttons = mask;
    }

    /** key is an X keysym: Escape goes back, Home goes home. */
    void keyEvent(boolean down, int key) {
        if (down && key == 0xff1b) {
            start(new GlobalActionTask(this, AccessibilityService.GLOBAL_ACTION_BACK));
        } else if (down && key == 0xff50) {
            start(new GlobalActionTask(this, AccessibilityService.GLOBAL_ACTION_HOME));
        }
    }

    private static void start(Runnable task) {
        new Thread(task).start();
    }

    /** Dispatches a stroke along path; the looper of this thread quits when it is done. */
    void dispatch(Path path, long duration) {
        final Looper looper = Looper.myLooper();
        AccessibilityService service = VncAccessibilityService.instance;
        GestureDescription gesture = new GestureDescription.Builder().addStroke(
                new GestureDescription.StrokeDescription(path, 0, duration)).build();
        if (service == null || !service.dispatchGesture(gesture,
                new AccessibilityService.GestureResultCallback() {
                    @Override
                    public void onCompleted(GestureDescription gestureDescription) {
                        looper.quit();
                    }

                    @Override
                    public void onCancelled(GestureDescription gestureDescription) {
                        looper.quit();
                    }
                }, new Handler(looper))) {
            looper.quit();
        }
    }
}
