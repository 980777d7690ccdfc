/*
 * Draws the in-game overlay over the 3D view from static state: top and bottom bars, crosshair,
 * minimap and power-bar images, softkey icons chosen by state, a timer made of digit images,
 * minimap blips for player.children and player.markers, and a life bar. load must run before draw,
 * because draw reads image widths and indexes the digit images; unload drops those references
 * again. state selects the softkey layout. At 1 it hides the bars, images and texts and leaves
 * only a red strip along the bottom.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {
	/**
	 * 0 shows the pause key, 1 only the red strip, 2 the back and play keys, and 3 only back;
	 * other values show bars and texts without softkeys.
	 */
	public static short state;
	private static Image crosshair, topLeftBar, minimap, powerBar, powerBarRight;
	private static Image softBack, softPause, softPlay;
	private static Image[] timeDigits;
	/**
	 * Reused by draw for every blip, each resolve and transform call overwriting them.
	 */
	private static Vector3D tmpVecA = new Vector3D(), tmpVecB = new Vector3D();
	private static Camera camera = new Camera();

	public static final void load() {
		// init vars
		state = 0;
		// Indexed by digit value, so entry i holds the image for i.
		timeDigits = new Image[10];
		
		// load imgs
		try {
			
			crosshair = ImageLoader.loadImage("/data/interface/crosshair_dogfight1.png");
			
			topLeftBar = ImageLoader.loadImage("/data/interface/leiste_obenlinks.png");
			minimap = ImageLoader.loadImage("/data/interface/minimap.png");
			
			powerBar = ImageLoader.loadImage("/data/interface/powerbar.png");
			
			softBack = ImageLoader.loadImage("/data/interface/soft_back.png");
			softPause = ImageLoader.loadImage("/data/interface/soft_pause.png");
			softPlay = ImageLoader.loadImage("/data/interface/soft_play.png");
			
			powerBarRight = ImageLoader.loadImage("/data/interface/powerbar_right.png");
			
	        for(int i = 0; i < timeDigits.length; i++) {
	        	timeDigits[i] = ImageLoader.loadImage("/data/interface/time/"+i+"_time.png");
	        }
	                
		} catch (Exception ie) {
			// loading stops silently at the first failing image
		}
	}

	/**
	 * After this, draw must not run until load is called again, since timeDigits and the images
	 * are null.
	 */
	public static final void unload() {
		softPlay = null;
		softPause = null;
		softBack = null;
		
		powerBarRight = null;
		powerBar = null;
		
		minimap = null;
		topLeftBar = null;
		crosshair = null;
		
        for(int i = 0; i < timeDigits.length; i++)
        	timeDigits[i] = null;
        timeDigits = null;
		
	}

	/**
	 * minutes, seconds and hundredths must each lie in 0 to 99, because their tens and units
	 * digits index timeDigits; health is read as a percentage.
	 */
	public static final void draw(int minutes, int seconds, int hundredths,
			int health, long time, Settings player, Scene gameScene) {

		int x; // life bar width
		
		// The top bar runs from the right edge of the top-left image to the left edge of the
		// minimap.
		final int leftMargin = topLeftBar.getWidth(); 
		final int rightMargin = Globals.screenWidth - minimap.getWidth(); 

		
		// hide GUI elements in state 1
		if(state != 1) {
			
			// draw top bar
			Globals.graphics.setColor(0xc7c7c4); // light border
			Globals.graphics.drawLine(leftMargin, 0, rightMargin, 0);
			Globals.graphics.setColor(0x858585); // grey
			Globals.graphics.fillRect(leftMargin, 1, rightMargin - leftMargin, 15);
			
			// draw bottom bar
			Globals.graphics.drawLine(26, Globals.screenHeight - 12, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 12);
			Globals.graphics.setColor(0x616161); // grey
			Globals.graphics.drawLine(leftMargin, 15, rightMargin, 15);
			// The bottom bar starts at x 26 and ends one pixel left of where powerBarRight is
			// drawn.
			Globals.graphics.fillRect(26, Globals.screenHeight - 10, Globals.screenWidth - 26 - powerBar.getWidth() - 1, 6);
			Globals.graphics.setColor(0x181818); // black
			Globals.graphics.drawLine(leftMargin, 16, rightMargin, 16);
			Globals.graphics.drawLine(26, Globals.screenHeight - 13, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 13);
			Globals.graphics.drawLine(26, Globals.screenHeight - 3, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 3);
			Globals.graphics.setColor(0x3f3f3f); // dark grey
			Globals.graphics.drawLine(26, Globals.screenHeight - 11, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 11);
			Globals.graphics.setColor(0xadadad); // light grey
			Globals.graphics.drawLine(26, Globals.screenHeight - 4, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 4);
			
			// crosshair in the screen centre
			Globals.graphics.drawImage(crosshair, Globals.screenWidth >> 1, Globals.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			// minimap top right
			Globals.graphics.drawImage(minimap, Globals.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
			// top left bar
			Globals.graphics.drawImage(topLeftBar, 0, 0, Graphics.TOP | Graphics.LEFT);
			// power bar
			Globals.graphics.drawImage(powerBar, 17, Globals.screenHeight - 13, Graphics.LEFT | Graphics.TOP);
			Globals.graphics.drawImage(powerBarRight, Globals.screenWidth - powerBar.getWidth() - 1, Globals.screenHeight - 13, Graphics.LEFT | Graphics.TOP);
		}
		
		// draw state dependending text and buttons
		switch(state) {
		case 0:
			// Softkey icons are anchored one pixel above the bottom edge.
			Globals.graphics.drawImage(softPause, 0, Globals.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 1:
			Globals.graphics.setColor(0xcc3022);
			// The strip covers the bottom 13 pixels across the full width, where the bottom bar
			// and power bar sit in other states.
			Globals.graphics.fillRect(0, Globals.screenHeight - 13, Globals.screenWidth, 13);
			Globals.graphics.setColor(0x000000);
			Globals.graphics.drawLine(0, Globals.screenHeight - 13, Globals.screenWidth, Globals.screenHeight - 13);
			break;
		case 2:
			Globals.graphics.drawImage(softBack, 0, Globals.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
			Globals.graphics.drawImage(softPlay, Globals.screenWidth, Globals.screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 3:
			Globals.graphics.drawImage(softBack, 0, Globals.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
			break;
		}
		
		//
		// TEXTS
		//
		// - no text in state 1
		if(state != 1) {
			Globals.graphics.setColor(0xffffff);

			//--- TIMER ---//
			// draw time m
			Globals.graphics.drawImage(timeDigits[minutes / 10], 4, 4, Graphics.TOP | Graphics.LEFT);
			Globals.graphics.drawImage(timeDigits[minutes % 10], 10, 4, Graphics.TOP | Graphics.LEFT);
			// draw time s
			Globals.graphics.drawImage(timeDigits[seconds / 10], 20, 4, Graphics.TOP | Graphics.LEFT);
			Globals.graphics.drawImage(timeDigits[seconds % 10], 26, 4, Graphics.TOP | Graphics.LEFT);
			
			// draw time hundredths
			Globals.graphics.drawImage(timeDigits[hundredths / 10], 49, 4, Graphics.TOP | Graphics.LEFT);
			Globals.graphics.drawImage(timeDigits[hundredths % 10], 57, 4, Graphics.TOP | Graphics.LEFT);
	
			//
			// MINIMAP
			//
			//--- PLANES ---//
			Globals.graphics.setColor(0xa4ff1c);
			// The camera is refreshed once here and used by both the plane and the objective loops.
			camera = gameScene.toView(camera);
			if(player.children != null) {
				final int sdistance = 35;
				final int miniMapX = Globals.screenWidth - sdistance;
				final int miniMapY = 33;
				final long mapRange = 30;
				final int blipSize = 2;
				
				for(int i = 0; i < player.children.length; i++) {
					tmpVecA = player.children[i].resolve(tmpVecA);
					tmpVecB = camera.transform(tmpVecA, tmpVecB);
		
		            // World offsets become map pixels by dividing by 300, truncating toward zero;
		            // z is negated, and mapy is later subtracted from the centre, so larger z
		            // draws lower on the map.
		            long worldx = camera.getX() + tmpVecB.x;
		            long worldz = -(camera.getZ() + tmpVecB.z);
		            long mapx = worldx / 300;
		            long mapy = worldz / 300;
		
		            // Blips beyond 30 map units are pulled onto the 30-unit circle: mapx 60, mapy
		            // 0 gives factor 0.5 and a blip 30 pixels right of centre. Within range, mapx
		            // 12, mapy -6 (180, not over 900) draws at centre x plus 12 and y 39.
		            if(mapx * mapx + mapy * mapy > mapRange * mapRange) { // out of reach
		                float projectionFactor = mapRange / (float)Math.sqrt(((float)mapx * mapx) + ((float)mapy * mapy));
		                Globals.graphics.fillRect((int)(miniMapX + (long)(mapx * projectionFactor)), (int)(miniMapY - (long)(mapy * projectionFactor)), blipSize, blipSize);
		            } else { // in reach
		            	Globals.graphics.fillRect((int)(miniMapX + mapx), (int)(miniMapY - mapy), 3, 3);
		            }
				}
			}
			
			//--- MAIN OBJECTIVE ---//
			Globals.graphics.setColor(0xf7d51d);
			if(player.markers != null) {
				final int miniMapX = Globals.screenWidth - 35;
				final int miniMapY = 33;
				final long mapRange = 30;
				final int blipSize = 5;
				// Markers use the same mapping as planes, but draw 5-pixel squares in range and
				// 2-pixel squares on the edge.
				for(int i = 0; i < player.markers.length; i++) {
					tmpVecA = player.markers[i].resolve(tmpVecA);
					tmpVecB = camera.transform(tmpVecA, tmpVecB);

					long worldx = camera.getX() + tmpVecB.x;
		            long worldz = -(camera.getZ() + tmpVecB.z);
		            long mapx = worldx / 300;
		            long mapy = worldz / 300;

					if(mapx * mapx + mapy * mapy > mapRange * mapRange) { // out of reach
						float projectionFactor = mapRange / (float)Math.sqrt(((float)mapx * mapx) + ((float)mapy * mapy));
						Globals.graphics.fillRect((int)(miniMapX + (long)(mapx * projectionFactor)), (int)(miniMapY - (long)(mapy * projectionFactor)), 2, 2);
					} else { // in reach
						Globals.graphics.fillRect((int)(miniMapX + mapx), (int)(miniMapY - mapy), blipSize, blipSize);
					}
				}
			}
		
			//--- LIFEBAR ---//
			Globals.graphics.setColor(0xa4ff1c);
			
			// Multiplying before dividing keeps integer precision: a width of 176 and health 50
			// give 144 * 50 / 100 = 72 pixels. Health 0 gives 0, which is clamped to 1, so a
			// one-pixel bar remains.
			x = (Globals.screenWidth - 48 + 16) * health / 100;
			x = x < 1 ? 1 : x;
			
			Globals.graphics.fillRect(24, Globals.screenHeight - 9, x, 3);
		}
	}
}
