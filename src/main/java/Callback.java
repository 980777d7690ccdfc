/**
 * What a menu entry does when it is activated; a disabled one is drawn grey.
 */
public interface Callback {
    void execute();

    boolean isEnabled();
}
