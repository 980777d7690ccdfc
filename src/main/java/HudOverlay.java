/**
 * Verwaltet das HUD-Overlay.
 */
public final class HudOverlay {
    private static Entity hudFrame;
    private static HealthBar healthBar;

    public static final void init() {
        try {
            // Releasing first means a repeated init replaces the old frame and bar. If creation
            // throws, the trace is printed and the fields may stay null.
            release();

            hudFrame = SpriteFactory.create(208);
            hudFrame.mode = 0;

            healthBar = new HealthBar(192, 64, 255, 127);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void release() {
        healthBar = null;
        hudFrame = null;
    }

    /**
     * Needs a successful init, because healthBar is dereferenced directly.
     */
    public static final void draw() {
        Globals.scene.add(hudFrame);
        healthBar.render();
    }
}
