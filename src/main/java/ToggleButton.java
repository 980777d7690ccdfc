import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Button that flips its label between two string-table entries each time it is toggled; label and
 * size stay unset until slideIn() runs.
 */
public final class ToggleButton extends Widget {

  private String label;
  private Graphics graphics;
  private int onValue;
  private int offValue;
  private int currentValue;
  private int x;
  private int y;
  private int width;
  private int height;
  private StringTable table;

  public ToggleButton(StringTable strings, int onLabel, int offLabel, Graphics g, Callback cb) {
    super(cb);
    table = strings;
    onValue = onLabel;
    // Starts showing the onLabel string.
    currentValue = onValue;
    offValue = offLabel;
    graphics = g;
  }

  @Override
  public void paint() {
    // Draw text with a shadow
    graphics.setColor(0);
    // Shadow pass in black, offset one pixel down and right, drawn before the coloured text so the
    // text lands on top.
    graphics.drawString(label, x + 1, y + 1, 0);
    // Highlight if focused
    if (focus) {
      graphics.setColor(0xF7D51D);
    } else if (context.hasFocus()) {
      graphics.setColor(0xFF0000);
    } else {
      graphics.setColor(0xACACAC);
    }
    graphics.drawString(label, x, y, 0);
    super.paint();
  }

  @Override
  public void toggle() {
    super.toggle();
    // Toggle text
    if (currentValue == onValue) {
      currentValue = offValue;
    } else {
      currentValue = onValue;
    }
    // Label is looked up again on every toggle and upper-cased so it matches the text measured in
    // slideIn().
    label = table.get(currentValue);
    label = label.toUpperCase();
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  public int getSpan() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public int getY() {
    return y;
  }

  public void setX(int start) {
    x = start;
  }

  public void setY(int start) {
    y = start;
  }

  @Override
  public void slideIn(Context parentCtx) {
    // Width and height come from the small proportional font, so paint() must draw with the same
    // font for these sizes to match.
    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    label = table.get(currentValue);
    label = label.toUpperCase();
    width = f.stringWidth(label);
    height = f.getHeight();
    super.slideIn(parentCtx);
  }
}
