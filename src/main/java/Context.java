import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * One page of a menu. enter() lays its items out and starts their slide-in; once a row has slid in
 * it calls show(), and from then on the page takes keys: down and up move the highlight over the
 * selectable entries, activate() runs the highlighted one. deactivate() slides the page out; when
 * a row has slid out it calls hide(), which marks the page done.
 */
public final class Context extends MenuContainer {
    public boolean done;
    public MenuContainer activeItem;
    private boolean shown;

    public final void enter() {
        done = false;
        shown = false;
        activeItem = null;
        // Unless slideIn set activeItem, the first selectable entry gets the highlight.
        slideIn(this);
        Vector entries = selectables();
        if (activeItem == null && entries.size() > 0) {
            activeItem = (MenuContainer) entries.elementAt(0);
        }
        highlight(entries);
    }

    /** Animates and paints the page for this frame. */
    public final void update() {
        updateAnimation();
        paint();
    }

    public final void show() {
        shown = true;
    }

    public final void hide() {
        shown = false;
        done = true;
    }

    public final boolean hasFocus() {
        return shown;
    }

    public final void handleKey(short key) {
        // Rebuilt on every key, so items that turned active or inactive count at once.
        Vector entries = selectables();
        if (!shown || entries.size() == 0) {
            return;
        }
        // An activeItem no longer listed gives -1, taken as 0.
        int index = Math.max(0, entries.indexOf(activeItem));
        if (key == GameCanvas.DOWN_PRESSED) {
            index = (index + 1) % entries.size();
        } else if (key == GameCanvas.UP_PRESSED) {
            // Adding the size keeps the operand non-negative: with 3 entries, up from 0 gives (0 +
            // 2) % 3 = 2.
            index = (index + entries.size() - 1) % entries.size();
        }
        activeItem = (MenuContainer) entries.elementAt(index);
        highlight(entries);
    }

    public final void activate() {
        if (shown && activeItem instanceof Widget) {
            ((Widget) activeItem).toggle();
        }
    }

    public final void deactivate() {
        shown = false;
        slideOut(this);
    }

    /** Stops taking keys but stays on the screen. */
    public final void suspend() {
        shown = false;
    }

    private void highlight(Vector entries) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.elementAt(i) instanceof Widget) {
                ((Widget) entries.elementAt(i)).focus = entries.elementAt(i) == activeItem;
            }
        }
    }

    private Vector selectables() {
        Vector entries = new Vector();
        collect(this, entries);
        return entries;
    }

    private static void collect(MenuContainer parent, Vector entries) {
        // Depth first, each item before its children; an inactive item hides its whole subtree, an
        // unselectable one still passes its children on.
        for (MenuContainer item = parent.head; item != null; item = item.next) {
            if (item.isActive()) {
                if (item.isSelectable()) {
                    entries.addElement(item);
                }
                collect(item, entries);
            }
        }
    }
}
