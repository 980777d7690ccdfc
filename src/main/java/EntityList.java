import java.util.Vector;

/**
 * The frame's draw list. Adding a Scene makes it the camera, which stays until another is added;
 * anything else is queued for this frame only. render culls what was queued against the camera,
 * sorts it into slots by its mode, draws the opaque pass (step) and then the blended pass (reset)
 * slot by slot, and empties the list.
 */
public final class EntityList {
    private Scene camera;
    private final Vector roots = new Vector();
    private final Vector[] slots = { new Vector(), new Vector(), new Vector() };

    public final void add(Copyable node) {
        if (node instanceof Scene) {
            // A Scene is never drawn; it only becomes the camera.
            camera = (Scene) node;
        } else if (node != null) {
            roots.addElement(node);
        }
    }

    public final void add(int slot, Entity entity) {
        slots[slot].addElement(entity);
    }

    public final void render(long time) {
        if (camera != null) {
            // Refreshed before culling, so the planes match where the camera is this frame.
            camera.refresh();
            for (int i = 0; i < roots.size(); i++) {
                ((Entity) roots.elementAt(i)).addTo(camera, this);
            }
            for (int s = 0; s < slots.length; s++) {
                for (int i = 0; i < slots[s].size(); i++) {
                    ((Entity) slots[s].elementAt(i)).step();
                }
            }
            // Starts after every slot's opaque pass, so blended sprites draw over all opaque ones.
            for (int s = 0; s < slots.length; s++) {
                for (int i = 0; i < slots[s].size(); i++) {
                    ((Entity) slots[s].elementAt(i)).reset();
                }
            }
        }
        // Emptied even without a camera, so nothing queued carries over.
        roots.removeAllElements();
        for (int s = 0; s < slots.length; s++) {
            slots[s].removeAllElements();
        }
    }
}
