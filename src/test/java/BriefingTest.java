/*
 * Drives briefings and debriefs with Host key taps, then checks which of Globals.screens becomes
 * current and which level and modes result. The last test runs a flight stage by hand, frame by
 * frame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BriefingTest {

    @Test
    public void beforeALevelFireStepsThroughItsStagesIntoTheLevel() {
        Host.brief(1, true, true);
        Host.tap(Host.FIRE);
        // Level 1's briefing has three stages: two Fire taps reach the last one, and the third
        // leaves for screens[2].
        assertFalse(StageManager.isLastStage());
        Host.tap(Host.FIRE);
        assertTrue(StageManager.isLastStage());
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[2], Host.current());

        Host.brief(2, true, true);
        Host.tap(Host.RIGHT_SOFT);
        assertSame(Globals.screens[3], Host.current());

        Host.brief(2, true, true);
        Host.tap(Host.LEFT_SOFT);
        assertSame(Globals.screens[0], Host.current());
    }

    @Test
    public void afterAWonLevelTheDebriefLeadsToTheNextBriefingUntilTheLast() {
        Host.brief(1, false, true);
        Host.tap(Host.FIRE);
        assertTrue(StageManager.isLastStage());
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[1], Host.current());
        // Winning level 1 moves on to level 2 and turns rocket mode on.
        assertEquals(2, Globals.level);
        assertTrue(LevelScreen.rocketMode);
        assertFalse(StageManager.isLastStage());

        Host.brief(9, false, true);
        Host.tap(Host.FIRE);
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[0], Host.current());
        // After level 9 the level stays 9 and the debrief returns to screens[0].
        assertEquals(9, Globals.level);
    }

    @Test
    public void afterALostLevelTheRightSoftKeyPlaysItAgain() {
        Host.brief(3, false, false);
        // A lost debrief starts on its last stage, so one Fire tap leaves it.
        assertTrue(StageManager.isLastStage());
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[1], Host.current());
        Host.tap(Host.RIGHT_SOFT);
        assertSame(Globals.screens[2], Host.current());
        assertEquals(3, Globals.level);
    }

    @Test
    public void aFlightStageAlongTheTrackEndsAtItsEnd() {
        Host.start();
        // Stage 0 flies sprite 100 along level 6's track (12 segments), from z 0 and from past
        // the point where it ends, (12 - 5) << 14.
        for (int start = 0; start <= 120000; start += 120000) {
            StageManager.loadStages(new int[][] { { 0, 71, 1, 5, 100, 0, 0, 0, start }, { 0, 72, 1, 0, 100, 0, 0, 0, 0 } });
            for (int frame = 0; frame < 3; frame++) {
                // Renderer3D binds the target in begin and releases it in end, so the stage update
                // and scene drawing must sit between the two.
                Globals.renderer.begin(Globals.graphics);
                StageManager.update();
                Globals.scene.render(0);
                Globals.renderer.end(Globals.graphics);
                Host.pause(20);
            }
            // From z 0, three frames stay in stage 0. Starting past 114688 ends the first stage,
            // which reaches the last of the two.
            assertEquals(start > 0, StageManager.isLastStage());
            StageManager.unload();
        }
    }
}
