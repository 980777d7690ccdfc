/*
 * Holds the program-wide state shared between screens: player profile, options, best times,
 * progress, display handles and screen objects. loadSettings and saveSettings persist the profile
 * and options as one record in a MIDP RecordStore. They write and read it with DataOutputStream
 * and DataInputStream, so the two field sequences must keep the same order and types, or every
 * later field is misread. Store and stream failures are caught and ignored, leaving the current
 * values in place.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Globals {
   public static String playerName = "";
   public static String playerTitle = "";
   public static boolean tutorialDone = false;
   public static boolean soundEnabled = true;
   public static boolean vibrationEnabled = true;
   public static boolean fullScreen = false;
   public static long[] bestTimes = new long[9];
   public static short unlockedLevel = 0;
   public static int level = 1;
   public static boolean hintsEnabled = true;
   public static StringTable strings = new StringTable();
   public static Graphics graphics;
   public static int screenWidth;
   public static int screenHeight;
   public static AudioManager menuState;
   public static Screen[] screens;
   public static MainMenu mainMenu;
   public static int sessionCount;
   public static Font menuFont;
   public static Renderer3D renderer;
   public static AudioManager musicPlayer;
   public static RecordStore recordStore = null;
   public static EntityList scene;
   public static ScreenManager screenManager;
   public static boolean musicEnabled = true;
   public static boolean invertControls = false;
   // Product variants: the touch and the text build set these at start; this build is neither.
   private static boolean touchScreen = false;
   private static boolean textMode = false;

   public final static boolean isTouchScreen() {
      return touchScreen;
   }

   public final static boolean isTextMode() {
      return textMode;
   }

   public final static boolean isVeteran() {
      // A player counts as veteran from sessionCount 10 on; GameScene then adds a second track
      // entity and stops its launchers from firing.
      return sessionCount > 9;
   }

   public final static void loadSettings() {
      try {
         Globals.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", false);
         Globals.recordStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         // Opening with create set to false throws RecordStoreException when no store exists yet,
         // and the catch then leaves every default untouched.
         Globals.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", false);
         // Settings always live in record 1, the id MIDP gives the first record added to a new
         // store.
         byte[] record = Globals.recordStore.getRecord(1);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream in = new DataInputStream(bytes);
         Globals.playerName = in.readUTF();
         Globals.playerTitle = in.readUTF();
         Globals.tutorialDone = in.readBoolean();
         Globals.soundEnabled = in.readBoolean();
         Globals.vibrationEnabled = in.readBoolean();
         Globals.fullScreen = in.readBoolean();

         for (int i = 0; i < Globals.bestTimes.length; ++i) {
            Globals.bestTimes[i] = in.readLong();
         }

         // A short record throws EOFException, an IOException, at whichever read runs out, and the
         // fields read before that point keep their new values.
         Globals.unlockedLevel = in.readShort();
         Globals.level = in.readInt();
         Globals.hintsEnabled = in.readBoolean();
         Globals.musicEnabled = in.readBoolean();
         Globals.invertControls = in.readBoolean();
         in.close();
         bytes.close();
         Globals.recordStore.closeRecordStore();
         Globals.recordStore = null;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

   }

   public final static void saveSettings() {
      try {
         // Deleting the whole store first means the reopened store is empty, so the single
         // addRecord below lands at record id 1, where loadSettings looks.
         RecordStore.deleteRecordStore("CloudCommanderGame1");
      } catch (RecordStoreException e) {
         ;
      }

      try {
         Globals.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", true);
      } catch (RecordStoreException e) {
         ;
      }

      Object previous = null;
      Object current = null;

      try {
         ByteArrayOutputStream bytes;
         DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream());
         out.writeUTF(Globals.playerName);
         out.writeUTF(Globals.playerTitle);
         out.writeBoolean(Globals.tutorialDone);
         out.writeBoolean(Globals.soundEnabled);
         out.writeBoolean(Globals.vibrationEnabled);
         out.writeBoolean(Globals.fullScreen);

         for (int i = 0; i < Globals.bestTimes.length; ++i) {
            out.writeLong(Globals.bestTimes[i]);
         }

         out.writeShort(Globals.unlockedLevel);
         out.writeInt(Globals.level);
         out.writeBoolean(Globals.hintsEnabled);
         out.writeBoolean(Globals.musicEnabled);
         out.writeBoolean(Globals.invertControls);
         out.close();
         bytes.close();
         Globals.recordStore.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
         Globals.recordStore.closeRecordStore();
         Globals.recordStore = null;
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      }

   }
}
