/*
 * Checks that VncSession.copy skips the padding at the end of each image row when the row stride
 * exceeds the frame width × 4. Here the stride is 12 and a row is 2 × 4 = 8 bytes, so bytes 8–11
 * (the 9s) are dropped, and the frame gets bytes 0–7 followed by 12–19.
 */
package de.selreto.android.avnc.etc;

import static org.junit.Assert.assertArrayEquals;

import android.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class VncSessionFrameTest {

    /** A 2 x 2 RGBA image whose rows are 3 pixels apart, as an ImageReader may give them */
    static class WideImage extends Image {
        /**
         * The buffer holds 20 bytes, not 2 × 12 = 24, because the last row has no trailing
         * padding, so copying a full stride for the last row would read past the end.
         */
        final byte[] bytes = {1, 1, 1, 1, 2, 2, 2, 2, 9, 9, 9, 9, 3, 3, 3, 3, 4, 4, 4, 4};

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return 12;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            }};
        }

        public int getFormat() { return 1; }
        public int getWidth() { return 2; }
        public int getHeight() { return 2; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public void close() { }
    }

    @Test
    public void copiesRowsOfAnImageWiderThanTheFrame() {
        // Only copy is exercised here, so the constructor gets nulls and the fields it reads are
        // set directly.
        VncSession session = new VncSession(RuntimeEnvironment.getApplication(), null, null, null);
        session.width = 2;
        session.height = 2;
        session.frame = new byte[16];
        session.copy(new WideImage());
        assertArrayEquals(new byte[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4}, session.frame);
    }
}
