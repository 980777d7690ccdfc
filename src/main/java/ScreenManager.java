import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas that runs the frame loop. Each frame hands the current screen getKeyStates() plus the
 * soft keys, 0x4000 for the left one and 0x2000 for the right one, set while held and at least
 * for the frame after a press, then puts the frame on the display. A key that changed the screen
 * reaches the new screen only once it has been released.
 */
public final class ScreenManager extends GameCanvas implements Runnable {
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;
    private static final int FRAME_MILLIS = 40;

    // The whole screen: the host sizes GameCanvas's own buffer before full-screen mode is set.
    private final Image buffer;
    Screen current;
    private Screen next;
    private int heldSoftKeys;
    private int pressedSoftKeys;
    // The keys of the frame that changed the screen, ignored by the new screen until released.
    private int keysOfChange;
    private int frameKeys;
    // The thread that runs the loop; the loop ends once it is another or none.
    private volatile Thread loop;

    public ScreenManager() {
        // Key events stay on, which keyPressed and keyReleased need to see the soft keys.
        super(false);
        setFullScreenMode(true);
        buffer = Image.createImage(getWidth(), getHeight());
    }

    /**
     * Screens draw into buffer, which paint copies to the display.
     */
    public final Graphics getGraphics() {
        return buffer.getGraphics();
    }

    public final void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Shows the screen from the next frame on: then the current one is stopped and this one
     * started, so the frame that asks for the change still runs to its end.
     */
    public final void show(Screen screen) {
        next = screen;
    }

    public final void start() {
        // A second start while the loop runs does nothing.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void halt() {
        // The loop ends after its current frame, and start can then begin a new one.
        loop = null;
    }

    public final void run() {
        while (loop == Thread.currentThread()) {
            long begin = System.currentTimeMillis();
            // A soft key pressed and released between two frames still counts for one frame.
            int softKeys = heldSoftKeys | pressedSoftKeys;
            pressedSoftKeys = 0;
            frame(getKeyStates() | softKeys);
            // Sleeps out what is left of 40 ms, about 25 frames a second: a 15 ms frame sleeps 25.
            // A frame longer than 40 ms runs the next at once.
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - begin);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /** Runs one frame of the current screen with these keys and shows it. */
    final void frame(int keys) {
        if (next != null) {
            if (current != null) {
                // The old screen is stopped before the new one starts.
                current.stop();
            }
            current = next;
            next = null;
            // frameKeys still holds the keys of the frame that called show.
            keysOfChange = frameKeys;
            current.start();
        }
        // A key leaves the mask once it is released, so pressing it again reaches the new screen.
        keysOfChange &= keys;
        frameKeys = keys;
        // current must be set, so show has to come before the first frame.
        current.update(keys & ~keysOfChange);
        flushGraphics();
    }

    protected final void keyPressed(int keyCode) {
        heldSoftKeys |= softKey(keyCode);
        pressedSoftKeys |= softKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        // Only the held bit is cleared; a press stays in pressedSoftKeys until a frame reads it.
        heldSoftKeys &= ~softKey(keyCode);
    }

    protected final void hideNotify() {
        if (current != null) {
            current.pause();
        }
    }

    private static int softKey(int keyCode) {
        if (keyCode == LEFT_SOFT_KEY) {
            return 0x4000;
        } else if (keyCode == RIGHT_SOFT_KEY) {
            return 0x2000;
        }
        // Other keys give 0 and leave the bits alone.
        return 0;
    }
}
