// Stand-in for the Mobile 3D Graphics API (JSR-184), which no registry serves: it keeps what it is
// given and draws nothing. Only the members this project calls are here.
package javax.microedition.m3g;

public class PolygonMode {
    public static final int CULL_BACK = 160;
    public static final int SHADE_FLAT = 164;

    private int culling = CULL_BACK;
    /**
     * Starts at 0; JSR-184 starts at SHADE_SMOOTH.
     */
    private int shading;
    private boolean perspectiveCorrection;

    public void setCulling(int mode) {
        culling = mode;
    }

    public void setShading(int mode) {
        shading = mode;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
