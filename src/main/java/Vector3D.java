/**
 * A three-dimensional vector. x, y and z are fixed-point values with
 * 12 fractional bits.
 */
public final class Vector3D {
    /**
     * In this format 4096 stands for 1.0, so for example 2048 is 0.5.
     */
    public int x, y, z;

    public Vector3D(int x, int y, int z)  {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3D() {
        z = y = x = 0;
    }

    public final void copyFrom(Vector3D v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final int dot(Vector3D vDest) {
        // Each product is computed in int and shifted on its own, so each pair of components must
        // multiply within int range; for example (4096,0,0)·(2048,0,0) gives 2048.
        return ((x * vDest.x >> 12) + (y * vDest.y >> 12) + (z * vDest.z >> 12));
    }

    public final Vector3D cross(Vector3D vA, Vector3D vDest) {
        // x and y are kept until z is done, so vDest may be this vector or vA.
        int crossX = (y * vA.z >> 12) - (z * vA.y >> 12);
        int crossY = (z * vA.x >> 12) - (x * vA.z >> 12);
        vDest.z = (x * vA.y >> 12) - (y * vA.x >> 12);
        vDest.x = crossX;
        vDest.y = crossY;
        return vDest;
    }

    public final void add(Vector3D vA) {
        x += vA.x;
        y += vA.y;
        z += vA.z;
    }

    public final void subtract(Vector3D vA) {
        x -= vA.x;
        y -= vA.y;
        z -= vA.z;
    }

    public final void scale(int fScale) {
        // The product is computed in long before the shift, so it cannot overflow before it is
        // narrowed back to int.
        x = ((int) ((long) fScale * x >> 12));
        y = ((int) ((long) fScale * y >> 12));
        z = ((int) ((long) fScale * z >> 12));
    }

    public final Vector3D normalizeInto(Vector3D vDest) {
        // Sums the squares in long and scales each component by FixedMath.invSqrt of that squared
        // length.
        int fDistance = FixedMath.invSqrt((int) (((long) x * x >> 12) + ((long) y * y >> 12) + ((long) z * z >> 12)));
        vDest.x = x * fDistance >> 12;
        vDest.y = y * fDistance >> 12;
        vDest.z = z * fDistance >> 12;
        return vDest;
    }

    public final void normalize() {
        // Normalizes in place by writing the result into this vector.
        normalizeInto(this);
    }

    public final String toString() {
        return "AEVector3D | "+x+",\t"+y+",\t"+z;
    }

}
