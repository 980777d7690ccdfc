/**
 * A singly linked list of Copyables, chained through their next field in the order they are added.
 */
public final class NodeList {
    public Copyable first;
    private Copyable last;

    public final void add(Copyable node) {
        // Cleared so that a node taken from another chain does not bring its old followers along.
        node.next = null;
        if (first == null) {
            first = node;
        } else {
            last.next = node;
        }
        // last is only read once first is set, so it is never null when it is used.
        last = node;
    }
}
