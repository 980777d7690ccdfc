// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class Image2D {
    public static final int RGBA = 100;

    private final int format;
    private final Object image;

    /**
     * Keeps any object; JSR-184 requires an Image.
     */
    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
