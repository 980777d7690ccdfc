/*
 * Plays the game through Host, the headless MIDlet harness. Every test starts in level one's play
 * screen: the @Before method clears the saved progress, shows the briefing and taps fire until
 * screens[2] is current. The tests then check winning, losing, enemy fire and the weapons' hit
 * rules. Globals and World are static and shared, so each test depends on that setup running
 * first.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class DogfightTest {

    @Before
    public void briefLevelOne() {
        // The best time and unlocked level are cleared, so a win must write both of them, as the
        // win test checks.
        Globals.bestTimes[0] = 0;
        Globals.unlockedLevel = 0;
        Host.brief(1, true, true);
        Host.tap(Host.FIRE);
        Host.tap(Host.FIRE);
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[2], Host.current());
    }

    @Test
    public void levelIsWonByShootingEveryEnemy() {
        Settings player = World.player;
        assertEquals(3, player.children.length);
        // The loop stops once children is null, meaning every enemy is gone, or after 400 frames
        // (8 s at 20 ms each), so a broken weapon fails the test instead of hanging it.
        for (int frame = 0; frame < 400 && player.children != null; frame++) {
            // Keeps the enemies just ahead of the nose while the gun fires.
            for (int i = 0; i < player.children.length; i++) {
                ((Craft) player.children[i]).sprite.setPosition(player.getX(), player.getY(), player.getZ() - 400);
            }
            Host.frames(Host.GAME_A, 1);
        }
        assertNull(player.children);
        // Two idle frames let the finished level hand over to screens[1], the briefing.
        Host.frames(0, 2);
        assertSame(Globals.screens[1], Host.current());
        // A win is expected to leave cannonMode set and rocketMode cleared, while the loss test
        // expects both cleared. Winning level one from zero raises unlockedLevel to 2.
        assertFalse(LevelScreen.rocketMode);
        assertTrue(LevelScreen.cannonMode);
        assertTrue(Globals.bestTimes[0] > 0);
        assertEquals(2, Globals.unlockedLevel);
    }

    @Test
    public void levelIsLostWithoutHealth() {
        // Full health in these tests is 100, as enemiesShootThePlayer assumes, so this one hit is
        // enough to lose.
        World.player.hit(100);
        Host.frames(0, 3);
        assertSame(Globals.screens[1], Host.current());
        assertFalse(LevelScreen.rocketMode);
        assertFalse(LevelScreen.cannonMode);
        assertEquals(0, Globals.bestTimes[0]);
    }

    @Test
    public void levelSevenIsLostWithTheShip() {
        Host.brief(7, true, true);
        // As in play(), the right soft key leaves the briefing and starts the level.
        Host.tap(Host.RIGHT_SOFT);
        assertNotNull(World.player.markers);
        Host.frames(0, 5);
        assertSame(Globals.screens[2], Host.current());
        // Losing the player's target, rather than the player, is also expected to end level seven
        // at the briefing.
        World.player.target.hit(1000);
        Host.frames(0, 3);
        assertSame(Globals.screens[1], Host.current());
        assertFalse(LevelScreen.cannonMode);
    }

    @Test
    public void enemiesShootThePlayer() {
        Craft enemy = (Craft) World.player.children[0];
        // The enemy is held 1000 units ahead along -z until health drops below 100, for at most
        // 200 frames.
        for (int frame = 0; frame < 200 && World.player.getHealth() == 100; frame++) {
            enemy.sprite.setPosition(World.player.getX(), World.player.getY(), World.player.getZ() - 1000);
            Host.frames(0, 1);
        }
        assertTrue(World.player.getHealth() < 100);
    }

    @Test
    public void weaponsDamageTheFirstTargetTheyReachOnce() {
        // Both craft start with health 30, as the unchanged far.health shows. near sits at z -300
        // and far at -5000.
        Craft near = new Craft(110, 0, 0, -300, 30, 0);
        Craft far = new Craft(110, 0, 0, -5000, 30, 0);
        // far comes first in the array, so a hit on near proves that distance along the path wins
        // over array order.
        SceneNode[] targets = { far, near };
        Camera nose = new Camera(); // at the origin, looking along -z

        // Two bullets of 10 damage: the two that fly take near from 30 to 10. Five steps of 100
        // units (500 in all) pass -300 but never reach -5000.
        BulletPool gun = new BulletPool(2, 10);
        gun.fire(nose, null, 20); // 100 units a step
        gun.fire(nose, null, 20);
        gun.fire(nose, null, 20); // no free bullet: dropped
        for (int step = 0; step < 5; step++) {
            gun.update(20);
            gun.checkHits(targets);
        }
        assertEquals(10, near.health);
        assertEquals(30, far.health);

        // Ammo 2 and 50 damage: near goes from 10 to -40, so health is not clamped at zero.
        RocketLauncher launcher = new RocketLauncher(2, 50, 0, 0, 0);
        launcher.fire(nose, null, 20);
        launcher.fire(nose, null, 20); // one rocket in flight at a time
        assertEquals(1, launcher.ammo);
        for (int step = 0; step < 60; step++) {
            launcher.update(20);
            launcher.checkHits(targets);
        }
        assertEquals(-40, near.health);
        assertEquals(30, far.health);
        // The second call is again ignored while the rocket flies, so ammo goes from 1 to 0, and
        // far goes from 30 to -20.
        launcher.fire(nose, null, 20);
        launcher.fire(nose, null, 20);
        for (int step = 0; step < 60; step++) {
            launcher.update(20);
            // near is left out here so it cannot block, and the rocket must reach far at -5000
            // within 60 steps.
            launcher.checkHits(new SceneNode[] { far });
        }
        assertEquals(-20, far.health);
        assertEquals(0, launcher.ammo);
    }
}
