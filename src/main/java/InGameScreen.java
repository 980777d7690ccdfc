/*
 * Runs one level: start() builds the level data, player, 3D scene, HUD and a pause menu of two
 * contexts, update(keys) runs once per frame, and stop() releases everything. update measures the
 * frame delta and then acts on gameState. States that move the player call updatePlayerView, and
 * each drawing state calls drawFrame and then drawHud. phaseTimer is a shared input lock: accepted
 * menu and state keys set it to 200 ms, and entering state 1 or 2 sets it longer. It falls by
 * delta each frame, and keys count only once it is below zero.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class InGameScreen extends Screen {
    // Kamera und Sicht
    private int cameraDistance = -2500;
    /**
     * cameraHeight, negated, becomes the first target coordinate. cameraDistance above is added to
     * player.distance to give the camera's third coordinate.
     */
    private int cameraHeight = 580;

    // Spielfeld des Levels
    private ProgressBar platform;

    // Spielerobjekt
    private GameScene player;

    // Szene für das 3D-Rendering
    private Scene scene;
    // Fadenkreuz-Grafiken
    private Image hairCrossYellow;
    /**
     * Red is drawn while the player is blocked and not collided, yellow while blocked and
     * collided.
     */
    private Image hairCrossRed;

    // Zeit-Verwaltung
    private long previousTick;
    private long currentTick;
    /**
     * Milliseconds between the last two update calls. start and the restart path zero it and set
     * both ticks to now, so loading time and time spent in the dialog are not passed to the
     * player.
     */
    private long delta;
    // Bisher gespielte Zeit im Level
    private long levelTime;
    // Blinktakt der HUD-Anzeige
    private long hudTimer;
    // Verweildauer im aktuellen Zustand
    private long stateTimer;

    // Menü für Pause-Ebene
    private MenuController pauseMenu;

    // Wurde die Zielposition nach Spielende bereits festgelegt?
    private boolean targetDistanceSet = false;
    /**
     * Player distance plus 5500, captured once on entering state 1 or 2. In those states, outside
     * blocked mode, drawFrame scrolls the platform to this value, so the track stops while the
     * player keeps updating.
     */
    private int targetDistance = 0;

    /**
     * Holds the two movement values passed to player.update; index 1 is also read by
     * isNearGoal, so both must stay in this order.
     */
    private int[] moveBuffer = { 0, 0 };

    // Punktzahl inklusive Zeitbonus
    private int totalScore;

    // Text-Popup
    private TextBox popup;

    // Spielzustand (-1 Startanzeige, 0 laufend, 1 Ziel erreicht, 2 Neustart)
    private short gameState;

    // Eingabesperre in Millisekunden
    private int phaseTimer;

    /**
     * Set by start and cleared by stop; update does nothing while it is false.
     */
    private boolean running = false;
    /**
     * Besides the reset in start, it changes only while gameState is 0: through the 0x4000 key,
     * the back button, the pause label and pause(). Each toggle sets Hud2.state to 1 when pausing
     * and 0 when resuming.
     */
    private boolean isPaused = false;

    /**
     * Gibt alle Ressourcen des Bildschirms frei.
     */
    public final void stop() {
        // Must follow a completed start, because platform and player are dereferenced here before
        // their references are dropped.
        pauseMenu = null;
        platform.clear();
        platform = null;
        player.release();
        player = null;
        Config.release();
        scene = null;
        hairCrossRed = null;
        hairCrossYellow = null;
        popup = null;
        moveBuffer = null;
        Hud2.unload();
        System.gc();

        running = false;
    }

    /**
     * Wird beim Eintritt in den Bildschirm aufgerufen.
     * 
     * Initialisiert die Spieldaten, Grafiken, Timer, Menü, Kamera etc.
     */
    public final void start() {
        // Both ticks start at now, so the first update computes a delta from this moment rather
        // than from an older tick.
        previousTick = System.currentTimeMillis();
        currentTick = previousTick;
        delta = 0L;
        levelTime = 0L;
        hudTimer = 0L;

        // Start-Zustand: bei Touchscreen zuerst die Startanzeige, sonst sofort Spielphase
        if (Globals.isTouchScreen()) {
            gameState = -1;
        } else {
            gameState = 0;
        }

        // Musik starten/wechseln
        if (Globals.musicEnabled) {
            // Stopping before play replaces whatever track is already running.
            Globals.musicPlayer.stop();
            Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
        }

        // Recreated because stop sets it to null.
        moveBuffer = new int[] { 0, 0 };

        // HUD vorbereiten
        Hud2.load("", "");

        // Popup-Text je nach Level
        switch (Globals.level) {
            // Only these eight levels create a popup, choosing text 63, 65, 67 or 69. slideIn
            // below dereferences popup, so start relies on one of these levels or on a popup kept
            // from an earlier run.
            case 2:
            case 10:
                popup = new TextBox(Globals.graphics, Globals.strings, 63, 5, 15, Globals.screenWidth - 10, Globals.screenHeight - 10);
                break;
            case 4:
            case 11:
                popup = new TextBox(Globals.graphics, Globals.strings, 65, 5, 15, Globals.screenWidth - 10, Globals.screenHeight - 10);
                break;
            case 6:
            case 12:
                popup = new TextBox(Globals.graphics, Globals.strings, 67, 5, 15, Globals.screenWidth - 10, Globals.screenHeight - 10);
                break;
            case 8:
            case 13:
                popup = new TextBox(Globals.graphics, Globals.strings, 69, 5, 15, Globals.screenWidth - 10, Globals.screenHeight - 10);
                break;
        }
        popup.slideIn(null);

        phaseTimer = 0;
        isPaused = false;
        running = true;

        try {
            // Fadenkreuz-Grafiken laden
            hairCrossYellow = ImageLoader.loadImage("/data/interface/crosshair_gelb.png");
            hairCrossRed = ImageLoader.loadImage("/data/interface/crosshair_rot.png");

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Plattform für das Level setzen
        platform = new ProgressBar(Config.forLevel(Globals.level));

        // Spieler für das Level anlegen
        if (!Globals.isTouchScreen()) {
            // Example: level 8 on a keypad device gives 4, and level 12 on a touch screen gives 12
            // - 9 = 3.
            player = new GameScene(platform, Globals.level / 2, Globals.level / 2);
        } else {
            player = new GameScene(platform, Globals.level - 9, Globals.level - 9);
        }

        // 3D-Szene vorbereiten
        scene = Scene.create(Globals.screenWidth, Globals.screenHeight, 768, 100, 31000);
        scene.setMode((short) 2);
        // The new scene joins Globals.scene, which drawFrame renders each frame.
        Globals.scene.add(scene);

        // Erste Positionierung der Szene
        player.update(delta, moveBuffer[0], moveBuffer[1]);
        // Runs after the delta-0 player.update, so the posX and distance it reads are already set
        // for the first frame.
        updateCamera();

        // Ergebniswerte und Timer zurücksetzen
        targetDistanceSet = false;
        totalScore = 0;
        stateTimer = 0L;

        // ===== Menüsystem einrichten =====
        pauseMenu = new MenuController();

        // Standardmenü
        Context standardMenu = new Context();
        // The standard context is pushed first and the pause context second. Label 112 is bound to
        // MenuAction index 1 of this controller, while the pause context's back button and label
        // 109 are bound to index 0.
        Context pauseMenuCtx = new Context();

        // Back-Button, Play-Button und Menüleiste (Standard)
        standardMenu.add(new Button(Globals.graphics, "/data/interface/soft_back.png", 0, Globals.screenHeight - 13, (short) 0, new Callback() {
            // Toggles pause only while gameState is 0, the same rule as the pause label and the
            // 0x4000 key in update.
            public final void execute() {
                if (0 == InGameScreen.getState(InGameScreen.this)) {
                    if (InGameScreen.isPaused(InGameScreen.this)) {
                        InGameScreen.setPaused(InGameScreen.this, false);
                        Hud2.state = 0;
                        return;
                    }
                    InGameScreen.setPaused(InGameScreen.this, true);
                    Hud2.state = 1;
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        standardMenu.add(new Button(Globals.graphics, "/data/interface/soft_play.png", Globals.screenWidth - 16, Globals.screenHeight - 13, (short) 2, null));

        MenuContainer row = new MenuRow(Globals.screenWidth, Globals.screenHeight - 70, -3, 47, Globals.graphics);

        row.add(new TextLabel(Globals.strings, 112, Globals.graphics, new MenuAction(pauseMenu, 1)));

        // Sound-Toggle
        if (Globals.soundEnabled) {
            // Both branches differ only in the order of string ids 20 and 21, chosen by the
            // current setting. Each callback flips soundEnabled and GameScene.effectsOn together.
            row.add(new ToggleButton(Globals.strings, 20, 21, Globals.graphics, new Callback() {
                public final void execute() {
                    if (Globals.soundEnabled) {
                        Globals.soundEnabled = false;
                        GameScene.effectsOn = false;
                    } else {
                        Globals.soundEnabled = true;
                        GameScene.effectsOn = true;
                    }
                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        } else {
            row.add(new ToggleButton(Globals.strings, 21, 20, Globals.graphics, new Callback() {
                public final void execute() {
                    if (Globals.soundEnabled) {
                        Globals.soundEnabled = false;
                        GameScene.effectsOn = false;
                    } else {
                        Globals.soundEnabled = true;
                        GameScene.effectsOn = true;
                    }

                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        }

        // Musik-Toggle
        if (Globals.musicEnabled) {
            // Follows the same pattern with ids 16 and 17. Turning music off stops the player;
            // turning it on starts the in-game track again.
            row.add(new ToggleButton(Globals.strings, 16, 17, Globals.graphics, new Callback() {
                public final void execute() {
                    if (Globals.musicEnabled) {
                        Globals.musicEnabled = false;
                        Globals.musicPlayer.stop();
                    } else {
                        Globals.musicEnabled = true;
                        Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
                    }

                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        } else {
            row.add(new ToggleButton(Globals.strings, 17, 16, Globals.graphics, new Callback() {
                public final void execute() {
                    if (Globals.musicEnabled) {
                        Globals.musicEnabled = false;
                        Globals.musicPlayer.stop();
                    } else {
                        Globals.musicEnabled = true;
                        Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
                    }

                }

                public final boolean isEnabled() {
                    return true;
                }
            }));
        }

        row.add(new TextLabel(Globals.strings, 110, Globals.graphics, new Callback() {
            public final void execute() {
                CCMIDlet.showLoadingScreen();
                Globals.screenManager.show(Globals.screens[3]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        // "Pause"-Button
        row.add(new TextLabel(Globals.strings, 111, Globals.graphics, new Callback() {
            public final void execute() {
                if (0 == InGameScreen.getState(InGameScreen.this)) {
                    if (InGameScreen.isPaused(InGameScreen.this)) {
                        InGameScreen.setPaused(InGameScreen.this, false);
                        Hud2.state = 0;
                        return;
                    }
                    InGameScreen.setPaused(InGameScreen.this, true);
                    Hud2.state = 1;
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        standardMenu.add(row);

        // Pause-Menü
        pauseMenuCtx.add(new Button(Globals.graphics, "/data/interface/soft_back.png", 0, Globals.screenHeight - 13, (short) 0, new MenuAction(pauseMenu, 0)));
        pauseMenuCtx.add(new Button(Globals.graphics, "/data/interface/soft_play.png", Globals.screenWidth - 16, Globals.screenHeight - 13, (short) 2, null));

        MenuContainer pauseRow = new MenuRow(Globals.screenWidth, Globals.screenHeight - 70, -3, 57, Globals.graphics);
        // On touch screens this entry does nothing. Keypad devices go through the loading screen
        // to screens[0], as the 0x4000 key does outside play.
        pauseRow.add(new TextLabel(Globals.strings, 108, Globals.graphics, new Callback() {
            public final void execute() {
                if (!Globals.isTouchScreen()) {
                    CCMIDlet.showLoadingScreen();
                    Globals.screenManager.show(Globals.screens[0]);
                }
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        pauseRow.add(new TextLabel(Globals.strings, 109, Globals.graphics, new MenuAction(pauseMenu, 0)));
        pauseRow.add(new TextLabel(Globals.strings, 107, Globals.graphics, new ExitAction()));
        pauseMenuCtx.add(pauseRow);

        // Menüs in den Pause-Controller einfügen
        pauseMenu.push(standardMenu);
        pauseMenu.push(pauseMenuCtx);
        pauseMenu.startFirst();

        System.gc();
    }

    /**
     * Richtet die Kamera anhand der Spielerparameter aus.
     */
    private void updateCamera() {
        if (!player.blocked) {
            // Position abhängig von Geschwindigkeit und Spielerdistanz
            scene.setPosition(player.posX * 50 / 100, 3000, player.distance + cameraDistance);
            scene.setTarget(-cameraHeight, 2048 + player.posX / 20, 0);
        } else {
            // The blocked view uses a fixed height of 6800 over the player's world y and a fixed
            // target.
            scene.setPosition(player.posX, 6800, player.getWorldY());
            scene.setTarget(-1024, 2048, 0);
        }
    }

    /**
     * Prüft, ob das Ziel nahegerückt ist (nur bei Touchscreen).
     * 
     * @return true, wenn das Ziel in direkter Nähe ist.
     */
    private boolean isNearGoal() {
        if (Globals.isTouchScreen()) {
            // The addition binds before the shift, so the value is rounded to units of 16384:
            // 24576 gives (24576 + 8192) >> 14 = 2. moveBuffer holds zeros, because only start
            // writes it, so the test reduces to getGoalY() <= 3.
            if (platform.getGoalY() - (this.moveBuffer[1] + 8192 >> 14) <= 3) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Aktualisiert die Spielerposition und ggf. die Kamera.
     */
    private void updatePlayerView() {
        // Spielerposition aktualisieren
        this.player.update(this.delta, this.moveBuffer[0], this.moveBuffer[1]);

        // In den Endzuständen bleibt die Kamera stehen
        if (this.gameState != 1 && this.gameState != 2) {
            // States 1 and 2 keep updating the player but skip this, so the last camera view stays
            // fixed.
            updateCamera();
        }
    }

    /**
     * Zeichnet das komplette Bild (Plattform, Spieler, Szene) für einen Frame.
     */
    private void drawFrame() {
        // Filled first so that nothing from the previous frame remains.
        Globals.graphics.setColor(68, 78, 68);
        Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);

        try {
            if (!this.player.blocked) {
                if (this.gameState != 1 && this.gameState != 2) {
                    // The scroll point is player distance plus 5500, clamped at zero: distance
                    // -7000 gives max(0, -1500) = 0.
                    this.platform.update(Math.max(0, this.player.distance + 5500), this.delta, this.isPaused);
                } else {
                    // Nach Spielende: festgehaltene Zielposition
                    this.platform.update(Math.max(0, this.targetDistance), this.delta, this.isPaused);
                }
            } else {
                // Blocked mode scrolls to the raw distance without the 5500 lead.
                this.platform.update(Math.max(0, this.player.distance), this.delta, this.isPaused);
            }

            // Spieler zeichnen
            this.player.render(this.delta, this.isPaused);

            // 3D-Szene rendern
            Globals.renderer.begin(Globals.graphics);
            Globals.scene.render(this.levelTime);
            Globals.renderer.end(Globals.graphics);
        } catch (Exception e) {
            // end is repeated here so that begin and end stay paired when scene rendering throws.
            Globals.renderer.end(Globals.graphics);
            e.printStackTrace();
        }

    }

    /**
     * Zeichnet das HUD (Zeit, Punkte, Treibstoff, Fadenkreuz, ggf. Pause-Menü).
     */
    private void drawHud() {
        // Zeitumrechnung
        int minutes = (int) this.levelTime / 60000;
        // The cast applies before dividing: levelTime 125000 gives 2 minutes and 125 - 120 = 5
        // seconds.
        int seconds = (int) this.levelTime / 1000 - minutes * 60;
        Hud2.drawHud(minutes, seconds, this.player.ammo, this.player.score, this.player.health, this.hudTimer);
        // hudTimer falls by delta from 500 and is reset to 500 once it drops below -500. This
        // makes a cycle of about one second that is passed to Hud2 each frame.
        this.hudTimer -= this.delta;

        // Blinktakt zurücksetzen
        if (this.hudTimer < -500L) {
            this.hudTimer = 500L;
        }

        // Fadenkreuz in der Bildmitte
        if (this.player.blocked) {
            if (this.player.isCollided()) {
                // Anchor 3 is Graphics.HCENTER | VCENTER, which centres the crosshair on the
                // middle of the screen.
                Globals.graphics.drawImage(this.hairCrossYellow, Globals.screenWidth / 2, Globals.screenHeight / 2, 3);
            } else {
                Globals.graphics.drawImage(this.hairCrossRed, Globals.screenWidth / 2, Globals.screenHeight / 2, 3);
            }
        }

        // Pause-Menü
        if (this.isPaused) {
            this.pauseMenu.advanceIfDone();
        }

    }

    /**
     * Verarbeitet einen Frame.
     * 
     * @param keys Bitmaske der gedrückten Tasten
     */
    public final void update(int keys) {
        // Nothing happens, not even timing, until start sets running. The first delta is measured
        // from the tick set in start.
        if (this.running) {
            // Frame-Timing
            this.previousTick = this.currentTick;
            this.currentTick = System.currentTimeMillis();
            this.delta = this.currentTick - this.previousTick;

            // Ablauf je nach gameState
            switch (gameState) {
                case -1:    // Startanzeige
                    if (!this.isPaused) {
                        // phaseTimer starts at 0 and is lowered only near the end of an update, so
                        // FIRE is ignored on the very first frame. Accepting FIRE returns before
                        // drawing and before the timer falls.
                        if (this.phaseTimer < 0
                                && (keys & GameCanvas.FIRE_PRESSED) != 0) {
                            this.gameState = 0;
                            this.stateTimer = 0L;
                            return;
                        }

                        this.stateTimer += this.delta;
                        drawFrame();
                        drawHud();

                        // Nach drei Sekunden automatisch starten
                        if (this.stateTimer > 3000L) {
                            this.gameState = 0;
                            this.stateTimer = 0L;
                        }
                    }
                    break;

                case 0:    // Spiel läuft
                    if (!this.isPaused) {
                        // stateTimer and levelTime grow only while unpaused, so pausing also stops
                        // the clock that the time bonus reads.
                        this.stateTimer += this.delta;
                        this.levelTime += this.delta;
                        this.updatePlayerView();
                        // Richtungssteuerung
                        if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                            this.player.lower(this.delta);
                        }
                        if ((keys & GameCanvas.UP_PRESSED) != 0) {
                            this.player.raise(this.delta);
                        }
                        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                            this.player.moveLeft(this.delta);
                        }
                        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                            this.player.moveRight(this.delta);
                        }
                        if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                            // FIRE checks targets in blocked mode and animates the player
                            // otherwise.
                            if (this.player.blocked) {
                                this.player.checkTargets();
                            } else {
                                this.player.animate(this.delta);
                            }
                        }
                        // Kein Treibstoff mehr?
                        if (this.player.health <= 0 && this.player.canFire) {
                            // There is no return here, so isPassed, checked next, can still move
                            // the same frame to state 1.
                            this.gameState = 2;
                            Hud2.state = 3;
                        }
                        if (this.player.isPassed()) {
                            this.gameState = 1;
                            Hud2.state = 2;
                            // Returning skips drawing and the phaseTimer countdown for this frame;
                            // state 1 takes over on the next frame.
                            return;
                        }
                        if (this.isNearGoal()) {
                            this.gameState = 2;
                            Hud2.state = 3;
                        }
                    } else {
                        // Menüsteuerung im Pause-Modus
                        if (this.phaseTimer < 0
                                && (keys & GameCanvas.DOWN_PRESSED) != 0) {
                            // Each key needs phaseTimer below zero and sets it to 200, so only the
                            // first matching key in this order acts per frame, and a repeat waits
                            // 200 ms. With delta 50 the timer is still 150 at the later 0x4000
                            // check, so the same press does not also unpause.
                            this.phaseTimer = 200;
                            this.pauseMenu.handleKey((short) GameCanvas.DOWN_PRESSED);
                        }
                        if (this.phaseTimer < 0
                                && (keys & GameCanvas.UP_PRESSED) != 0) {
                            this.phaseTimer = 200;
                            this.pauseMenu.handleKey((short) GameCanvas.UP_PRESSED);
                        }
                        if (this.phaseTimer < 0
                                && (keys & GameCanvas.FIRE_PRESSED) != 0) {
                            this.phaseTimer = 200;
                            this.pauseMenu.activateCurrent();
                        }
                        if (this.phaseTimer < 0
                                && (keys & 0x2000) != 0) {
                            this.phaseTimer = 200;
                            this.pauseMenu.activateCurrent();
                        }
                        if (this.phaseTimer < 0
                                && (keys & 0x4000) != 0) {
                            this.phaseTimer = 200;
                            this.pauseMenu.switchTo((short) 0);
                        }
                    }
                    // Runs whether paused or not, so the frozen frame and the menu stay on screen.
                    this.drawFrame();
                    this.drawHud();
                    break;

                case 1:    // Ziel erreicht
                    // Runs once per result, guarded by targetDistanceSet. The 2000 ms lock keeps
                    // keys from confirming the result for two seconds.
                    if (!this.targetDistanceSet) {
                        this.targetDistanceSet = true;
                        this.phaseTimer = 2000;
                        this.targetDistance = this.player.distance + 5500;

                        if (!Globals.isTouchScreen()) {
                            int textId = 54;
                            switch (Globals.level) {
                                case 2:
                                case 4:
                                case 6:
                                case 8:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                    textId = 60;
                                    break;
                                default:
                                    break;
                            }

                            // Zeitbonus
                            int timeBonus = Math.max(0, (int) (603 * (this.platform.getGoalY() - 3) - this.levelTime / 10L));
                            // Example: goalY 13 and levelTime 40000 ms give 603 * 10 - 4000 = 2030
                            // bonus points. A slow run is floored at 0.
                            this.totalScore = this.player.score + timeBonus;

                            // Popup mit Punkten, Bonus und Summe
                            this.popup = new TextBox(Globals.graphics, new StringBuffer().append(Globals.strings.get(textId)).append("\n\n").append(Globals.strings.get(50)).append(": ").append(this.player.score).append("\n").append(Globals.strings.get(51)).append(": ").append(timeBonus).append("\n").append(Globals.strings.get(52)).append(": ").append(this.totalScore).toString(), 5, 15, Globals.screenWidth - 10, Globals.screenHeight - 10);

                            // Level-Freischaltung und Bestenliste
                            if (Globals.unlockedLevel < Globals.level + 1) Globals.unlockedLevel = (short) (Globals.level + 1);
                            // unlockedLevel only ever rises, and bestTimes[level - 1] keeps the
                            // highest totalScore. Touch devices skip this scoring and reuse the
                            // popup from start.
                            if (Globals.bestTimes[Globals.level - 1] < this.totalScore) {
                                Globals.bestTimes[Globals.level - 1] = this.totalScore;
                            }
                        }

                        this.popup.slideIn(null);
                    }
                    // Keeps climbing until the track index is two below goalY: with goalY 13 the
                    // player rises while the index is under 11.
                    if (player.getTrackIndex() < this.platform.getGoalY() - 2) {
                        this.player.raise(this.delta);
                        this.updatePlayerView();
                    }
                    this.drawFrame();
                    this.drawHud();
                    this.popup.paint();
                    break;

                case 2:    // Neustart-Dialog
                    if (!this.targetDistanceSet) {
                        // Uses a shorter 1000 ms lock than state 1. The popup shown is the one set
                        // in start.
                        this.phaseTimer = 1000;
                        this.targetDistance = this.player.distance + 5500;
                        this.targetDistanceSet = true;
                    }

                    // Unlike state 1, the player updates every frame here while the camera stays
                    // put.
                    this.updatePlayerView();
                    this.drawFrame();
                    this.drawHud();
                    this.popup.paint();
            }

            // Eingabesperre herunterzählen
            this.phaseTimer = (int) (this.phaseTimer - this.delta);

            // Pause/Menu je nach Zustand behandeln
            if (0 == this.gameState) {
                // phaseTimer has just been lowered by delta. While playing, 0x4000 toggles pause
                // here and sets the lock so the toggle does not repeat.
                if (this.phaseTimer < 0
                        && (keys & 0x4000) != 0) {
                    this.phaseTimer = 200;
                    if (this.isPaused) {
                        this.isPaused = false;
                        Hud2.state = 0;
                    } else {
                        this.isPaused = true;
                        Hud2.state = 1;
                    }
                }
            } else {
                // Outside play the same key leaves for screens[0], on keypad devices only.
                if (this.phaseTimer < 0
                            && (keys & 0x4000) != 0) {
                    this.phaseTimer = 200;
                    if (!Globals.isTouchScreen()) {
                        CCMIDlet.showLoadingScreen();
                        Globals.screenManager.show(Globals.screens[0]);
                    }
                }
            }

            // Play stops here. The rest handles the confirm keys 0x2000 and FIRE for the other
            // states; state -1 reaches it but nothing matches.
            if (0 == this.gameState) {
                return;
            }

            if (this.phaseTimer < 0
                    && ((keys & 0x2000) != 0 || (keys & GameCanvas.FIRE_PRESSED) != 0)) {
                this.phaseTimer = 200;

                // Restart resets the player, shows the popup again and returns to the entry state.
                // It also zeroes all timing, so time spent in the dialog does not count.
                if (2 == this.gameState) {
                    this.player.reset();
                    popup.slideIn(null);
                    this.targetDistanceSet = false;
                    if (Globals.isTouchScreen()) {
                        this.gameState = -1;
                    } else {
                        this.gameState = 0;
                    }

                    this.stateTimer = 0L;
                    this.player.update(this.delta, this.moveBuffer[0], this.moveBuffer[1]);
                    this.updateCamera();
                    Hud2.state = 0;
                    this.previousTick = System.currentTimeMillis();
                    this.currentTick = this.previousTick;
                    this.delta = 0L;
                    this.levelTime = 0L;
                    return;
                }

                // Keypad devices clear LevelScreen.rocketMode and go to screens[1]; touch devices
                // go to screens[4].
                if (1 == this.gameState) {
                    if (!Globals.isTouchScreen()) {
                        LevelScreen.rocketMode = false;
                        CCMIDlet.showLoadingScreen();
                        Globals.screenManager.show(Globals.screens[1]);
                        return;
                    }

                    CCMIDlet.showLoadingScreen();
                    Globals.screenManager.show(Globals.screens[4]);
                }
            }

        }
    }

    /**
     * Pausing from outside applies only during play; calls in other states are ignored.
     */
    public final void pause() {
        if (0 == this.gameState) {
            this.isPaused = true;
            Hud2.state = 1;
        }

    }

    // Zugriff für die anonymen Callback-Klassen
    public static final short getState(InGameScreen screen) {
        return screen.gameState;
    }

    public static final boolean isPaused(InGameScreen screen) {
        return screen.isPaused;
    }

    /**
     * Returns the value it assigned.
     */
    public static final boolean setPaused(InGameScreen screen, boolean paused) {
        return screen.isPaused = paused;
    }
}
