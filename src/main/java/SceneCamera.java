/**
 * Ties a camera node to the sprite it follows: the node becomes the sprite's child, so its
 * position is taken in the sprite's frame and it moves and turns with it.
 */
public final class SceneCamera {
    public final Copyable target;
    public final Scene camera;

    public SceneCamera(Copyable target, Scene camera) {
        this.target = target;
        this.camera = camera;
        camera.parent = (BaseEntity) target;
        camera.dirty = true;
    }
}
