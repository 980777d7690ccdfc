/*
 * Draws a set of textured quads, one per particle, each placed at its own point with its own
 * colour and size, all sharing one mesh. The constructor builds the quad and an Appearance whose
 * blending follows blendMode, and render(skin) then attaches the texture. addTo copies the camera
 * state and multiplies in the local transform. step and reset read that transform to place every
 * particle: step draws billboards with blendMode 0 and reset draws all others. The copy
 * constructor duplicates the per-particle arrays but shares the mesh.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Billboard extends Entity {
	private Mesh mesh;
	/**
	 * Particle positions, three ints per particle in x, y, z order; particle i starts at index 3 *
	 * i.
	 */
	public int[] positions;
	/**
	 * One ARGB colour per particle, set as the mesh's default colour just before that particle is
	 * drawn; every entry starts as opaque white.
	 */
	public int[] colors;
	private Appearance appearance;
	private byte blendMode;
	/**
	 * Created by the first constructor call and then shared by every instance's Appearance.
	 */
	private static PolygonMode polygonMode;

	/**
	 * Half the constructor's size; this is the uniform scale of every quad while scales is null.
	 */
	private float scale;
	/**
	 * Optional per-particle sizes; each entry is halved at draw time, so an entry of 20 draws at
	 * scale 10.
	 */
	private int[] scales;

	private int count;

	/**
	 * Scratch objects shared by all instances and overwritten for each particle during step and
	 * reset.
	 */
	private static Transform transform2 = new Transform();
	private static Vector3D scratch = new Vector3D();

	public Billboard(String name, int texSize, int u1, int v1, int u2, int v2, int size, int count, byte blendMode) {
		super(name);

		this.blendMode = blendMode;

		appearance = new Appearance();
		CompositingMode compositingMode = new CompositingMode();

		// Values outside 0 to 3 set no blending and leave the CompositingMode as constructed. Only
		// mode 0 writes depth; the blended modes still test depth but leave it unchanged.
		switch (blendMode) {
		case 0:
			compositingMode.setBlending(CompositingMode.REPLACE);
			compositingMode.setDepthWriteEnable(true);
			compositingMode.setDepthTestEnable(true);
			break;
		case 1:
		case 3:
			compositingMode.setBlending(CompositingMode.ALPHA);
			compositingMode.setDepthWriteEnable(false);
			compositingMode.setDepthTestEnable(true);
			break;
		case 2:
			compositingMode.setBlending(CompositingMode.ALPHA_ADD);
			compositingMode.setDepthWriteEnable(false);
			compositingMode.setDepthTestEnable(true);
			break;
		}

		appearance.setCompositingMode(compositingMode);

		if (polygonMode == null) {
			polygonMode = new PolygonMode();
			polygonMode.setCulling(PolygonMode.CULL_BACK);
			polygonMode.setShading(PolygonMode.SHADE_FLAT);
			polygonMode.setPerspectiveCorrectionEnable(false);
		}

		appearance.setPolygonMode(polygonMode);

		this.count = count;
		positions = new int[3 * count];
		colors = new int[count];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = 0xFFFFFFFF;
		}

		VertexBuffer vb = new VertexBuffer();

		// Four vertices: positions have three byte components each, texture coordinates two.
		VertexArray vA = new VertexArray(4, 3, 1);
		VertexArray tA = new VertexArray(4, 2, 1);

		byte vc[] = new byte[12];
		vc[0] = (byte) 0xFF;
		vc[1] = 0x01;
		vc[2] = 0x00;
		vc[3] = 0x01;

		vc[4] = 0x01;
		vc[5] = 0x00;
		vc[6] = 0x01;
		vc[7] = (byte) 0xFF;

		vc[8] = 0x00;
		vc[9] = (byte) 0xFF;
		vc[10] = (byte) 0xFF;
		vc[11] = 0x00;

		// Vertices take (u1,v1), (u2,v1), (u2,v2), (u1,v2) in order; each value must fit a signed
		// byte, so 200 would become -56.
		byte tc[] = new byte[8];
		tc[0] = (byte) u1;
		tc[1] = (byte) v1;
		tc[2] = (byte) u2;
		tc[3] = (byte) v1;
		tc[4] = (byte) u2;
		tc[5] = (byte) v2;
		tc[6] = (byte) u1;
		tc[7] = (byte) v2;

		vA.set(0, 4, vc);
		tA.set(0, 4, tc);

		vb.setPositions(vA, 1.0f, new float[] { 0.0f, 0.0f, 0.0f });
		// Scaling by 1/texSize turns texel units into fractions of the texture: with texSize 64
		// and u2 32, that corner samples at 0.5.
		vb.setTexCoords(0, tA, 1.0f / texSize, new float[] { 0.0f, 0.0f });

		// Two strips of three indices each, i.e. two triangles that both use vertices 0 and 2.
		int[] indices = new int[] { 0, 2, 1, 3, 2, 0 };
		int[] stripLengths = new int[] { 3, 3 };
		TriangleStripArray is = new TriangleStripArray(indices, stripLengths);

		mesh = new Mesh(vb, is, appearance);
		// A size of 16 gives a radius and scale of 8.
		radius = size >> 1;
		scale = size >> 1;
		scales = null;
	}

	/**
	 * Shares the source's mesh, and with it the vertex buffer and appearance, while copying
	 * positions, colours and any per-particle scales so each copy can be moved and tinted on its
	 * own.
	 */
	public Billboard(Billboard pCopy) {
		super(pCopy.name);

		this.count = pCopy.count;
		positions = new int[3 * count];
		colors = new int[count];
		System.arraycopy(pCopy.colors, 0, colors, 0, colors.length);
		System.arraycopy(pCopy.positions, 0, positions, 0, positions.length);

		mesh = pCopy.mesh;
		radius = pCopy.radius;
		scale = pCopy.scale;
		visible = pCopy.visible;

		mode = pCopy.mode;

		if (pCopy.scales != null) {
			scales = new int[count];
			System.arraycopy(pCopy.scales, 0, scales, 0, scales.length);
		}
	}

	public final Copyable getSprite() {
		return new Billboard(this);
	}

	/**
	 * Must run before step or reset, which place particles with the transform computed here;
	 * hidden billboards get no new transform and are not listed.
	 */
	public final void addTo(Scene where, EntityList to) {
		if (visible == true) {
			transform = where.cameraState.copy(transform);
			transform.multiply(localTransform);
			to.add(mode, this);
		}
	}

	// renders only billboards that use replace blending
	public final void step() {
		if (blendMode == 0) {

			// For each particle, move its point through the entity transform, then draw the quad
			// translated to that point with a uniform scale and no rotation.
			for (int i = 0, pi = 0; i < count; i++, pi += 3) {
				scratch.set(positions[pi], positions[pi + 1], positions[pi + 2]);
				scratch = transform.transformPoint(scratch);
				transform2.setIdentity();
				transform2.postTranslate(scratch.x, scratch.y, scratch.z);
				if (scales != null) {
					transform2.postScale(scales[i] >> 1, scales[i] >> 1, scales[i] >> 1);
				} else {
					transform2.postScale(scale, scale, scale);
				}
				// The mesh is shared by all particles, so its colour is set again before every
				// draw.
				mesh.getVertexBuffer().setDefaultColor(colors[i]);
				Globals.renderer.render(mesh, transform2);
			}

		}
	}

	// renders only billboards that use alpha blending
	public final void reset() {
		// Same per-particle loop as step, run for every blend mode other than 0.
		if (blendMode != 0) {

			for (int i = 0, pi = 0; i < count; i++, pi += 3) {
				scratch.set(positions[pi], positions[pi + 1], positions[pi + 2]);
				scratch = transform.transformPoint(scratch);
				transform2.setIdentity();
				transform2.postTranslate(scratch.x, scratch.y, scratch.z);
				if (scales != null) {
					transform2.postScale(scales[i] >> 1, scales[i] >> 1, scales[i] >> 1);
				} else {
					transform2.postScale(scale, scale, scale);
				}
				mesh.getVertexBuffer().setDefaultColor(colors[i]);

				Globals.renderer.render(mesh, transform2);
			}

		}
	}

	public final void render(ParticleRenderer skin) {

		// Requires the skin to be a TextureSkin; only its first texture is used, and it is wrapped
		// in a new Texture2D on every call.
		Image2D img = ((TextureSkin) skin).textures[0].getImage();
		Texture2D tex = new Texture2D(img);

		appearance.setTexture(0, tex);
	}

	public final int[] getScales() {
		// Lazily creates the per-particle array, filled with the current scale; once it exists,
		// step and reset read it instead of scale, and callers may edit the returned array
		// directly.
		if (scales == null) {
			scales = new int[count];
			for (int i = 0; i < scales.length; i++)
				scales[i] = (int) scale;
		}
		return scales;
	}
}
