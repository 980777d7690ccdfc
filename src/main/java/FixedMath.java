/**
 * Fixed-point helpers; values carry 12 fractional bits (4096 = 1.0).
 */
public final class FixedMath {

    /**
     * One over the square root, so invSqrt(4096) is 4096 and invSqrt(16384) is 2048. Zero and
     * negative values have none and give 0.
     */
    public static final int invSqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        // value << 12 has 24 fractional bits, so its integer square root has 12.
        long rest = (long) value << 12;
        long root = 0;
        long bit = 1L << 62;
        // Starts from the highest power of four not above rest.
        while (bit > rest) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (rest >= root + bit) {
                rest -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        // root has 12 fractional bits, so 1 << 24 over it keeps 12: 16384 gives root 8192 and
        // 2048.
        return (int) ((1L << 24) / root);
    }
}
