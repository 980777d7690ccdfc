/**
 * Keeps an ordered list of Context screens, grown by push one slot at a time, and forwards
 * lifecycle and key calls to the screen at currentIndex. Each forwarding method first checks that
 * the list exists and currentIndex is below its length, so calls before the first push do nothing.
 * Transitions take two steps. setPending picks the next index, falling back to 0 when it is out of
 * range. advanceIfDone updates the current screen and, once that screen reports done, enters the
 * pending one and makes it current. switchTo enters a screen directly, and startFirst enters
 * screen 0 without changing currentIndex.
 */
public final class MenuController {
   private Context[] screens = null;
   public int currentIndex = 0;
   private int pendingIndex = 0;

   public final void startFirst() {
      if (this.screens != null) {
         this.screens[0].enter();
      }

   }

   public final void advanceIfDone() {
      if (this.screens != null && this.currentIndex < this.screens.length) {
         this.screens[this.currentIndex].update();
         if (this.screens[this.currentIndex].done) {
            this.screens[this.pendingIndex].enter();
            this.currentIndex = this.pendingIndex;
         }
      }

   }

   public final void push(Context screen) {
      if (this.screens == null) {
         this.screens = new Context[1];
         this.screens[0] = screen;
      } else {
         Context[] grown = new Context[this.screens.length + 1];

         for (int i = 0; i < this.screens.length; ++i) {
            grown[i] = this.screens[i];
         }

         grown[this.screens.length] = screen;
         this.screens = grown;
      }
   }

   public final void activateCurrent() {
      if (this.screens != null && this.currentIndex < this.screens.length) {
         this.screens[this.currentIndex].activate();
      }

   }

   public final void deactivateCurrent() {
      if (this.screens != null && this.currentIndex < this.screens.length) {
         this.screens[this.currentIndex].deactivate();
      }

   }

   public final void suspendCurrent() {
      if (this.screens != null && this.currentIndex < this.screens.length) {
         this.screens[this.currentIndex].suspend();
      }

   }

   public final void handleKey(short key) {
      if (this.screens != null && this.currentIndex < this.screens.length) {
         this.screens[this.currentIndex].handleKey(key);
      }

   }

   public final void setPending(int index) {
      if (this.screens != null && index < this.screens.length) {
         this.pendingIndex = index;
      } else {
         this.pendingIndex = 0;
      }

   }

   public final void switchTo(int index) {
      if (this.screens != null && index < this.screens.length) {
         this.currentIndex = index;
         this.screens[this.currentIndex].enter();
      }

   }
}
