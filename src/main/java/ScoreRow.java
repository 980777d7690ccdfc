/*
 * Paints one leaderboard row as three text columns (name, position and time). Each column is drawn
 * first in black, one pixel down and right, as a shadow, then in a colour chosen by focus. The
 * position column starts past the width of "9999", and the time column is right-aligned by
 * reserving the width of "9:55.55" from the clip width. slideIn measures the name and the font
 * height, which getWidth and getSpan report for layout.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScoreRow extends Widget {
   private Graphics graphics;
   public String rowName;
   public String rowTime;
   public String rowPosition;
   private int originX;
   private int originY;
   private int textHeight;
   private int textWidth;
   private boolean selected;
   private boolean active;
   /**
    * Shared by every row; paint and slideIn both measure with it.
    */
   private static Font font;

   public ScoreRow(Graphics graphics) {
      this.graphics = graphics;
   }

   public final void paint() {
      this.graphics.setColor(0);
      this.graphics.drawString(this.rowName, this.originX + 1, this.originY + 1, 0);
      this.graphics.drawString(this.rowPosition, this.originX + font.stringWidth("9999") + 3, this.originY + 1, 0);
      this.graphics.drawString(this.rowTime, this.originX + this.graphics.getClipWidth() - font.stringWidth("9:55.55") + 1, this.originY + 1, 0);
      // The row's own focus takes priority over its context's focus, and rows with neither get the
      // third colour.
      if (super.focus) {
         this.graphics.setColor(16241949);
      } else if (super.context.hasFocus()) {
         this.graphics.setColor(16711680);
      } else {
         this.graphics.setColor(11316396);
      }

      this.graphics.drawString(this.rowName, this.originX, this.originY, 0);
      this.graphics.drawString(this.rowPosition, this.originX + font.stringWidth("9999") + 2, this.originY, 0);
      this.graphics.drawString(this.rowTime, this.originX + this.graphics.getClipWidth() - font.stringWidth("9:55.55"), this.originY, 0);
      super.paint();
   }

   public final int getSpan() {
      return this.textHeight;
   }

   public final int getWidth() {
      return this.textWidth;
   }

   public final int getY() {
      return this.originY;
   }

   public final void setX(int originX) {
      this.originX = originX;
   }

   public final void setY(int originY) {
      this.originY = originY;
   }

   public static final void setFont(Font font) {
      ScoreRow.font = font;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final boolean isHighlighted() {
      return this.selected && this.active ? true : false;
   }

   public final void slideIn(Context context) {
      Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // The width and height use the static font, so setFont must be called before slideIn.
      this.textWidth = font.stringWidth(this.rowName);
      this.textHeight = font.getHeight();
      super.slideIn(context);
   }
}
