/**
 * A ground target of a canyon target section. It turns on the spot until it is hit; activate()
 * takes it, which hides it, and value says what it scores.
 */
public final class Trigger extends Hitbox {
    public int value;
    public boolean consumed;
    private int angle;

    public Trigger(int x, int y, int z, int radius, int value) {
        super(x, y, z, radius, SpriteFactory.create(312));
        this.value = value;
    }

    public final void activate() {
        consumed = true;
        // Status 1 stops it being drawn.
        entity.setStatus((byte) 1);
    }

    public final void update() {
        if (!consumed) {
            // 64 units an update, so one full turn every 64 updates, whatever the frame time.
            angle += 64;
            entity.setRotation(0, angle, 0);
        }
    }
}
