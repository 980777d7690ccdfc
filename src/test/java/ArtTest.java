/*
 * Checks ImageLoader: placeholders load at their own size and a missing file yields null. Scaled
 * loads follow the set screen size, and resample maps a 2x2 grid onto 3x3.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ArtTest {

    @Test
    public void placeholdersLoadAndScaleToTheScreen() {
        Host.start();
        Image digit = ImageLoader.loadImage("/data/interface/time/7_time.png");
        assertEquals(6, digit.getWidth());
        assertEquals(8, digit.getHeight());
        assertNull(ImageLoader.loadImage("/data/interface/missing.png"));

        ImageLoader.setScreenSize(352, 440);
        try {
            Image key = ImageLoader.loadScaledImage("/data/interface/soft_back.png");
            assertEquals(32, key.getWidth());
            assertEquals(24, key.getHeight());
        } finally {
            // Restores the 176x220 size so later tests load at that scale.
            ImageLoader.setScreenSize(176, 220);
        }
    }

    @Test
    public void resampleMapsCornersOntoCorners() {
        int[] old = { 1, 2, 3, 4 };
        int[] scaled = ImageLoader.resample(old, new int[9], 2, 3);
        // The corners keep their values; the middle row and column repeat the first source row and
        // column.
        assertArrayEquals(new int[] { 1, 1, 2, 1, 1, 2, 3, 3, 4 }, scaled);
    }
}
