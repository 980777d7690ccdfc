// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

/** A 4 x 4 matrix, row by row. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void postTranslate(float tx, float ty, float tz) {
        for (int row = 0; row < 4; row++) {
            m[row * 4 + 3] += m[row * 4] * tx + m[row * 4 + 1] * ty + m[row * 4 + 2] * tz;
        }
    }

    public void postScale(float sx, float sy, float sz) {
        for (int row = 0; row < 4; row++) {
            m[row * 4] *= sx;
            m[row * 4 + 1] *= sy;
            m[row * 4 + 2] *= sz;
        }
    }
}
