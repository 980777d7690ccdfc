/**
 * The dogfight of the current level. Its data: records of six numbers, kind, sprite id, x, y, z
 * and health; kind 0 is an enemy, kind 1 the ship the player protects. The enemies chase the ship
 * where there is one, else the player.
 */
public final class World {
    public static Settings player;
    // Rides with the player.
    public static Scene camera;
    public static Clock clock;

    /** The flight clock, with the hundredths of its current second. */
    public static final class Clock {
        public int hundredths;
        private long time;
    }

    public static final void load() {
        player = new Settings();
        clock = new Clock();
        camera = Scene.create(Globals.screenWidth, Globals.screenHeight, 1024, 100, 31000);
        Globals.scene.add(camera);
        int[] data = Config.forLevel(Globals.level);
        // Only complete six-number records are read; a shorter tail is ignored.
        for (int p = 0; p + 5 < data.length; p += 6) {
            // A second ship record replaces the first.
            if (data[p] == 1) {
                player.target = new Craft(data[p + 1], data[p + 2], data[p + 3], data[p + 4], data[p + 5], 0);
                player.markers = new SceneNode[] { player.target };
            } else {
                player.addChild(new Craft(data[p + 1], data[p + 2], data[p + 3], data[p + 4], data[p + 5], 1));
            }
        }
        // Every enemy gets the player, and the ship if there is one, as children. This runs after
        // all records are read, so a ship listed after the enemies reaches them all.
        for (int i = 0; player.children != null && i < player.children.length; i++) {
            player.children[i].addChild(player);
            if (player.target != null) {
                player.children[i].addChild(player.target);
            }
        }
    }

    public static final void unload() {
        // load must run again before update or render.
        player = null;
        camera = null;
        clock = null;
        Config.release();
    }

    public static final void update(long time) {
        clock.time += time;
        // 83456 ms gives 45.
        clock.hundredths = (int) (clock.time / 10 % 100);
        player.update(time);
        for (int i = 0; player.children != null && i < player.children.length; i++) {
            player.children[i].update(time);
        }
        // Clearing markers with it takes the lost ship off the minimap.
        if (player.target != null && !player.target.isAlive()) {
            player.target = null;
            player.markers = null;
        }
        // The camera is placed last, after everything has moved, so the frame shows this frame's
        // position.
        player.place(camera);
    }

    /** Puts the crafts, the ship and every gun's and launcher's shots in this frame. */
    public static final void render() {
        for (int i = 0; player.children != null && i < player.children.length; i++) {
            // load only adds Crafts as children, so this cast holds.
            Globals.scene.add(((Craft) player.children[i]).sprite);
            player.children[i].resetBehaviors();
        }
        if (player.target != null) {
            Globals.scene.add(((Craft) player.target).sprite);
        }
        player.resetBehaviors();
    }
}
