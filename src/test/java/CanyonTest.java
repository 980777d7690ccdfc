/*
 * Flies level 2's canyon through the real screens to check the goal and crash outcomes, then
 * probes a hand-built CollisionSet directly.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class CanyonTest {

    private static GameScene flyLevelTwo() throws Exception {
        // Clears level 2's best time and the unlock so the goal test can see both written.
        Globals.bestTimes[1] = 0;
        Globals.unlockedLevel = 0;
        Host.brief(2, true, true);
        Host.tap(Host.RIGHT_SOFT);
        assertSame(Globals.screens[3], Host.current());
        // The in-game screen keeps its GameScene in a private field, read here by reflection.
        Field player = InGameScreen.class.getDeclaredField("player");
        player.setAccessible(true);
        return (GameScene) player.get(Host.current());
    }

    @Test
    public void aLevelFlownToTheGoalKeepsItsScoreAndLeadsToTheDebrief() throws Exception {
        GameScene player = flyLevelTwo();
        // Holds up and fire for at most 2000 frames, until Hud2.state reaches 2.
        for (int frame = 0; frame < 2000 && Hud2.state != 2; frame++) {
            Host.frames(Host.UP | Host.FIRE, 1);
        }
        assertEquals(2, Hud2.state);
        Host.frames(0, 1);
        assertTrue(player.health > 0);
        // The time bonus alone is 603 for each segment before the goal, less a tenth of the time.
        assertTrue(Globals.bestTimes[1] > player.score);
        assertEquals(3, Globals.unlockedLevel);
        Host.frames(0, 100); // the result takes keys after 2000 ms
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[1], Host.current());
        assertFalse(LevelScreen.rocketMode);
        assertTrue(LevelScreen.cannonMode);
    }

    @Test
    public void aCrashEndsInTheRestartDialogAndFireFliesAgain() throws Exception {
        GameScene player = flyLevelTwo();
        player.health = 40; // the rock in the middle of segment 1 costs 40
        // Up without fire, so the rock is struck; at most 1000 frames, until state 3.
        for (int frame = 0; frame < 1000 && Hud2.state != 3; frame++) {
            Host.frames(Host.UP, 1);
        }
        assertEquals(3, Hud2.state);
        assertTrue(player.health <= 0);
        Host.frames(0, 50); // the dialog takes keys after 1000 ms
        // Fire in the restart dialog restores health to 100 and puts the plane back under 200
        // along the track.
        Host.frames(Host.FIRE, 1);
        assertEquals(0, Hud2.state);
        assertEquals(100, player.health);
        assertTrue(player.distance < 200);
    }

    @Test
    public void obstaclesAndTargetsAnswerTheProbes() {
        Host.start();
        CollisionSet segment = new CollisionSet(0, 300);
        assertFalse(segment.hasTriggers());
        segment.addHitbox(new SceneComponent(-1500, 0, 0, 500, 310));
        segment.addHitbox(new HealthComponent(1500, 0, 0, 500, 311));
        segment.addTrigger(new Trigger(0, 0, 3000, 800, 8), 0, 0, 3000);
        assertTrue(segment.hasTriggers());

        // The region x -900 to 900 falls in the gap between the rock, which reaches -1000, and the
        // crate, which starts at 1000.
        assertEquals(0, segment.probeHitRegion(-900, -100, 1800, 200, 100));
        // x -2100 to -1900 overlaps the rock's -2000 to -1000, giving kind 1.
        assertEquals(1, segment.probeHitRegion(-2100, -100, 200, 200, 100));
        // x 900 to 1100 meets the crate from 1000, giving kind 2, and 100 damage destroys it.
        assertEquals(2, segment.probeHitRegion(900, -100, 200, 200, 100));
        assertEquals(0, segment.probeHitRegion(900, -100, 200, 200, 100)); // destroyed
        segment.refreshHits();
        // After mending, four point hits of 25 each still strike the crate, and the fifth finds it
        // gone.
        for (int hit = 0; hit < 4; hit++) {
            assertEquals(2, segment.probeHit(1500, 0, 25));
        }
        assertEquals(0, segment.probeHit(1500, 0, 25));

        // (500, 3500) is 500 off on each axis, about 707 from the target at (0, 3000), inside
        // radius 800. Without touch the target stays.
        assertEquals(8, segment.probeTrigger(500, 3500, false));
        assertEquals(8, segment.probeTrigger(500, 3500, true));
        assertEquals(0, segment.probeTrigger(500, 3500, true)); // taken
        // z 4900 is 1900 from the target, beyond its radius.
        assertEquals(0, segment.probeTrigger(0, 4900, true));
    }
}
