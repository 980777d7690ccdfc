/**
 * What a hitbox reports when it is struck: 1 for a solid obstacle, 2 for one that takes damage.
 */
public interface Hittable {
    /**
     * Should not be 0, which ProgressBar returns for nothing struck.
     */
    int getKind();
}
