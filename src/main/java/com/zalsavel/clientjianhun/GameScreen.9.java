package com.zalsavel.clientjianhun;

import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.RoleTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.script.ScriptInterpreter;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Holds the save loader, the table readers and the subtitle renderer. Most game state is static
 * and shared across instances.
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {

    /** 屏幕宽度和高度 */
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;

    /**
     * 布局模式：
     * 0 - 使用小字体绘制字幕
     * 其他 - 使用大字体并带 150px 偏移绘制字幕
     */
    public static int layoutMode = 0;

    /** 已开始显示的最后一行的索引 */
    private int lineIndex;

    /**
     * 文字排列方向：
     *   0 - 横排，从左往右
     *   1 - 横排，从右往左
     *   2 - 竖排，列从左往右
     *   3 - 竖排，列从右往左
     */
    private byte scrollDirection;

    /**
     * RGB of fully shown characters; the fading character gets scrollTick as alpha.
     */
    private int textColor;

    /**
     * Shadow colour, paired with textColor in the same way.
     */
    private int subtitleColor;

    /** 每一行当前显示到的字符索引 */
    private int[] charCounts;

    /** 文字滚动区域的左上角 X 坐标 */
    private int scrollX;
    /** 文字滚动区域的左上角 Y 坐标 */
    private int scrollY;

    /** 文字滚动区域的宽度 */
    private int scrollContentWidth;
    /** 文字滚动区域的高度 */
    private int scrollContentHeight;

    /** 行距（相邻两行或两列之间的距离） */
    private int lineSpacing;

    /** 当前显示字符的透明度（写入颜色的 alpha 通道） */
    private int scrollTick;

    /** 文字整体的滚动偏移量 */
    private int scrollOffset;

    /** 要显示的文字，每个元素为一行 */
    private String[] lines;

    /**
     * Restored from the save.
     */
    private int elapsedTime;

    private boolean autoSave;
    private static boolean autoSaveFlag;

    private int mapY;

    /**
     * PlayerStats entries; cleared and rebuilt on load.
     */
    public static Vector pendingEvents = new Vector();
    private static SceneTemplate[] roleTemplates;
    /**
     * Player entries; the first element becomes the player after a load.
     */
    public static Vector actors = new Vector();

    private static byte chatMode;

    public boolean windowOpen;

    public static Vector effects = new Vector();

    public Player player;
    private byte mapId2;
    private int mapX;

    private String playerName;

    private int pendingCameraX;
    private int pendingCameraY;
    private int bufferSize;
    private int coins;

    public static Inventory camera;

    private static boolean flyFlag;

    public static TipController[] partySlots = new TipController[5];
    public static PetTemplate[] activeMonsters = new PetTemplate[10];
    static int currentCategory;
    public static ShopTemplate[] effectTypes;
    public static PetTemplate[] monsterDefs;
    public static NpcTemplate[] buffDefs;
    public static EquipTemplate[] buttons;
    public static QuestTemplate[] quests;
    private static int screenHeight;
    /**
     * Player records restored from the second saved list.
     */
    private static Vector pendingEntities = new Vector();
    /**
     * Receives every loaded actor and then the leader.
     */
    private static Vector effectList = new Vector();

    /**
     * Filled by loadItemTable; saved records refer to it by index.
     */
    private static RoleTemplate[] dialogOptions;

    /**
     * Restores a save in a fixed field order that must match the writer exactly; inserting,
     * dropping or resizing one field shifts every later read. The running script is stopped first,
     * so it stays stopped even when no data is found or the header does not match.
     */
    private void loadSaveData(int id) {
        ByteArrayInputStream byteStream = null;

        this.stopScript();
        byte[] data = loadDataSetBytes(id);

        if(data != null) {
            DataInputStream in = null;

            try {
                byteStream = new ByteArrayInputStream(data);
                in = new DataInputStream(byteStream);
                // Only data whose first int is 100 is read. Any exception after that is caught and
                // printed, leaving whatever was restored so far in place and the rest unread.
                if(in.readInt() == 100) {
                    int count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        String varName = in.readUTF();
                        int value = in.readInt();
                        ScriptInterpreter.setVar(varName, value);
                    }

                    this.playerName = in.readUTF();
                    this.mapId2 = in.readByte();
                    this.mapX = in.readInt();
                    this.mapY = in.readInt();
                    this.pendingCameraX = in.readInt();
                    this.pendingCameraY = in.readInt();
                    actors.removeAllElements();
                    count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        short frameId = in.readShort();
                        Player actor = new Player(findFrame(frameId));

                        // Exactly one short per item slot; a negative id marks an empty slot.
                        for(int slot = 0; slot < actor.items.length; ++slot) {
                            short itemId = in.readShort();
                            if(itemId >= 0) {
                                actor.items[slot] = findItemTemplate(itemId);
                            } else {
                                actor.items[slot] = null;
                            }
                        }

                        actor.setLevel(in.readShort());
                        int skillCount = in.readInt();

                        for(int s = 0; s < skillCount; ++s) {
                            actor.insertSkill(findSkillDef(in.readInt()));
                        }

                        actor.hp = in.readInt();
                        // Stored as an int, but only the low 16 bits survive the short cast; for
                        // example, 70000 becomes 4464.
                        actor.mp = (short)in.readInt();
                        actor.rage = in.readInt();
                        actor.exp = in.readInt();
                        actor.hpGear = in.readInt();
                        actor.mpGear = in.readInt();
                        actor.atkGear = in.readInt();
                        actor.defGear = in.readInt();
                        actor.spdGear = in.readInt();
                        actor.luckGear = in.readInt();
                        actor.selectedSlot = in.readInt();
                        actor.equipHp = in.readInt();
                        actor.equipMp = in.readInt();
                        actor.equipAtk = in.readInt();
                        actor.equipDef = in.readInt();
                        actor.equipSpd = in.readInt();
                        actor.equipLuck = in.readInt();
                        actor.recalcStats();
                        if(actor.entityId == 0) {
                            this.player = actor;
                        }

                        actor.resetAll();
                        this.addUnit(actor);
                        effectList.addElement(actor);
                    }

                    this.moveFollowers(this.mapX, this.mapY, this.mapId2);
                    pendingEntities.removeAllElements();
                    count = in.readInt();

                    // These records use the same layout as actors but are kept in pendingEntities
                    // only and are not added as units.
                    for(int n = 0; n < count; ++n) {
                        short frameId = in.readShort();
                        Player entity = new Player(findFrame(frameId));

                        for(int slot = 0; slot < entity.items.length; ++slot) {
                            short itemId = in.readShort();
                            if(itemId >= 0) {
                                entity.items[slot] = findItemTemplate(itemId);
                            } else {
                                entity.items[slot] = null;
                            }
                        }

                        entity.setLevel(in.readShort());
                        int skillCount = in.readInt();

                        for(int s = 0; s < skillCount; ++s) {
                            entity.insertSkill(findSkillDef(in.readInt()));
                        }

                        entity.hp = in.readInt();
                        entity.mp = (short)in.readInt();
                        entity.rage = in.readInt();
                        entity.exp = in.readInt();
                        entity.hpGear = in.readInt();
                        entity.mpGear = in.readInt();
                        entity.atkGear = in.readInt();
                        entity.defGear = in.readInt();
                        entity.equipSpd = in.readInt();
                        entity.equipLuck = in.readInt();
                        entity.selectedSlot = in.readInt();
                        entity.equipHp = in.readInt();
                        entity.equipMp = in.readInt();
                        entity.equipAtk = in.readInt();
                        entity.equipDef = in.readInt();
                        entity.equipSpd = in.readInt();
                        entity.equipLuck = in.readInt();
                        entity.recalcStats();
                        pendingEntities.addElement(entity);
                    }

                    // Copies the first 10 monster definitions in order, so monsterDefs must hold
                    // at least activeMonsters.length entries or loading stops here.
                    for(int n = 0; n < activeMonsters.length; ++n) {
                        this.activeMonsters[n] = monsterDefs[n];
                    }

                    // Rebuilds every party slot from the first 5 buff definitions; buffDefs needs
                    // at least partySlots.length entries.
                    for(int n = 0; n < partySlots.length; ++n) {
                        partySlots[n] = new TipController(buffDefs[n]);
                    }

                    pendingEvents.removeAllElements();
                    count = in.readInt();

                    for(int n = 0; n < count; ++n) {
                        // The saved int is an index into dialogOptions, so loadItemTable must have
                        // run first.
                        PlayerStats stats = new PlayerStats(dialogOptions[in.readInt()]);
                        stats.setLevel(in.readInt());
                        stats.applyLevelStats(in.readInt());
                        pendingEvents.addElement(stats);
                    }

                    Player.selectRecord(in.readInt());
                    this.flyFlag = in.readBoolean();
                    // The player always ends up as the first element of actors, replacing the
                    // entityId 0 match from the loop above. An empty actor list throws here, so
                    // nothing after this point is restored.
                    this.player = (Player)actors.firstElement();
                    // Flight follows the script variable "fly" restored at the top, not the flag
                    // read just before.
                    if(ScriptInterpreter.getVar("fly") == 0) {
                        this.toggleFly(false);
                    } else {
                        this.toggleFly(true);
                    }

                    Player leader = this.player;
                    effectList.addElement(leader);
                    this.camera = new Inventory();
                    this.camera.gold = in.readInt();
                    this.camera.energy = in.readInt();
                    // The count is a short; zero or a negative value skips the list.
                    count = in.readShort();
                    if(count > 0) {
                        for(int n = 0; n < count; ++n) {
                            ShopTemplate equip = findPropDef(in.readShort());
                            short amount = in.readShort();
                            this.camera.addEquip(equip, amount);
                        }
                    }

                    short materialCount = in.readShort();
                    if(materialCount > 0) {
                        for(int n = 0; n < materialCount; ++n) {
                            ItemTemplate material = findItemTemplate(in.readShort());
                            short amount = in.readShort();
                            this.camera.addMaterial(material, amount);
                        }
                    }

                    // The list is cleared, and the saved pairs only set the tier on entries
                    // returned by findLootEntry.
                    effects.removeAllElements();
                    count = in.readShort();
                    if(count > 0) {
                        for(int n = 0; n < count; ++n) {
                            findLootEntry(in.readShort()).tier = in.readByte();
                        }
                    }

                    this.autoSave = in.readBoolean();
                    this.elapsedTime = in.readInt();
                    autoSaveFlag = in.readBoolean();
                    chatMode = in.readByte();

                    // Only logs names, but roleTemplates must already be loaded, or the exception
                    // skips the final coins read.
                    for(int n = 0; n < roleTemplates.length; ++n) {
                        System.out.println("loadRole.name = " + roleTemplates[n].name + " ,i =" + n);
                    }

                    this.coins = in.readInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }

                    if(byteStream != null) {
                        byteStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }
    /**
     * Reads the monster table: an int count, then each record in file order. On failure,
     * monsterDefs keeps its new length with null entries after the last full record.
     */
    private static void loadDataTable(String tablePath) {
        InputStream inputStream = null;
        DataInputStream dataStream = null;

        try {
            inputStream = SpriteSet.openAsset(tablePath);
            dataStream = new DataInputStream(inputStream);
            int recordCount = dataStream.readInt();
            monsterDefs = new PetTemplate[recordCount];

            for(int i2 = 0; i2 < recordCount; ++i2) {
                monsterDefs[i2] = new PetTemplate();
                monsterDefs[i2].petId = dataStream.readShort();
                monsterDefs[i2].petName = dataStream.readUTF();
                monsterDefs[i2].hpBase = dataStream.readShort();
                monsterDefs[i2].attackBase = dataStream.readShort();
                monsterDefs[i2].defenseBase = dataStream.readShort();
                monsterDefs[i2].speedBase = dataStream.readShort();
                monsterDefs[i2].element = dataStream.readByte();
                monsterDefs[i2].rarity = dataStream.readByte();
                monsterDefs[i2].skillId = dataStream.readShort();
                monsterDefs[i2].description = dataStream.readUTF();
            }

        } catch (Exception e) {
            GfxUtil.printError(e);
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

        }

    }
    /**
     * Sets the level on every pending entry with a matching roleId, not just the first, and
     * restores its HP to the new level.
     */
    private static void upgradeArtifactLevel(int roleId, int newLevel) {
        System.out.println("神器增加等级");
        if(!pendingEvents.isEmpty()) {
            for(int n = 0; n < pendingEvents.size(); ++n) {
                PlayerStats stats = (PlayerStats)pendingEvents.elementAt(n);
                if(stats.template.roleId == roleId) {
                    stats.setLevel(newLevel);
                    stats.resetHp();
                }
            }

        }
    }
    /**
     * Reads the role table into dialogOptions. The mix of byte and short fields must follow the
     * file layout exactly; baseDodge is a short between byte fields.
     */
    private static void loadItemTable(String tablePath) {
        InputStream inputStream = null;
        DataInputStream dataStream = null;

        try {

            inputStream = SpriteSet.openAsset(tablePath);
            dataStream = new DataInputStream(inputStream);
            int recordCount = dataStream.readInt();
            dialogOptions = new RoleTemplate[recordCount];

            for(int i3 = 0; i3 < recordCount; ++i3) {
                dialogOptions[i3] = new RoleTemplate();
                dialogOptions[i3].roleId = dataStream.readShort();
                dialogOptions[i3].roleName = dataStream.readUTF();
                dialogOptions[i3].title = dataStream.readUTF();
                // Dialogue lines are stored as one string separated by ';'.
                dialogOptions[i3].dialogLines = BitmapFont.split(dataStream.readUTF(), ';');
                dialogOptions[i3].gender = dataStream.readByte();
                dialogOptions[i3].faction = dataStream.readByte();
                dialogOptions[i3].baseHp = dataStream.readShort();
                dialogOptions[i3].baseAttack = dataStream.readShort();
                dialogOptions[i3].baseDefense = dataStream.readShort();
                dialogOptions[i3].baseSpeed = dataStream.readShort();
                dialogOptions[i3].baseCrit = dataStream.readByte();
                dialogOptions[i3].baseDodge = dataStream.readShort();
                dialogOptions[i3].hpGrowth = dataStream.readByte();
                dialogOptions[i3].attackGrowth = dataStream.readByte();
                dialogOptions[i3].defenseGrowth = dataStream.readByte();
                dialogOptions[i3].speedGrowth = dataStream.readByte();
                dialogOptions[i3].critGrowth = dataStream.readByte();
                dialogOptions[i3].dodgeGrowth = dataStream.readByte();
                dialogOptions[i3].skillSlot1 = dataStream.readByte();
                dialogOptions[i3].skillSlot2 = dataStream.readByte();
                dialogOptions[i3].rageBase = dataStream.readByte();
                dialogOptions[i3].rageGrowthRate = dataStream.readByte();
                dialogOptions[i3].element = dataStream.readByte();
                dialogOptions[i3].race = dataStream.readByte();
                dialogOptions[i3].camp = dataStream.readByte();
                dialogOptions[i3].job = dataStream.readByte();
                dialogOptions[i3].skillSlot3 = dataStream.readByte();
                dialogOptions[i3].skillSlot4 = dataStream.readByte();
                dialogOptions[i3].skillSlot5 = dataStream.readByte();
                dialogOptions[i3].skillSlot6 = dataStream.readByte();
            }

        } catch (Exception e) {
            GfxUtil.printError(e);
        } finally {
            if(dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    GfxUtil.printError(e);
                }
            }

        }

    }


    /**
     * Fills the whole screen with a panel before drawing the view on top.
     */
    private static void drawFrame2(javax.microedition.a.c g) {
        drawPanel(g, 0, 0, screenWidth2, screenHeight2, false);
        KeyState.drawView(g);
    }
    /**
     * Linear scan that returns the first actor with the id, or null if none matches.
     */
    private static Player findEntityById(int id)
    {
        int i=0;
        while (i<actors.size())
        {
            Player entity=(Player)actors.elementAt(i);
            if (entity.entityId==id)  return entity;
            i++;
        }
        return null;

    }

    /**
     * Draws the subtitle text character by character. Only lines up to lineIndex are shown. In
     * each line, characters before charCounts[line] use the full colours, the character at
     * charCounts[line] uses alpha scrollTick, and later ones are not drawn. charCounts must be at
     * least as long as lines.
     */
    private void drawTextLines(javax.microedition.a.c g) {
        if(layoutMode == 0) {
            KeyState.drawView(g);
            if(this.lines != null) {
                g.a(this.scrollX - 2, this.scrollY - 2, this.scrollContentWidth + 4, this.scrollContentHeight + 4);
                // The alpha is ORed into the top byte, so textColor must have a zero top byte. For
                // example, scrollTick 0x80 with 0x00FFFFFF gives 0x80FFFFFF.
                int highlightColor = this.scrollTick << 24 | this.textColor;
                int highlightShadow = this.scrollTick << 24 | this.subtitleColor;

                for(int line = 0; line < this.lines.length; ++line) {
                    for(int col = 0; col < this.lines[line].length(); ++col) {
                        if(this.lineIndex >= line) {
                            if(this.charCounts[line] == col) {
                                // A scrollDirection outside 0..3 draws nothing.
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + col * 15, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 1:
                                        // Right-to-left with a fixed step of 15. For example, with
                                        // scrollX 10 and width 200, col 0 is drawn at x 195 and
                                        // col 1 at x 180.
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - col * 15 + (this.scrollContentWidth + 4) - 19, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 2:
                                        // Vertical text: line picks the column x, and col steps y
                                        // down by 15.
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + (this.scrollContentWidth + 4) - 19 - this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                }
                            } else if(this.charCounts[line] > col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + col * 15, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - col * 15 + (this.scrollContentWidth + 4) - 19, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontSmall.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX + (this.scrollContentWidth + 4) - 19 - this.lineSpacing * line + this.scrollOffset, col * 15 + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            KeyState.drawView(g);
            if(this.lines != null) {
                g.a(this.scrollX - 150 - 2, this.scrollY - 2, this.scrollContentWidth + 150 + 34, this.scrollContentHeight + 179);
                // In large mode, the horizontal step uses the font height, while right alignment
                // subtracts the font width.
                int charWidth = KeyState.fontLarge.getWidth();
                int highlightColor = this.scrollTick << 24 | this.textColor;
                int highlightShadow = this.scrollTick << 24 | this.subtitleColor;
                int charStep = KeyState.fontLarge.getHeight();

                for(int line = 0; line < this.lines.length; ++line) {
                    for(int col = 0; col < this.lines[line].length(); ++col) {
                        if(this.lineIndex >= line) {
                            if(this.charCounts[line] == col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        // Horizontal layouts are shifted 150 px left, vertical
                                        // ones 100 px. For example, with scrollX 200 and a height
                                        // of 24, col 2 starts at x 98.
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 + col * charStep, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 - col * charStep + (this.scrollContentWidth + 4) - charWidth, this.scrollY + this.lineSpacing * line + this.scrollOffset, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + (this.scrollContentWidth + 4) - charWidth - this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, highlightColor, highlightShadow, (byte)1);
                                }
                            } else if(this.charCounts[line] > col) {
                                switch(this.scrollDirection) {
                                    case 0:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 + col * charStep, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 1:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 150 - col * charStep + (this.scrollContentWidth + 4) - charWidth, this.scrollY + this.lineSpacing * line + this.scrollOffset, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 2:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                        break;
                                    case 3:
                                        KeyState.fontLarge.drawStringWithShadow(g, "" + this.lines[line].charAt(col), this.scrollX - 100 + (this.scrollContentWidth + 4) - charWidth - this.lineSpacing * line + this.scrollOffset, col * charStep + this.scrollY, this.textColor, this.subtitleColor, (byte)1);
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
