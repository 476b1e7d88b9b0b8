/*
 * Static state shared with the two progress tasks: startProgress clears the cancel flag and counts
 * down, cancel stops the countdown, and startDrain refills the bar over the elapsed time.
 */
package de.selreto.android.avnc.etc;

import android.widget.ProgressBar;

public class ProgressController {

    public static boolean idle = true;

    static int elapsed;
    /**
     * Volatile because cancel sets it while the countdown polls it on a background thread.
     */
    static volatile boolean cancelled;

    public static void startProgress (ProgressBar pbar, ProgressCallback cb) {

        cancelled = false;

        new ForwardProgressTask(cb, pbar).execute();
    }

    public static void startDrain (ProgressBar pbar, ProgressCallback cb) {
        ProgressController.idle = false;

        new ReverseProgressTask(cb, pbar).execute();
    }

    public static void cancel () {
        cancelled = true;
    }
}
