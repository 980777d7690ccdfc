/**
 * The base scene object: a position in world units, a rotation in angle units (4096 to a full
 * turn), a state and a status, and the link that chains it into a NodeList.
 */
public abstract class Copyable {
    public Copyable next;
    private int x;
    private int y;
    private int z;
    private int angleX;
    private int angleY;
    private int angleZ;
    // 1 once it is set up to show; the status turns 1 when it is destroyed.
    public int state;
    public byte status;

    /**
     * Every position or rotation setter ends in moved(), so subclasses keep derived state in step.
     */
    public void setPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        moved();
    }

    /**
     * Goes through setPosition, so moved() runs once per call.
     */
    public void translate(int dx, int dy, int dz) {
        setPosition(x + dx, y + dy, z + dz);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public void setRotation(int angleX, int angleY, int angleZ) {
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
        moved();
    }

    /**
     * Fills dest rather than making a vector; dest must not be null.
     */
    public Vector3D getRotation(Vector3D dest) {
        dest.set(angleX, angleY, angleZ);
        return dest;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /** Called after the position or the rotation changed. */
    protected void moved() {
    }
}
