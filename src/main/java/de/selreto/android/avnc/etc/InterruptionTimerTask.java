/*
 * Timer task telling its owner session about an interruption, but only while that session is
 * active and not paused.
 */
package de.selreto.android.avnc.etc;

import java.util.TimerTask;

class InterruptionTimerTask extends TimerTask {
    VncSession owner;

    @Override
    public void run() {
        if (!owner.paused && owner.active)
            owner.notifyInterrupted("The session has been interrupted. It will be continued at reactivation of the screen.");
    }
}
