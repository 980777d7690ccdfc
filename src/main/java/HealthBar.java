/**
 * A coloured bar of the HUD frame, drawn as one blended billboard of the colour given as red,
 * green, blue and alpha.
 */
public final class HealthBar {
    private final Billboard bar;

    public HealthBar(int red, int green, int blue, int alpha) {
        bar = (Billboard) Entity.createParametric("bar", 128, 0, 0, 16, 16, 200, 1, (byte) 1);
        bar.render(SpriteFactory.getTexture(2));
        // Packs the colour as ARGB, alpha in the top byte: red 255, alpha 255 gives 0xFFFF0000.
        // Each part must lie in 0 to 255, or it spills into its neighbour.
        bar.colors[0] = alpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Adds the bar to the scene for this frame only.
     */
    public final void render() {
        Globals.scene.add(bar);
    }
}
