/**
 * One screen of the game. The screen manager starts it when it is shown, hands it the key states
 * once a frame while it is current, pauses it when the MIDlet is hidden and stops it when another
 * screen is shown.
 */
public abstract class Screen {
    /**
     * keys holds getKeyStates() bits plus 0x4000 and 0x2000 for the soft keys.
     */
    public abstract void update(int keys);

    public abstract void start();

    public abstract void stop();

    public abstract void pause();
}
