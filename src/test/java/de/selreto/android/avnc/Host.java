/*
 * Builds the app's runtime under Robolectric and drives it from the tests. start() must run first:
 * it fills the three static fields, wires bindService, the accessibility service, settings and
 * network, then creates VncActivity. After that, share() or consent() answer the capture request,
 * and inputs() reads back what the accessibility service was asked to do. Each start() replaces
 * the static state, so a test sees only its own activity and service. idle() runs the work posted
 * to the main looper so that clicks and results take effect before the next assertion.
 */
package de.selreto.android.avnc;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Path;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.avnc.service.OverlayService;
import de.selreto.android.avnc.service.VncAccessibilityService;
import de.selreto.android.avnc.v.VncOverlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the system's part where Robolectric lacks it: binds OverlayService, creates the started
 * VncOverlayService, runs and enables the accessibility service, grants the overlay permission,
 * puts the device on Wi-Fi and answers the screen-capture consent with a stand-in for the
 * system's media projection, whose stop posts the registered callback's onStop as Android does.
 */
final class Host {

    /**
     * Kept so a test can recreate the activity (as on rotation) and get the new instance.
     */
    static ActivityController<VncActivity> controller;
    /**
     * The running VncAccessibilityService; inputs() reads its shadow's recorded gestures and
     * global actions.
     */
    static AccessibilityService accessibility;
    /**
     * The callback the app passed to the fake projection's start; null until the app calls start,
     * and tests call its onStop to play the system revoking capture.
     */
    static IMediaProjectionCallback projection;

    static VncActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // bindService to OverlayService then connects to the binder of a service that setupService
        // has already created, which Robolectric would not do on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OverlayService.class),
                Robolectric.setupService(OverlayService.class).onBind(null));
        accessibility = Robolectric.setupService(VncAccessibilityService.class);
        // The system calls onServiceConnected when it connects an enabled service; it is
        // protected, so it is reached by reflection here.
        ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
        // The gesture threads report at once, and the shadow's own lists aren't safe for that.
        ShadowAccessibilityService shadow = shadowOf(accessibility);
        // The field names are Robolectric's private ones, so the reflection depends on them;
        // inputs() iterates these lists while other threads add to them.
        ReflectionHelpers.setField(shadow, "gesturesDispatched", new CopyOnWriteArrayList<>());
        ReflectionHelpers.setField(shadow, "globalActionsPerformed", new CopyOnWriteArrayList<>());
        // Lists only this component as enabled, so the app's accessibility check passes;
        // StartChainTest clears the value to make it fail.
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, VncAccessibilityService.class).flattenToString());
        // With the overlay permission and Wi-Fi in place, the start chain skips the warning
        // dialogs that StartChainTest exercises.
        ShadowSettings.setCanDrawOverlays(true);
        network(ConnectivityManager.TYPE_WIFI);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(VncActivity.class).setup();
        idle();
        return controller.get();
    }

    static void network(int type) {
        // The arguments are state, type, subtype 0, available and connected, so the type alone
        // decides between Wi-Fi and mobile in the app's checks.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /** Presses start and gives the screen-capture consent that the chain asks for. */
    static void share(VncActivity activity) {
        activity.findViewById(R.id.startButton).performClick();
        consent(activity);
    }

    static void consent(Activity activity) {
        // The consent screen the app requested for a result; if the app started none, this call
        // finds nothing to read and throws.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface return the proxy for this descriptor, so
        // IMediaProjection.Stub.asInterface hands the app the proxy directly without any IPC.
        binder.attachInterface((IMediaProjection) Proxy.newProxyInstance(
                Host.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        projection = (IMediaProjectionCallback) args[0];
                    } else if (method.getName().equals("stop")) {
                        projection.onStop();
                    } else if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    // Every call, including start and stop, ends here unless it is asBinder:
                    // boolean methods get true, int methods get 0, and all others get null, so
                    // unboxing a primitive result does not fail on the common types.
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) true : type == int.class ? 0 : null;
                }), IMediaProjection.Stub.DESCRIPTOR);
        // EXTRA_MEDIA_PROJECTION is where MediaProjectionManager looks for the projection binder
        // in a consent result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder));
        // Robolectric records startService without running the service, so the started
        // VncOverlayService is created here; create() runs onCreate only, not onStartCommand.
        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (overlay != null) {
            Robolectric.buildService(VncOverlayService.class, overlay).create();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the accessibility service was given count inputs, and returns them. */
    static String inputs(int count) throws InterruptedException {
        // Polls for up to 50 × 100 ms, about 5 s, and then returns whatever has arrived even if
        // the count is short. An empty result still splits into one element, so a count of 1 is
        // met at once even when there are no inputs.
        for (int i = 0; i < 50 && inputs().split("\n").length < count; i++) {
            Thread.sleep(100);
        }
        return inputs();
    }

    /** "tap x,y", "swipe x,y -> x,y" or "action N" for each input the service was given */
    static String inputs() {
        ShadowAccessibilityService service = shadowOf(accessibility);
        StringBuilder text = new StringBuilder();
        for (ShadowAccessibilityService.GestureDispatch gesture : service.getGesturesDispatched()) {
            // This runs on every call to inputs(), so a gesture already read is reported completed
            // again on the next call.
            gesture.callback().onCompleted(gesture.description()); // the system is done with it
            // Only the first stroke of each gesture is read.
            Path path = gesture.description().getStroke(0).getPath();
            List<ShadowPath.Point> points = ((ShadowPath) shadowOf(path)).getPoints();
            ShadowPath.Point first = points.get(0);
            ShadowPath.Point last = points.get(points.size() - 1);
            // Because of operator precedence, only the prefix depends on the point count: one
            // point (20,40) gives "tap 20,40", while points (20,40)…(60,120) give "swipe 20,40 ->
            // 60,120". Coordinates are truncated to int.
            text.append(points.size() == 1 ? "tap " : "swipe " + (int) first.getX() + "," + (int) first.getY()
                    + " -> ").append((int) last.getX()).append(",").append((int) last.getY()).append("\n");
        }
        // Global actions are appended after all gestures, so action lines always come last in the
        // text.
        for (int action : service.getGlobalActionsPerformed()) {
            text.append("action ").append(action).append("\n");
        }
        return text.toString();
    }
}
