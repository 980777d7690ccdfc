import java.util.Vector;

/**
 * The explosions of a briefing. A new manager starts with none; addEffect sets one off at a
 * point, update moves every running one on and puts it in the frame.
 */
public final class EffectManager {
    /**
     * Static, so all managers share one list; a new manager clears what the last one started.
     */
    private static final Vector effects = new Vector();

    public EffectManager() {
        effects.removeAllElements();
    }

    public static final void addEffect(int x, int y, int z) {
        ExplosionEffect explosion = new ExplosionEffect(3, SpriteFactory.getTexture(2), 128, 112, 0, 127, 16, 2000, 500, 500);
        explosion.effect.mode = 2;
        explosion.effect.setPosition(x, y, z);
        explosion.reset();
        effects.addElement(explosion);
    }

    public final void update(long time) {
        for (int i = 0; i < effects.size(); i++) {
            ExplosionEffect explosion = (ExplosionEffect) effects.elementAt(i);
            // Finished explosions stay listed but are skipped; only clear() or a new manager
            // empties the list.
            if (explosion.isActive()) {
                explosion.update((int) time);
                Globals.scene.add(explosion.effect);
            }
        }
    }

    public final void clear() {
        effects.removeAllElements();
    }
}
