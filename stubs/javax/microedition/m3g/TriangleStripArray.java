// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class TriangleStripArray {
    private final int[] indices;
    private final int[] stripLengths;

    /**
     * Unchecked; JSR-184 requires strips of at least three.
     */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = indices;
        this.stripLengths = stripLengths;
    }
}
