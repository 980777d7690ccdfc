/*
 * Simulates the player's craft in one level. It tracks position, depth offset, speed, roll,
 * health, ammo and score, moves a track entity (plus a second entity for veteran players) and runs
 * a set of rocket launchers. Each update takes one of three paths: it only advances once the goal
 * is near; while health remains, it probes the ProgressBar world ahead before moving; otherwise it
 * calls finish. moveLeft, moveRight, raise and lower change the state that advance and the probe
 * read. render adds the visible entities to the shared scene. animate and checkTargets share
 * tickAccumulator as their firing timer.
 */
import javax.microedition.lcdui.Display;

public final class GameScene {
	private Entity trackLayer;
	private Entity secondaryLayer;
	private Vector3D trackBounds;
	private Camera currentBox;
	private boolean finished = false;
	public boolean canFire = false;
	private static ExplosionEffect effectSprite;
	private ProgressBar world;
	private Behavior[] barriers;
	private int[] pointCoords;
	private int[] segmentAlive;
	private int pauseTimer = 0;
	private int cooldown = 0;
	public int health = 100;
	public int ammo = 25;
	public int score = 0;
	private int speed = 2;
	public int distance = 0;
	public int posX = 0;
	/**
	 * Added to distance to give the world depth (see getWorldY); raise and lower keep it between
	 * -1340 and 840 in steps of 90.
	 */
	private int lateralOffset = -1250;
	private int roll = 0;
	/**
	 * moveLeft and moveRight set this false, and each advance sets it back to true, so roll only
	 * decays on frames with no turn since the previous advance.
	 */
	private boolean rollReleased;
	private int tickAccumulator;
	private float accel;
	private float speedAccum = 1.0F;
	public boolean blocked = false;
	public int[] position2D;
	public static boolean vibrationEnabled;
	public static boolean effectsOn;
	public static Display display;

	public GameScene(ProgressBar world, int index, int barrierSet) {
		this.position2D = new int[]{posX, distance + lateralOffset};
		this.world = world;
		switch (barrierSet) {
		case 1:
			barriers = new Behavior[1];
			barriers[0] = new RocketLauncher(5, 100, 0, 0, 250);
			break;
		case 2:
			barriers = new Behavior[2];
			barriers[0] = new RocketLauncher(5, 100, 200, 0, 100);
			barriers[1] = new RocketLauncher(5, 100, -200, 0, 100);
			break;
		case 3:
			barriers = new Behavior[3];
			barriers[0] = new RocketLauncher(5, 100, 300, 0, 400);
			barriers[1] = new RocketLauncher(5, 100, 0, 0, 500);
			barriers[2] = new RocketLauncher(5, 100, -300, 0, 400);
			break;
		case 4:
			barriers = new Behavior[4];
			barriers[0] = new RocketLauncher(5, 100, 400, 0, 70);
			barriers[1] = new RocketLauncher(5, 100, 250, 0, 130);
			barriers[2] = new RocketLauncher(5, 100, -250, 0, 130);
			barriers[3] = new RocketLauncher(5, 100, -400, 0, 70);
		}

		this.trackLayer = SpriteFactory.create(Config.trackBaseId + index - 1);
		this.trackLayer.mode = 2;
		if (Globals.isVeteran()) {
			this.secondaryLayer = SpriteFactory.create(Config.secondaryBaseId + index - 1);
			this.secondaryLayer.mode = 2;
		} else {
			this.secondaryLayer = null;
		}

		this.trackBounds = this.trackLayer.getBounds();
		this.trackLayer.setState(1);
		effectSprite = new ExplosionEffect(3, SpriteFactory.getTexture(2), 128, 112, 0, 127, 16, 2000, 500, 500);
		effectSprite.effect.mode = 2;
	}

	public final void release() {
		this.trackLayer = null;
		this.secondaryLayer = null;
		this.trackBounds = null;
		this.currentBox = null;
		this.world = null;

		for (int i = 0; i < this.barriers.length; ++i) {
			this.barriers[i] = null;
		}

		this.barriers = null;
		effectSprite = null;
	}

	private void advance(long dt, int x, int y) {
		distance += speed * (int) dt;
		trackLayer.setPosition(posX, 0, distance + lateralOffset);
		if (secondaryLayer != null) {
			secondaryLayer.setPosition(x, 0, y);
		}

		// With no turn pressed, roll decays toward zero by 2 per ms and is clamped so it never
		// crosses zero; for example, roll 100 with dt 30 becomes 40, and with dt 60 becomes 0.
		if (roll != 0 && rollReleased) {
			roll = roll > 0 ? Math.max(0, roll - 2 * (int) dt) : Math.min(0, roll + 2 * (int) dt);
		}

		trackLayer.setRotation(0, 0, roll);
		rollReleased = true;
	}

	public final void reset() {
		health = 100;
		ammo = 25;
		blocked = false;
		score = 0;
		accel = 1.0F;
		speedAccum = 1.0F;
		speed = 2;
		posX = 0;
		distance = 0;
		lateralOffset = -1250;
		roll = 0;
		position2D[0] = posX;
		position2D[1] = getWorldY();
		trackLayer.setState(1);
		finished = false;
		canFire = false;
		world.reset();
		clearSegments();
	}

	private void finish() {
		if (!finished) {
			trackLayer.setState((byte) 1);
			spawnEffect(posX, 0, distance + lateralOffset);
			if (vibrationEnabled) {
				display.vibrate(250);
			}

			finished = true;
		}

		// While blocked, canFire is always true; otherwise it needs finish to have run and the
		// track entity not yet done.
		if (!blocked) {
			canFire = finished && !trackLayer.isDone();
		} else {
			canFire = true;
		}

		cooldown = 0;
		pauseTimer = 0;
	}

	private void clearSegments() {
		for (int i = 0; i < pointCoords.length - 2; ++i) {
			pointCoords[i + 2] = 100000;
			pointCoords[i + 1] = 100000;
			pointCoords[i] = 100000;
			segmentAlive[i / 3] = 0;
		}

	}

	private void updateBarriers(long dt) {
		for (int index = 0; index < barriers.length; ++index) {
			pointCoords = ((RocketLauncher) barriers[index]).history;
			segmentAlive = ((RocketLauncher) barriers[index]).alive;
			barriers[index].update(dt);

			// Each index i reads x at i and z at i+2, with its alive flag at i/3. The first live
			// point the world reports within radius 25 is zeroed in the launcher's own arrays, and
			// scanning of that launcher stops.
			for (int i = 0; i < pointCoords.length - 2; ++i) {
				if (segmentAlive[i / 3] > 0) {
					int hit = world.hitTest(pointCoords[i], pointCoords[i + 2], 25);
					if (hit != 0) {
						if (hit == 2) {
							score += 25;
						}

						pointCoords[i + 2] = 0;
						pointCoords[i + 1] = 0;
						pointCoords[i] = 0;
						segmentAlive[i / 3] = 0;
						break;
					}
				}
			}
		}

	}

	public final void update(long dt, int x, int y) {
		tickAccumulator = (int) (tickAccumulator + dt);
		if (!isPassed()) {
			if (health > 0) {
				// During the 3000 ms pause after an outcome-1 obstacle, the craft keeps moving
				// without probing, so it cannot be hit again until the pause runs out.
				if (pauseTimer > 0) {
					advance(dt, x, y);
				} else {
					// Probes from the last stored position to where this frame's move would end,
					// so a hit cancels the move before it happens.
					int outcome = world.probe(position2D[0], position2D[1], posX, distance + speed * (int) dt + lateralOffset, 100);
					switch (outcome) {
					case 0:
						advance(dt, x, y);
						break;
					// Outcome 1 costs 40 health and starts the pause, and outcome 2 costs 20 and
					// plays the effect at the blocked spot; in neither case does the craft advance
					// this frame.
					case 1:
						health -= 40;
						pauseTimer = 3000;
						break;
					case 2:
						health -= 20;
						spawnEffect(posX, 0, distance + speed * (int) dt + lateralOffset);
						if (vibrationEnabled) {
							display.vibrate(200);
						}
					}
				}

				// cooldown runs down by dt and is reset to 250 once it drops below -250, a cycle
				// of roughly 500 ms; render uses its sign to blink the track during a pause.
				if (cooldown < -250) {
					cooldown = 250;
				}

				cooldown = (int) (cooldown - dt);
				if (pauseTimer > 0) {
					pauseTimer = (int) (pauseTimer - dt);
				}

				position2D[0] = posX;
				position2D[1] = getWorldY();
				blocked = world.isBlockedAt(getWorldY(), 0);
				accel -= dt;
				if (accel < 1.0F || roll == 0) {
					accel = 1.0F;
				}

				updateBarriers(dt);
			} else {
				finish();
			}
		} else {
			advance(dt, x, y);
		}

	}

	public final boolean isPassed() {
		// The level counts as passed when the goal lies three segments or fewer ahead; for
		// example, goal 20 with track index 17.
		if (world.getGoalY() - getTrackIndex() <= 3) {
			return true;
		} else {
			return false;
		}
	}

	// Rounds the world position to a segment index (segments are 16384 units long).
	public final int getTrackIndex() {
		// Example: a world depth of 8191 gives 16383 >> 14 = 0, and 8192 gives 1.
		return distance + lateralOffset + 8192 >> 14;
	}

	public final void render(long dt, boolean unused) {
		if (!blocked) {
			if (pauseTimer > 0) {
				if (cooldown < 0) {
					Globals.scene.add(trackLayer);
				}
			} else {
				Globals.scene.add(trackLayer);
			}

			for (int i = 0; i < barriers.length; ++i) {
				barriers[i].register();
			}
		}

		if (effectSprite.isActive()) {
			effectSprite.update((int) dt);
			Globals.scene.add(effectSprite.effect);
		}

	}

	public final boolean isCollided() {
		return world.sample(posX, distance + lateralOffset, false) == 0;
	}

	public final void animate(long dt) {
		// Only non-veteran games fire launchers, at most once per 200 ms accumulated. The
		// launchers aim using the track entity's transform and bounds, and get dt scaled by 10/4
		// (dt 40 gives 100).
		if (!Globals.isVeteran() && tickAccumulator > 200) {
			tickAccumulator = 0;
			currentBox = trackLayer.localTransform;

			for (int i = 0; i < barriers.length; ++i) {
				barriers[i].fire(currentBox, trackBounds, dt * 10L / 4L);
			}
		}

	}

	public final void checkTargets() {
		// Shots are at least 400 ms apart, and each spends one round even on a miss. Target kinds
		// 1, 5, 6 and 7 give 150, kind 2 gives 75, kinds 3 and 4 give 50, and kind 8 gives 1000.
		if (tickAccumulator > 400) {
			tickAccumulator = 0;
			if (ammo > 0) {
				--ammo;
				int hit = world.sample(posX, distance + lateralOffset, true);
				switch (hit) {
				case 0:
					return;
				case 1:
					score += 150;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 2:
					score += 75;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 3:
					score += 50;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 4:
					score += 50;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 5:
					score += 150;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 6:
					score += 150;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 7:
					score += 150;
					spawnEffect(posX, 0, distance + lateralOffset);
					return;
				case 8:
					score += 1000;
					spawnEffect(posX, 0, distance + lateralOffset);
				default:
				}
			}

		}
	}

	private void spawnEffect(int x, int y, int z) {
		effectSprite.effect.setPosition(x, y, z);
		effectSprite.reset();
	}

	public final void moveRight(long elapsed) {
		// Moving right lowers roll. The craft slides only while roll is level or already negative,
		// so a reversed bank has to unwind first, and roll can overshoot -256 by up to 2*elapsed.
		if (posX < 2500 && !trackLayer.isDone()) {
			if (roll <= 0) {
				// accel grows by 1.7 per ms held, so elapsed 20 adds 34 to the step before posX
				// moves.
				accel += elapsed * 1.7F;
				posX = (int) (posX + accel);
				posX = Math.min(2500, posX);
			}

			if (roll >= -256) {
				roll -= 2 * (int) elapsed;
			}

			rollReleased = false;
		}

	}

	public final void moveLeft(long elapsed) {
		if (posX > -2500 && !trackLayer.isDone()) {
			if (roll >= 0) {
				accel += elapsed * 1.7F;
				posX = (int) (posX - accel);
				posX = Math.max(-2500, posX);
			}

			if (roll <= 256) {
				roll += 2 * (int) elapsed;
			}

			rollReleased = false;
		}

	}

	public final void raise(long unused) {
		if (lateralOffset <= 750) {
			lateralOffset += 90;
			if (speed < 10) {
				speedAccum += 0.5F;
				speed = (int) speedAccum;
			}
		}

	}

	public final void lower(long unused) {
		if (lateralOffset >= -1250) {
			lateralOffset -= 90;
			if (speed > 2) {
				speedAccum -= 0.5F;
				speed = (int) speedAccum;
			}
		}

	}

	public final int getWorldY() {
		return distance + lateralOffset;
	}
}
