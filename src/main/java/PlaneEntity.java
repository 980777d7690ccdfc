/*
 * Builds a square M3G mesh scaled by size and draws it through Globals.renderer on each step while
 * status is 0. The texture reaches the Appearance through render, which the constructor calls only
 * when the image loads; without it the square is untextured. Copies from getSprite share the mesh
 * and appearance, so retexturing one retextures all. step multiplies localTransform into transform
 * in place, so transform must be set afresh before each step, as PairEntity.draw does by copying.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * A flat square, size units wide, lying in its x/z plane and textured with the image in file. It
 * is drawn in the opaque pass and not at all once destroyed (status 1).
 */
public final class PlaneEntity extends Entity {
    /**
     * One scratch Transform shared by every plane, filled and handed to the renderer within a
     * single step.
     */
    private static final Transform drawTransform = new Transform();
    private final Mesh mesh;
    private final Appearance appearance;

    public PlaneEntity(String name, String file, int size) {
        super(name);
        // Must exist before the render call below, which writes the texture into it.
        appearance = new Appearance();
        Image image = ImageLoader.loadImage(file);
        if (image != null) {
            render(new TextureSkin(image));
        }
        VertexArray corners = new VertexArray(4, 3, 1);
        // Corners (-1,0,-1), (1,0,-1), (1,0,1) and (-1,0,1). Scaling by size/2 makes size 1000
        // span -500 to 500.
        corners.set(0, 4, new byte[] { -1, 0, -1, 1, 0, -1, 1, 0, 1, -1, 0, 1 });
        VertexBuffer vertices = new VertexBuffer();
        vertices.setPositions(corners, size / 2f, null);
        // Strip 0,1,3,2 makes triangles 0-1-3 and 1-3-2, which together cover the square.
        mesh = new Mesh(vertices, new TriangleStripArray(new int[] { 0, 1, 3, 2 }, new int[] { 4 }), appearance);
        radius = size >> 1;
        sprite.offset = radius;
    }

    private PlaneEntity(PlaneEntity original) {
        super(original.name);
        mesh = original.mesh;
        appearance = original.appearance;
        radius = original.radius;
        sprite.offset = radius;
        mode = original.mode;
    }

    public final Copyable getSprite() {
        return new PlaneEntity(this);
    }

    public final void step() {
        if (status == 0) {
            transform.multiply(localTransform);
            transform.get(drawTransform);
            Globals.renderer.render(mesh, drawTransform);
        }
    }

    public final void render(ParticleRenderer skin) {
        appearance.setTexture(0, ((TextureSkin) skin).textures[0]);
    }
}
