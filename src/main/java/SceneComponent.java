/**
 * An obstacle of the canyon: a hitbox shown by the sprite of that id.
 */
public class SceneComponent extends Hitbox {
    public SceneComponent(int x, int y, int z, int radius, int sprite) {
        // The id comes from SpriteFactory, for example 310 for a rock or 311 for a crate; the kind
        // stays 1.
        super(x, y, z, radius, SpriteFactory.create(sprite));
    }
}
