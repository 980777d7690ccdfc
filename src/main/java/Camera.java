import javax.microedition.m3g.Transform;

/**
 * An affine transform in fixed point: a rotation matrix with 12 fractional bits (4096 = 1.0) and a
 * translation in world units. A point p becomes R p + t. As in M3G, a transform looks along its
 * negative z axis, so its z axis (getDirX/Y/Z) points backwards.
 */
public final class Camera {
    // The rotation matrix, row by row.
    private final int[] r = { 4096, 0, 0, 0, 4096, 0, 0, 0, 4096 };
    private int tx;
    private int ty;
    private int tz;

    /**
     * Scratch matrices shared by every Camera: set, combine and multiply must not run on two
     * threads at once.
     */
    private static final int[] rx = new int[9];
    private static final int[] ry = new int[9];
    private static final int[] rz = new int[9];
    private static final int[] product = new int[9];

    /**
     * Sets the translation and a rotation of the given angles (4096 to a full turn) about y, then
     * x, then z: R = Ry Rx Rz.
     */
    public final void set(int x, int y, int z, int angleX, int angleY, int angleZ) {
        int c = Trig.cos(angleX), s = Trig.sin(angleX);
        fill(rx, 4096, 0, 0, 0, c, -s, 0, s, c);
        c = Trig.cos(angleY);
        s = Trig.sin(angleY);
        fill(ry, c, 0, s, 0, 4096, 0, -s, 0, c);
        c = Trig.cos(angleZ);
        s = Trig.sin(angleZ);
        fill(rz, c, -s, 0, s, c, 0, 0, 0, 4096);
        // Multiplied left to right, so a mapped point turns about z first, then x, then y.
        multiply(ry, rx, product);
        multiply(product, rz, r);
        tx = x;
        ty = y;
        tz = z;
    }

    public final int getX() {
        return tx;
    }

    public final int getY() {
        return ty;
    }

    public final int getZ() {
        return tz;
    }

    public final int getDirX() {
        return r[2];
    }

    public final int getDirY() {
        return r[5];
    }

    public final int getDirZ() {
        return r[8];
    }

    /** Rotates the vector, without the translation, into dest (a new one when null). */
    public final Vector3D transform(Vector3D vector, Vector3D dest) {
        if (dest == null) {
            dest = new Vector3D();
        }
        // Read before any write, so dest may be the vector itself.
        int x = vector.x, y = vector.y, z = vector.z;
        // In long: a coordinate times 4096 overflows int once it passes 524,287.
        dest.x = (int) (((long) r[0] * x + (long) r[1] * y + (long) r[2] * z) >> 12);
        dest.y = (int) (((long) r[3] * x + (long) r[4] * y + (long) r[5] * z) >> 12);
        dest.z = (int) (((long) r[6] * x + (long) r[7] * y + (long) r[8] * z) >> 12);
        return dest;
    }

    /** Transforms the point in place: rotation, then translation. */
    public final Vector3D transformPoint(Vector3D point) {
        transform(point, point);
        point.x += tx;
        point.y += ty;
        point.z += tz;
        return point;
    }

    /** Rotates each vector of source into the same slot of dest. */
    public final Vector3D[] apply(Vector3D[] source, Vector3D[] dest) {
        for (int i = 0; i < source.length; i++) {
            // A null slot of dest gets a new vector.
            dest[i] = transform(source[i], dest[i]);
        }
        return dest;
    }

    /** Writes the position, the transformed origin, into the vector. */
    public final Vector3D apply(Vector3D vector) {
        vector.set(tx, ty, tz);
        return vector;
    }

    /** Writes the z axis into the vector. */
    public final Vector3D applyTo(Vector3D vector) {
        vector.set(r[2], r[5], r[8]);
        return vector;
    }

    public final void setFrom(Camera source) {
        System.arraycopy(source.r, 0, r, 0, 9);
        tx = source.tx;
        ty = source.ty;
        tz = source.tz;
    }

    /** Copies this transform into dest (a new one when null). */
    public final Camera copy(Camera dest) {
        if (dest == null) {
            dest = new Camera();
        }
        dest.setFrom(this);
        return dest;
    }

    /** dest = this * local: local is applied first. dest may be either of the two. */
    public final Camera combine(Camera local, Camera dest) {
        if (dest == null) {
            dest = new Camera();
        }
        // The origin and the product are computed before dest is written, so dest may be this or
        // local.
        Vector3D origin = transform(new Vector3D(local.tx, local.ty, local.tz), null);
        multiply(r, local.r, product);
        System.arraycopy(product, 0, dest.r, 0, 9);
        dest.tx = origin.x + tx;
        dest.ty = origin.y + ty;
        dest.tz = origin.z + tz;
        return dest;
    }

    /** this = this * other. */
    public final void multiply(Camera other) {
        combine(other, this);
    }

    /** Moves the translation by depth units along the z axis. */
    public final void setDepth(int depth) {
        // In int, so depth must stay under 524,288 in size; with r[8] = 4096 a depth of 100 adds
        // 100 to tz.
        tx += r[2] * depth >> 12;
        ty += r[5] * depth >> 12;
        tz += r[8] * depth >> 12;
    }

    /** Turns the transform into its inverse; the rotation is orthonormal, so R becomes its transpose. */
    public final void invert() {
        int swap = r[1]; r[1] = r[3]; r[3] = swap;
        swap = r[2]; r[2] = r[6]; r[6] = swap;
        swap = r[5]; r[5] = r[7]; r[7] = swap;
        // Uses the already transposed R: the new translation is -R^T t.
        Vector3D origin = transform(new Vector3D(tx, ty, tz), null);
        tx = -origin.x;
        ty = -origin.y;
        tz = -origin.z;
    }

    /** Writes the transform as the 4 x 4 float matrix that M3G draws with. */
    public final void get(Transform dest) {
        // Row by row with the translation in the last column; the rotation loses its 12 fractional
        // bits, the translation stays in units.
        dest.set(new float[] { r[0] / 4096f, r[1] / 4096f, r[2] / 4096f, tx, r[3] / 4096f, r[4] / 4096f,
                r[5] / 4096f, ty, r[6] / 4096f, r[7] / 4096f, r[8] / 4096f, tz, 0, 0, 0, 1 });
    }

    private static void fill(int[] m, int a, int b, int c, int d, int e, int f, int g, int h, int i) {
        m[0] = a; m[1] = b; m[2] = c;
        m[3] = d; m[4] = e; m[5] = f;
        m[6] = g; m[7] = h; m[8] = i;
    }

    private static void multiply(int[] a, int[] b, int[] out) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // With entries up to 4096 the three products sum to at most 50,331,648, inside
                // int; >> 12 keeps 4096 as 1.0.
                out[row * 3 + col] = (a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col]) >> 12;
            }
        }
    }
}
