import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The levels' data and the sprite ids they use. A level's data is the list of whole numbers in
 * /data/level<n>.txt, with white space between them and # starting a comment to the end of the
 * line; an odd level's is read by World, an even level's by ProgressBar. The last one read is kept
 * until release().
 */
public final class Config {
    // The player's plane of each level pair: levels 1-2, 3-4, 5-6 and 7-9.
    public static final int viewWidth = 100;
    public static final int viewHeight = 101;
    public static final int viewDepth = 102;
    public static final int viewScale = 103;
    // A canyon level's plane is trackBaseId + level / 2 - 1, its shadow secondaryBaseId + level / 2 - 1.
    public static final int trackBaseId = viewWidth;
    public static final int secondaryBaseId = 104;

    private static int loadedLevel;
    private static int[] loaded;

    public static final int[] forLevel(int level) {
        // The array is shared and stays cached until another level or release(), so callers must
        // not change it.
        if (loaded == null || loadedLevel != level) {
            loaded = read("/data/level" + level + ".txt");
            loadedLevel = level;
        }
        return loaded;
    }

    public static final void release() {
        loaded = null;
    }

    private static int[] read(String resource) {
        Vector numbers = new Vector();
        try {
            InputStream in = Config.class.getResourceAsStream(resource);
            StringBuffer number = new StringBuffer();
            boolean comment = false;
            // -1 runs through the body once, so a number at the very end of the file is still
            // stored.
            for (int c = in.read(); ; c = in.read()) {
                if (c == '#') {
                    comment = true;
                } else if (c == '\n' || c == -1) {
                    comment = false;
                }
                // Any '-' joins the digits around it, so '-' may appear only as a leading sign; a
                // stray one makes Integer.valueOf throw.
                if (!comment && (c == '-' || (c >= '0' && c <= '9'))) {
                    number.append((char) c);
                } else if (number.length() > 0) {
                    numbers.addElement(Integer.valueOf(number.toString()));
                    number.setLength(0);
                }
                if (c == -1) {
                    break;
                }
            }
            in.close();
        } catch (IOException e) {
            // A read error keeps the numbers read so far.
            e.printStackTrace();
        }
        int[] data = new int[numbers.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = ((Integer) numbers.elementAt(i)).intValue();
        }
        return data;
    }
}
