/**
 * A menu item that may hold further items in a linked list (head, then next). What the base does
 * with an item it does to each active child in turn.
 */
public abstract class MenuContainer {
    /**
     * Children are chained through their own next fields, so an item can sit in one list only.
     */
    public MenuContainer head;
    public MenuContainer next;

    /**
     * Walks from head to the tail on every call, so adding n items takes about n squared steps.
     * The item's own next is left as it is, so any chain already hanging from it is appended too.
     */
    public void add(MenuContainer item) {
        if (head == null) {
            head = item;
        } else {
            MenuContainer last = head;
            while (last.next != null) {
                last = last.next;
            }
            last.next = item;
        }
    }

    /**
     * Recurses through the tree: each active child passes the call on to its own children. An
     * inactive child skips itself and its whole subtree, and slideOut, updateAnimation and paint
     * do the same.
     */
    public void slideIn(Context context) {
        for (MenuContainer item = head; item != null; item = item.next) {
            if (item.isActive()) {
                item.slideIn(context);
            }
        }
    }

    public void slideOut(Context context) {
        for (MenuContainer item = head; item != null; item = item.next) {
            if (item.isActive()) {
                item.slideOut(context);
            }
        }
    }

    public void updateAnimation() {
        for (MenuContainer item = head; item != null; item = item.next) {
            if (item.isActive()) {
                item.updateAnimation();
            }
        }
    }

    public void paint() {
        for (MenuContainer item = head; item != null; item = item.next) {
            if (item.isActive()) {
                item.paint();
            }
        }
    }

    /**
     * Zero size and position by default; setX and setY ignore their value unless a subclass
     * overrides them.
     */
    public int getSpan() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public void setX(int x) {
    }

    public void setY(int y) {
    }

    public boolean isActive() {
        return true;
    }

    /**
     * A plain container is always active but never selectable.
     */
    public boolean isSelectable() {
        return false;
    }
}
