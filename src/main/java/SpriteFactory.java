/**
 * Entities and textures by id. The ids:
 * 100-103 the player's plane by level pair, 104-107 its shadow (the veteran's second layer),
 * 110 an enemy plane, 120 the protected ship, 200-202 planes and 203-207 ships of the briefings,
 * 208 the HUD frame, 300 a canyon segment, 310 a rock, 311 a crate, 312 a ground target.
 * Texture 2 holds the particles of bullets, rockets and explosions.
 */
public final class SpriteFactory {
    private static final TextureSkin[] textures = new TextureSkin[3];

    public static final Entity create(int id) {
        if (id == 300) {
            // 16384 is as long as a ProgressBar segment.
            return Entity.createNamed("canyon", "/data/textures/ground.png", 16384);
        } else if (id == 310) {
            return Entity.createPair("/data/textures/rock.png", "/data/textures/rock.png");
        } else if (id == 311) {
            return Entity.createPair("/data/textures/crate.png", "/data/textures/crate.png");
        } else if (id == 312 || id == 208) {
            // 208 uses the target texture at size 200, 312 at size 1000.
            return Entity.createNamed("target", "/data/textures/target.png", id == 208 ? 200 : 1000);
        } else if (id == 120 || (id >= 203 && id <= 207)) {
            return Entity.createNamed("ship", "/data/textures/ship.png", 3000);
        } else if (id >= 104 && id <= 107) {
            return Entity.createNamed("shadow", "/data/textures/shadow.png", 600);
        }
        // Every other id, 100 to 103, 110 and 200 to 202 among them, gets the plane; an unknown id
        // also gets it without any error.
        return Entity.createNamed("plane", "/data/textures/plane.png", 600);
    }

    public static final ParticleRenderer getTexture(int id) {
        // Each is loaded once, when first asked for, and shared after that; id must be 0 to 2.
        if (textures[id] == null) {
            textures[id] = new TextureSkin(ImageLoader.loadImage("/data/textures/particles" + id + ".png"));
        }
        return textures[id];
    }
}
