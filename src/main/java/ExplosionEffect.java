/*
 * Drives a particle burst. The constructor builds a billboard entity, scatters each particle
 * inside a cube of side spread with zero scale, and leaves the effect inactive. reset() scatters
 * the particles again, makes them opaque white and activates the effect. update() is then called
 * each frame to grow or fade every particle by its timer, and isActive() reports whether any
 * particle still grows or is visible.
 */
import java.util.Random;

public final class ExplosionEffect {
  private int[] particleTimers;
  public Entity effect;
  private int force;
  private int duration;
  private int jitter;
  private int spread;


  public ExplosionEffect(int numParticles, ParticleRenderer skin, int x, int y, int z, int srcTex, int mask, int force, int duration, int jitter) {
    // Spread defaults to half the force, so force 40 gives offsets of -10 to 9 on each axis. A
    // force below 2 gives spread 0, which Random.nextInt rejects.
    this(numParticles, skin, x, y, z, srcTex, mask, force, duration, jitter, force >> 1);
  }

  public ExplosionEffect(int numParticles, ParticleRenderer skin, int x, int y, int z, int srcTex, int mask, int force, int duration, int jitter, int spread) {
    this.force = force;
    this.duration = duration;
    this.jitter = jitter;
    this.spread = spread;
    particleTimers = new int[numParticles];

    effect = Entity.createParametric("AEExplosion", x, y, z, srcTex, mask, force, numParticles, (byte) 2);

    effect.render(skin);

    Billboard billboard = (Billboard) effect;

    int[] curPos = billboard.positions;
    int[] scales = billboard.getScales();

    Random rand = new Random();
    for (int i = 0; i < numParticles; i++) {
      curPos[i * 3] = rand.nextInt(this.spread) - (this.spread >> 1);
      curPos[i * 3 + 1] = rand.nextInt(this.spread) - (this.spread >> 1);
      curPos[i * 3 + 2] = rand.nextInt(this.spread) - (this.spread >> 1);
      scales[i] = 0;
      // Each timer starts at duration plus an offset in the jitter range, so duration 500 and
      // jitter 100 give 450 to 549. Jitter must be positive.
      particleTimers[i] = rand.nextInt(this.jitter) - (this.jitter >> 1) + this.duration; 

    }

    effect.active = false;    

  }


  public final void reset() {
    Billboard billboard = (Billboard) effect;

    int[] curPos = billboard.positions;
    int[] scales = billboard.getScales();
    int[] colors = billboard.colors;
    Random rand = new Random();
    

    for (int i = 0; i < scales.length; i++) {
      curPos[i * 3] = rand.nextInt(spread) - (spread >> 1);
      curPos[i * 3 + 1] = rand.nextInt(spread) - (spread >> 1);
      curPos[i * 3 + 2] = rand.nextInt(spread) - (spread >> 1);
      scales[i] = 0;      
      colors[i] = 0xFFFFFFFF;
      particleTimers[i] = rand.nextInt(jitter) - (jitter >> 1) + duration;
    }

    effect.active = true;
  }

  public final void update(int timeElapsed) {
    Billboard billboard = (Billboard) effect;
    
    int[] scales = billboard.getScales();
    int[] colors = billboard.colors;

    // Integer growth per frame: 20 ms with force 40 and duration 500 adds 800 / 500 = 1. Duration
    // must be non-zero.
    int scaleIncrease = (timeElapsed * force) / duration;

    // The flag is cleared first, so it ends true only if some particle grew or kept a non-zero
    // alpha this frame.
    effect.active = false;
    for (int i = 0; i < scales.length; i++) {
      if (particleTimers[i] > 0 && particleTimers[i] < duration) {
        scales[i] += scaleIncrease;

        effect.active = true;
      } else if (particleTimers[i] > -1024) {
        // fade out the alpha channel
        int alpha = (colors[i] >> 24) & 0xFF;
        // Alpha drops by a quarter of the elapsed milliseconds, so 40 ms frames take 255 down to
        // zero in about 26 frames.
        alpha -= (timeElapsed >> 2);
        
        if(alpha < 0) {
          alpha = 0;          
        } else {
          effect.active = true;
        }

        colors[i] = (alpha << 24) | 0xFFFFFF;
        

      } else {
        scales[i] = 0;        
      }
      particleTimers[i] -= timeElapsed;
    }


  }

  public final boolean isActive() {
    return effect.active;
  }

}
