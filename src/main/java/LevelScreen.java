/*
 * Runs one level as a realtime frame. start picks and loads a stage table for Globals.level
 * through StageManager, loads the soft-key icons, restarts the music and sets running. Each update
 * call then measures the time since the last call and, once the countdown has gone below zero,
 * checks three key bits that either change screens through Globals.screenManager or advance the
 * stage. When no key acts, update redraws the scene and the bottom bar. The static rocketMode and
 * cannonMode flags pick the stage table in start, and update's key handling can also change them.
 * stop unloads the stages, drops the icons and clears running, so start must run again before
 * update draws anything.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Wrapper for a Level Engine realtime frame.
 */
public final class LevelScreen extends Screen {
    /**
     * Gates the whole of update: it is false until start has finished loading and false again
     * after stop, so calls outside that window do nothing.
     */
    private boolean running = false;

    /**
     * Time of the latest update call in milliseconds; update moves it into previousTime before
     * reading the clock again.
     */
    private long lastTime;
    private long previousTime;
    /**
     * Milliseconds between the last two update calls; each call subtracts it from countdown.
     */
    private long elapsedTime;
    /**
     * Key delay in milliseconds: keys are handled only while it is below zero. start sets it to 0,
     * and advancing a stage sets it to 200, so keys are ignored for about 200 ms after each stage
     * change.
     */
    private int countdown;

    /**
     * All four icons are loaded in start and set to null in stop.
     */
    private Image backIcon;
    private Image playIcon;
    private Image skipIcon;
    private Image replayIcon;

    /**
     * Static, so the values outlive this screen and are read by the next start; start checks
     * rocketMode before cannonMode, so rocketMode wins when both are set.
     */
    public static boolean rocketMode = false;
    public static boolean cannonMode = false;

    /**
     * Key handling runs first and may return before drawing; the three key checks all require
     * countdown below zero.
     */
    public final void update(int keys) {
        if (running) {
            previousTime = lastTime;
            lastTime = System.currentTimeMillis();
            // For example, if calls come at 1000 ms and then 1033 ms, elapsedTime is 33.
            elapsedTime = lastTime - previousTime;

            // The long elapsedTime is narrowed to int by the compound assignment; a first frame
            // with an elapsed time of 0 leaves countdown at 0, so keys stay ignored until time
            // passes.
            countdown -= elapsedTime;

            // Key bit 8192. In rocket mode, when this is not the last stage, an odd level goes to
            // screens[2] and an even level goes to screens[3]; on the last stage it falls through
            // to the checks below. With neither flag set, the same odd/even choice is made on any
            // stage.
            if (countdown < 0 && (keys & 8192) != 0){
                if (rocketMode){
                        if (!StageManager.isLastStage()) {
                                if (Globals.level % 2 == 1) {
                                    CCMIDlet.showLoadingScreen();
                                        Globals.screenManager.show(Globals.screens[2]);
                                        return;
                                } else {
                                    CCMIDlet.showLoadingScreen();
                                    Globals.screenManager.show(Globals.screens[3]);
                                    return;
                                }
                        }
                } else if (cannonMode) {
                        if (!StageManager.isLastStage()) {
                            // rocketMode is set while cannonMode is set again below, so the next
                            // start loads a rocket table. For example, at level 3 the level
                            // becomes 4 and screens[1] is shown; at level 9 the level is left
                            // unchanged and screens[0] is shown.
                            rocketMode = true;
                            if (Globals.level < 9) {
                                Globals.level++;
                                cannonMode = true;
                                CCMIDlet.showLoadingScreen();
                                Globals.screenManager.show(Globals.screens[1]);
                            } else {
                                CCMIDlet.showLoadingScreen();
                                Globals.screenManager.show(Globals.screens[0]);
                            }
                            return;
                        }
                } else {
                        if (Globals.level % 2 == 1) {
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[2]);
                            return;
                        } else {
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[3]);
                            return;
                        }
                }
            }

            // Fire key. On the last stage it chooses screens the same way the 8192 branch does for
            // the two modes. Otherwise it advances the stage and goes on to draw this frame.
            if (countdown < 0 && (keys & GameCanvas.FIRE_PRESSED) != 0){
                if (StageManager.isLastStage()) {
                    if (rocketMode) {
                        if (Globals.level % 2 == 1) {
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[2]);
                        } else {
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[3]);
                        }
                    } else if (cannonMode) {
                        rocketMode = true;
                        if (Globals.level < 9) {
                            Globals.level++;
                            cannonMode = true;
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[1]);
                        } else {
                            CCMIDlet.showLoadingScreen();
                            Globals.screenManager.show(Globals.screens[0]);
                        }
                    }
                    // Returns on the last stage even when neither flag is set and no screen was
                    // shown, so that frame is not drawn.
                    return;
                }
                
                StageManager.nextStage();
                // Setting the delay here also keeps the 16384 check just below from firing in the
                // same frame, because countdown is no longer negative.
                countdown = 200;
            }

            // A key leave calls showLoadingScreen before switching screens, and each path returns
            // so nothing is drawn for this frame.
            if (countdown < 0 && (keys & 16384) != 0) {
                // Goes to screens[0] from any mode and on any stage.
                CCMIDlet.showLoadingScreen();
                Globals.screenManager.show(Globals.screens[0]);
                return;
            }

            Globals.graphics.setColor(0x0);
            Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
            
            // The scene is drawn before the bar so that the bar covers the bottom 13 pixels of the
            // scene.
            drawScene();
            
            drawHud();
        }
    }

    /**
     * Draws a 13-pixel bar along the bottom edge, with a black line on its top edge, and then the
     * soft-key icons on top of it.
     */
    private void drawHud() {
        Globals.graphics.setColor(0xCC3022);
        Globals.graphics.fillRect(0, Globals.screenHeight - 13, Globals.screenWidth, 13);

        Globals.graphics.setColor(0x0);
        Globals.graphics.drawLine(0, (Globals.screenHeight - 13), Globals.screenWidth, (Globals.screenHeight - 13));

        // Runs after the bar fill and line, so whatever it draws lands over them.
        StageManager.render();
       
        // The back icon sits at the left end of the bar, at the bar's top edge.
        Globals.graphics.drawImage(backIcon, 0, Globals.screenHeight - 13, 0);
        
        if (!StageManager.isLastStage()) {
            // Placed 16 pixels from the right edge; it is left out on the last stage.
            Globals.graphics.drawImage(skipIcon, Globals.screenWidth - 16, Globals.screenHeight - 13, 0);
            
        }
        
        if (!cannonMode) {
            // Uses the same position as the skip icon and is drawn after it, so outside cannon
            // mode the replay icon covers the skip icon. In cannon mode the play icon is centred
            // instead, for example at x 80 when the screen is 176 wide.
            Globals.graphics.drawImage(replayIcon, Globals.screenWidth - 16, Globals.screenHeight - 13, 0);
        } else {
            Globals.graphics.drawImage(playIcon, (Globals.screenWidth >> 1) - 8, Globals.screenHeight - 13, 0);
        
        }
    }

    /**
     * Fills the frame blue, advances StageManager and then renders the scene between
     * renderer.begin and renderer.end.
     */
    private void drawScene() {
        Globals.graphics.setColor(0x344C84);
        
        Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);

        try {
            // StageManager is updated once per drawn frame, so it does not advance on frames where
            // a key returns early.
            StageManager.update();
            
            Globals.renderer.begin(Globals.graphics);
            // The scene is rendered with the current clock time in milliseconds, not with
            // elapsedTime.
            Globals.scene.render(System.currentTimeMillis());
            Globals.renderer.end(Globals.graphics);
        } catch (Exception e) {
            // end is also called when any call in the try block throws, and the exception is
            // printed instead of passed on.
            Globals.renderer.end(Globals.graphics);
            e.printStackTrace();
        }
    }


    public final void start() {
        // Setting both stamps to now makes the first update measure only the time since start.
        elapsedTime = previousTime = lastTime = System.currentTimeMillis();

        // A failed load is ignored, and the loads after it in this block are skipped.
        try {
            backIcon = ImageLoader.loadImage("/data/interface/soft_back.png");
            
            playIcon = ImageLoader.loadImage("/data/interface/soft_play.png");
            skipIcon = ImageLoader.loadImage("/data/interface/soft_skip.png");
            replayIcon = ImageLoader.loadImage("/data/interface/soft_replay.png");
        } catch (Exception e) {}
        

        // The player is stopped before it plays, so the level track starts from the beginning.
        if (Globals.musicEnabled) {
            Globals.musicPlayer.stop();
            Globals.musicPlayer.play("/data/CloudCommander.MID");
        }
        
        // Each row passed to loadStages is one stage: rocket tables have three rows, cannon tables
        // two and the default tables one. Rocket mode has no case for level 0, so at that level no
        // stages are loaded.
        if (rocketMode){
            
            switch (Globals.level) {
                case 1:
                    // From one level to the next, the second field of each row takes a new
                    // consecutive value: 0x47 to 0x61 for the rocket rows, 0x35 to 0x3D and 0x62
                    // to 0x6A for the cannon rows, and 0x3E to 0x46 for the default rows.
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x47, 1, 2, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x48, 2, 1, StageManager.viewWidth, 2, 0, 0, 0},
                        new int[]{0, 0x49, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 2:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x4A, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x4B, 2, 4, StageManager.viewWidth, 0, 0, 0, 0},
                        new int[]{0, 0x4C, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 3:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x4D, 1, 2, 0xCB, 0, -1000, -500, 0, 0xCB, 0, 1000, -200, 0, 0xCB, 0, 500, 100, 1500, 0xCB, 0, -500, -200, -1500, 0xCF, 0, 0, 0, 0},
                        new int[]{0, 0x4E, 2, 1, StageManager.viewHeight, 2, 0, 0, 0},
                        new int[]{0, 0x4F, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 4:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x50, 1, 2, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x51, 2, 3, StageManager.viewHeight, 2, 0, 0, 0},
                        new int[]{0, 0x52, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 5:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x53, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x54, 2, 1, StageManager.viewDepth, 0, 0, 0, 0},
                        new int[]{0, 0x55, 1, 2, 0xCB, 0, -1000, -500, 0, 0xCB, 0, 1000, -200, 0, 0xCB, 0, 500, 100, 1500, 0xCE, 0, -500, -200, -2000, 0xCE, 0, 0, 0, 0}
                    });
                    break;
                    
                case 6:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x56, 1, 2, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x57, 2, 3, StageManager.viewDepth, 0, 0, 0, 0},
                        new int[]{0, 0x58, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 7:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x59, 1, 2, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x5A, 2, 3, StageManager.viewScale, 0, 0, 0, 0},
                        new int[]{0, 0x5B, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 8:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x5C, 1, 2, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0},
                        new int[]{0, 0x5D, 2, 3, StageManager.viewScale, 0, 0, 0, 0},
                        new int[]{0, 0x5E, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
                case 9:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x5F, 1, 2, 0xCC, 0, -1000, -500, 0, 0xCC, 0, 1000, -200, 0, 0xCC, 0, 800, 100, 1500, 0xCC, 0, -800, -200, -1500, 0xCD, 0, 0, 0, 0},
                        new int[]{0, 0x60, 2, 3, StageManager.viewScale, 2, 0, 0, 0},
                        new int[]{0, 0x61, 1, 0, StageManager.viewDepth, 0, -1000, -500, 0, StageManager.viewDepth, 0, 1000, -200, 0, 0xC9, 0, 500, 100, 5000, 0xCA, 0, -500, -200, -5000, 0xC8, 0, 0, 0, 0}
                    });
                    break;
                    
            }
        } else if (cannonMode){
            // Levels 0 and 1 share one case; each level loads two rows.
            switch (Globals.level) {
                case 0:
                case 1:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x35, 1, 3, StageManager.viewWidth, 0, 0, 0, 0},
                        new int[]{0, 0x62, 1, 1, StageManager.viewWidth, 2, 0, 0, 0}
                    });
                    break;
                    
                case 2:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x36, 1, 3, StageManager.viewWidth, 0, 0, 0, 0},
                        new int[]{0, 0x63, 1, 1, StageManager.viewWidth, 2, 0, 0, 0}
                    });
                    break;
                    
                case 3:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x37, 1, 3, StageManager.viewHeight, 0, 0, 0, 0},
                        new int[]{0, 0x64, 1, 1, StageManager.viewHeight, 2, 0, 0, 0}
                    });
                    break;
                    
                case 4:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x38, 1, 3, StageManager.viewHeight, 0, 0, 0, 0},
                        new int[]{0, 0x65, 1, 1, StageManager.viewHeight, 2, 0, 0, 0}
                    });
                    break;
                    
                case 5:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x39, 1, 3, StageManager.viewDepth, 0, 0, 0, 0},
                        new int[]{0, 0x66, 1, 1, StageManager.viewDepth, 2, 0, 0, 0}
                    });
                    break;
                    
                case 6:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3A, 1, 3, StageManager.viewDepth, 0, 0, 0, 0},
                        new int[]{0, 0x67, 1, 1, StageManager.viewDepth, 2, 0, 0, 0}
                    });
                    break;
                    
                case 7:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3B, 1, 3, StageManager.viewScale, 0, 0, 0, 0},
                        new int[]{0, 0x68, 1, 1, StageManager.viewScale, 2, 0, 0, 0}
                    });
                    break;
                    
                case 8:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3C, 1, 3, StageManager.viewScale, 0, 0, 0, 0},
                        new int[]{0, 0x69, 1, 1, StageManager.viewScale, 2, 0, 0, 0}
                    });
                    break;
                    
                case 9:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3D, 1, 3, StageManager.viewScale, 0, 0, 0, 0},
                        new int[]{0, 0x6A, 1, 1, StageManager.viewScale, 2, 0, 0, 0}
                    });
                    break;
                    
            }
        } else {
            // Levels 0 and 1 share one case; the level 7 row has the literal 200 where the other
            // rows use a StageManager view constant.
            switch (Globals.level) {
                case 0:
                case 1:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3E, 4, 1, StageManager.viewWidth, 1, 0, 0, 0}
                    });
                    break;
                    
                case 2:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x3F, 1, 1, StageManager.viewWidth, 1, 0, 0, 0}
                    });
                    break;
                    
                case 3:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x40, 3, 1, StageManager.viewHeight, 1, 0, 0, 0}
                    });
                    break;
                    
                case 4:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x41, 1, 1, StageManager.viewHeight, 1, 0, 0, 0}
                    });
                    break;
                    
                case 5:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x42, 4, 1, StageManager.viewDepth, 1, 0, 0, 0}
                    });
                    break;
                    
                case 6:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x43, 1, 1, StageManager.viewDepth, 1, 0, 0, 0}
                    });
                    break;
                    
                case 7:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x44, 3, 0, 200, 1, 0, 0, 0}
                    });
                    break;
                    
                case 8:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x45, 1, 1, StageManager.viewScale, 1, 0, 0, 0}
                    });
                    break;
                    
                case 9:
                    StageManager.loadStages(new int[][]{
                        new int[]{0, 0x46, 1, 1, StageManager.viewScale, 1, 0, 0, 0}
                    });
                    break;
                    
            }
        }
        
        // Zero rather than a positive delay lets keys act as soon as any time has passed after
        // start.
        countdown = 0;

        // Set last, so update does nothing until the stages, icons and music have been set up.
        running = true;
    }

    public final void stop() {
        // Stages are unloaded first; the icons are set to null before System.gc runs.
        StageManager.unload();

        replayIcon = null;
        skipIcon = null;
        playIcon = null;
        backIcon = null;
        System.gc();

        // Cleared last; until start runs again, update returns without doing anything.
        running = false;
    }

    /**
     * Does nothing, timestamps included, so the first update after a pause counts the paused time
     * in elapsedTime and takes it off countdown.
     */
    public final void pause() {
        
    }
}
