// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class VertexArray {
    private final int componentCount;
    private final byte[] values;

    /**
     * componentSize is ignored and values are bytes; JSR-184 also takes 2, shorts.
     */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        values = new byte[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * componentCount, numVertices * componentCount);
    }
}
