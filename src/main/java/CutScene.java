import java.util.Vector;

/**
 * The parts of one briefing, its camera nodes and the rigs that tie them to their sprites, held
 * together under a name for as long as the briefing runs.
 */
public final class CutScene {
    public final String name;
    private final Vector parts = new Vector();

    public CutScene(String name) {
        this.name = name;
    }

    /**
     * Parts of any type are kept in the order added, duplicates too.
     */
    public final void add(Object part) {
        parts.addElement(part);
    }
}
