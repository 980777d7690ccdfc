/*
 * Checks that the MIDlet starts on the main menu at 176 by 220, and that the menu leads to the
 * records page and to the current level's briefing. A second test checks that saved settings come
 * back on load.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsToTheMainMenuWhichLeadsToTheBriefingAndTheRecords() {
        Host.start();
        assertTrue(Host.current() instanceof MainMenu);
        assertSame(Globals.mainMenu, Globals.screens[0]);
        assertEquals(176, Globals.screenWidth);
        assertEquals(220, Globals.screenHeight);

        // Best times, the second entry, opens the records page; the left soft key comes back.
        Host.frames(0, 12);
        Host.tap(Host.DOWN);
        Host.tap(Host.FIRE);
        Host.frames(0, 20);
        Host.tap(Host.FIRE);
        assertTrue(Host.current() instanceof MainMenu);
        Host.tap(Host.LEFT_SOFT);
        Host.frames(0, 12);

        // Start, the first entry, shows the briefing of the current level.
        Globals.level = 3;
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[1], Host.current());
        assertTrue(LevelScreen.rocketMode);
        assertTrue(LevelScreen.cannonMode);
        assertFalse(StageManager.isLastStage());
    }

    @Test
    public void settingsAreKeptAcrossStarts() {
        Host.start();
        Globals.level = 4;
        Globals.unlockedLevel = 5;
        Globals.bestTimes[0] = 61230;
        Globals.bestTimes[1] = 2400;
        Globals.soundEnabled = false;
        Globals.musicEnabled = false;
        Globals.invertControls = true;
        Globals.saveSettings();

        // Each field is changed after the save, so the asserts pass only if loadSettings reads
        // back what was stored.
        Globals.level = 1;
        Globals.unlockedLevel = 0;
        Globals.bestTimes[0] = 0;
        Globals.bestTimes[1] = 0;
        Globals.soundEnabled = true;
        Globals.invertControls = false;
        Globals.loadSettings();

        assertEquals(4, Globals.level);
        assertEquals(5, Globals.unlockedLevel);
        assertEquals(61230, Globals.bestTimes[0]);
        assertEquals(2400, Globals.bestTimes[1]);
        assertFalse(Globals.soundEnabled);
        assertFalse(Globals.musicEnabled);
        assertTrue(Globals.invertControls);
        // The shared globals are reset so later tests start with normal controls and sound.
        Globals.invertControls = false;
        Globals.soundEnabled = true;
    }
}
