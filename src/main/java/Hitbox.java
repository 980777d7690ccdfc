/**
 * A square area of the canyon track around its position, radius to each side across (x) and
 * along (z), with the entity that shows it. Struck, it reports kind 1, a solid obstacle.
 */
public abstract class Hitbox extends Copyable implements Hittable {
    public Entity entity;
    /**
     * Half the side of the square, so the area is twice radius across.
     */
    private final int radius;

    protected Hitbox(int x, int y, int z, int radius, Entity entity) {
        this.radius = radius;
        this.entity = entity;
        setPosition(x, y, z);
        // The shown entity stands exactly where the hitbox is.
        entity.setPosition(x, y, z);
    }

    /** Whether the area from (x, y) to (x + width, y + height), y along the track, meets it. */
    public final boolean overlaps(int x, int y, int width, int height) {
        // Edges are inclusive, so touching counts: with radius 100 at x 0, an area starting at x
        // 100 with width 0 still meets it.
        return x <= getX() + radius && x + width >= getX() - radius && y <= getZ() + radius && y + height >= getZ() - radius;
    }

    public final boolean contains(int x, int y) {
        // A point is an area of zero size, so a point on the edge counts.
        return overlaps(x, y, 0, 0);
    }

    public int getKind() {
        return 1;
    }
}
