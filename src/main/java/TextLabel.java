import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

    private String text;
    private StringTable textSource;
    private int stringIndex;
    private int posX;
    private int posY;

    private Graphics graphics;
    private int textHeight;
    private int textWidth;

    /**
     * The text is read from the table only in slideIn(), so slideIn must run before paint.
     */
    public TextLabel(StringTable textSource, int stringIndex,
	    Graphics graphics, Callback callback) {
	super(callback);
	this.textSource = textSource;
	this.stringIndex = stringIndex;
	this.graphics = graphics;
    }

    public TextLabel(String text, Graphics graphics, Callback callback) {
	super(callback);
	stringIndex = -1;
	this.graphics = graphics;
	this.text = text;
    }

    /**
     * A black copy is drawn one pixel down and right first, so it shows as a shadow under the
     * coloured text.
     */
    public final void paint() {
	graphics.setColor(0);
	graphics.drawString(text, posX + 1, posY + 1, 0);

	if (super.focus)
	    graphics.setColor(0xF7D51D);
	else if (super.callback.isEnabled())
	    graphics.setColor(0xFF0000);
	else
	    graphics.setColor(0xACACAC);

	graphics.drawString(text, posX, posY, 0);
	super.paint();
    }

    public final boolean isSelectable() {
	return true;
    }

    public final int getSpan() {
	return textHeight;
    }

    public final int getWidth() {
	return textWidth;
    }

    public final int getY() {
	return posY;
    }

    public final void setX(int x) {
	posX = x;
    }

    public final void setY(int y) {
	posY = y;
    }

    /**
     * Table text is fetched again on each slideIn. Text in either form is upper-cased before it is
     * measured, so width and height match what is drawn.
     */
    public final void slideIn(Context context) {
	if (stringIndex != -1)
	    text = textSource.get(stringIndex);

	text = text.toUpperCase();
	// A proportional, plain, small font. paint() draws with the Graphics object's current font, so
	// the measurements match only if those fonts are the same.
	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	textWidth = font.stringWidth(text);
	textHeight = font.getHeight();
	super.slideIn(context);
    }
}
