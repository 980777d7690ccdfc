/**
 * Ties a camera node to the sprite it follows: the node becomes the sprite's child, so its
 * position is taken in the sprite's frame and it moves and turns with it.
 */
public final class SceneCamera {
    public SceneCamera(Copyable target, Scene camera) {
        // target must be a BaseEntity, or the cast throws.
        camera.parent = (BaseEntity) target;
        camera.dirty = true;
    }
}
