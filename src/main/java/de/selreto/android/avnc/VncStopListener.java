/*
 * Demo time-limit callback passed to ProgressController.startProgress in showConnected. Once the
 * bar completes, it stops the session and then drains the bar, and IdleStateListener resets the
 * button at the end.
 */
package de.selreto.android.avnc;

import de.selreto.android.avnc.etc.ProgressCallback;
import de.selreto.android.avnc.etc.ProgressController;

/**
 * Progress controller callback
 */

final class VncStopListener implements ProgressCallback {

    final VncActivity activity;

    VncStopListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int progressValue) {
        activity.stopSession();
        ProgressController.startDrain(activity.timeProgress,
                new IdleStateListener(activity));
    }
}
