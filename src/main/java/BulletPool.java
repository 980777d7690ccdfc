/**
 * Keeps a fixed pool of bullets in flat arrays and draws them all through one billboard sprite.
 * fire() launches the first idle slot from the camera, update() moves live bullets and parks
 * expired ones, and checkHits() damages the first target a bullet's box reaches and frees that
 * slot. register() hands the position array to the sprite and adds the sprite to the global scene.
 */
public final class BulletPool implements Behavior {
	
	private Entity bulletSprite;
	/**
	 * Positions and velocities hold three ints per bullet (x, y, z at 3*i to 3*i+2); a lifetime of
	 * 0 marks a free slot.
	 */
	private int bulletPositions[], bulletVelocities[], bulletLifetimes[], bulletCount, damage;
	
	public BulletPool(int bulletCount, int damage) {
		
		this.bulletCount = bulletCount;
		this.damage = damage;		
		this.bulletPositions = new int[bulletCount*3];
		this.bulletVelocities = new int[bulletCount*3];
		this.bulletLifetimes = new int[bulletCount];
		
		for(int i=0;i<bulletCount;i++) {
			
			// Every slot starts idle at 100000 on each axis, the same spot that update() and
			// checkHits() return spent bullets to.
			bulletPositions[3*i] = 100000;
			bulletPositions[3*i+1] = 100000;
			bulletPositions[3*i+2] = 100000;
			bulletVelocities[3*i] = 100000;
			bulletVelocities[3*i+1] = 100000;
			bulletVelocities[3*i+2] = 100000;
			bulletLifetimes[i] = 0;
			
		}
		
		this.bulletSprite = Entity.createParametric("machineBullets", 128, 96, 0, 112, 16, 100, bulletCount, (byte)2);
		this.bulletSprite.render(SpriteFactory.getTexture(2));
		bulletSprite.mode = 1;		
	
	}
	
	public final void fire(Camera camera, Vector3D direction, long elapsedTime) {

		// Speed scales with frame time: elapsedTime 20 gives frac 100, and a direction component
		// of 4096 gives 100 * 4096 >> 12 = 100 units per update.
		int x, y, z, frac = (int)elapsedTime * 5;

		// Only the first free slot is used; if all slots are live, the shot is dropped.
		for(int i=0;i<bulletCount;i++) if (bulletLifetimes[i] == 0) {
			
			x = 3*i+0; y = 3*i+1; z = 3*i+2;
			
			bulletPositions[x] = camera.getX();
			bulletPositions[y] = camera.getY();
			bulletPositions[z] = camera.getZ();
			
			if (direction == null) {
				bulletVelocities[x] = -frac * camera.getDirX() >> 12;
				bulletVelocities[y] = -frac * camera.getDirY() >> 12;
				bulletVelocities[z] = -frac * camera.getDirZ() >> 12;
			} else {
				bulletVelocities[x] = frac * direction.x >> 12;
				bulletVelocities[y] = frac * direction.y >> 12;
				bulletVelocities[z] = frac * direction.z >> 12;
			}
			
			// update() subtracts elapsedTime from this, so at 20 per frame a bullet lasts 500
			// updates.
			bulletLifetimes[i] = 10000;
			break;
			
		}
				
	}
	
	public final void checkHits(SceneNode[] targets) {
		
		if (targets != null) {
			
			for(int i=0;i<bulletCount;i++) if (bulletLifetimes[i] > 0) {
				
				for(int j=0;j<targets.length;j++) {
					// getRadius() serves as the half-width of a cube-shaped hit box around
					// each target. One bullet damages at most one target.
					if (Math.abs(targets[j].getX() - bulletPositions[3*i+0]) < targets[j].getRadius() && 
						Math.abs(targets[j].getY() - bulletPositions[3*i+1]) < targets[j].getRadius() && 
						Math.abs(targets[j].getZ() - bulletPositions[3*i+2]) < targets[j].getRadius() ) {
							targets[j].hit(damage);
							bulletPositions[3*i] = 100000;
							bulletPositions[3*i+1] = 100000;
							bulletPositions[3*i+2] = 100000;
							bulletLifetimes[i] = 0;
							break;
					}
				}
				
			}
			
		}
		
	}
	
	public final void update(long elapsedTime) {
		
		for(int i=0;i<bulletCount;i++) {
			
			// A lifetime that went negative is set back to 0 here, one update after it ran out.
			if( bulletLifetimes[i] <= 0) {

				bulletPositions[3*i] = 100000;
				bulletPositions[3*i+1] = 100000;
				bulletPositions[3*i+2] = 100000;
				bulletLifetimes[i] = 0;

			} else if( bulletLifetimes[i] > 0 ) {
			
				bulletLifetimes[i] -= elapsedTime;
				// The velocity is added once per update with no elapsedTime factor; frame time
				// affects speed only in fire().
				bulletPositions[3*i] += bulletVelocities[3*i];
				bulletPositions[3*i+1] += bulletVelocities[3*i+1];
				bulletPositions[3*i+2] += bulletVelocities[3*i+2];
			
			}
			
		}
		
	}
	
	public final void register() {
		
		((Billboard)bulletSprite).positions = this.bulletPositions;
		Globals.scene.add(bulletSprite);
	
	}
	
}
