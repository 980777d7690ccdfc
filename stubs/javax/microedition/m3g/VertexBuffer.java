// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class VertexBuffer {
    private VertexArray positions;
    private VertexArray texCoords;
    private int defaultColor = 0xFFFFFFFF;

    /**
     * scale and bias are dropped here, unlike JSR-184.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords = texCoords;
    }

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }
}
