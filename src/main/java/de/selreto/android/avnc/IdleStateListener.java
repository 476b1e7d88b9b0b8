/*
 * Runs when the demo timer bar has drained after VncStopListener. It swaps the start button from
 * its disabled look back to the normal circle.
 */
package de.selreto.android.avnc;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.avnc.etc.ProgressCallback;

final class IdleStateListener implements ProgressCallback {

    final VncActivity activity;

    IdleStateListener(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int progressValue) {
        activity.startButton.setBackgroundResource(R.drawable.circle);
    }
}
