/**
 * Starts the MIDlet once in MicroEmulator's headless device, in this JVM, and then drives its
 * frames by hand: the frame loop is halted so a test decides the keys of each frame.
 */
final class Host {
    /**
     * Bits of the key state of a frame. They can be combined, as in UP | FIRE.
     */
    static final int UP = 0x2, LEFT = 0x4, RIGHT = 0x20, DOWN = 0x40, FIRE = 0x100, GAME_A = 0x200;
    static final int RIGHT_SOFT = 0x2000, LEFT_SOFT = 0x4000;

    private static boolean started;

    /** The started MIDlet, back on its main menu. */
    static void start() {
        // Only the first call starts the MIDlet. Later calls only return to the main menu, so all
        // tests share one emulator and the static state in Globals.
        if (!started) {
            // The test JVM finds resources through a class of the project, as MicroEmulator's
            // loader does for the MIDlet.
            ImageLoader.ownerClass = ImageLoader.class;
            Globals.musicEnabled = false;
            org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "CCMIDlet" });
            Globals.screenManager.halt();
            started = true;
        }
        pause(100);
        Globals.screenManager.show(Globals.screens[0]);
        frames(0, 1);
    }

    /** The briefing of the level in the given modes, as LevelScreen shows it. */
    static void brief(int level, boolean rocket, boolean cannon) {
        start();
        Globals.level = level;
        LevelScreen.rocketMode = rocket;
        LevelScreen.cannonMode = cannon;
        Globals.screenManager.show(Globals.screens[1]);
        frames(0, 2);
    }

    /** Runs count frames with these keys, 20 ms apart. */
    static void frames(int keys, int count) {
        for (int i = 0; i < count; i++) {
            // The pause before each frame makes time pass 20 ms a frame, so 12 frames are 240 ms.
            pause(20);
            Globals.screenManager.frame(keys);
        }
    }

    /** One tap: a frame with the keys, then frames without for longer than a screen's 200 ms key lock. */
    static void tap(int keys) {
        frames(keys, 1);
        // Twelve quiet frames, at least 240 ms, outlast the 200 ms key lock so that the next tap
        // is taken.
        frames(0, 12);
    }

    static Screen current() {
        return Globals.screenManager.current;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than cutting the wait short.
            throw new RuntimeException(e);
        }
    }
}
