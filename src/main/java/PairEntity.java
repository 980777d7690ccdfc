/**
 * Two upright planes crossed at a right angle, textured with the images first and second, so the
 * shape shows from every side. Drawn as one entity; not at all once destroyed (status 1).
 */
public final class PairEntity extends Entity {
    private final String firstFile;
    private final String secondFile;
    private final PlaneEntity first;
    private final PlaneEntity second;

    public PairEntity(String first, String second) {
        super(first);
        firstFile = first;
        secondFile = second;
        this.first = new PlaneEntity(first, first, 1000);
        // 1024 is a quarter turn, so this pitch stands the flat x/z plane upright.
        this.first.setRotation(1024, 0, 0);
        this.second = new PlaneEntity(second, second, 1000);
        // The added quarter turn of yaw crosses the second plane with the first at a right angle.
        this.second.setRotation(1024, 1024, 0);
        // Half the planes' width of 1000.
        radius = 500;
        sprite.offset = radius;
    }

    public final Copyable getSprite() {
        // The copy builds new planes from the file names and shares no parts with this pair.
        return new PairEntity(firstFile, secondFile);
    }

    public final void step() {
        // Neither part is drawn once the pair is destroyed.
        if (status == 0) {
            draw(first);
            draw(second);
        }
    }

    private void draw(PlaneEntity part) {
        // Each part starts from the pair's transform and then adds its own rotation.
        part.transform = transform.copy(part.transform);
        part.transform.multiply(localTransform);
        part.step();
    }

    public final void render(ParticleRenderer skin) {
        // Both parts get the same skin, so both show the same texture.
        first.render(skin);
        second.render(skin);
    }
}
