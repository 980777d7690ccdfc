/**
 * A relatively simple rocket launcher behavior.
 */
public final class RocketLauncher implements Behavior {

    private Entity sprite;

    private static Vector3D aimVector = new Vector3D();
    private static Vector3D targetVector = new Vector3D();

    /**
     * The history holds 5 xyz triples. The index steps by 3 and 15 is a multiple of 3, so the wrap
     * always lands exactly on 0.
     */
    public int[] history = new int[15];
    // One flag a trail point: 1 while the point is a live rocket position, 0 once parked or hit.
    public int[] alive = new int[5];
    private int historyIndex = 0;
    private int[] position = new int[3];
    private int[] velocity = new int[3];

    private int lifetime;
    public int ammo;
    private int damage;

    private int aimX;
    private int aimY;
    private int aimZ;

    public RocketLauncher(int rocketCount, int rocketDamage, int aimX, int aimY, int aimZ) {
        ammo = rocketCount;
        damage = rocketDamage;
        this.aimX = aimX;
        this.aimY = aimY;
        this.aimZ = aimZ;
        sprite = Billboard.createParametric("rockets", 0x80, 0x70, 0, 0x7F, 0x10, 0xC8, 5, (byte) 2);
        sprite.render(SpriteFactory.getTexture(2));
        sprite.mode = 1;
    }

    public final void fire(Camera cam, Vector3D cannonDirection, long timeDelta) {
        if (ammo > 0) {
            // Speed is fixed from the frame time at launch. Later, update adds the same velocity
            // on every call, whatever that call's time delta is.
            final int speed = (int) timeDelta * 5;
            // A new rocket can only launch once the previous one has expired or hit, so at most
            // one rocket is in flight.
            if (lifetime == 0) {
                aimVector.set(aimX, aimY, aimZ);
                targetVector = cam.transform(aimVector, targetVector);
                position[0] = cam.getX() + targetVector.x;
                position[1] = cam.getY() + targetVector.y;
                position[2] = cam.getZ() + targetVector.z;
                if (cannonDirection == null) {
                    // Without a cannon direction, the rocket flies opposite the camera direction
                    // vector.
                    velocity[0] = (-speed * cam.getDirX()) >> 12;
                    velocity[1] = (-speed * cam.getDirY()) >> 12;
                    velocity[2] = (-speed * cam.getDirZ()) >> 12;
                } else {
                    velocity[0] = ((speed * cannonDirection.x) >> 12);
                    velocity[1] = ((speed * cannonDirection.y) >> 12);
                    velocity[2] = ((speed * cannonDirection.z) >> 12);
                }
                // ammo is only decremented on an actual launch, not when the call is refused
                // because a rocket is in flight.
                lifetime = 5000;
                ammo --;
            }
        }
    }

    /**
     * Damages the first target the flying rocket is within range of.
     */
    public final void checkHits(SceneNode[] targets) {
        if (targets != null && lifetime > 0) {
            for (int i = 0; i < targets.length; i++) {
                // The hit test is a per-axis box of half-size radius, not a sphere. Only the first
                // target that matches is damaged.
                if (Math.abs(targets[i].getX() - position[0]) < targets[i].getRadius()) {
                    if (Math.abs(targets[i].getY() - position[1]) < targets[i].getRadius()) {
                        if (Math.abs(targets[i].getZ() - position[2]) < targets[i].getRadius()) {
                            targets[i].hit(damage);
                            // After a hit, the rocket is parked at 100000 on every axis and its
                            // lifetime is cleared, so update records parked entries from then on.
                            position[0] = position[1] = position[2] = 100000;
                            lifetime = 0;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the rocket and records its position in the history ring buffer.
     */
    public final void update(long timeDelta) {
        if (lifetime <= 0) {
            position[0] = position[1] = position[2] = 100000;
            // An inactive rocket still writes a parked triple into the history, so older trail
            // points age out.
            alive[historyIndex / 3] = 0;
            history[historyIndex++] = 100000;
            history[historyIndex++] = 100000;
            history[historyIndex++] = 100000;
            lifetime = 0;
        } else if (lifetime > 0) {
            // Lifetime can go below zero here; the next call then clamps it to 0 and parks the
            // rocket.
            lifetime -= timeDelta;

            alive[historyIndex / 3] = 1;
            position[0] += velocity[0];
            history[historyIndex++] = position[0];
            position[1] += velocity[1];
            history[historyIndex++] = position[1];
            position[2] += velocity[2];
            history[historyIndex++] = position[2];
        }

        if (historyIndex >= history.length) {
            historyIndex = 0;
        }
    }

    public final void register() {
        ((Billboard) sprite).positions = history;
        Globals.scene.add(sprite);
    }
}
