/**
 * A node bounded by six planes: two end planes and four side planes derived
 * from a field of view.
 */
public abstract class Scene extends BaseEntity {
	/** The local plane vectors transformed into world space. */
	public Vector3D[] worldPoints;
	public int sizeX;
	public int sizeY;
	/** Offset applied to the first end plane. */
	public int offsetX;
	/** Offset applied to the second end plane. */
	public int offsetY;
	/** The plane distances, one for each world vector. */
	public int[] projectedExtents;
	/** The plane vectors in local space. */
	public Vector3D[] localPoints = new Vector3D[6];
	/** Scratch vector reused while transforming. */
	public static Vector3D scratchA = new Vector3D();
	/** Scratch vector reused while transforming. */
	public static Vector3D scratchB = new Vector3D();
	/** Scratch vector reused while transforming. */
	public static Vector3D scratchC = new Vector3D();

	/**
	 * Create a new Scene.
	 * 
	 * @param fov
	 *            the field of view used for the side planes.
	 * @param offsetX
	 *            offset of the first end plane.
	 * @param offsetY
	 *            offset of the second end plane.
	 */
	public Scene(int sizeX, int sizeY, int fov, int offsetX, int offsetY,
			String name) {
		super(name);
		this.worldPoints = new Vector3D[this.localPoints.length];

		for (int i = this.worldPoints.length - 1; i >= 0; --i) {
			this.worldPoints[i] = new Vector3D();
		}

		this.projectedExtents = new int[6];
		this.localPoints[0] = new Vector3D(0, 0, -4096);
		this.localPoints[1] = new Vector3D(0, 0, 4096);
		this.localPoints[2] = new Vector3D();
		this.localPoints[3] = new Vector3D();
		this.localPoints[4] = new Vector3D();
		this.localPoints[5] = new Vector3D();
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.buildCorners(fov, offsetX, offsetY);
	}

	/**
	 * Combine the local transform with the transform of the parent and
	 * recompute the world planes, if this node is dirty.
	 * 
	 * @param forceRebuild
	 *            Ensure rebuild regardless.
	 */
	public final void transform(boolean forceRebuild) {
		if (super.dirty || forceRebuild) {
			if (super.parent != null) {
				this.transform = super.parent.transform.combine(
						super.localTransform, this.transform);
			} else {
				this.transform.setFrom(super.localTransform);
			}

			this.worldPoints = this.transform.apply(this.localPoints,
					this.worldPoints);
			// The scratch vectors are static and shared by every Scene, so their contents only
			// hold within one call.
			scratchA = this.transform.apply(scratchA);
			scratchB = this.transform.applyTo(scratchB);
			scratchC.copyFrom(scratchB);
			// The end planes are shifted along scratchB by -offsetX and -offsetY, while the four
			// side planes pass through scratchA.
			scratchB.scale(-this.offsetX);
			scratchC.scale(-this.offsetY);
			scratchB.add(scratchA);
			scratchC.add(scratchA);
			this.projectedExtents[0] = scratchB.dot(this.worldPoints[0]);
			this.projectedExtents[1] = scratchC.dot(this.worldPoints[1]);
			this.projectedExtents[2] = scratchA.dot(this.worldPoints[2]);
			this.projectedExtents[3] = scratchA.dot(this.worldPoints[3]);
			this.projectedExtents[4] = scratchA.dot(this.worldPoints[4]);
			this.projectedExtents[5] = scratchA.dot(this.worldPoints[5]);
			// Once dirty is cleared, later calls skip the rebuild until the node is marked again
			// or forceRebuild is passed.
			super.dirty = false;
			super.updated = false;
		}

	}

	/**
	 * Sets the end plane offsets and builds the side planes from the field of
	 * view.
	 * 
	 * @param fovy
	 *            The field of view; half of it is used for the side planes.
	 */
	public void buildCorners(int fovy, int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
		int cosHalf = Trig.cos(fovy >> 1);
		int sinHalf = Trig.sin(fovy >> 1);
		// Each side normal leans half the field of view away from the view axis, giving left,
		// right, bottom and top planes.
		this.localPoints[2].set(sinHalf, 0, -cosHalf);
		this.localPoints[3].set(-sinHalf, 0, -cosHalf);
		this.localPoints[4].set(0, -sinHalf, -cosHalf);
		this.localPoints[5].set(0, sinHalf, -cosHalf);
	}

	/**
	 * Checks the given volume against each of the six planes.
	 * 
	 * @param box
	 * @return false if the volume lies fully outside one of the planes
	 */
	public final boolean isVisible(ViewFrustum box) {
		for (int i = 5; i >= 0; --i) {
			// Rejects the volume as soon as its signed distance to any plane is below -offset, the
			// volume's own margin.
			if (box.normal.dot(this.worldPoints[i])
					- this.projectedExtents[i] < -box.offset) {
				return false;
			}
		}

		return true;
	}

	public abstract void refresh();

	/** The view transform: the inverse of this node's world transform, rebuilt by refresh(). */
	public Camera cameraState = new Camera();

	public abstract void setMode(short mode);

	public abstract void setTarget(int x, int y, int z);

	public abstract Camera toView(Camera dest);

	public final void onCollide(Scene other, EntityList list) {
	}

	public static final Scene create(int sizeX, int sizeY, int fov,
			int offsetX, int offsetY) {
		// Always returns a Cube.
		return new Cube(sizeX, sizeY, fov, offsetX, offsetY);
	}
}
