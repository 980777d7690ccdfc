/**
 * Verwaltet die Hitboxen für Entities
 */
public final class CollisionSet {
    /**
     * Marker sprite made in the constructor. render adds it to the scene on every call, whatever
     * the depth flag.
     */
    private Entity sprite;
    /**
     * The hit and trigger lists start as null and are created on the first add, so null means
     * nothing was added. Every loop below checks for null before walking.
     */
    private NodeList hitList;
    private NodeList triggerList;
    private NodeList drawList;

    /**
     * The sprite comes from col and its depth from priority. Its first two position coordinates
     * are fixed at 0.
     */
    public CollisionSet(int priority, int col) {
        this.sprite = SpriteFactory.create(col);
        this.sprite.mode = 1;
        this.sprite.setPosition(0, 0, priority);
        this.hitList = null;
        this.triggerList = null;
        this.drawList = null;
    }

    /**
     * Drops every reference, including the sprite. Afterwards hasTriggers returns false and the
     * probe methods return 0 until boxes are added again.
     */
    public final void clear() {
        this.drawList = null;
        this.hitList = null;
        this.triggerList = null;
        this.sprite = null;
    }

    public final boolean hasTriggers() {
        return this.triggerList != null;
    }

    /**
     * Prüft die Hitboxen auf Überschneidung mit einem Bereich.
     * Fügt getroffenen HealthComponents Schaden zu, sofern sie noch nicht zerstört sind.
     *
     * @return Typ-ID der getroffenen Hitbox, 0 wenn keine getroffen wurde
     */
    public final int probeHitRegion(int x, int y, int width, int height, int damage) {
        // Walks the hit list in order and stops at the first overlapping box that counts. A box
        // that is not a HealthComponent returns its kind without damage. A live HealthComponent
        // takes the damage and returns its kind. A dead one is passed over, so boxes after it can
        // still be hit.
        if (this.hitList != null) {
            for (Copyable hitbox = this.hitList.first; hitbox != null; hitbox = hitbox.next) {
                if (((Hitbox)hitbox).overlaps(x, y, width, height)) {
                    if (!(hitbox instanceof HealthComponent)) {
                        return ((Hittable)hitbox).getKind();
                    }

                    if (!((HealthComponent)hitbox).dead) {
                        ((HealthComponent)hitbox).takeDamage(damage);
                        return ((HealthComponent)hitbox).getKind();
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Prüft die Hitboxen auf einen Treffer an einem Punkt.
     * Fügt getroffenen HealthComponents Schaden zu, sofern sie noch nicht zerstört sind.
     *
     * @return Typ-ID der getroffenen Hitbox, 0 wenn keine getroffen wurde
     */
    public final int probeHit(int x, int y, int damage) {
        // Follows the same rules as probeHitRegion, but a box is hit only when it contains the
        // single point.
        if (this.hitList != null) {
            for (Copyable hitbox = this.hitList.first; hitbox != null; hitbox = hitbox.next) {
                if (((Hitbox)hitbox).contains(x, y)) {
                    if (!(hitbox instanceof HealthComponent)) {
                        return ((Hittable)hitbox).getKind();
                    }

                    if (!((HealthComponent)hitbox).dead) {
                        ((HealthComponent)hitbox).takeDamage(damage);
                        return ((HealthComponent)hitbox).getKind();
                    }
                }
            }
        }

        return 0;
    }

    public final int probeTrigger(int x, int y, boolean touch) {
        // Only unconsumed triggers that contain the point count, and the first in list order wins.
        // activate runs only when touch is true, so a false touch just reads the value. A trigger
        // whose value is 0 looks the same as no match.
        if (this.triggerList != null) {
            for (Copyable trigger = this.triggerList.first; trigger != null; trigger = trigger.next) {
                if (((Trigger)trigger).contains(x, y) && !((Trigger)trigger).consumed) {
                    if (touch) ((Trigger)trigger).activate();

                    return ((Trigger)trigger).value;
                }
            }
        }

        return 0;
    }

    /**
     * Only HealthComponent boxes are reset; other hitboxes are left as they are.
     */
    public final void refreshHits() {
        if (this.hitList != null) {
            for (Copyable hitbox = this.hitList.first; hitbox != null; hitbox = hitbox.next) {
                if (hitbox instanceof HealthComponent) {
                    ((HealthComponent)hitbox).reset();
                }
            }
        }

    }

    public final void updateTriggers() {
        if (this.triggerList != null) {
            for (Copyable trigger = this.triggerList.first; trigger != null; trigger = trigger.next) {
                ((Trigger)trigger).update();
            }
        }

    }

    /**
     * The box's entity is placed before it joins the list. The first call creates the list, after
     * which hasTriggers returns true.
     */
    public final void addTrigger(Copyable box, int x, int y, int priority) {
        ((Hitbox)box).entity.setPosition(x, y, priority);
        if (this.triggerList == null) {
            this.triggerList = new NodeList();
            this.triggerList.add(box);
        } else {
            this.triggerList.add(box);
        }

    }

    public final void addHitboxAt(Copyable box, int x, int y, int priority) {
        ((Hitbox)box).entity.setPosition(x, y, priority);
        if (this.hitList == null) {
            this.hitList = new NodeList();
            this.hitList.add(box);
        } else {
            this.hitList.add(box);
        }

    }

    /**
     * Unlike addHitboxAt, the box keeps its entity's current position.
     */
    public final void addHitbox(Copyable box) {
        if (this.hitList == null) {
            this.hitList = new NodeList();
            this.hitList.add(box);
        } else {
            this.hitList.add(box);
        }

    }

    /**
     * Adds the sprite and, if present, the draw list's first node. The entities of all hitboxes
     * and triggers are added only when depth is true.
     */
    public final void render(long tick, boolean depth, boolean reserved) {
        Globals.scene.add(this.sprite);
        if (this.drawList != null) {
            Globals.scene.add(this.drawList.first);
        }

        if (!depth) return;

        if (this.hitList != null) {
            for (Copyable node = this.hitList.first; node != null; node = node.next) {
                Entity entity = ((Hitbox)node).entity;
                Globals.scene.add(entity);
            }
        }

        if (this.triggerList != null) {
            for (Copyable node = this.triggerList.first; node != null; node = node.next) {
                Entity entity = ((Hitbox)node).entity;
                Globals.scene.add(entity);
            }
        }

    }
}
