import javax.microedition.lcdui.game.GameCanvas;

/**
 * The main menu: Start (the briefing of the current level), Best times (one row a level: the best
 * time of a dogfight, the best score of a canyon level) and Exit. Keys as in the pause menus: down
 * and up move, fire or the right soft key activates, the left soft key goes back to the first page.
 */
public final class MainMenu extends Screen {
    private MenuController menu;
    private long lastTime;
    private int countdown;
    private boolean running = false;

    public final void start() {
        lastTime = System.currentTimeMillis();
        // Zero lets the first key through as soon as any time has passed, since keys need
        // countdown below 0.
        countdown = 0;
        if (Globals.musicEnabled) {
            Globals.musicPlayer.play("/data/CloudCommander.MID");
        }

        menu = new MenuController();
        Context main = new Context();
        MenuContainer row = new MenuRow(Globals.screenWidth, Globals.screenHeight - 70, -3, 47, Globals.graphics);
        row.add(new TextLabel(Globals.strings, 0, Globals.graphics, new Callback() {
            public final void execute() {
                // As after a debrief, so that a won level of either kind leads to its debrief.
                LevelScreen.rocketMode = true;
                LevelScreen.cannonMode = true;
                CCMIDlet.showLoadingScreen();
                Globals.screenManager.show(Globals.screens[1]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        row.add(new TextLabel(Globals.strings, 1, Globals.graphics, new MenuAction(menu, 1)));
        row.add(new TextLabel(Globals.strings, 107, Globals.graphics, new ExitAction()));
        main.add(row);

        Context records = new Context();
        ScoreRow.setFont(Globals.menuFont);
        int lineHeight = Globals.menuFont.getHeight() + 2;
        // One row for each bestTimes entry; levels count from 1.
        for (int level = 1; level <= Globals.bestTimes.length; level++) {
            ScoreRow score = new ScoreRow(Globals.graphics);
            score.rowName = String.valueOf(level);
            // Odd levels are dogfights and even ones canyon levels, as record() formats them.
            score.rowPosition = Globals.strings.get(level % 2 == 1 ? 2 : 3);
            score.rowTime = record(level);
            score.setX(0);
            // Rows stack down from y 20, one font height plus 2 apart.
            score.setY(20 + (level - 1) * lineHeight);
            records.add(score);
        }
        MenuContainer back = new MenuRow(Globals.screenWidth, 20, -3, Globals.screenHeight - 40, Globals.graphics);
        back.add(new TextLabel(Globals.strings, 109, Globals.graphics, new MenuAction(menu, 0)));
        records.add(back);

        // The order of pushing gives the page indices: main is 0 and records 1, which the two
        // MenuActions rely on.
        menu.push(main);
        menu.push(records);
        menu.startFirst();
        running = true;
    }

    /** The best time as m:ss.cc for a dogfight, the best score for a canyon level, - for none. */
    private static String record(int level) {
        long best = Globals.bestTimes[level - 1];
        // Zero means no record yet.
        if (best == 0) {
            return "-";
        } else if (level % 2 == 0) {
            return String.valueOf(best);
        }
        // For 83456 milliseconds: 83 seconds, so 1 minute and 23 seconds, with 45 hundredths,
        // which gives 1:23.45.
        long hundredths = best / 10 % 100;
        long seconds = best / 1000 % 60;
        return (best / 60000) + ":" + (seconds < 10 ? "0" : "") + seconds + "." + (hundredths < 10 ? "0" : "") + hundredths;
    }

    public final void update(int keys) {
        // Keys are ignored before start and after stop, so the nulled menu is never touched.
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        // countdown is a repeat delay: once a key has been taken, keys are ignored for the next
        // 200 ms.
        countdown -= now - lastTime;
        lastTime = now;

        Globals.graphics.setColor(0x344C84);
        Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
        menu.advanceIfDone();

        // Each accepted key sets countdown, which blocks the checks after it, so at most one key
        // counts a frame.
        if (countdown < 0 && (keys & GameCanvas.DOWN_PRESSED) != 0) {
            countdown = 200;
            menu.handleKey((short) GameCanvas.DOWN_PRESSED);
        }
        if (countdown < 0 && (keys & GameCanvas.UP_PRESSED) != 0) {
            countdown = 200;
            menu.handleKey((short) GameCanvas.UP_PRESSED);
        }
        // 0x2000 is the right soft key.
        if (countdown < 0 && (keys & (GameCanvas.FIRE_PRESSED | 0x2000)) != 0) {
            countdown = 200;
            menu.activateCurrent();
        }
        // 0x4000 is the left soft key, which returns to page 0.
        if (countdown < 0 && (keys & 0x4000) != 0) {
            countdown = 200;
            menu.switchTo(0);
        }
    }

    public final void stop() {
        running = false;
        menu = null;
    }

    public final void pause() {
    }
}
