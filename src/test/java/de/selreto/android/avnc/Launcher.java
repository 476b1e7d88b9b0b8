package de.selreto.android.avnc;

import android.widget.TextView;

import de.selreto.android.avnc.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app with Robolectric as its host (see Host), presses start and shares the screen
 * for -Dvnc.seconds (60), printing each input that a viewer gives, then presses stop. Not part
 * of the test run: the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws InterruptedException {
        VncActivity activity = Host.start();
        TextView status = (TextView) activity.findViewById(R.id.connectionStatus);
        Host.share(activity);
        System.out.println(status.getText());
        List<String> printed = new ArrayList<>();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("vnc.seconds", 60);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Host.idle();
            List<String> inputs = new ArrayList<>(Arrays.asList(Host.inputs().split("\n")));
            for (String line : printed) {
                inputs.remove(line);
            }
            for (String line : inputs) {
                if (!line.isEmpty()) {
                    System.out.println(line);
                    printed.add(line);
                }
            }
        }
        activity.findViewById(R.id.startButton).performClick();
        Host.idle();
        System.out.println(status.getText());
    }
}
