/*
 * Draws the in-game HUD from static state. load() stores the two header texts, measures the right
 * one and loads every image; drawHud() paints the HUD on each call; unload() drops the images, so
 * drawHud must run between load and unload. state picks the layout: 0 shows the full HUD with a
 * pause soft key and a health bar, 1 draws only a red strip along the bottom, 2 adds back and play
 * soft keys, and 3 adds back and skip. In text mode, the header shows the two texts in place of
 * the right and middle canyon images, and score and ammo are left out.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud2 {

  public static short state;

  private static int canyonWidth;
  private static int barHeight;
  private static Image canyonLeft;
  private static Image canyonMiddle;
  private static Image canyonRight;

  private static Image powerBar;
  private static Image powerBarRight;

  private static Image softPause;
  private static Image softPlay;
  private static Image softSkip;
  private static Image softBack;

  private static String rightText = "";
  private static String leftText = "";
  /**
   * Pixel width of rightText in the small proportional font. It is measured once in load() so
   * drawHud can right-align the text 10 pixels from the edge.
   */
  private static int rightTextWidth = 0;

  public static final void load(String left, String right) {
    state = 0;
    rightText = right;
    leftText = left;
    Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    rightTextWidth = f.stringWidth(right);
    // The digit array is created before the try, so unload() can always walk it.
    timeDigits = new Image[10];
    try {

      canyonLeft = ImageLoader.loadImage("/data/interface/canyon_aussen.png");
      canyonMiddle = ImageLoader.loadImage("/data/interface/canyon_mitte.png");
      powerBar = ImageLoader.loadImage("/data/interface/powerbar.png");
      softBack = ImageLoader.loadImage("/data/interface/soft_back.png");
      softPause = ImageLoader.loadImage("/data/interface/soft_pause.png");
      softSkip = ImageLoader.loadImage("/data/interface/soft_skip.png");
      softPlay = ImageLoader.loadImage("/data/interface/soft_play.png");

      canyonRight = ImageLoader.loadImage("/data/interface/canyon_aussen_rechts.png");
      powerBarRight = ImageLoader.loadImage("/data/interface/powerbar_right.png");

      for (int i = 0; i < timeDigits.length; i++) {
        // Digits are looked up by index, so timeDigits[d] is the image for digit d, from 0 to 9.
        timeDigits[i] = ImageLoader.loadImage("/data/interface/time/" + i + "_time.png");
      }
    } catch (Exception e) {
    }
    powerBar.getWidth();
    barHeight = powerBar.getHeight();
    canyonLeft.getHeight();
    // canyonWidth places the right canyon image flush with the right edge.
    canyonWidth = canyonLeft.getWidth();

  }

  public static final void unload() {
    softPlay = null;
    softSkip = null;
    softPause = null;
    softBack = null;
    powerBarRight = null;
    powerBar = null;
    canyonMiddle = null;
    canyonRight = null;
    canyonLeft = null;

    for (int i = 0; i < timeDigits.length; i++) {
      timeDigits[i] = null;
    }
    // After this, drawHud and another unload need load() first, since both read timeDigits.
    timeDigits = null;    

  }

  private static Image[] timeDigits;


  public static final void drawHud(int timerMinutes, int timerSeconds, int ammo,
                                   int score, int health, long time) {

    // The header and bottom bar are skipped in state 1, which draws only the red strip below.
    if (state != 1) {
      // Top line
      Globals.graphics.setColor(0xC7C6C4);
      Globals.graphics.drawLine(0, 0, Globals.screenWidth, 0);

      // Filled background
      Globals.graphics.setColor(0x858585);
      Globals.graphics.fillRect(0, 1, Globals.screenWidth, 15);
      // The bottom groove runs from x 26 to screenWidth - barHeight - 1, the x where powerBarRight
      // is drawn, so barHeight serves here as a horizontal offset.
      Globals.graphics.drawLine(26, Globals.screenHeight - 12, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 12);

      // Lower line
      Globals.graphics.setColor(0x616161);
      Globals.graphics.drawLine(0, 15, Globals.screenWidth, 15);
      Globals.graphics.fillRect(26, Globals.screenHeight - 10, Globals.screenWidth - 26 - barHeight - 1, 6);
      Globals.graphics.setColor(0x181818);
      Globals.graphics.drawLine(0, 16, Globals.screenWidth, 16);
      Globals.graphics.drawLine(26, Globals.screenHeight - 13, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 13);
      Globals.graphics.drawLine(26, Globals.screenHeight - 3, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 3);
      Globals.graphics.setColor(0x3F3F3F);
      Globals.graphics.drawLine(26, Globals.screenHeight - 11, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 11);
      Globals.graphics.setColor(0xADADAD);
      Globals.graphics.drawLine(26, Globals.screenHeight - 4, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 4);

      // Anchor 0 is treated by Graphics as TOP | LEFT.
      Globals.graphics.drawImage(canyonLeft, 0, 0, 0);
      if(!Globals.isTextMode()) {
        Globals.graphics.drawImage(canyonRight, Globals.screenWidth - canyonWidth, 0, 0);
        Globals.graphics.drawImage(canyonMiddle, Globals.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
      } else {        
        // Draw text
        Globals.graphics.setColor(0xFFFF00);
        Globals.graphics.drawString(leftText, 42, 0, 0);
        // Right-aligned: on a 176-pixel screen, a 40-pixel text starts at 176 - 40 - 10 = 126.
        Globals.graphics.drawString(rightText, Globals.screenWidth - rightTextWidth - 10, 0, 0);

      }
      Globals.graphics.drawImage(powerBar, 17, Globals.screenHeight - 13, 0);
      Globals.graphics.drawImage(powerBarRight, Globals.screenWidth - barHeight - 1, Globals.screenHeight - 13, 0);
    }

    switch (state) {
      case 0:
        // draw soft pause
        Globals.graphics.drawImage(softPause, 0, Globals.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        break;
      case 1:
        // draw edge
        Globals.graphics.setColor(0xCC3022);
        // States 1 to 3 cover the bottom 13 rows with a red strip topped by a black line, which
        // hides the power bar drawn above.
        Globals.graphics.fillRect(0, Globals.screenHeight - 13, Globals.screenWidth, 13);
        Globals.graphics.setColor(0);
        Globals.graphics.drawLine(0, Globals.screenHeight - 13, Globals.screenWidth, Globals.screenHeight - 13);
        break;
      case 2:
        // draw edge
        Globals.graphics.setColor(0xCC3022);
        Globals.graphics.fillRect(0, Globals.screenHeight - 13, Globals.screenWidth, 13);
        Globals.graphics.setColor(0);
        Globals.graphics.drawLine(0, Globals.screenHeight - 13, Globals.screenWidth, Globals.screenHeight - 13);
        Globals.graphics.drawImage(softBack, 0, Globals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        Globals.graphics.drawImage(softPlay, Globals.screenWidth, Globals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        break;
      case 3:
        // draw edge
        Globals.graphics.setColor(0xCC3022);
        Globals.graphics.fillRect(0, Globals.screenHeight - 13, Globals.screenWidth, 13);
        Globals.graphics.setColor(0);
        Globals.graphics.drawLine(0, Globals.screenHeight - 13, Globals.screenWidth, Globals.screenHeight - 13);

        Globals.graphics.drawImage(softBack, 0, Globals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        Globals.graphics.drawImage(softSkip, Globals.screenWidth, Globals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        break;
    }

    // Like the header, the timer digits and health bar are skipped in state 1.
    if (state != 1) {

      Globals.graphics.setColor(0xFFFFFF);
      // Minutes and seconds must each be 0 to 99 to index the digits; 7 minutes 5 seconds draws 0,
      // 7, 0 and 5.
      Globals.graphics.drawImage(timeDigits[timerMinutes / 10], 4, 4, 0);
      Globals.graphics.drawImage(timeDigits[timerMinutes % 10], 10, 4, 0);
      Globals.graphics.drawImage(timeDigits[timerSeconds / 10], 20, 4, 0);
      Globals.graphics.drawImage(timeDigits[timerSeconds % 10], 26, 4, 0);

      if (!Globals.isTextMode()) {
        // The score is drawn as four digits 8 pixels apart, so it must be 0 to 9999; for example
        // 1234 shows 1, 2, 3 and 4.
        Globals.graphics.drawImage(timeDigits[score / 1000], Globals.screenWidth - 35 + 0, 4, 0);
        score = score % 1000;
        Globals.graphics.drawImage(timeDigits[score / 100], Globals.screenWidth - 35 + 8, 4, 0);
        score = score % 100;
        Globals.graphics.drawImage(timeDigits[score / 10], Globals.screenWidth - 35 + 16, 4, 0);
        score = score % 10;
        Globals.graphics.drawImage(timeDigits[score / 1], Globals.screenWidth - 35 + 24, 4, 0);
        
        // Ammo is shown as two digits and must be 0 to 99.
        Globals.graphics.drawImage(timeDigits[ammo / 10], Globals.screenWidth / 2 - 3 , 4, 0);
        ammo = ammo % 10;
        Globals.graphics.drawImage(timeDigits[ammo / 1], Globals.screenWidth / 2 - 3 + 8, 4, 0);
      }

      // Only state 0 shows the health bar; states 2 and 3 keep the timer but not the bar.
      if (state == 0) {

        Globals.graphics.setColor(0xA4FF1C);
        // Health is a percentage; on a 176-pixel screen, 50 gives (176 - 32) * 50 / 100 = 72
        // pixels.
        int powerWidth = (Globals.screenWidth - 48 + 16) * health / 100;
        // At least one pixel is drawn, so zero or negative health still shows a sliver.
        powerWidth = Math.max(1, powerWidth);
        Globals.graphics.fillRect(24, Globals.screenHeight - 9, powerWidth, 3);

      }

    }

  }
}
