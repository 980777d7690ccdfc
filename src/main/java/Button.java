import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A soft-key image on a menu page. anchor names the soft key it stands for (0 left, 2 right); x
 * and y already place it, top left.
 */
public final class Button extends Widget {
    private final Graphics graphics;
    private final Image image;
    private final int x;
    private final int y;

    public Button(Graphics graphics, String image, int x, int y, short anchor, Callback callback) {
        super(callback);
        this.graphics = graphics;
        this.image = ImageLoader.loadImage(image);
        this.x = x;
        this.y = y;
    }

    /**
     * Draws nothing while the image is null; x and y are its top left corner, whatever soft key it
     * stands for.
     */
    public final void paint() {
        if (image != null) {
            graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
