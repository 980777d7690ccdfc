/**
 * The player of a dogfight: a plane that flies ahead on its own and turns with the keys. Its
 * children are the enemies; behaviour 0, the gun, and 1 to 4, the rocket launchers, hit them.
 * target is the ship it protects (level 7) and markers the objectives the minimap shows.
 */
public final class Settings extends SceneNode {
    // Mirrors Globals.soundEnabled.
    public static boolean soundEnabled;
    public SceneNode target;
    public SceneNode[] markers;

    // Units a millisecond ahead, angle units a millisecond of turning.
    private static final int SPEED = 2;
    private static final int TURN = 2;
    private final Camera view = new Camera();
    private int x;
    private int y;
    private int z;
    private int pitch;
    private int yaw;

    public Settings() {
        health = 100;
        // Order of adding fixes the weapon numbers: 0 is the gun, 1 to 4 the launchers.
        addBehavior(new BulletPool(20, 10));
        addBehavior(new RocketLauncher(10, 50, 300, -100, 0));
        addBehavior(new RocketLauncher(10, 50, -300, -100, 0));
        addBehavior(new RocketLauncher(10, 50, 150, -150, 0));
        addBehavior(new RocketLauncher(10, 50, -150, -150, 0));
    }

    /** Flies on along its nose, then lets its weapons move and strike. */
    public final void update(long time) {
        // The product is shifted right by 12 bits: a direction part of 4096 over 40 ms moves the
        // plane 80 units.
        x -= view.getDirX() * SPEED * (int) time >> 12;
        y -= view.getDirY() * SPEED * (int) time >> 12;
        z -= view.getDirZ() * SPEED * (int) time >> 12;
        // The view is set before super.update, so weapons fire from this frame's position.
        view.set(x, y, z, pitch, yaw, 0);
        super.update(time);
    }

    /** Puts the node where the plane is, looking where it looks. */
    public final void place(Copyable node) {
        node.setPosition(x, y, z);
        node.setRotation(pitch, yaw, 0);
    }

    /** Raises the nose, or lowers it with inverted controls. */
    public final void moveUp(long time, boolean invert) {
        // 2 angle units a millisecond: a 40 ms frame turns 80 of the 4096 that make a full turn.
        pitch += (invert ? -TURN : TURN) * (int) time;
        view.set(x, y, z, pitch, yaw, 0);
    }

    public final void moveDown(long time, boolean invert) {
        // Down is up inverted, so inverting twice gives plain up.
        moveUp(time, !invert);
    }

    public final void moveLeft(long time) {
        // Left raises yaw, right lowers it.
        yaw += TURN * (int) time;
        view.set(x, y, z, pitch, yaw, 0);
    }

    public final void moveRight(long time) {
        yaw -= TURN * (int) time;
        view.set(x, y, z, pitch, yaw, 0);
    }

    /** Fires weapon 0, the gun, or one of the rocket launchers 1 to 4, along the nose. */
    public final void fire(long time, int weapon) {
        // weapon must be 0 to 4; the shot starts from the view's position and direction.
        behaviors[weapon].fire(view, null, time);
    }

    public final int getHealth() {
        return health;
    }

    public final int getRadius() {
        // The same for every plane, whatever its health.
        return 150;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getZ() {
        return z;
    }

    public final Vector3D resolve(Vector3D vector) {
        // Fills the given vector and returns it, so no new one is made.
        vector.set(x, y, z);
        return vector;
    }

    public final boolean isAlive() {
        // Health of 0 or below is dead.
        return health > 0;
    }
}
