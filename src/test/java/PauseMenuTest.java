/*
 * Drives the pause menus of level one (Hud) and level two (Hud2) with single taps. The tests check
 * toggling settings, resuming, quitting and restarting, then restore the globals they flipped,
 * because the one started MIDlet is shared by every test. TextBox line wrapping is checked by
 * reading its private lines through reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class PauseMenuTest {

    /**
     * The briefing with both modes, then the right soft key to start the level.
     */
    private static void play(int level) {
        Host.brief(level, true, true);
        Host.tap(Host.RIGHT_SOFT);
    }

    @Test
    public void dogfightPauseMenuTogglesResumesAndQuits() {
        play(1);
        boolean invert = Globals.invertControls;
        boolean sound = Globals.soundEnabled;
        Host.tap(Host.LEFT_SOFT);
        assertEquals(1, Hud.state);
        // 12 frames of 240 ms in total let the entries settle before any keys are read.
        Host.frames(0, 12); // the entries slide in

        Host.tap(Host.DOWN); // invert controls
        Host.tap(Host.FIRE);
        assertEquals(!invert, Globals.invertControls);
        // Both fire and the right soft key toggle an entry. Sound is mirrored into
        // Settings.soundEnabled.
        Host.tap(Host.DOWN); // sound
        Host.tap(Host.RIGHT_SOFT);
        assertEquals(!sound, Globals.soundEnabled);
        assertEquals(!sound, Settings.soundEnabled);

        Host.tap(Host.DOWN); // music
        Host.tap(Host.DOWN); // restart
        Host.tap(Host.DOWN); // resume
        Host.tap(Host.FIRE);
        assertEquals(0, Hud.state);

        Host.tap(Host.LEFT_SOFT);
        Host.frames(0, 12);
        Host.tap(Host.UP); // wraps round to the quit page's entry
        Host.tap(Host.UP);
        Host.tap(Host.UP);
        Host.tap(Host.UP);
        Host.tap(Host.UP);
        Host.tap(Host.FIRE);
        // 30 frames (600 ms) give one page time to slide out and the next to slide in.
        Host.frames(0, 30); // one page slides out, the other in
        Host.tap(Host.FIRE); // main menu
        assertSame(Globals.screens[0], Host.current());
        Globals.invertControls = invert;
        Globals.soundEnabled = sound;
    }

    @Test
    public void canyonPauseMenuTogglesMusicAndRestarts() throws Exception {
        play(2);
        // The private player field is read so the test can show that a restart builds a new
        // GameScene.
        Field player = InGameScreen.class.getDeclaredField("player");
        player.setAccessible(true);
        GameScene flying = (GameScene) player.get(Host.current());
        Host.tap(Host.LEFT_SOFT);
        assertEquals(1, Hud2.state);
        Host.frames(0, 12);
        boolean music = Globals.musicEnabled;
        // Here two downs reach music, so this menu has no invert entry before sound.
        Host.tap(Host.DOWN); // sound
        Host.tap(Host.DOWN); // music
        Host.tap(Host.FIRE);
        assertEquals(!music, Globals.musicEnabled);
        Host.tap(Host.DOWN); // restart
        // Fire is held for two frames instead of tapped. The restart must land on screens[3] with
        // Hud2 back to 0.
        Host.frames(Host.FIRE, 2);
        assertSame(Globals.screens[3], Host.current());
        assertEquals(0, Hud2.state);
        assertNotSame(flying, player.get(Host.current()));
        Globals.musicEnabled = music;
        // Host.start turned music off, so after the toggle the player is stopped again.
        Globals.musicPlayer.stop();
    }

    private static String[] wrap(String text) throws Exception {
        TextBox box = new TextBox(Globals.graphics, text, 0, 0, 80, 60);
        // The test reads lines right after slideIn, so that call is where the text is laid out
        // into the 80 by 60 box.
        box.slideIn(null);
        Field lines = TextBox.class.getDeclaredField("lines");
        lines.setAccessible(true);
        return (String[]) lines.get(box);
    }

    @Test
    public void textBoxWrapsAtSpacesLineBreaksAndInsideLongWords() throws Exception {
        Host.start();
        // Joining the inner lines with single spaces must rebuild the sentence, so a break only
        // replaces a space, and the newline puts nine alone on the last line.
        String[] lines = wrap("one two three four five six seven eight\nnine");
        assertEquals("nine", lines[lines.length - 1]);
        StringBuffer joined = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length - 1; i++) {
            joined.append(' ').append(lines[i]);
        }
        assertTrue(lines.length > 3);
        assertEquals("one two three four five six seven eight", joined.toString());

        // A single 26-letter word must be split inside the word, with no letters lost or added.
        lines = wrap("abcdefghijklmnopqrstuvwxyz");
        assertTrue(lines.length > 1);
        joined.setLength(0);
        for (int i = 0; i < lines.length; i++) {
            joined.append(lines[i]);
        }
        assertEquals("abcdefghijklmnopqrstuvwxyz", joined.toString());
    }
}
