/*
 * Setup runs once, guarded by Globals.screenManager, so a start after a pause only restarts the
 * frame loop. The static instance lets exit() reach notifyDestroyed from game code, and close()
 * halts the loop and music for both exit() and destroyApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its first start fills Globals, loads the settings and shows the main menu; each
 * start runs the frame loop, each pause stops it.
 */
public final class CCMIDlet extends MIDlet {
    private static CCMIDlet instance;

    public CCMIDlet() {
        instance = this;
    }

    protected final void startApp() {
        // Null only before the first start; a restart skips all of this.
        if (Globals.screenManager == null) {
            // Settings must load before the flags below copy them; those copies take their values
            // at this moment.
            Globals.loadSettings();
            ScreenManager canvas = new ScreenManager();
            Globals.screenManager = canvas;
            Globals.graphics = canvas.getGraphics();
            Globals.screenWidth = canvas.getWidth();
            Globals.screenHeight = canvas.getHeight();
            ImageLoader.setScreenSize(Globals.screenWidth, Globals.screenHeight);
            Globals.menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            Globals.graphics.setFont(Globals.menuFont);
            Globals.renderer = new Renderer3D();
            Globals.scene = new EntityList();
            Globals.musicPlayer = new AudioManager();
            GameScene.display = Display.getDisplay(this);
            GameScene.vibrationEnabled = Globals.vibrationEnabled;
            GameScene.effectsOn = Globals.soundEnabled;
            Settings.soundEnabled = Globals.soundEnabled;
            Globals.mainMenu = new MainMenu();
            // The order is relied on: index 0 is the main menu and index 1 the level screen that
            // MainMenu opens.
            Globals.screens = new Screen[] { Globals.mainMenu, new LevelScreen(), new GameScreen(), new InGameScreen() };
            Display.getDisplay(this).setCurrent(canvas);
            canvas.show(Globals.screens[0]);
        }
        Globals.screenManager.start();
    }

    protected final void pauseApp() {
        Globals.screenManager.halt();
    }

    protected final void destroyApp(boolean unconditional) {
        Globals.saveSettings();
        close();
    }

    /** Ends the MIDlet from inside the game. */
    public static final void exit() {
        close();
        // Needs instance, which the constructor set.
        instance.notifyDestroyed();
    }

    /** Paints a plain loading frame at once, before a screen change. */
    public static final void showLoadingScreen() {
        Globals.graphics.setColor(0);
        Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
        Globals.screenManager.flushGraphics();
    }

    private static void close() {
        Globals.screenManager.halt();
        Globals.musicPlayer.stop();
    }
}
