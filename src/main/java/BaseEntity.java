/**
 * A scene object with transforms: localTransform places it in its parent, transform in the world.
 * Nodes without a parent take the local one as it is; a Scene with a parent rebuilds its world
 * transform while dirty.
 */
public abstract class BaseEntity extends Copyable {
    public String name;
    public boolean active = true;
    public boolean visible = true;
    // Its bounding sphere in world units, for culling.
    public ViewFrustum sprite = new ViewFrustum();
    // How far its drawing transform is moved along the view axis.
    public int depth;
    public int radius;
    public Camera localTransform = new Camera();
    public Camera transform = new Camera();
    public BaseEntity parent;
    public boolean dirty = true;
    // Set when it moves, cleared when a Scene rebuilds its planes.
    public boolean updated;

    public BaseEntity() {
    }

    public BaseEntity(String name) {
        this.name = name;
    }

    /**
     * Keeps both transforms and the bounding sphere in step with each move; the world transform
     * starts as the local one.
     */
    protected void moved() {
        Vector3D angles = getRotation(new Vector3D());
        localTransform.set(getX(), getY(), getZ(), angles.x, angles.y, angles.z);
        transform.setFrom(localTransform);
        sprite.normal.set(getX(), getY(), getZ());
        // A later radius change takes effect only at the next move.
        sprite.offset = radius;
        dirty = true;
        updated = true;
    }
}
