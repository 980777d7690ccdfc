import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class DogfightTest {

    @Before
    public void briefLevelOne() {
        Host.start();
        Globals.level = 1;
        Globals.bestTimes[0] = 0;
        Globals.unlockedLevel = 0;
        LevelScreen.rocketMode = true;
        LevelScreen.cannonMode = true;
        Globals.screenManager.show(Globals.screens[1]);
        Host.tap(Host.FIRE);
        Host.tap(Host.FIRE);
        Host.tap(Host.FIRE);
        assertSame(Globals.screens[2], Host.current());
    }

    @Test
    public void levelIsWonByShootingEveryEnemy() {
        Settings player = World.player;
        assertEquals(3, player.children.length);
        for (int frame = 0; frame < 400 && player.children != null; frame++) {
            // Keeps the enemies just ahead of the nose while the gun fires.
            for (int i = 0; i < player.children.length; i++) {
                ((Craft) player.children[i]).sprite.setPosition(player.getX(), player.getY(), player.getDepth() - 400);
            }
            Host.frames(Host.GAME_A, 1);
        }
        assertNull(player.children);
        Host.frames(0, 2);
        assertSame(Globals.screens[1], Host.current());
        assertFalse(LevelScreen.rocketMode);
        assertTrue(LevelScreen.cannonMode);
        assertTrue(Globals.bestTimes[0] > 0);
        assertEquals(2, Globals.unlockedLevel);
    }

    @Test
    public void levelIsLostWithoutHealth() {
        World.player.age(100);
        Host.frames(0, 3);
        assertSame(Globals.screens[1], Host.current());
        assertFalse(LevelScreen.rocketMode);
        assertFalse(LevelScreen.cannonMode);
        assertEquals(0, Globals.bestTimes[0]);
    }

    @Test
    public void enemiesShootThePlayer() {
        Craft enemy = (Craft) World.player.children[0];
        for (int frame = 0; frame < 200 && World.player.getHealth() == 100; frame++) {
            enemy.sprite.setPosition(World.player.getX(), World.player.getY(), World.player.getDepth() - 1000);
            Host.frames(0, 1);
        }
        assertTrue(World.player.getHealth() < 100);
    }
}
