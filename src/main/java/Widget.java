/**
 * A menu entry with a callback: focus is set while it is the highlighted entry of its context, the
 * page it was laid out on.
 */
public abstract class Widget extends MenuContainer {
    public Callback callback;
    public boolean focus;
    public Context context;

    public Widget(Callback callback) {
        this.callback = callback;
    }

    /**
     * For an entry with no action, whose toggle does nothing.
     */
    public Widget() {
    }

    public void slideIn(Context context) {
        // Remembered on slide-in, so the entry knows which page it is on.
        this.context = context;
        super.slideIn(context);
    }

    public void toggle() {
        if (callback != null) {
            callback.execute();
        }
    }
}
