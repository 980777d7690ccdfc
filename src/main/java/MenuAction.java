/**
 * Goes to another page of a menu: the current page slides out and the controller then enters the
 * page of that index.
 */
public final class MenuAction implements Callback {
    private final MenuController controller;
    private final int index;

    public MenuAction(MenuController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    public final void execute() {
        // The index has to be set before deactivating, because the controller enters the pending
        // page once the current one has slid out.
        controller.setPending(index);
        controller.deactivateCurrent();
    }

    public final boolean isEnabled() {
        return true;
    }
}
