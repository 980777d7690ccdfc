/**
 * A bounding sphere, which Scene.isVisible tests against its six planes: normal is the centre in
 * world units and offset the radius.
 */
public final class ViewFrustum {
    public Vector3D normal = new Vector3D();
    /**
     * Entities set it to their radius.
     */
    public int offset;
}
