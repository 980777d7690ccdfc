/**
 * Base for game objects kept in a tree. update() runs each behavior with the time and, when there
 * are children, passes the child array to its hit check; then, if this node is alive, it drops
 * every child whose isAlive() is false. children and behaviors stay null until the first add, and
 * they grow or shrink by one slot through a copied array, so callers must check for null. Removing
 * the last child sets children back to null, which GameScreen treats as the level being done.
 * removeChild drops only the first matching reference and ignores null or absent ones, while
 * addChild accepts duplicates. hit() subtracts damage from health with no floor, and
 * resetBehaviors() calls register() on each behavior in order.
 */
public abstract class SceneNode {

  public int health;
  public SceneNode[] children = null;
  public Behavior[] behaviors = null;

  public void update(long time) {
    if (behaviors != null) {
      for (int i = 0; i < behaviors.length; i++) {
        behaviors[i].update(time);
        if (children != null) {
          behaviors[i].checkHits(children);
        }
      }
    }

    if (isAlive() && children != null) {
      // Walks backwards, so a removal never skips the child after it; removing the last one sets
      // children to null, which ends the walk at index 0.
      for (int i = children.length - 1; i >= 0; i--) {
        if (!children[i].isAlive()) {
          removeChild(children[i]);
        }
      }
    }
  }

  public abstract int getRadius();

  public abstract int getX();

  public abstract int getY();

  public abstract int getZ();

  public abstract Vector3D resolve(Vector3D vector3D);

  public void hit(int damage) {
    health -= damage;
  }

  public abstract boolean isAlive();

  public void resetBehaviors() {
    if (behaviors != null) {
      for (int i = 0; i < behaviors.length; i++) {
        behaviors[i].register();
      }
    }
  }

  public final void addChild(SceneNode child) {
    if (children == null) {
      children = new SceneNode[1];
    } else {
      SceneNode[] newChildren = new SceneNode[children.length + 1];
      System.arraycopy(children, 0, newChildren, 0, children.length);
      children = newChildren;
    }
    children[children.length - 1] = child;
  }

  public final void removeChild(SceneNode child) {
    if (children == null || child == null) return;

    for (int i = 0; i < children.length; i++) {
      if (children[i] == child) {
        if (children.length == 1) {
          children = null;
          return;
        }
        SceneNode[] newChildren = new SceneNode[children.length - 1];
        System.arraycopy(children, 0, newChildren, 0, i);
        System.arraycopy(children, i + 1, newChildren, i, children.length - i - 1);
        children = newChildren;
        return;
      }
    }
  }

  public final void addBehavior(Behavior behavior) {
    if (behaviors == null) {
      behaviors = new Behavior[1];
    } else {
      Behavior[] newBehaviors = new Behavior[behaviors.length + 1];
      System.arraycopy(behaviors, 0, newBehaviors, 0, behaviors.length);
      behaviors = newBehaviors;
    }
    behaviors[behaviors.length - 1] = behavior;
  }

}
