/**
 * A canyon level's track: a row of CollisionSet segments, 16384 units long each, the first
 * centred on z 0. Positions on the track are x across it and y along it (world z).
 *
 * Its data: the segment count, then for each segment its sprite id and the number of its
 * records, then the records, five numbers each: type, x, z from the segment's centre, radius and
 * an argument. Type 1 is a solid obstacle, 2 one that takes damage (the argument is the sprite id
 * of either), 3 a ground target (the argument is its value, the kind of score it gives).
 */
public final class ProgressBar {
    private final CollisionSet[] segments;

    public ProgressBar(int[] data) {
        segments = new CollisionSet[data[0]];
        int p = 1;
        for (int i = 0; i < segments.length; i++) {
            // Each segment is 16384 units long, so segment 2 is centred at z 32768.
            int centre = i << 14;
            segments[i] = new CollisionSet(centre, data[p++]);
            // p moves on 5 a record whatever its type.
            for (int count = data[p++]; count > 0; count--, p += 5) {
                int x = data[p + 1];
                int z = centre + data[p + 2];
                // Targets sit at height 0.
                if (data[p] == 3) {
                    segments[i].addTrigger(new Trigger(x, 0, z, data[p + 3], data[p + 4]), x, 0, z);
                } else if (data[p] == 2) {
                    segments[i].addHitbox(new HealthComponent(x, 0, z, data[p + 3], data[p + 4]));
                } else {
                    segments[i].addHitbox(new SceneComponent(x, 0, z, data[p + 3], data[p + 4]));
                }
            }
        }
    }

    private static int indexAt(int y) {
        // Adding half a segment centres them: y from -8192 to 8191 is segment 0, 8192 starts
        // segment 1, and -8193 gives -1 because the shift rounds down.
        return y + 8192 >> 14;
    }

    private CollisionSet segmentAt(int y) {
        int index = indexAt(y);
        // Null off either end of the track.
        return index >= 0 && index < segments.length ? segments[index] : null;
    }

    /**
     * Tests the area between two positions, which may reach into the next segment, and damages
     * what it meets: the kind of the first hitbox struck, 0 for none.
     */
    public final int probe(int x0, int y0, int x1, int y1, int damage) {
        // Made independent of the direction of travel: left and top are the smaller ends, and
        // width and height are never negative.
        int left = Math.min(x0, x1);
        int top = Math.min(y0, y1);
        int width = Math.abs(x1 - x0);
        int height = Math.abs(y1 - y0);
        // Goes from the segment of the top edge to that of the bottom one, clipped to the track.
        // The earlier segment wins when both are struck.
        for (int i = Math.max(0, indexAt(top)); i <= indexAt(top + height) && i < segments.length; i++) {
            int hit = segments[i].probeHitRegion(left, top, width, height, damage);
            if (hit != 0) {
                return hit;
            }
        }
        return 0;
    }

    /** Tests one point and damages what it meets: the kind struck, 0 for none. */
    public final int hitTest(int x, int y, int damage) {
        CollisionSet segment = segmentAt(y);
        return segment == null ? 0 : segment.probeHit(x, y, damage);
    }

    /** The value of the target under the point, 0 for none; touch takes it. */
    public final int sample(int x, int y, boolean touch) {
        CollisionSet segment = segmentAt(y);
        return segment == null ? 0 : segment.probeTrigger(x, y, touch);
    }

    /** Mends every obstacle that takes damage. */
    public final void reset() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].refreshHits();
        }
    }

    /** Whether the segment at y is a target section. */
    public final boolean isBlockedAt(int y, int x) {
        CollisionSet segment = segmentAt(y);
        return segment != null && segment.hasTriggers();
    }

    /** The track's length in segments. */
    public final int getGoalY() {
        return segments.length;
    }

    public final void clear() {
        for (int i = 0; i < segments.length; i++) {
            segments[i].clear();
        }
    }

    /**
     * Draws the segments within two of the one at position; the obstacles and targets of the
     * nearest three, which also move on unless paused.
     */
    public final void update(int position, long dt, boolean paused) {
        int centre = indexAt(position);
        // Draws five segments around the position, fewer at the ends of the track; near covers
        // only the middle three.
        for (int i = Math.max(0, centre - 2); i <= centre + 2 && i < segments.length; i++) {
            boolean near = Math.abs(i - centre) <= 1;
            // Targets turn only near the player and only while the game runs.
            if (near && !paused) {
                segments[i].updateTriggers();
            }
            segments[i].render(dt, near, paused);
        }
    }
}
