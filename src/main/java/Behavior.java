/**
 * A weapon that a SceneNode carries: it fires from a transform, damages the targets it reaches,
 * moves its shots on and puts their sprite in the frame.
 */
public interface Behavior {
    /**
     * Craft passes the same frame time that its own update received.
     */
    void fire(Camera camera, Vector3D direction, long elapsedTime);

    void checkHits(SceneNode[] targets);

    void update(long elapsedTime);

    void register();
}
