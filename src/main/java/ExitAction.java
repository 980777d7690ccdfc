/**
 * Saves the settings and ends the MIDlet.
 */
public final class ExitAction implements Callback {
    public final void execute() {
        // Saves first: CCMIDlet.exit ends the MIDlet without destroyApp.
        Globals.saveSettings();
        CCMIDlet.exit();
    }

    public final boolean isEnabled() {
        return true;
    }
}
