package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.clientjianhun.data.TaskTemplate;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.io.DataInputStream;
import java.io.InputStream;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable {
    /**
     * Highlight flags for drawMenuButtons; only the first one set, in its checking order, is
     * shown.
     */
    private static boolean actionOne;
    private static boolean actionTwo;
    private static boolean actionFive;
    private static boolean actionThree;
    private static boolean actionFour;
    private static TaskTemplate[] techniqueRecords;
    public static QuestTemplate[] buffSlots;
    public static SkillTemplate[] itemIcons;
    public static ShopTemplate[] effectTypes;
    public static ItemTemplate[] armorDefs;
    /**
     * Static, so every GameScreen and the grant helpers act on the same inventory.
     */
    public static Inventory camera;
    private static String expLabel;
    public static int screenWidth2;
    public static int screenHeight2;
    public static int layoutMode;
    public static String resSuffix;
    public javax.microedition.a.g bufferImage;
    public boolean running;
    private javax.microedition.a.g titleImage;
    private javax.microedition.a.g buttonImageA;
    private javax.microedition.a.g buttonImageB;
    private javax.microedition.a.g buttonImageC;
    private javax.microedition.a.g buttonImageD;
    private javax.microedition.a.g buttonImageE;
    private javax.microedition.a.g selectedImageA;
    private javax.microedition.a.g bannerBackground;
    private javax.microedition.a.g helpButton;
    private javax.microedition.a.g quitButton;
    private javax.microedition.a.g leftButton;
    private javax.microedition.a.g rightButton;
    private javax.microedition.a.g background;
    private javax.microedition.a.g overlay;
    private javax.microedition.a.g frameImage;
    private SpriteSet nameSprites;
    private javax.microedition.a.g frameStrip;
    private javax.microedition.a.g frameShadow;
    private javax.microedition.a.g menuRowTop;
    private javax.microedition.a.g menuRowMid;
    private javax.microedition.a.g menuRowC;
    private javax.microedition.a.g cornerLeft;
    private javax.microedition.a.g cornerRight;
    private SpriteSet hudieSprites;
    /**
     * Shared index into menuLabels and the frameStrip tiles; it must stay valid for both.
     */
    private int mainMenuIndex;
    private boolean navigateUp;
    private int slideOffset;

    private void drawTitleScreen(javax.microedition.a.c g) {
        if (GameScreen.layoutMode == 0) {
            KeyState.drawView(g);
            if (this.background != null) {
                GfxUtil.drawImageScaled(g, this.background, 0, 0, 0);
                // The overlay is loaded lazily and only once a background exists; resSuffix picks
                // the resource variant.
                if (this.overlay == null) {
                    this.overlay = GfxUtil.loadImageFromResource("pic/title" + GameScreen.resSuffix);
                }
                GfxUtil.drawImageScaled(g, this.overlay, 0, 272, 0);
            }

            if (this.frameImage != null) {
                int w = this.frameStrip.b();
                // h is one seventh of frameStrip.c(). With 350 that gives 50, and mainMenuIndex
                // picks which of the seven tiles is drawn, so it must stay from 0 to 6 and also
                // within menuLabels.
                int h = this.frameStrip.c() / 7;
                // Horizontal position follows slideOffset; a slideOffset of 200 puts the frame at
                // x 120.
                int x = this.slideOffset - 80;
                KeyState.fontSmall.getStringWidth(GameScreen.menuLabels[this.mainMenuIndex]);
                // Mode 0 keeps the frame 10 above the bottom: with screenHeight2 320 and h 50, y
                // is 260.
                int y = GameScreen.screenHeight2 - h - 10;
                GfxUtil.drawImageScaled(g, this.frameShadow, x - 3, y - 5, 0);
                GfxUtil.drawTile(g, this.frameStrip, this.mainMenuIndex, w, h, 0, x + 2, y);
                this.nameSprites.drawFrameAt(g, 0, GfxUtil.frameTick, x - 40 + this.nameSprites.originX / 2, y + 43, true);
                this.nameSprites.drawFrameAt(g, 0, GfxUtil.frameTick, x + 30 + w - this.nameSprites.originX / 2, y + 43, false);
                // The four images and the sprite file are loaded once, on the first paint that
                // reaches this point, and reused after that.
                if (this.hudieSprites == null) {
                    String[] frameLabels = new String[]{"hudie2", "hudie4", "q1", "q2"};
                    javax.microedition.a.g[] frameImages = new javax.microedition.a.g[frameLabels.length];

                    for (int i = 0; i < frameLabels.length; ++i) {
                        frameImages[i] = GfxUtil.loadImageFromResource("pic/" + frameLabels[i] + GameScreen.resSuffix);
                    }

                    // The path built here is "pic/hudie.a2"; the image array is passed in the same
                    // order as frameLabels.
                    this.hudieSprites = SpriteSet.loadFromPath(new StringBuilder("pic/").append("hudie").append(".a2").toString(), frameImages);
                }

                this.hudieSprites.drawFrameAt(g, 5, GfxUtil.frameTick, 80, GameScreen.screenHeight2 - 120, false);
                this.hudieSprites.drawFrameAt(g, 1, GfxUtil.frameTick, 135, 345, false);
                this.hudieSprites.drawFrameAt(g, 4, GfxUtil.frameTick, 35, GameScreen.screenHeight2 - 185, false);
            }

            this.paintWithCamera(g);
            // Rows sit 55 apart: with screenHeight2 320 they land at 110, 165 and 220.
            GfxUtil.drawImageScaled(g, this.menuRowTop, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 90 - 20 - 100, 0);
            GfxUtil.drawImageScaled(g, this.menuRowMid, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 35 - 20 - 100, 0);
            GfxUtil.drawImageScaled(g, this.menuRowC, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 + 20 - 20 - 100, 0);
        } else {
            KeyState.drawView(g);
            if (this.background != null) {
                GfxUtil.drawImageScaled(g, this.background, 0, 0, 0);
                if (this.overlay == null) {
                    this.overlay = GfxUtil.loadImageFromResource("pic/title" + GameScreen.resSuffix);
                }

                if (GameScreen.layoutMode != 0) {
                    GfxUtil.drawImageScaled(g, this.overlay, 0, 494, 0);
                } else {
                    GfxUtil.drawImageScaled(g, this.overlay, 0, 314, 0);
                }
            }

            if (this.frameImage != null) {
                int w = this.frameStrip.b();
                int h = this.frameStrip.c() / 7;
                int x = this.slideOffset - 80;
                KeyState.fontSmall.getStringWidth(GameScreen.menuLabels[this.mainMenuIndex]);
                // Outside mode 0 the frame is pushed down by layoutMode: screenHeight2 320,
                // layoutMode 160 and h 50 give y 420.
                int y = GameScreen.screenHeight2 + GameScreen.layoutMode - h - 10;
                GfxUtil.drawImageScaled(g, this.frameShadow, x - 3, y - 5, 0);
                GfxUtil.drawTile(g, this.frameStrip, this.mainMenuIndex, w, h, 0, x + 2, y);
                this.nameSprites.drawFrameAt(g, 0, GfxUtil.frameTick, x - 40 + this.nameSprites.originX / 2, y + 43, true);
                this.nameSprites.drawFrameAt(g, 0, GfxUtil.frameTick, x + 30 + w - this.nameSprites.originX / 2, y + 43, false);
                if (this.hudieSprites == null) {
                    String[] frameLabels = new String[]{"hudie2", "hudie4", "q1", "q2"};
                    javax.microedition.a.g[] frameImages = new javax.microedition.a.g[frameLabels.length];

                    for (int i = 0; i < frameLabels.length; ++i) {
                        frameImages[i] = GfxUtil.loadImageFromResource("pic/" + frameLabels[i] + GameScreen.resSuffix);
                    }

                    this.hudieSprites = SpriteSet.loadFromPath(new StringBuilder("pic/").append("hudie").append(".a2").toString(), frameImages);
                }

                this.hudieSprites.drawFrameAt(g, 5, GfxUtil.frameTick, 80, GameScreen.screenHeight2 + GameScreen.layoutMode - 120, false);
                this.hudieSprites.drawFrameAt(g, 1, GfxUtil.frameTick, 135, 345, false);
                this.hudieSprites.drawFrameAt(g, 4, GfxUtil.frameTick, 35, GameScreen.screenHeight2 + GameScreen.layoutMode - 185, false);
            }

            this.paintWithCamera(g);
            if (GameScreen.layoutMode != 0) {
                // With screenHeight2 320 these rows land at 260, 315 and 370, again 55 apart.
                GfxUtil.drawImageScaled(g, this.menuRowTop, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 90 - 20 + 50, 0);
                GfxUtil.drawImageScaled(g, this.menuRowMid, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 35 - 20 + 50, 0);
                GfxUtil.drawImageScaled(g, this.menuRowC, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 + 20 - 20 + 50, 0);
            } else {
                GfxUtil.drawImageScaled(g, this.menuRowTop, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 90 - 20 + 50 - 150, 0);
                GfxUtil.drawImageScaled(g, this.menuRowMid, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 - 35 - 20 + 50 - 150, 0);
                GfxUtil.drawImageScaled(g, this.menuRowC, GameScreen.screenWidth2 - 80, GameScreen.screenHeight2 + 20 - 20 + 50 - 150, 0);
            }
        }
    }

    public static boolean consumeActionOne() {
        // Because of ||, when key 0 is consumed, key 13 is not checked in the same call and stays
        // for a later one.
        return KeyState.consumeKey(0) || KeyState.consumeKey(13);
    }

    public static ItemTemplate findArmorDef(int id) {
        // Linear scan that returns the first match, so with duplicate ids later entries are never
        // found. Returns null for an unknown id. Throws if armorDefs has not been set.
        for (int i = 0; i < GameScreen.armorDefs.length; ++i) {
            if (GameScreen.armorDefs[i].id == id) {
                return GameScreen.armorDefs[i];
            }
        }

        return null;
    }

    private static ItemTemplate grantArmor(int id, int count) {
        ItemTemplate armor = findArmorDef(id);
        // An unknown id adds nothing and the null is passed back so callers can tell.
        if (armor != null) {
            GameScreen.camera.addMaterial(armor, count);
        }

        return armor;
    }

    private void addExpToPlayer(int playerIndex, int exp, boolean showTip) {
        // An unknown index does nothing at all, including no tip.
        Player player = findEntityById(playerIndex);
        if (player != null) {
            player.addExp(exp);
            // Levels are applied only when canLevelUp is true. The level is changed before the
            // learned list, skills and stats are rebuilt.
            if (player.canLevelUp()) {
                player.changeLevel(player.countLevelsGained(), false);
                player.rebuildLearned();
                player.unlockSkills();
                player.restoreStats();
            }

            if (showTip) {
                // The tip is the player name, then expLabel, then the amount; for 120 experience
                // it ends in "120".
                this.showDialog(new StringBuilder(String.valueOf(player.playerConfig.name)).append(GameScreen.expLabel).append(exp).toString(), (byte) 0, (byte) 0);
                this.pauseScript();
            }
        }

    }

    private static void loadSkillDefs(String resName) {
        InputStream in = null;
        DataInputStream ds = null;
        try {
            in = SpriteSet.openAsset(resName);
            ds = new DataInputStream(in);
            // Every field below is read in the exact order it is stored in the asset, so adding,
            // removing or reordering a read shifts all later fields and every following record.
            int size = ds.readInt();
            // The array is replaced before any record is read, so earlier contents are lost even
            // when loading then fails.
            GameScreen.itemIcons = new SkillTemplate[size];

            for (int i = 0; i < size; ++i) {
                GameScreen.itemIcons[i] = new SkillTemplate();
                GameScreen.itemIcons[i].id = ds.readShort();
                GameScreen.itemIcons[i].name = ds.readUTF();
                GameScreen.itemIcons[i].description = ds.readUTF();
                String[] parts = BitmapFont.split(ds.readUTF(), ';');
                GameScreen.itemIcons[i].params = parts;
                GameScreen.itemIcons[i].type = ds.readByte();
                GameScreen.itemIcons[i].target = ds.readByte();
                GameScreen.itemIcons[i].element = ds.readByte();
                GameScreen.itemIcons[i].power = ds.readShort();
                GameScreen.itemIcons[i].cost = ds.readShort();
                GameScreen.itemIcons[i].hitRate = ds.readShort();
                GameScreen.itemIcons[i].critRate = ds.readShort();
                GameScreen.itemIcons[i].range = ds.readByte();
                GameScreen.itemIcons[i].area = ds.readByte();
                GameScreen.itemIcons[i].hits = ds.readByte();
                GameScreen.itemIcons[i].animation = ds.readByte();
                GameScreen.itemIcons[i].sound = ds.readByte();
                GameScreen.itemIcons[i].castTime = ds.readByte();
                GameScreen.itemIcons[i].icon = ds.readByte();
                GameScreen.itemIcons[i].buffType = ds.readByte();
                GameScreen.itemIcons[i].buffTurns = ds.readByte();
                GameScreen.itemIcons[i].price = ds.readInt();
                GameScreen.itemIcons[i].learnLevel = ds.readByte();
                GameScreen.itemIcons[i].maxLevel = ds.readByte();
                GameScreen.itemIcons[i].job = ds.readByte();
                GameScreen.itemIcons[i].order = ds.readByte();
                int flag = ds.readByte();
                // Any nonzero byte counts as true, not only 1.
                if (flag == 0) {
                    GameScreen.itemIcons[i].fieldUsable = false;
                } else {
                    GameScreen.itemIcons[i].fieldUsable = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.itemIcons[i].battleUsable = false;
                } else {
                    GameScreen.itemIcons[i].battleUsable = true;
                }

                GameScreen.itemIcons[i].statusType = ds.readByte();
                GameScreen.itemIcons[i].statusChance = ds.readByte();
                GameScreen.itemIcons[i].statusValue = ds.readShort();
                GameScreen.itemIcons[i].effect = ds.readByte();
                GameScreen.itemIcons[i].hitEffect = ds.readByte();
                // trailing text of each record is skipped
                ds.readUTF();
            }
        } catch (Exception e) {
            // On a failed read the method returns with itemIcons already replaced by the new
            // array, so entries from the failing record onward stay null.
            GfxUtil.printError(e);
            return;
        } finally {
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

        }

    }

    private static void drawConfirmDialog(javax.microedition.a.c g) {
        KeyState.drawView(g);
        g.a(0);
        g.c(0, 0, GameScreen.screenWidth2, GameScreen.screenHeight2);
        g.a(16777215);
        int fontH = KeyState.fontLarge.getHeight();
        int okWidth = KeyState.fontLarge.getStringWidth("\u786e\u8ba4");
        String msg = "\u60a8\u786e\u5b9a\u8981\u524d\u5f80QQ\u6e38\u620f\u4e2d\u5fc3";
        // As in drawMenuButtons, >> 1 applies to the whole difference and centres the text. The
        // first line ends fontH above the middle and the second starts 2 below it; screenHeight2
        // 320 and fontH 16 give 144 and 162.
        KeyState.fontLarge.drawString(g, msg, GameScreen.screenWidth2 - KeyState.fontLarge.getStringWidth(msg) >> 1, GameScreen.screenHeight2 / 2 - fontH, 16777215);
        msg = "\u5e76\u9000\u51fa\u6e38\u620f\u5417\uff1f";
        KeyState.fontLarge.drawString(g, msg, GameScreen.screenWidth2 - KeyState.fontLarge.getStringWidth(msg) >> 1, GameScreen.screenHeight2 / 2 + 2, 16777215);
        KeyState.drawView(g);
        // Both labels share one baseline fontH plus 8 above the bottom, which moves down by
        // layoutMode.
        KeyState.fontLarge.drawString(g, "\u786e\u8ba4", 0, GameScreen.screenHeight2 + GameScreen.layoutMode - fontH - 8, 16777215);
        KeyState.fontLarge.drawString(g, "\u8fd4\u56de", GameScreen.screenWidth2 - okWidth, GameScreen.screenHeight2 + GameScreen.layoutMode - fontH - 8, 16777215);
    }

    public static boolean consumeActionTwo() {
        // Same short-circuit as consumeActionOne: key 19 is only checked when key 1 was not
        // consumed.
        return KeyState.consumeKey(1) || KeyState.consumeKey(19);
    }

    public static TaskTemplate findTechnique(int id) {
        // Same rule as findArmorDef: the first matching id wins and an unknown id gives null.
        for (int i = 0; i < GameScreen.techniqueRecords.length; ++i) {
            if (GameScreen.techniqueRecords[i].id == id) {
                return GameScreen.techniqueRecords[i];
            }
        }

        return null;
    }

    private static ShopTemplate grantShopItem(int id, int count) {
        ShopTemplate shop = findPropDef(id);
        // Nothing is added when the lookup returns null, and that null is returned.
        if (shop != null) {
            GameScreen.camera.addEquip(shop, count);
        }

        return shop;
    }

    private static void loadShopDefs(String resName) {
        InputStream in = null;
        DataInputStream ds = null;
        try {
            in = SpriteSet.openAsset(resName);
            ds = new DataInputStream(in);
            // Same fixed layout rule as the skill table: reads must follow the stored field order
            // exactly.
            int size = ds.readInt();
            // Replaced up front like itemIcons; a failure leaves a partly filled array in place.
            GameScreen.effectTypes = new ShopTemplate[size];

            for (int i = 0; i < size; ++i) {
                GameScreen.effectTypes[i] = new ShopTemplate();
                GameScreen.effectTypes[i].id = ds.readShort();
                GameScreen.effectTypes[i].name = ds.readUTF();
                GameScreen.effectTypes[i].type = ds.readByte();
                GameScreen.effectTypes[i].price = ds.readShort();
                // The slot list is text split on ';' and each part must parse as a byte from -128
                // to 127; an empty or non-numeric part throws, which ends loading for the whole
                // table with later entries left null.
                String[] parts = BitmapFont.split(ds.readUTF(), ';');
                GameScreen.effectTypes[i].slots = new byte[parts.length];

                for (int j = 0; j < parts.length; ++j) {
                    GameScreen.effectTypes[i].slots[j] = Byte.parseByte(parts[j]);
                }

                GameScreen.effectTypes[i].hp = ds.readShort();
                GameScreen.effectTypes[i].hpRate = ds.readByte();
                GameScreen.effectTypes[i].mp = ds.readShort();
                GameScreen.effectTypes[i].mpRate = ds.readByte();
                GameScreen.effectTypes[i].attack = ds.readShort();
                GameScreen.effectTypes[i].defense = ds.readShort();
                GameScreen.effectTypes[i].speed = ds.readShort();
                GameScreen.effectTypes[i].crit = ds.readByte();
                GameScreen.effectTypes[i].dodge = ds.readByte();
                GameScreen.effectTypes[i].hit = ds.readByte();
                GameScreen.effectTypes[i].levelLimit = ds.readByte();
                int flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.effectTypes[i].sellable = false;
                } else {
                    GameScreen.effectTypes[i].sellable = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.effectTypes[i].droppable = false;
                } else {
                    GameScreen.effectTypes[i].droppable = true;
                }

                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.effectTypes[i].stackable = false;
                } else {
                    GameScreen.effectTypes[i].stackable = true;
                }

                GameScreen.effectTypes[i].icon = ds.readShort();
                // this flag is stored inverted: 0 means true
                flag = ds.readByte();
                if (flag == 0) {
                    GameScreen.effectTypes[i].tradable = true;
                } else {
                    GameScreen.effectTypes[i].tradable = false;
                }

                GameScreen.effectTypes[i].quality = ds.readByte();
                GameScreen.effectTypes[i].job = ds.readByte();
                GameScreen.effectTypes[i].description = ds.readUTF();
            }
        } catch (Exception e) {
            // Returning here still runs the finally block, so both streams get closed on failure
            // too.
            GfxUtil.printError(e);
            return;
        } finally {
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                GfxUtil.printError(e);
            }

        }

    }

    private void drawMenuButtons(javax.microedition.a.c g) {
        if (GameScreen.layoutMode == 0) {
            int y = GameScreen.screenHeight2 - this.cornerLeft.c() - 2;
            // The subtraction binds tighter than >>, so this is (screenWidth2 - width) >> 1, which
            // centres the image; screenWidth2 360 and width 200 give 80.
            GfxUtil.drawImageScaled(g, this.titleImage, GameScreen.screenWidth2 - this.titleImage.b() >> 1, GameScreen.screenHeight2 - this.titleImage.c() - 10, 0);
            GfxUtil.drawImageScaled(g, this.cornerLeft, 2, y, 0);
            GfxUtil.drawImageScaled(g, this.cornerRight, GameScreen.screenWidth2 - this.cornerRight.b() - 2, y, 0);
        } else {
            // y is taken without layoutMode here and the offset is added when the corners are
            // drawn below.
            int y = GameScreen.screenHeight2 - this.cornerLeft.c() - 2;
            // Only layoutMode 214 and 160 draw the banner and highlights; any other nonzero value
            // draws just the corners.
            if (GameScreen.layoutMode == 214) {
                GfxUtil.drawImageScaled(g, this.bannerBackground, 0, GameScreen.screenHeight2 + GameScreen.layoutMode - this.bannerBackground.c(), 0);
                GfxUtil.drawImageScaled(g, this.buttonImageA, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2, GameScreen.screenHeight2 - this.selectedImageA.c() - 5 + (GameScreen.layoutMode - this.selectedImageA.c()) / 2 - this.selectedImageA.c() / 2 + 8, 0);
                GfxUtil.drawImageScaled(g, this.buttonImageB, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() * 2 - 5 + (GameScreen.layoutMode - this.helpButton.c()) / 2 - this.helpButton.c() / 2 + 3, 0);
                // Side buttons share a 284-wide span centred on screen: with screenWidth2 360 it
                // starts at 38, and the right button ends at 322.
                GfxUtil.drawImageScaled(g, this.buttonImageC, (GameScreen.screenWidth2 - 284) / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 20 - this.selectedImageA.c() / 2 + 3, 0);
                GfxUtil.drawImageScaled(g, this.buttonImageD, (GameScreen.screenWidth2 - 284) / 2 + 284 - this.rightButton.b(), GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 20 - this.selectedImageA.c() / 2 + 3, 0);
                GfxUtil.drawImageScaled(g, this.buttonImageE, GameScreen.screenWidth2 / 2 - this.quitButton.b() / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 10 - this.selectedImageA.c() / 2 + 3, 0);
                // At most one highlight is drawn, checked in the order one, two, five, three,
                // four, so an earlier flag hides the later ones.
                if (GameScreen.actionOne) {
                    GfxUtil.drawImageScaled(g, this.selectedImageA, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2, GameScreen.screenHeight2 - this.selectedImageA.c() - 5 + (GameScreen.layoutMode - this.selectedImageA.c()) / 2 - this.selectedImageA.c() / 2 + 8, 0);
                } else if (GameScreen.actionTwo) {
                    GfxUtil.drawImageScaled(g, this.helpButton, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() * 2 - 5 + (GameScreen.layoutMode - this.helpButton.c()) / 2 - this.helpButton.c() / 2 + 3, 0);
                } else if (GameScreen.actionFive) {
                    GfxUtil.drawImageScaled(g, this.quitButton, GameScreen.screenWidth2 / 2 - this.quitButton.b() / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 10 - this.selectedImageA.c() / 2 + 3, 0);
                } else if (GameScreen.actionThree) {
                    GfxUtil.drawImageScaled(g, this.leftButton, (GameScreen.screenWidth2 - 284) / 2, GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 20 - this.selectedImageA.c() / 2 + 3, 0);
                } else if (GameScreen.actionFour) {
                    GfxUtil.drawImageScaled(g, this.rightButton, (GameScreen.screenWidth2 - 284) / 2 + 284 - this.rightButton.b(), GameScreen.screenHeight2 + GameScreen.layoutMode - this.helpButton.c() - this.quitButton.c() + 20 - this.selectedImageA.c() / 2 + 3, 0);
                }
            } else if (GameScreen.layoutMode == 160) {
                GfxUtil.drawImageScaled(g, this.bannerBackground, 0, GameScreen.screenHeight2 + GameScreen.layoutMode - this.bannerBackground.c(), 0);
                GfxUtil.drawImageScaled(g, this.titleImage, GameScreen.screenWidth2 - this.titleImage.b() >> 1, GameScreen.screenHeight2 + GameScreen.layoutMode - this.titleImage.c() - 3, 0);
                if (GameScreen.actionOne) {
                    GfxUtil.drawImageScaled(g, this.selectedImageA, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2 + 1, GameScreen.screenHeight2 - this.selectedImageA.c() - 5 + (160 - this.selectedImageA.c()) / 2 + 2, 0);
                } else if (GameScreen.actionTwo) {
                    GfxUtil.drawImageScaled(g, this.helpButton, GameScreen.screenWidth2 / 2 - this.selectedImageA.b() / 2 + 1, GameScreen.screenHeight2 + 160 - this.helpButton.c() * 2 - 5 + (160 - this.helpButton.c()) / 2 + 3, 0);
                } else if (GameScreen.actionFive) {
                    GfxUtil.drawImageScaled(g, this.quitButton, GameScreen.screenWidth2 / 2 - this.quitButton.b() / 2, GameScreen.screenHeight2 + 160 - this.helpButton.c() - this.quitButton.c() + 10 - 2, 0);
                } else if (GameScreen.actionThree) {
                    GfxUtil.drawImageScaled(g, this.leftButton, (GameScreen.screenWidth2 - 284) / 2 - 2, GameScreen.screenHeight2 + 160 - this.helpButton.c() - this.quitButton.c() + 20 - 1, 0);
                } else if (GameScreen.actionFour) {
                    GfxUtil.drawImageScaled(g, this.rightButton, (GameScreen.screenWidth2 - 284) / 2 + 284 - this.rightButton.b()+2, GameScreen.screenHeight2 + 160 - this.helpButton.c() - this.quitButton.c() + 20 - 1, 0);
                }
            }

            GfxUtil.drawImageScaled(g, this.cornerLeft, 2, GameScreen.layoutMode + y, 0);
            GfxUtil.drawImageScaled(g, this.cornerRight, GameScreen.screenWidth2 - this.cornerRight.b() - 2, y + GameScreen.layoutMode, 0);
        }
    }

    public static boolean consumeActionThree() {
        // Same short-circuit: key 15 is only checked when key 2 was not consumed.
        return KeyState.consumeKey(2) || KeyState.consumeKey(15);
    }

    static {
        actionOne = false;
        actionTwo = false;
        actionFive = false;
        actionThree = false;
        actionFour = false;
        expLabel = "\u83b7\u5f97\u7ecf\u9a8c\uff1a";
        GameScreen.screenWidth2 = 0;
        GameScreen.screenHeight2 = 0;
        GameScreen.layoutMode = 0;
    }

}
