/**
 * Sine and cosine in fixed point. 4096 angle units make a full turn (1024 is a right angle) and
 * the results carry 12 fractional bits, so 4096 stands for 1.0.
 */
public final class Trig {
    // One quarter turn of the sine, 0 to 1024 inclusive; the other quarters mirror it.
    private static final int[] QUARTER = new int[1025];

    static {
        for (int i = 0; i <= 1024; i++) {
            // Rounded to the nearest: QUARTER[512] is 4096 times sin 45°, 2896.3, so 2896, and
            // QUARTER[1024] is 4096.
            QUARTER[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048) * 4096 + 0.5);
        }
    }

    public static final int sin(int angle) {
        // Folds any angle into 0 to 4095, negatives too: -1 becomes 4095.
        angle &= 4095;
        if (angle <= 1024) {
            return QUARTER[angle];
        } else if (angle <= 2048) {
            return QUARTER[2048 - angle];
        } else if (angle <= 3072) {
            return -QUARTER[angle - 2048];
        }
        return -QUARTER[4096 - angle];
    }

    public static final int cos(int angle) {
        // Cosine is sine a quarter turn ahead: cos(0) is sin(1024), 4096.
        return sin(angle + 1024);
    }
}
