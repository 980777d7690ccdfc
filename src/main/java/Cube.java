/**
 * The camera node that Scene.create makes: its frustum is the cube of six planes Scene builds, and
 * cameraState holds its view transform. In mode 2 the target gives its orientation angles (x, y,
 * z) instead of its own rotation.
 */
public final class Cube extends Scene {
    private short mode;
    private int targetX;
    private int targetY;
    private int targetZ;

    public Cube(int sizeX, int sizeY, int fov, int offsetX, int offsetY) {
        super(sizeX, sizeY, fov, offsetX, offsetY, "camera");
    }

    /** Rebuilds the world planes and the view transform; the parent may have moved, so always. */
    public final void refresh() {
        if (mode == 2) {
            // Applied through setRotation, so moved() runs before the transform is rebuilt.
            setRotation(targetX, targetY, targetZ);
        }
        transform(true);
        cameraState.setFrom(transform);
        // Inverted on the copy, so transform stays the world transform and cameraState maps world
        // to view.
        cameraState.invert();
    }

    public final void setMode(short mode) {
        this.mode = mode;
    }

    public final void setTarget(int x, int y, int z) {
        targetX = x;
        targetY = y;
        targetZ = z;
    }

    public final Camera toView(Camera dest) {
        return cameraState.copy(dest);
    }
}
