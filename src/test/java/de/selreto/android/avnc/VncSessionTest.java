package de.selreto.android.avnc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import de.selreto.android.avnc.beta.R;
import de.selreto.android.avnc.keyboard.KeyCode;
import de.selreto.android.avnc.keyboard.KeyS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VncSessionTest {

    private DataInputStream in;
    private DataOutputStream out;

    /** Connects as an RFB 3.8 viewer, answers the challenge with password and returns the result. */
    private int connect(String password) throws Exception {
        Socket socket = new Socket("127.0.0.1", 5901);
        // A 5 s read timeout makes a server that never answers fail the test instead of hanging
        // it.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        // The server's 12-byte ProtocolVersion is read and not checked.
        in.readFully(new byte[12]);
        out.writeBytes("RFB 003.008\n");
        // The server must offer exactly one security type, 2 (VNC authentication).
        assertArrayEquals(new byte[] {1, 2}, new byte[] {in.readByte(), in.readByte()});
        out.writeByte(2);
        byte[] challenge = new byte[16];
        in.readFully(challenge);
        byte[] key = new byte[8];
        for (int i = 0; i < password.length(); i++) {
            // VNC authentication reverses the bits of each password byte to form the DES key.
            // Integer.reverse flips all 32 bits, and >>>24 keeps the top byte, which holds the
            // flipped low 8: for 's', 0x73 becomes 0xCE. Shorter passwords leave the remaining key
            // bytes at zero.
            key[i] = (byte) (Integer.reverse(password.charAt(i)) >>> 24);
        }
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        // The 16-byte challenge is two DES blocks, so ECB without padding returns exactly 16
        // bytes.
        out.write(des.doFinal(challenge));
        // This is the SecurityResult: 0 means accepted and 1 means failed.
        return in.readInt();
    }

    private static void assertClosed() {
        try {
            new Socket("127.0.0.1", 5901).close();
            fail("the port is still open");
        } catch (IOException expected) {
        }
    }

    private static String status(VncActivity activity) {
        return ((TextView) activity.findViewById(R.id.connectionStatus)).getText().toString();
    }

    @Test
    public void viewerWithPasswordSeesTheScreenAndControlsIt() throws Exception {
        VncActivity activity = Host.start();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("SESSION_PW", "secret").putString("SESSION_NAME", "Phone").commit();
        Host.share(activity);
        String status = status(activity);
        assertTrue(status, status.matches("Connected at:\n[0-9.]+:5901"));

        // RFB 3.8 follows a failure with a length-prefixed reason, then the server closes the
        // connection, which read() reports as -1.
        assertEquals(1, connect("wrong"));
        byte[] reason = new byte[in.readInt()];
        in.readFully(reason);
        assertEquals("Authentication failed", new String(reason));
        assertEquals(-1, in.read());

        assertEquals(0, connect("secret"));
        // ClientInit with the shared flag set.
        out.writeByte(1);
        int width = in.readUnsignedShort();
        int height = in.readUnsignedShort();
        // With the default scale of 50, the framebuffer is half the display in each dimension.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, width);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, height);
        // Skips the 16-byte pixel format.
        in.readFully(new byte[16]);
        byte[] name = new byte[in.readInt()];
        in.readFully(name);
        assertEquals("Phone", new String(name));
        // FramebufferUpdateRequest: type 3, non-incremental, and the whole frame from 0,0, with
        // width and height as big-endian 16-bit values.
        out.write(new byte[] {3, 0, 0, 0, 0, 0, (byte) (width >> 8), (byte) width,
                (byte) (height >> 8), (byte) height});
        // The first short is the message type 0 plus padding, and the second is the rectangle
        // count, 1.
        assertEquals(0, in.readShort());
        assertEquals(1, in.readShort());
        assertEquals(0, in.readInt()); // x and y
        assertEquals(width, in.readUnsignedShort());
        assertEquals(height, in.readUnsignedShort());
        assertEquals(0, in.readInt()); // Raw
        // Raw pixels at 4 bytes each cover the whole frame.
        in.readFully(new byte[width * height * 4]);

        // Click at 10,20; drag from 10,20 to 30,60; right button; Escape. The screen is twice the
        // framebuffer.
        out.write(new byte[] {5, 1, 0, 10, 0, 20, 5, 0, 0, 10, 0, 20,
                5, 1, 0, 10, 0, 20, 5, 0, 0, 30, 0, 60, 5, 4, 0, 30, 0, 60, 5, 0, 0, 30, 0, 60,
                4, 1, 0, 0, 0, 0, (byte) 0xff, 0x1b});
        // The bytes just written are PointerEvents (type 5, button mask, 16-bit x and y) and one
        // KeyEvent (type 4, down, keysym 0xff1b). Press and release at the same point gives a tap,
        // and a release elsewhere gives a swipe; the right button (mask 4) and the key each give
        // global action 1, which is AccessibilityService.GLOBAL_ACTION_BACK. That makes four
        // inputs, with coordinates doubled to screen size.
        String inputs = Host.inputs(4);
        assertTrue(inputs, inputs.contains("tap 20,40\n"));
        assertTrue(inputs, inputs.contains("swipe 20,40 -> 60,120\n"));
        assertTrue(inputs, inputs.endsWith("action 1\naction 1\n"));
        assertEquals(KeyS.KEY_ESCAPE, KeyCode.KEYCODE_1.getKey());

        // Rotation recreates the activity with the session still shown.
        activity = Host.controller.recreate().get();
        Host.idle();
        assertEquals(status, status(activity));
        // While a session runs, the start button stops it, and the port must then refuse
        // connections.
        activity.findViewById(R.id.startButton).performClick();
        Host.idle();
        assertEquals(activity.getString(R.string.msg_disconnected), status(activity));
        assertClosed();
    }

    @Test
    public void screenOffInterruptsAndRevokedProjectionStops() throws Exception {
        VncActivity activity = Host.start();
        Host.share(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle();
        // Gives work on other threads time to post its result before idling again.
        Thread.sleep(1500);
        Host.idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("The session has been interrupted."));

        // Plays the system revoking the screen capture.
        Host.projection.onStop();
        Host.idle();
        assertFalse(activity.running);
        assertClosed();
    }

    @Test
    public void busyPortShowsTheErrorAndNoSession() throws Exception {
        VncActivity activity = Host.start();
        // Holding port 5901 makes the session's bind fail; try-with-resources frees the port when
        // the test ends.
        try (ServerSocket busy = new ServerSocket(5901)) {
            Host.share(activity);
            // The dialog shows the exception's text, which starts with its class name.
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                    .startsWith("java.net.BindException"));
            assertEquals(activity.getString(R.string.msg_disconnected), status(activity));
            // After the failure, the wake lock is released and no session is kept.
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertNull(activity.overlayService.getSession());

            // The projection was given back, so the next start asks for capture again.
            activity.findViewById(R.id.startButton).performClick();
            assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }
}
