/*
 * Lays out its active entries as a vertical column and animates them in phases, driven by
 * updateAnimation each frame. slideIn places each entry vertically, stores centred target x values
 * and starts phase 0, where entries slide left into place. Phase 1 only forwards updates. slideOut
 * starts phase 2, where entries fall with rising speed. slideIn must come before updateAnimation,
 * because phase 0 reads offsets and slideCtx.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Spalte von Menüeinträgen, die animiert ein- und ausfahren.
 */
public final class MenuRow extends MenuContainer {
    // Nummer des Animationsabschnitts
    private short phase;
    /**
     * Context stored by slideIn. It is shown when the slide-in ends and hidden when the slide-out
     * ends, even if slideOut was given a different context.
     */
    private Context slideCtx;
    /**
     * Target x of each active entry, in list order.
     */
    private int[] offsets;
    private int width;
    private int span;
    private int x;
    private int y;
    private int speed;

    /**
     * height is kept as span, the vertical room the entries are spread over.
     */
    public MenuRow(int width, int height, int x, int y, Graphics gfx) {
        this.width = width;
        this.span = height;
        this.x = x;
        this.y = y;
        this.slideCtx = null;
    }

    public final void updateAnimation() {
        switch (this.phase) {
            case 0: { // einfahren
                int xOut = 0;
                // Speed halves before use, running 160, 80, 40, 20, 10, 5, 2, 1, 0, so the
                // slide-in takes nine frames. Entry k sits speed*(k+1) right of its target,
                // because xOut++ has already run when the product is taken: at speed 160 the first
                // entry is 160 right, the second 320.
                this.speed >>= 1;

                for (MenuContainer menuItem = super.head; menuItem != null; menuItem = menuItem.next) {
                    if (menuItem.isActive()) {
                        menuItem.setX(this.offsets[xOut++] + this.speed * xOut);
                        menuItem.updateAnimation();
                    }
                }

                if (this.speed == 0) {
                    this.phase = 1;
                    this.slideCtx.show();
                }

                return;
            }

            case 1: // im Ruhezustand
                for (MenuContainer menuItem = super.head; menuItem != null; menuItem = menuItem.next) {
                    if (menuItem.isActive()) {
                        menuItem.updateAnimation();
                    }
                }

                return;

            case 2: { // ausfahren
                int xOut = 1;

                for (MenuContainer menuItem = super.head; menuItem != null; menuItem = menuItem.next) {
                    if (menuItem.isActive()) {
                        // Entry n, counted from 1, drops by speed*n. speed doubles after each
                        // frame, starting from 1, until it exceeds span; the phase then returns to
                        // 1.
                        menuItem.setY(menuItem.getY() + this.speed * xOut++);
                        menuItem.updateAnimation();
                    }
                }

                this.speed <<= 1;
                if (this.speed > this.span) {
                    this.phase = 1;
                    this.slideCtx.hide();
                }
            }
        }

    }

    public final int getSpan() {
        return this.span;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getY() {
        return this.y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void slideIn(Context ctx) {
        this.slideCtx = ctx;

        for (MenuContainer menuEntry = super.head; menuEntry != null; menuEntry = menuEntry.next) {
            if (menuEntry.isActive()) {
                menuEntry.slideIn(ctx);
            }
        }

        int totalSpan = 0;
        int count = 0;

        MenuContainer menuEntry;
        for (menuEntry = super.head; menuEntry != null; menuEntry = menuEntry.next) {
            if (menuEntry.isActive()) {
                totalSpan += menuEntry.getSpan();
                ++count;
            }
        }

        // Example: span 150 and two entries of span 30 and 40 give gap 40, placing them at y and
        // y+70. Each stored x centres its entry within width.
        this.offsets = new int[count];
        // Abstand zwischen den Einträgen
        int gap = (this.span - totalSpan) / count;
        int offsetY = 0;
        int index = 0;

        for (menuEntry = super.head; menuEntry != null; menuEntry = menuEntry.next) {
            if (menuEntry.isActive()) {
                menuEntry.setY(offsetY + this.y);
                this.offsets[index++] = this.x + (this.width - menuEntry.getWidth()) / 2;
                offsetY += menuEntry.getSpan() + gap;
            }
        }

        this.speed = 320;
        this.phase = 0;
    }

    public final void slideOut(Context ctx) {
        for (MenuContainer menuEntry = super.head; menuEntry != null; menuEntry = menuEntry.next) {
            if (menuEntry.isActive()) {
                menuEntry.slideOut(ctx);
            }
        }

        this.offsets = null;
        // Starting at 1 and doubling in phase 2 makes the fall speed up each frame.
        this.speed = 1;
        this.phase = 2;
    }

    public final boolean isActive() {
        return true;
    }
}
