import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A simple, scrollable (Label-like) Component.
 */
public final class TextBox extends MenuContainer {
    
    private StringTable textSource;
    private int textIndex;
    private String text;
    private Graphics graphics;

    public static Image cornerImage;

    private int x;
    private int y;
    private int width;
    private int height;
    private String[] lines;
    private int linesPerPage;
    private int scrollOffset = 0;
    private int lineHeight;

    public TextBox(Graphics g, StringTable textSource, int textIndex, int x, int y, int width, int height) {
        graphics = g;
        this.textSource = textSource;
        this.textIndex = textIndex;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** A box for a ready text, which the table does not hold. */
    public TextBox(Graphics g, String text, int x, int y, int width, int height) {
        this(g, null, -1, x, y, width, height);
        this.text = text;
    }

    public final void slideIn(Context context) {
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        lineHeight = f.getHeight();
        if (textSource != null) text = textSource.get(textIndex);
        // first pass: count the lines
        int stringStart = 0;
        // This pass only counts lines so the array can be sized. Its break rules must stay
        // identical to the second pass, or lines will be too short or leave null entries.
        int previousWhitespaceIndex = 0;
        int lineNumber = 0;
        for (int i = 0; i < text.length(); i++) {
            // Both '\n' and '\r' each start a line, so a "\r\n" pair yields an extra empty line.
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                // new line symbol encountered. We react by simply using a line break.
                lineNumber++;
                // adjust string start position
                stringStart = i + 1;
                previousWhitespaceIndex = i + 1;
            } else if (f.substringWidth(text, stringStart, i - stringStart) > (width - 20)) {
                lineNumber ++;
                if (stringStart < previousWhitespaceIndex) {
                    // back up to previous whitespace. Take into account
                    // that that whitespace is no longer in our way and should be omitted.
                    stringStart = previousWhitespaceIndex + 1;
                } else {
                    // With no space to break at, the new line starts one character back, so the
                    // character that overflowed is carried onto the next line.
                    previousWhitespaceIndex = i - 1;
                    stringStart = previousWhitespaceIndex;
                }
            } if (text.charAt(i) == ' ') {
                previousWhitespaceIndex = i;
            }
        }
        
        // second pass: split the text into the counted lines
        lines = new String[lineNumber + 1];
        stringStart = 0;
        previousWhitespaceIndex = 0;
        int currentLine = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                // new line symbol encountered. We react by simply using a line break.
                lines[currentLine++] = text.substring(stringStart, i);
                // adjust string start position
                stringStart = i + 1;
                previousWhitespaceIndex = i + 1;
            } else if (f.substringWidth(text, stringStart, i - stringStart) > (width - 20)) {
                if (stringStart < previousWhitespaceIndex) {
                    // back up to previous whitespace. Take into account
                    // that that whitespace is no longer in our way and should be omitted.
                    lines[currentLine++] = text.substring(stringStart, previousWhitespaceIndex);

                    stringStart = previousWhitespaceIndex+1;
                } else {
                    // no whitespace to break at: the word itself is split
                    lines[currentLine++] = text.substring(stringStart, i-1);
                    previousWhitespaceIndex = i - 1;
                    stringStart = previousWhitespaceIndex;
                }
            } if (text.charAt(i) == ' ') {
                previousWhitespaceIndex = i;
            }
        }
        // Whatever follows the last break becomes the final line. It is empty when the text ends
        // in a newline.
        lines[currentLine] = text.substring(stringStart, text.length());

        // The vertical padding is 10 above and 10 below. For example, a height of 100 with a
        // lineHeight of 16 gives (100-20)/16 = 5 lines.
        linesPerPage = (height - 20) / lineHeight;
        // The scroll position resets whenever the text is re-wrapped, because the line count may
        // have changed.
        scrollOffset = 0;

        // The box makes itself the active item before the parent slideIn runs.
        if (context != null) context.activeItem = this;
        super.slideIn(context);
    }
    
    public final void paint() {
        graphics.setColor(0xCC3022);
        graphics.fillRect(x, y, width, height);

        graphics.setColor(0x0);
        graphics.drawRect(x, y, width, height);

        // text shadow
        graphics.setColor(0x0);
        // The shadow is drawn one pixel right and down from the white text drawn next.
        int k = 0;
        for (int i = scrollOffset; i < linesPerPage + scrollOffset && i < lines.length; i++) {
            graphics.drawString(lines[i], x + 11, y + 11 + (k++ * lineHeight), 0);
        }
        

        // text
        graphics.setColor(0xFFFFFF);
        k = 0;
        for (int i = scrollOffset; i < linesPerPage + scrollOffset && i < lines.length; i++) {
            graphics.drawString(lines[i], x + 10, y + 10 + (k++ * lineHeight), 0);
        }
        
        if (cornerImage != null) {
            graphics.drawImage(cornerImage, width + x -10, height + y - 10, 0);
        }
        super.paint();
        
    }

    public final int getSpan() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getY() {
        return y;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void scrollDown() {
        // When all lines fit on one page, lines.length - linesPerPage is zero or negative, so no
        // scrolling happens.
        if (scrollOffset < (lines.length - linesPerPage)) {
            scrollOffset ++;
        }
    }

    public final void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset --;
        }
    }
}
