/*
 * Reads the resource once in the constructor, a character at a time. It splits on newline, drops
 * carriage returns and unescapes each line; get then indexes the resulting array.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The game's texts, read from /data/strings.txt (UTF-8): line n holds string n, and "\n" in a line
 * stands for a line break.
 */
public final class StringTable {
    private String[] strings;

    public StringTable() {
        Vector lines = new Vector();
        try {
            InputStream data = StringTable.class.getResourceAsStream("/data/strings.txt");
            InputStreamReader in = new InputStreamReader(data, "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '\n') {
                    lines.addElement(unescape(line.toString()));
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            // The text after the last newline is kept as a final line, so a file ending in a
            // newline gives a trailing empty string.
            lines.addElement(unescape(line.toString()));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    public final String get(int index) {
        return strings[index];
    }

    private static String unescape(String line) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < line.length(); i++) {
            // Only a backslash followed by n is replaced: a\nb becomes a, a line break, then b.
            // Any other backslash, or one at the end of the line, stays as it is.
            if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                text.append('\n');
                i++;
            } else {
                text.append(line.charAt(i));
            }
        }
        return text.toString();
    }
}
