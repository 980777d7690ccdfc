/*
 * Wraps one image as an RGBA Image2D in a single Texture2D, slot 0, which PlaneEntity.render
 * reads.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;

/**
 * A texture made from one image.
 */
public final class TextureSkin extends ParticleRenderer {
    public Texture2D[] textures;

    public TextureSkin(Image image) {
        textures = new Texture2D[] { new Texture2D(new Image2D(Image2D.RGBA, image)) };
    }
}
