// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class Mesh {
    private final VertexBuffer vertices;
    private final TriangleStripArray triangles;
    private final Appearance appearance;

    /**
     * No null checks; JSR-184 throws for null vertices or triangles.
     */
    public Mesh(VertexBuffer vertices, TriangleStripArray triangles, Appearance appearance) {
        this.vertices = vertices;
        this.triangles = triangles;
        this.appearance = appearance;
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }
}
