/**
 * A simple health component: starts at 100 health and is flagged dead
 * once the health drops to zero or below.
 */
public final class HealthComponent extends SceneComponent {
    private int health = 100;
    public boolean dead = false;

    public HealthComponent(int x, int y, int z, int r, int c) {
        super(x, y, z, r, c);
        entity.setState(1);
    }

    public final void takeDamage(int d) {
        // Health is never clamped, so it can go below zero and keeps falling with further hits.
        health -= d;
        // The dead flag is recomputed on every hit, but the node flags are only set on the hit
        // that kills.
        dead = (health <= 0);
        if (dead) {
            entity.setStatus((byte) 1);
        }
    }

    /**
     * Restores full health and clears the dead flag.
     */
    public final void reset() {
        dead = false;
        health = 100;
        entity.setState(1);
    }

    public final int getKind() {
        return 2;
    }
}
