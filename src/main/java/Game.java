import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Game {
   public static String playerName = "";
   public static String playerTitle = "";
   public static boolean tutorialDone = false;
   public static boolean soundEnabled = true;
   public static boolean vibrationEnabled = true;
   public static boolean fullScreen = false;
   public static long[] bestTimes = new long[9];
   public static short unlockedLevel = 0;
   public static int selectedTrack = 1;
   public static boolean hintsEnabled = true;
   public static StringTable stats = new StringTable();
   public static Graphics screenGraphics;
   public static int screenWidth;
   public static int screenHeight;
   public static Sound menuState;
   public static Screen[] tracks;
   public static MainMenu mainMenu;
   public static int sessionCount;
   public static Font menuFont;
   public static EntityList renderer;
   public static AudioManager audioSystem;
   public static RecordStore recordStore = null;

   public final static boolean isVeteran() {
      // A player counts as a veteran from the tenth session on.
      return sessionCount > 9;
   }

   public final static void loadSettings() {
      try {
         // Opening without create fails when the store does not exist. The exception is swallowed,
         // so the defaults stay in place.
         Game.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", false);
         Game.recordStore.closeRecordStore();
      } catch (RecordStoreException e) {
         ;
      }

      try {
         Game.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", false);
         byte[] record = Game.recordStore.getRecord(1);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream in = new DataInputStream(bytes);
         // Fields must be read in exactly the order saveSettings writes them. The record carries
         // no marker, so any change must be made in both methods.
         Game.playerName = in.readUTF();
         Game.playerTitle = in.readUTF();
         Game.tutorialDone = in.readBoolean();
         Game.soundEnabled = in.readBoolean();
         Game.vibrationEnabled = in.readBoolean();
         Game.fullScreen = in.readBoolean();

         // The number of longs read equals the length of bestTimes, which must match the count
         // that was written.
         for (int i = 0; i < Game.bestTimes.length; ++i) {
            Game.bestTimes[i] = in.readLong();
         }

         Game.unlockedLevel = in.readShort();
         Game.selectedTrack = in.readInt();
         Game.hintsEnabled = in.readBoolean();
         in.close();
         bytes.close();
         Game.recordStore.closeRecordStore();
         Game.recordStore = null;
      } catch (RecordStoreException e) {
         ;
      } catch (IOException e) {
         ;
      }

   }

   public final static void saveSettings() {
      try {
         // The whole store is deleted and recreated so the single record always gets id 1, which
         // loadSettings reads.
         RecordStore.deleteRecordStore("CloudCommanderGame1");
      } catch (RecordStoreException e) {
         ;
      }

      try {
         Game.recordStore = RecordStore.openRecordStore("CloudCommanderGame1", true);
      } catch (RecordStoreException e) {
         ;
      }

      Object previous = null;
      Object current = null;

      try {
         ByteArrayOutputStream bytes;
         DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream());
         out.writeUTF(Game.playerName);
         out.writeUTF(Game.playerTitle);
         out.writeBoolean(Game.tutorialDone);
         out.writeBoolean(Game.soundEnabled);
         out.writeBoolean(Game.vibrationEnabled);
         out.writeBoolean(Game.fullScreen);

         for (int i = 0; i < Game.bestTimes.length; ++i) {
            out.writeLong(Game.bestTimes[i]);
         }

         out.writeShort(Game.unlockedLevel);
         out.writeInt(Game.selectedTrack);
         out.writeBoolean(Game.hintsEnabled);
         out.close();
         bytes.close();
         // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still returns the
         // written bytes.
         Game.recordStore.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
         Game.recordStore.closeRecordStore();
         Game.recordStore = null;
      } catch (IOException e) {
         ;
      } catch (RecordStoreException e) {
         ;
      }

   }
}
