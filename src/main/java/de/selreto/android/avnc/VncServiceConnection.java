/*
 * Connection object for the OverlayService binding made in VncActivity.onStart. Connecting stores
 * the service on the activity and sets serviceBound, while disconnecting clears only serviceBound.
 */
package de.selreto.android.avnc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.selreto.android.avnc.service.OverlayService;

class VncServiceConnection implements ServiceConnection {

    final VncActivity activity;

    VncServiceConnection (VncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {

        // The cast expects the service's in-process LocalBinder; any other binder type throws
        // ClassCastException.
        OverlayService.LocalBinder binder = (OverlayService.LocalBinder) service;
        activity.overlayService = binder.getService();
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.serviceBound = false;
    }
}
