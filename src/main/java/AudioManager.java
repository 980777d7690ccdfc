import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time, looping, through javax.microedition.media. A resource that is
 * missing or cannot be played is skipped in silence.
 */
public final class AudioManager {
    private Player player;

    public final void play(String resource) {
        // Stops and closes the previous player first, so only one plays.
        stop();
        try {
            InputStream data = AudioManager.class.getResourceAsStream(resource);
            player = Manager.createPlayer(data, "audio/midi");
            // -1 loops it until stop().
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            // On any failure no player is kept, so stop() does nothing.
            player = null;
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
            // close() runs even when stop() threw.
            player.close();
            player = null;
        }
    }
}
