import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * The 3D target: binds the screen's Graphics to M3G between begin and end and draws meshes there.
 */
public final class Renderer3D {
    private final Graphics3D graphics3D = Graphics3D.getInstance();

    public final void begin(Graphics g) {
        // Every render call must come between begin and end; M3G only draws to a bound target.
        graphics3D.bindTarget(g);
    }

    public final void end(Graphics g) {
        graphics3D.releaseTarget();
    }

    public final void render(Mesh mesh, Transform transform) {
        // Draws straight away into the bound target.
        graphics3D.render(mesh, transform);
    }
}
