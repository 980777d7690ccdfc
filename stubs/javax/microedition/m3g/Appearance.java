// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class Appearance {
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private Texture2D[] textures = new Texture2D[1];

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }
}
