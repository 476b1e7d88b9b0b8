/*
 * Registered on each granted MediaProjection in startSession. When the projection stops, it ends
 * the session through stopSession, but only while the activity is still marked running.
 */
package de.selreto.android.avnc;

import android.media.projection.MediaProjection;

/**
 * Listener we use to detect a revoked projection
 */

class ProjectionStopCallback extends MediaProjection.Callback {

    final VncActivity activity;

    ProjectionStopCallback(VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        if (activity.running) {
            activity.stopSession();
        }
    }
}
