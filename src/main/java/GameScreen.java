/*
 * Runs one level as a per-frame loop. start() loads the HUD and world, builds the pause and quit
 * menus and sets running; update() then advances the world by the measured frame time, moves and
 * fires the player from the key mask, and renders the scene and HUD. State 0 is play; it moves to
 * 1 when the player has no children left, or to 2 when health or the level-7 target runs out, and
 * the next frame shows the level screen. While paused, keys drive the menu instead, and each
 * accepted press arms a 200 ms countdown. Hud.state mirrors the phase: 0 playing, 1 paused, 2
 * done, 3 failed.
 */
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends Screen {
  private long frameStart;
  private long previousFrameStart;
  private long frameDelta;
  private boolean paused = false;
  private long elapsedTime;
  private boolean running = false;
  /**
   * Milliseconds until the next key press is accepted; a press counts only once this is below
   * zero.
   */
  private int countdown;
  private short state;
  private MenuController menu;
  private long recordTime;
  /**
   * Counts down only while fire is held. Its default of zero lets the first held frame with a
   * positive delta fire at once.
   */
  private int powerupTimer;

  public final void update(int keyMask) {
    // Does nothing before start() or after stop(), so World and the menu are only touched while
    // loaded.
    if (running) {
      previousFrameStart = frameStart;
      frameStart = System.currentTimeMillis();
      // The first frame after start() gets a delta of zero, because start() sets both timestamps
      // equal.
      frameDelta = frameStart - previousFrameStart;


      switch (state) {
        case 0:
          if (!paused) {
            // calc world
            elapsedTime += frameDelta;
            // The world advances before this frame's input is applied.
            updateWorld();

            if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
              World.player.moveDown(frameDelta, Globals.invertControls);
            }
            if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
              World.player.moveUp(frameDelta, Globals.invertControls);
            }

            if ((keyMask & GameCanvas.LEFT_PRESSED) != 0) {
              World.player.moveLeft(frameDelta);
            }
            if ((keyMask & GameCanvas.RIGHT_PRESSED) != 0) {
              World.player.moveRight(frameDelta);
            }

            // weapons 1 to 4 fire at most every 200 ms
            if ((keyMask & GameCanvas.FIRE_PRESSED) != 0) {
              powerupTimer -= frameDelta;
              if (powerupTimer < 0) {
                World.player.fire(frameDelta, 1);
                World.player.fire(frameDelta, 2);
                World.player.fire(frameDelta, 3);
                World.player.fire(frameDelta, 4);
                powerupTimer = 200;
              }
            }

            if ((keyMask & GameCanvas.GAME_A_PRESSED) != 0) {
              World.player.fire(frameDelta, 0);
            }

            // check game state

            if (World.player.getHealth() < 1 || (null == World.player.target && Globals.level == 7)) {
              // Health below 1, or no target on level 7, fails the level. If the win test below
              // also holds this frame, it overwrites this with state 1.
              state = 2;
              Hud.state = 3;
            }
            // A null child array means every child was removed, since SceneNode.removeChild sets
            // children to null when the last one goes.
            if (World.player.children == null) {
              // level done, store the best time
              state = 1;
              Hud.state = 2;

              // Raises the unlocked level only, so replaying an earlier level never lowers it.
              if (Globals.unlockedLevel < Globals.level + 1) {
                Globals.unlockedLevel = (short) (Globals.level + 1);
              }

              // Levels are 1-based, so level 3 uses slot 2. A stored 0 counts as no record, so the
              // first finish always saves.
              if (Globals.bestTimes[Globals.level - 1] == 0 ||
              Globals.bestTimes[Globals.level - 1] > elapsedTime) {
                Globals.bestTimes[Globals.level - 1] = elapsedTime;
              }
            }

          } else {

            // Each accepted menu key rearms the countdown, so a held key repeats at most once per
            // 200 ms.
            if (countdown < 0 && (keyMask & GameCanvas.DOWN_PRESSED) != 0) {
              countdown = 200;
              menu.handleKey((short) GameCanvas.DOWN_PRESSED);
            }
            if (countdown < 0 && (keyMask & GameCanvas.UP_PRESSED) != 0) {
              countdown = 200;
              menu.handleKey((short) GameCanvas.UP_PRESSED);
            }

            if (countdown < 0 && (keyMask & GameCanvas.FIRE_PRESSED) != 0) {
              countdown = 200;
              menu.activateCurrent();
            }

            if (countdown < 0 && (keyMask & 0x2000) != 0) {
              countdown = 200;
              menu.activateCurrent();
            }

            // Here bit 0x4000 returns the menu to context 0. Because it rearms the countdown, the
            // unpause test after the switch stays blocked this frame: 200 - 50 leaves 150.
            if (countdown < 0 && (keyMask & 0x4000) != 0) {
              countdown = 200;
              menu.switchTo((short) 0);
            }

          }

          // draw

          render();

          // draw hud

          drawTimer();

          break;
        // Cases 1 and 2 run on the frame after the outcome was set, so the last frame of play is
        // still drawn. A win sets cannonMode and a loss clears it before the level screen is
        // shown.
        case 1:
          LevelScreen.rocketMode = false;
          LevelScreen.cannonMode = true;
          CCMIDlet.showLoadingScreen();          
          Globals.screenManager.show(Globals.screens[1]);
          break;
        case 2:
          LevelScreen.rocketMode = false;
          LevelScreen.cannonMode = false;
          CCMIDlet.showLoadingScreen();          
          Globals.screenManager.show(Globals.screens[1]);
          break;

      }

      // The countdown falls every frame in every state, so it soon goes negative and the next
      // press is accepted.
      countdown -= frameDelta;
      // Outside a blocked frame, bit 0x4000 toggles pause during play. In states 1 and 2 it only
      // rearms the countdown.
      if (countdown < 0 && (keyMask & 0x4000) != 0) {
        countdown = 200;
        if (0 == state) {
          if (paused) {
            paused = false;
            Hud.state = 0;
          } else {
            paused = true;
            Hud.state = 1;
          }
        }
      }


    }
  }

  private void updateWorld() {
    World.update(frameDelta);
  }

  private void drawTimer() {
    // The long is cast to int before dividing: 125000 ms gives 2 minutes, and 125 - 120 = 5
    // seconds.
    int currentTimerMinutes = (int) elapsedTime / 60000;

    int currentTimerSeconds = (int) elapsedTime / 1000;
    currentTimerSeconds -= currentTimerMinutes * 60;

    Hud.draw(currentTimerMinutes,
             currentTimerSeconds,
             World.clock.hundredths, 
             World.player.getHealth(),
             recordTime,
             World.player, 
             World.camera);

    if (paused) {
      menu.advanceIfDone();
    }
  }


  private void render() {


    // The background is filled with a solid colour every frame before the overlay, world and scene
    // draw over it.
    Globals.graphics.setColor(0x344C84);
    Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
    try {

      HudOverlay.draw();
      World.render();
      Globals.renderer.begin(Globals.graphics);

      Globals.scene.render(elapsedTime);

      Globals.renderer.end(Globals.graphics);

    } catch (Exception e) {
      // end() also runs on failure, so each begin() is paired with an end() even when drawing
      // throws.
      Globals.renderer.end(Globals.graphics);
      e.printStackTrace();
    }
  }

  public final void start() {
    frameStart = System.currentTimeMillis();
    previousFrameStart = frameStart;
    // Equal timestamps and a zero delta keep the first update from counting the time spent
    // loading.
    frameDelta = 0;
    elapsedTime = 0;
    
    state = 0;

    if (Globals.musicEnabled) {
      // Stops any playing track before starting the in-game tune.
      Globals.musicPlayer.stop();
      Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
    }

    HudOverlay.init();

    Hud.load();           

    // The world must be loaded before running is set, because update() reads World.player on the
    // first frame.
    World.load();             
                  
    menu = new MenuController();

    // The pause menu (options) and the quit confirmation are added in this order, so indexes 0 and
    // 1 select them.
    final Context optionsMenu = new Context();
    final Context quitMenu = new Context();

    optionsMenu.add(new Button(Globals.graphics, "/data/interface/soft_back.png", 0, Globals.screenHeight - 13, (short) 0, new Callback() {
      public void execute() {
        if (0 == state) {
          if (paused) {
            paused = false;
            Hud.state = 0;
          } else {
            paused = true;
            Hud.state = 1;
          }
        }
      }

      public boolean isEnabled() {
        return true;
      }
    }));
    optionsMenu.add(new Button(Globals.graphics, "/data/interface/soft_play.png", (Globals.screenWidth - 2) - 14, Globals.screenHeight - 13, (short) 2, null));

    // This local shadows the field. Every this.menu below is the MenuController created above.
    MenuContainer menu = new MenuRow(Globals.screenWidth, Globals.screenHeight - 70, -3, 47, Globals.graphics);

    menu.add(new TextLabel(Globals.strings, 112, Globals.graphics,
                               new MenuAction(this.menu, 1)));


    // Label order follows the current setting, since ToggleButton first shows its first label:
    // string 18 first when controls are inverted, 19 first when not.
    if (Globals.invertControls) {
      menu.add(new ToggleButton(Globals.strings, 18, 19, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.invertControls) {
            Globals.invertControls = false;
          } else {
            Globals.invertControls = true;
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    } else {
      menu.add(new ToggleButton(Globals.strings, 19, 18, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.invertControls) {
            Globals.invertControls = false;
          } else {
            Globals.invertControls = true;
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    }



    if (Globals.soundEnabled) {
      menu.add(new ToggleButton(Globals.strings, 20, 21, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.soundEnabled) {
            Globals.soundEnabled = false;
            // Keeps Globals.soundEnabled and Settings.soundEnabled equal on each toggle.
            Settings.soundEnabled = false;
          } else {
            Globals.soundEnabled = true;
            Settings.soundEnabled = true;
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    } else {
      menu.add(new ToggleButton(Globals.strings, 21, 20, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.soundEnabled) {
            Globals.soundEnabled = false;
            Settings.soundEnabled = false;
          } else {
            Globals.soundEnabled = true;
            Settings.soundEnabled = true;
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    }

    if (Globals.musicEnabled) {
      menu.add(new ToggleButton(Globals.strings, 16, 17, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.musicEnabled) {
            Globals.musicEnabled = false;
            // Music changes at once: the player stops, or restarts the in-game tune, as the flag
            // flips.
            Globals.musicPlayer.stop();
          } else {
            Globals.musicEnabled = true;
            Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    } else {
      menu.add(new ToggleButton(Globals.strings, 17, 16, Globals.graphics,
                                    new Callback() {
        public void execute() {
          if (Globals.musicEnabled) {
            Globals.musicEnabled = false;
            Globals.musicPlayer.stop();
          } else {
            Globals.musicEnabled = true;
            Globals.musicPlayer.play("/data/CloudCommanderInGame.MID");
          }
        }

        public boolean isEnabled() {
          return true;
        }
      }));
    }
    menu.add(new TextLabel(Globals.strings, 110, Globals.graphics,
                               new Callback() {
      public void execute() {
        
        CCMIDlet.showLoadingScreen();
        // Leaves for screen 2 straight from the menu, without changing state or the LevelScreen
        // flags.
        Globals.screenManager.show(Globals.screens[2]);
        
      }

      public boolean isEnabled() {
        return true;
      }
    }));
    menu.add(new TextLabel(Globals.strings, 111, Globals.graphics,
                               new Callback() {
      public void execute() {
        if (0 == state) {
          if (paused) {
            paused = false;
            Hud.state = 0;
          } else {
            paused = true;
            Hud.state = 1;
          }
        }
      }

      public boolean isEnabled() {
        return true;
      }
    }));

    optionsMenu.add(menu);


    // The back soft key returns to context 0, the pause options.
    quitMenu.add(new Button(Globals.graphics, "/data/interface/soft_back.png", 0, Globals.screenHeight - 13, (short) 0, new MenuAction(this.menu, 0)));
    quitMenu.add(new Button(Globals.graphics, "/data/interface/soft_play.png", (Globals.screenWidth - 2) - 14, Globals.screenHeight - 13, (short) 2, null));

    // Reuses the local for the quit confirmation row.
    menu = new MenuRow(Globals.screenWidth, Globals.screenHeight - 70, -3, 57, Globals.graphics);

    menu.add(new TextLabel(Globals.strings, 108, Globals.graphics, new Callback() {
      public void execute() {
        CCMIDlet.showLoadingScreen();
        Globals.screenManager.show(Globals.screens[0]);
      }

      public boolean isEnabled() {
        return true;
      }
    }));
    menu.add(new TextLabel(Globals.strings, 109, Globals.graphics, new MenuAction(this.menu, 0)));
    menu.add(new TextLabel(Globals.strings, 107, Globals.graphics, new ExitAction()));

    quitMenu.add(menu);

    this.menu.push(optionsMenu);

    this.menu.push(quitMenu);

    // startFirst() is called only after both contexts are pushed.
    this.menu.startFirst();

    // With countdown 0 and a first delta of 0, the first frame leaves it at 0 rather than below,
    // so a key held from the last screen is ignored that frame.
    countdown = 0;
    recordTime = 0;
    paused = false;

    // Set last, so update() stays idle until every resource and both menus exist.
    running = true;  

  }

  public final void stop() {
    menu = null;
    HudOverlay.release();
    Hud.unload();           
    World.unload();           
    System.gc();
        
    // Cleared after release, so later update() calls touch neither the nulled menu nor the
    // unloaded world.
    running = false;
  }

  public final void pause() {
    // Only pauses during play. It never unpauses, and in states 1 and 2 it does nothing.
    if (0 ==  state) {
      paused = true;
      Hud.state =  1;
    }
  }

}
