package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.tencent.webnet.WebNetEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
  public boolean running;
  private int elapsedTime;

  public static Vector pendingEvents = new Vector();
  public static Vector actors = new Vector();
  private static Vector pendingEntities = new Vector();
  public static Vector effects = new Vector();
  static int cameraX;
  static int cameraY;
  private String hudText;
  private static byte chatMode;
  private byte loadState;
  public boolean[] choiceEnabled; // per save slot: set once the slot holds a save
  public String[] choiceTitles; // per save slot: the text stored with the save
  public String[] choiceSubtitles; // per save slot: save date as day/month hour:minute
  private String playerName;
  private static SceneTemplate[] roleTemplates;
  private static boolean flyFlag;
  public static Inventory camera;
  private int coins;
  public Player player;
  private static boolean autoSaveFlag;
  public static NpcTemplate[] buffDefs;
  public static QuestTemplate[] buffSlots;
  private Thread worker;
  private int counter;

  private boolean autoSave;

  private static int version = 100;

   public final void startWorker() {
    // Nothing here clears worker, so the thread is started at most once per instance and later
    // calls do nothing.
    if (worker == null) {
      worker = new Thread(this);
      worker.start();
    }
  }

  @Override
  public final void setState(byte state) {
    loadState = state;
  }

  /***************************************************************************
   * saveToSlot -- serialize the session (script variables, player, party rosters, lists, inventory and flags)
   * into the given slot of the "DataSet" record store; slots below 3 also get an entry in "DbList".
   ***************************************************************************/
  public final void saveToSlot(int slot) {
    // ------------------------------------------------------------------
    // in-memory buffer for the game-state record.
    // ------------------------------------------------------------------
    ByteArrayOutputStream memBuf = null;
    DataOutputStream out = null;
    try {
      memBuf = new ByteArrayOutputStream();
      out = new DataOutputStream(memBuf);
      out.writeInt(version); // save-format version

      // ---- dump the interpreter's variables as a
      // counted table of (name, value) pairs.
      Object[] valueList =
          ScriptInterpreter
              .dumpVars(); // flattened (name, value) pairs
      // The table is stored as alternating name and value slots, so six elements give three pairs.
      // Every value must be an Integer; any other type throws here, and the whole save is
      // abandoned in the outer catch.
      int entryCount = valueList.length / 2;
      out.writeInt(entryCount); // number of (name, value) pairs

      for (int idx = 0; idx < entryCount; idx++) {
        out.writeUTF((String) valueList[idx * 2]); // variable name
        out.writeInt(((Integer) valueList[idx * 2 + 1]).intValue()); // variable value as int
      }

      // writeUTF throws on a null string and on text longer than 65535 encoded bytes; either
      // aborts the save.
      out.writeUTF(playerName);

      // ---- current player and camera. --------
      out.writeByte(player.direction);
      // The record is positional with no field tags, so a reader must consume direction, y, width
      // and the camera in exactly this order.
      out.writeInt(
          player.y);
      out.writeInt(player.width);
      out.writeInt(cameraX);
      out.writeInt(cameraY);

      // ---- party roster: per member its type, equipment ids (-1 = empty slot),
      // level, skill ids and stats.
      int partySize = actors.size();
      out.writeInt(partySize);

      for (int idx = 0; idx < partySize; idx++) {
        Player actor = (Player) actors.elementAt(idx);

        // writeShort keeps only the low 16 bits, so type ids, item ids and levels outside
        // -32768..32767 come back altered.
        out.writeShort(actor.typeId);

        // No slot count is written; a reader must already know the length of items.
        for (int slotIdx = 0; slotIdx < actor.items.length; slotIdx++) {
          if (actor.items[slotIdx] == null) {
            out.writeShort(-1); // empty slot
          } else {
            out.writeShort(
                actor.items[slotIdx].item);
          }
        }

        out.writeShort(actor.level);

        int skillCount = actor.activeSkills.size();
        out.writeInt(skillCount);

        for (int skillIdx = 0; skillIdx < skillCount; skillIdx++) {
          int skillId = ((SkillTemplate) actor.activeSkills.elementAt(skillIdx)).skillId;
          out.writeInt(skillId);
        }

        out.writeInt(actor.hp);
        out.writeInt(actor.mp);
        out.writeInt(actor.rage);
        out.writeInt(actor.exp);

        out.writeInt(actor.hpGear);
        out.writeInt(actor.mpGear);
        out.writeInt(actor.atkGear);
        out.writeInt(actor.defGear);
        out.writeInt(actor.spdGear);
        out.writeInt(actor.luckGear);
        out.writeInt(actor.selectedSlot);

        out.writeInt(actor.equipHp);
        out.writeInt(actor.equipMp);
        out.writeInt(actor.equipAtk);
        out.writeInt(actor.equipDef);
        out.writeInt(actor.equipSpd);
        out.writeInt(actor.equipLuck);
      }

      // ------------------------------------------------------------------
      // ---- second roster, same layout as the party roster.
      // ------------------------------------------------------------------
      int pendingCount = pendingEntities.size();
      out.writeInt(pendingCount);

      for (int idx = 0; idx < pendingCount; idx++) {
        Player entity = (Player) pendingEntities.elementAt(idx);

        out.writeShort(entity.typeId);

        for (int slotIdx = 0; slotIdx < entity.items.length; slotIdx++) {
          if (entity.items[slotIdx] == null) {
            out.writeShort(-1); // empty slot
          } else {
            out.writeShort(entity.items[slotIdx].item);
          }
        }

        out.writeShort(entity.level);

        int skillCount = entity.activeSkills.size();
        out.writeInt(skillCount);
        for (int skillIdx = 0; skillIdx < skillCount; skillIdx++) {
          int skillId = ((SkillTemplate) entity.activeSkills.elementAt(skillIdx)).skillId;
          out.writeInt(skillId);
        }

        out.writeInt(entity.hp);
        out.writeInt(entity.mp);
        out.writeInt(entity.rage);
        out.writeInt(entity.exp);

        out.writeInt(entity.hpGear);
        out.writeInt(entity.mpGear);
        out.writeInt(entity.atkGear);
        out.writeInt(entity.defGear);
        out.writeInt(entity.spdGear);
        out.writeInt(entity.luckGear);
        out.writeInt(entity.selectedSlot);
        out.writeInt(entity.equipHp);
        out.writeInt(entity.equipMp);
        out.writeInt(entity.equipAtk);
        out.writeInt(entity.equipDef);
        out.writeInt(entity.equipSpd);
        out.writeInt(entity.equipLuck);
      }

      // ---- event list: int listSize, then id, level and star level per entry
      int eventCount = pendingEvents.size();
      out.writeInt(eventCount);
      for (int idx = 0; idx < eventCount; idx++) {
        PlayerStats stats = (PlayerStats) pendingEvents.elementAt(idx);
        out.writeInt(stats.template.id);
        out.writeInt(stats.level);
        out.writeInt(stats.starLevel);
      }

      // ---- the current record: its id, or -1 if there is none
      if (Player.currentRecord == null) {
        out.writeInt(-1);
      } else {
        out.writeInt(Player.currentRecord.template.id);
      }

      out.writeBoolean(
          flyFlag);

      out.writeInt(camera.gold);
      out.writeInt(camera.energy);
      // item lists are written as a pair count followed by all values
      int[] useItems = camera.encodeEquips();
      if (useItems == null) {
        out.writeShort(0);
      } else {
        out.writeShort(useItems.length / 2);
        for (int i = 0; i < useItems.length; i++) {
          out.writeShort(useItems[i]);
        }
      }
      int[] equipItems = camera.encodeMaterials();
      if (equipItems == null) {
        out.writeShort(0);
      } else {
        out.writeShort(equipItems.length / 2);
        for (int i = 0; i < equipItems.length; i++) {
          out.writeShort(equipItems[i]);
        }
      }
      // effects are written from last to first
      int effectSize = effects.size();
      out.writeShort(effectSize);
      if (effectSize > 0) {
        for (int i = effectSize - 1; i >= 0; --i) {
          ItemEntry2 item = (ItemEntry2) effects.elementAt(i);
          out.writeShort(item.kind.id);
          out.writeByte(item.tier);
        }
      }
      out.writeBoolean(autoSave);
      out.writeInt(elapsedTime);

      out.writeBoolean(autoSaveFlag);

      out.writeByte(chatMode);

      out.writeInt(coins);

      // ---- one name per role template
      for (int idx = 0; idx < roleTemplates.length; idx++) {
        out.writeUTF(roleTemplates[idx].sceneName);
        System.out.println("SaveRole.name = " + roleTemplates[idx].sceneName + " i =" + idx);
      }

      // write the state into the "DataSet" record store;
      // an empty store gets a new record instead.
      out.flush();
      memBuf.flush();
      byte[] memBytes = memBuf.toByteArray();

        javax.microedition.b.c store = javax.microedition.b.c.a("DataSet");
      if (store.b() == 0) {
        store.a(memBytes);
      } else {
        store.a(slot, memBytes);
      }

      // ------------------------------------------------------------------
      // slot entry (used flag, text, date) -> "DbList".
      // ------------------------------------------------------------------
      if (slot < 3) {
        ByteArrayOutputStream dateBuf = null;
        DataOutputStream dateOut = null;
        try {
          dateBuf = new ByteArrayOutputStream();
          dateOut = new DataOutputStream(dateBuf);

          // The in-memory slot state is updated before DbList is written, so it shows the slot as
          // used even if that write then fails.
          choiceEnabled[slot] = true;
          dateOut.writeBoolean(choiceEnabled[slot]);
          choiceTitles[slot] = hudText;
          // A null text is stored as "", while choiceTitles keeps the null.
          if (hudText != null) {
            dateOut.writeUTF(hudText);
          } else {
            dateOut.writeUTF("");
          }

          // Calendar fields: 2 is MONTH, which counts from zero, hence the +1; 5 is DAY_OF_MONTH,
          // 11 is HOUR_OF_DAY and 12 is MINUTE.
          Calendar cal = Calendar.getInstance();
          int month = cal.get(2) + 1;
          int day = cal.get(5);
          int hour = cal.get(11);
          int minute = cal.get(12);

          // The stored order is month, day, hour, minute, although the subtitle shows the day
          // first.
          dateOut.writeInt(month);
          dateOut.writeInt(day);
          dateOut.writeInt(hour);
          dateOut.writeInt(minute);

          // Nothing is zero-padded: 7 March at 9:05 gives "7/3 9:5".
          choiceSubtitles[slot] = String.valueOf(day) + "/" + String.valueOf(month) + " "
              + String.valueOf(hour) + ":" + String.valueOf(minute);

          dateOut.flush();
          dateBuf.flush();
          byte[] timeBytes = dateBuf.toByteArray();

            javax.microedition.b.c cardStore =
              javax.microedition.b.c.a("DbList");
          cardStore.a(slot, timeBytes);
            javax.microedition.b.c.a();

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (dateOut != null)
              dateOut.close();
            if (dateBuf != null)
              dateBuf.close();
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }

    } catch (Exception e) {
      // Every failure is only printed; the caller is not told whether the save happened.
      e.printStackTrace();
    } finally {
      try {
        if (out != null)
          out.close();
        if (memBuf != null)
          memBuf.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }

}
