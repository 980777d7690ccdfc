/**
 * Abstract base for scene objects that carry a camera transform and a draw mode used to sort them
 * into render lists; its static factories choose the concrete subclass.
 */
public abstract class Entity extends BaseEntity {

	public Camera transform = new Camera();
	/**
	 * Draw-mode bucket passed to entityList.add; it is 0 unless set, and bullets and stage sprites
	 * set it to 1.
	 */
	public int mode;

	public Entity(String name) {
		super(name);
		this.mode = 0;
	}
	
	public Entity() {
		this.mode = 0;
	}

	public abstract void step();
	public abstract void render(ParticleRenderer pr); 
	
	public void addTo(Scene scene, EntityList entityList) {
		// Only active entities that the scene reports visible are queued, each with a copy of the
		// scene's camera state and its own depth.
		if (active && scene.isVisible(sprite)) {
			this.transform = scene.cameraState.copy(this.transform);
			this.transform.setDepth(this.depth);
			entityList.add(mode, this); 
		}
	}
	
	public void update(long time_interval) {}

	public void reset() {}

	/** The axis it lies along, its z axis in the world, as a unit vector. */
	public Vector3D getBounds() {
		return localTransform.applyTo(new Vector3D());
	}

	/** Whether it is destroyed. */
	public boolean isDone() {
		return status != 0;
	}

	public abstract Copyable getSprite();

	public static final Entity createNamed(String name, String file, int count) {
		return new PlaneEntity(name, file, count);
	}
	
	public static final Entity createParametric(String name, int scale, int rings, int axisType, int axisCount, int groups, int columns, int layers, byte renderStyle) {
		return new Billboard(name, scale, rings, axisType, axisCount, groups, columns, layers, renderStyle);
	}
	
	public static final Entity createPair(String first, String second) {
		return new PairEntity(first, second);
	}

}
