package de.selreto.android.avnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.avnc.etc.Billing;
import de.selreto.android.avnc.etc.ProgressController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static void setFullVersion(boolean fullVersion) {
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Billing.class, "instance"),
                "fullVersion", fullVersion);
    }

    @Before
    public void demo() {
        setFullVersion(false);
    }

    @After
    public void full() {
        setFullVersion(true);
    }

    /** Presses start and the demo dialog's button. */
    private static void pressStart(VncActivity activity, int button) {
        activity.findViewById(R.id.startButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tit_demo_version), shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void purchaseEndsUnpaid() {
        VncActivity activity = Host.start();
        pressStart(activity, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("No purchase was made.", ShadowToast.getTextOfLatestToast());
        assertFalse(Billing.isFullVersion());
    }

    @Test
    public void demoStopsWhenItsTimeRunsOut() throws InterruptedException {
        VncActivity activity = Host.start();
        View button = activity.findViewById(R.id.startButton);
        long start = SystemClock.uptimeMillis();
        // The demo's tasks spin on Robolectric's clock: it runs a second each millisecond.
        AtomicBoolean ticking = new AtomicBoolean(true);
        Thread clock = new Thread(() -> {
            while (ticking.get()) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                LockSupport.parkNanos(1000000);
            }
        });
        pressStart(activity, DialogInterface.BUTTON_POSITIVE);
        clock.start();
        Host.consent(activity);
        assertNotNull(activity.overlayService.getSession());
        for (int i = 0; i < 100 && !(ProgressController.idle && !activity.running); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        ticking.set(false);

        assertFalse(activity.running);
        assertTrue(SystemClock.uptimeMillis() - start >= 240000);
        assertEquals(R.drawable.circle, shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
