/**
 * An enemy plane or a ship of a dogfight, shown by its sprite, which also holds its position. A
 * craft with speed flies toward its last child, its prey, keeping its heading once within 1500
 * units so it passes by, and fires its gun at it every 1.5 seconds from within 4000 units.
 */
public final class Craft extends SceneNode {
    public final Entity sprite;
    private final int speed;
    private final Camera muzzle = new Camera();
    private final Vector3D heading = new Vector3D(0, 0, 4096);
    private final Vector3D aim = new Vector3D();
    private int reload;

    public Craft(int spriteId, int x, int y, int z, int health, int speed) {
        sprite = SpriteFactory.create(spriteId);
        sprite.setPosition(x, y, z);
        this.health = health;
        this.speed = speed;
        if (speed > 0) {
            // Only a moving craft gets a gun, so behaviors[0] exists whenever update fires.
            addBehavior(new BulletPool(5, 2));
        }
    }

    public final void update(long time) {
        if (speed > 0 && children != null) {
            // children must then hold at least one node.
            SceneNode prey = children[children.length - 1];
            aim.set(prey.getX() - getX(), prey.getY() - getY(), prey.getZ() - getZ());
            // In long and squared, so no square root is taken.
            long distance = (long) aim.x * aim.x + (long) aim.y * aim.y + (long) aim.z * aim.z;
            aim.normalize();
            if (distance > 1500L * 1500L) {
                heading.copyFrom(aim);
            }
            // A unit heading is 4096, so >> 12 leaves speed * time: heading.z 4096, speed 2, time
            // 50 moves 100 units.
            sprite.translate(heading.x * speed * (int) time >> 12, heading.y * speed * (int) time >> 12, heading.z * speed * (int) time >> 12);
            // reload stays below zero while the prey is out of range, so the gun fires as soon as
            // it comes within 4000.
            reload -= time;
            if (reload < 0 && distance < 4000L * 4000L) {
                reload = 1500;
                muzzle.set(getX(), getY(), getZ(), 0, 0, 0);
                behaviors[0].fire(muzzle, aim, time);
            }
        }
        super.update(time);
    }

    public final int getRadius() {
        return 200;
    }

    public final int getX() {
        return sprite.getX();
    }

    public final int getY() {
        return sprite.getY();
    }

    public final int getZ() {
        return sprite.getZ();
    }

    public final Vector3D resolve(Vector3D vector) {
        vector.set(getX(), getY(), getZ());
        return vector;
    }

    public final boolean isAlive() {
        return health > 0;
    }
}
