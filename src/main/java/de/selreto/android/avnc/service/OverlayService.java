package de.selreto.android.avnc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.selreto.android.avnc.etc.VncSession;

/**
 * Bound service that holds the running session
 */
public class OverlayService extends Service {

    private final IBinder binder = new LocalBinder();
    private VncSession session;

    public class LocalBinder extends Binder {
        public OverlayService getService() {
            return OverlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setSession(VncSession session) {
        this.session = session;
    }

    public VncSession getSession() {
        return session;
    }
}
