/*
 * Builds a sequence of stages from integer rows, each stage with its own scene node, sprites,
 * optional text box and icon, then runs the current one. update() measures the time since its
 * previous call, moves the node by the stage's motion mode, drives keyframed sprites through the
 * camera sprite, and re-adds the stage's sprites to the global scene. nextStage() and restart()
 * switch node and camera, and unload() drops the static state. loadStages must run before the
 * other calls, since all state is static and built there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageManager {

	private static Copyable camera;
	private static Copyable[][] sprites;
	
	private static Scene currentNode;
	private static Scene[] nodes;
	
	private static CutScene cutScene;
	private static SceneCamera sceneCamera; 
	
	private static Vector3D vector = new Vector3D();
	
	private static EffectManager effects;
	
	private static Image[] icons = new Image[4];
	/**
	 * One bar shared by all stages; loadStages creates it for each stage of motion mode 5, so the
	 * last such stage's bar is kept.
	 */
	private static ProgressBar progressBar;
	private static TextBox gauges[];
	private static int iconIndex[], stageTypes[][];
	private static int durations[];
	
	public static final int viewWidth = Config.viewWidth, viewHeight = Config.viewHeight, viewDepth = Config.viewDepth, viewScale = Config.viewScale;
	
	private static int currentStage;
	
	private static long stageStartTime, elapsedTime, accumulatedTime;
	private static boolean firstFrame, active;
	
	/**
	 * A row holds [0] gauge kind (0 makes a text box from string [1], 1 none), [2] icon kind, [3]
	 * motion mode, then five values per sprite from index 4; a row of 14 values gives (14 - 4) / 5
	 * = 2 sprites.
	 */
	public static final void loadStages(int stages[][]) {

		gauges = new TextBox[stages.length];
		iconIndex = new int[stages.length];
		nodes = new Scene[stages.length];
		stageTypes = new int[stages.length][];
		durations = new int[stages.length];
		sprites = new Copyable[stages.length][];
		accumulatedTime = 0;
		cutScene = new CutScene("cutScene");
		
		effects = new EffectManager();
				
		for(int i=0;i<stages.length;i++) {
			
			switch(stages[i][0]) {
			
				case 0:
					gauges[i] = new TextBox(Globals.graphics, Globals.strings, stages[i][1], 5, 12, Globals.screenWidth-10, Globals.screenHeight-10);
					gauges[i].slideIn(null);
					break;
				case 1:
					gauges[i] = null;
					break;
			
			}
			
			try {
	    		switch(stages[i][2]) {
	    			case 1:
	    				// Icons are cached across stages and loaded once per kind; a failed load
	    				// is ignored and leaves the slot null.
	    				if (icons[0] == null) icons[0] = ImageLoader.loadImage("/data/interface/icon_admiral.png");
	    				break;	    				
	    			case 2:
	    				if (icons[1] == null) icons[1] = ImageLoader.loadImage("/data/interface/icon_commander.png");
	    				break;
	    			case 3:
	    				if (icons[2] == null) icons[2] = ImageLoader.loadImage("/data/interface/icon_pirate1.png");
	    				break;
	    			case 4:
	    				if (icons[3] == null) icons[3] = ImageLoader.loadImage("/data/interface/icon_pirate2.png");
	    				break;
	    		}
			} catch (Exception e) {}
			
			// Icon kind 0 becomes -1, which render() reads as no icon.
			iconIndex[i] = stages[i][2]-1;

			sprites[i] = new Copyable[(stages[i].length - 4)/5];
			stageTypes[i] = new int[((stages[i].length - 4)/5)];
			
			// five values per sprite: sprite id, behaviour, x, y, z
			for(int k=0;k<(stages[i].length - 4)/5;k++) {
				
				// 1 + (k*5+3) is index k*5+4, the sprite id of group k.
				sprites[i][k] = SpriteFactory.create(stages[i][1 + (k*5+3)]);
				sprites[i][k].setPosition(stages[i][k*5+6], stages[i][k*5+7], stages[i][k*5+8]);
				
				((Entity)sprites[i][k]).mode = 1;

				sprites[i][k].setState(1);
				// Behaviour 1 gives the sprite status 1 and an effect at its position; behaviours
				// 2 to 4 select a keyframe track in update().
				if (stages[i][k*5+5] == 1) {
					sprites[i][k].setStatus((byte)1);
					EffectManager.addEffect(stages[i][k*5+6], stages[i][k*5+7], stages[i][k*5+8]);
				}
				
				stageTypes[i][k] = stages[i][k*5+5];
								
			}
			
			nodes[i] = Scene.create(Globals.screenWidth, Globals.screenHeight, 1024, 100, 31000);			
			
			// Mode 4 starts the node at z 8000 because update() then moves it toward -z every
			// frame.
			if (stages[i][3] == 4) {
				nodes[i].setPosition(-500, 0, 8000);
			} else {
				nodes[i].setPosition(0, 0, -1000);
			}
			
			if (stages[i][3] == 5) {
				
				progressBar = new ProgressBar(Config.forLevel(6));
				nodes[i].setPosition(800, 0, 0);
				
				sceneCamera = new SceneCamera(sprites[i][0], nodes[i]);
				
			} else {
				// Outside mode 5 the scene camera follows the row's last sprite instead of its
				// first.
				sceneCamera = new SceneCamera(sprites[i][(stages[i].length - 4)/5 - 1], nodes[i]);
			}
			
			cutScene.add(nodes[i]);
			cutScene.add(sceneCamera);
			
			// This holds the motion mode from [3], not a time; update() and the mode-5 checks
			// switch on it.
			durations[i] = stages[i][3];
			
		}
		
		currentStage = 0;
		currentNode = nodes[currentStage];
		Globals.scene.add(currentNode);
		
		camera = sprites[currentStage][0];
		
		HudOverlay.init();
		
		elapsedTime = 0;
		stageStartTime = 0;
		
		// firstFrame makes the first update() measure zero elapsed time instead of the whole clock
		// value.
		firstFrame = true;
		active = true;
		
	}
	
	public static final void unload() {
		
		if (progressBar != null) progressBar.clear();
		progressBar = null;
		
		gauges = null; durations = null;
		
		HudOverlay.release();
		
		for(int i=0;i<icons.length;i++) icons[i] = null;
		
		iconIndex = null;

		active = false;		
		camera = null;
	
		for(int i=0;i<sprites.length;i++) for(int j=0;j<sprites[i].length;j++) sprites[i][j] = null;		
		sprites = null;
		
		cutScene = null;
		
		for(int i=0;i<nodes.length;i++) nodes[i] = null;
		
		nodes = null;
		
		currentNode = null;
		
		sceneCamera = null;

		effects.clear();
		effects = null;
		
		System.gc();
		
	}
	
	

	public static final void update() {

		long currentTime = System.currentTimeMillis();

		if (active) {
			
			if (firstFrame) {
				stageStartTime = currentTime;
				firstFrame = false;
			}

			
			// stageStartTime is set to now at the end of each frame, so this is the time since the
			// previous update.
			elapsedTime = currentTime - stageStartTime;
			
			switch(durations[currentStage]) {
			
				case 0:
					// Modes 0 to 3 set an absolute position from sine and cosine of shifted clock
					// values, so the node sways around a fixed center, more slowly for larger
					// shifts.
					currentNode.setPosition(1000 + (Trig.sin((int)(currentTime >> 3)) >> 4), 500 + (Trig.sin((int)(currentTime >> 2)) >> 4), 1000 + (Trig.cos((int)(currentTime >> 1)) >> 4));
					break;
				case 1:
					currentNode.setPosition(500 + (Trig.sin((int)(currentTime >> 3)) >> 4), 100 + (Trig.sin((int)(currentTime >> 4)) >> 4), 500 + (Trig.cos((int)(currentTime >> 2)) >> 4));
					break;
				case 2:
					currentNode.setPosition((Trig.sin((int)(currentTime >> 2)) >> 1), (Trig.sin((int)(currentTime >> 3)) >> 4), (Trig.cos((int)(currentTime >> 2)) >> 1));
					break;
				case 3:
					currentNode.setPosition((Trig.sin((int)(currentTime >> 2)) >> 3), (Trig.sin((int)(currentTime >> 3)) >> 4), (Trig.cos((int)(currentTime >> 2)) >> 3));
					break;	
				case 4:
					// Mode 4 moves the node one unit per elapsed millisecond toward -z; mode 5
					// moves the camera 9 units per millisecond along +z and the node the same
					// amount plus sine and cosine terms.
					currentNode.translate(0, 0, -(int)elapsedTime);
					break;
				case 5:
					camera.translate(0, 0, 9*(int)elapsedTime);
					currentNode.translate(0, Trig.sin((int)(currentTime >> 4)) / 1024, 9*(int)elapsedTime + Trig.cos((int)(currentTime >> 4)) / 2048);
					break;		

			}
			
			for(int k=0;k<stageTypes[currentStage].length;k++) {
				
				switch(stageTypes[currentStage][k]) {
	
					case 2: case 3: case 4: // keyframed movement
						// accumulatedTime is shared, so it grows once per keyframed sprite each
						// frame, and it restarts at 0 in nextStage and restart.
						accumulatedTime += elapsedTime;
						
						cameraState[0] = camera.getX();
						cameraState[1] = camera.getY();
						cameraState[2] = camera.getZ();
						cameraState[3] = camera.getRotation(vector).x;
						cameraState[4] = camera.getRotation(vector).y;
						cameraState[5] = camera.getRotation(vector).z;
						
						// Behaviour 2, 3 or 4 picks row 0, 1 or 2 of stageParams; the result
						// overwrites all six slots, replacing the values copied in above.
						cameraState = interpolateFrame(stageParams[stageTypes[currentStage][k]-2], (int)accumulatedTime, cameraState);
						
						camera.setPosition(cameraState[0], cameraState[1], cameraState[2]);
						camera.setRotation(cameraState[3], cameraState[4], cameraState[5]);
						
						break;
						
				}			
				
			}
			
			HudOverlay.draw();
			
			if (durations[currentStage] == 5) {
				// The subtraction binds before the shift: a goal of 10 gives (10 - 5) << 14 =
				// 81920 as the z threshold.
				if (camera.getZ() > (progressBar.getGoalY()-5 << 14)) {
					nextStage();
					return;
				}
				progressBar.update(camera.getZ(), elapsedTime, false);
			}
			
			for(int k=0;k<sprites[currentStage].length;k++) {
				Globals.scene.add(sprites[currentStage][k]);
			}
			
			effects.update(elapsedTime);
			
			stageStartTime = currentTime;

		}
			
	}
	
	public static final void render() {
		
		if (active && gauges[currentStage] != null) gauges[currentStage].paint();
		// The icon is anchored by its top-right corner, one pixel in from the screen's top-right
		// corner.
		if (active && iconIndex[currentStage] >= 0) Globals.graphics.drawImage(icons[iconIndex[currentStage]], Globals.screenWidth-1, 1, Graphics.RIGHT | Graphics.TOP);
			
	}
	
	public static final void nextStage() {
		accumulatedTime = 0;
		currentStage++;
		if (currentStage < durations.length) {
			currentNode = nodes[currentStage];
			// Unlike loadStages, this places the next node at the origin.
			currentNode.setPosition(0, 0, 0);
			Globals.scene.add(currentNode);
			camera = sprites[currentStage][0];
		}
	}
	
	public static final void restart() {
		accumulatedTime = 0;
		currentStage = 0;
		
		for(int i=0;i<sprites.length;i++) for(int j=0;j<sprites[i].length;j++) sprites[i][j].setState(1);
		
		currentNode = nodes[0];
		camera = sprites[0][0];
		// If stage 0 is mode 5 and its camera has passed the goal, the camera returns to z 1000
		// and the node to the (800, 0, 0) that loadStages gives it.
		if (durations[currentStage] == 5 && camera.getZ() > (progressBar.getGoalY()-5 << 14)) {
			camera.setPosition(0, 0, 1000);
			currentNode.setPosition(800, 0, 0);
		}
		Globals.scene.add(currentNode);
	}
	
	public static final boolean isLastStage() {
		if (currentStage == durations.length-1) return true;
		return false;
	}
	
	// Interpolates between keyframes for smooth animation
	private static int[] interpolateFrame(int[] stageParams, int time, int[] cameraState) {
	    // prevIndex ends at the first keyframe later than time and nextIndex at the one before it;
	    // for row 1 and time 3500 they are 14 (4000) and 7 (3000), giving x = (800*500 + 1200*500)
	    // / 1000 = 1000.
	    int nextIndex = 0, prevIndex = 0;
	    
	    // Find the appropriate keyframes for interpolation
	    for (int i = 0; i < stageParams.length; i += 7) {
	        if (stageParams[i] > time) {
	            prevIndex = i;
	            nextIndex = i - 7;
	            break;
	        } else {
	            prevIndex = i;
	            nextIndex = i;
	        }
	    }
	    
	    // Ensure indices are valid
	    nextIndex = Math.max(0, Math.min(nextIndex, stageParams.length - 7));
	    prevIndex = Math.max(0, Math.min(prevIndex, stageParams.length - 7));
	    
	    // Calculate time factors for interpolation
	    int totalTime = Math.max(1, (stageParams[prevIndex] - stageParams[nextIndex]));
	    int currentTime = Math.min(totalTime, (time - stageParams[nextIndex]));
	    int remainingTime = Math.max(0, (stageParams[prevIndex] - time));
	    
	    // Interpolate all camera parameters
	    cameraState[0] = (stageParams[nextIndex + 1] * remainingTime + stageParams[prevIndex + 1] * currentTime) / totalTime;
	    cameraState[1] = (stageParams[nextIndex + 2] * remainingTime + stageParams[prevIndex + 2] * currentTime) / totalTime;
	    cameraState[2] = (stageParams[nextIndex + 3] * remainingTime + stageParams[prevIndex + 3] * currentTime) / totalTime;
	    cameraState[3] = (stageParams[nextIndex + 4] * remainingTime + stageParams[prevIndex + 4] * currentTime) / totalTime;
	    cameraState[4] = (stageParams[nextIndex + 5] * remainingTime + stageParams[prevIndex + 5] * currentTime) / totalTime;
	    cameraState[5] = (stageParams[nextIndex + 6] * remainingTime + stageParams[prevIndex + 6] * currentTime) / totalTime;
	    
	    return cameraState;
	}
	
	// Camera animation data for different stages
	// Format: [time, posX, posY, posZ, rotX, rotY, rotZ]
	private static final int[][] stageParams = { 
	    {
	        0,     0,     0,     0,    0,    0,    0,
	        500,   0,   -50,     0,    0,    0,  128,
	        1000,  0,   200,     0,    0,    0, -1024,
	        2000,  1000,  0,     0,    0, -128, -512,
	        6000,  10000, -3000, 0,    0,    0,    0
	    },
	    {
	        0,     1000, -500,  100,   0,    0,    0,
	        3000,  800,  -250, -100,   0,    0,  128,
	        4000,  1200, -600,    0,   0,    0, -128,
	        6000,  1000, -500,  100,   0,    0,    0
	    },
	    {
	        0,    -1000, -500,  100,   0,    0,    0,
	        2000,  -800, -250, -100,   0,    0,  128,
	        3000, -1200, -600,    0,   0,    0, -128,
	        6000, -1000, -500,  100,   0,    0,    0
	    }
	};
	
	/**
	 * Reused for every keyframed sprite; interpolateFrame writes into it and returns the same
	 * array.
	 */
	private static int[] cameraState = {0, 0, 0, 0, 0, 0}; // position and rotation buffer for interpolation
	
	
}
