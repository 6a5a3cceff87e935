package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.display.TextBlock;
import com.zalsavel.sprite.SpriteSet;
import java.util.Vector;
import javax.microedition.lcdui.c;
import javax.microedition.lcdui.g;

public final class GameMenuScreen {
    private static int screenWidth;
    private static int screenHeight;
    private static int detailsViewWidth;
    private static int detailsViewHeight;
    private static short[] cardThresholds = {3000, 5000};
    // label strings for stat display rows in the equipment panel
    private static String[] upStar = {"等级", "血", "蓝", "攻击", "防御", "闪避", "暴击", "潜能"};
    private static String[] itemGrade = {"武", "防", "饰", "帽", "鞋"};
    private static String[] copyType = {"器", "具", "品", "子", "子"};
    // option labels for the use/cancel choice
    private static String[] useEquip = {"使用", "取消"};
    private static int[] titleStars;
    private static int[] uEquips;
    private static int[] itemTitles;
    public static final int[] rarityColors;
    public static final String[] texts;

    private TextBlock helpText;
    private int messageHeight;
    private ItemStack owner;
    // player slot index to display in the equipment panel
    private int selectedPlayerIndex;
    // currently selected body part tab (0-4)
    private int selectedBodyPart;
    private Pager bagPager;
    // stats the player would have with the previewed item equipped
    private int[] previewStats;
    private Pager gridModel;
    private g iconHead;
    private SpriteSet playerPreviewSet;
    private g gridCellImage;
    private g equipIcon;
    private g coinIcon;
    private g digitImage;
    private g lowNumberFont;
    private g normalNumberFont;
    private g greenDigits;
    private g digitSeparatorImage;
    private g textFont;
    private byte playerPreviewCursor;
    private g arrowImage;
    private SpriteSet characterSprites;
    public boolean active2;
    private ResourcePack renderer;
    // current stats of the selected player
    private int[] equipEffects = new int[6];
    private Vector itemBoxList = new Vector<>();
    public boolean active;

    // stats the selected player would have with the given item equipped, including set bonuses
    private int[] computePreviewStats(ItemTemplate item) {
        // Both the selected player and the previewed item are read here. item is used before the
        // null check below.
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        ItemTemplate[] equipped = new ItemTemplate[5];
        // The previewed item replaces whatever sits in its slot, so item.slot must be 0 to 4. The
        // assignment runs on every pass but always writes the same slot.
        for (int slot = 0; slot < equipped.length; slot++) {
            equipped[slot] = player.items[slot];
            equipped[item.slot] = item;
        }
        int[] setIds = new int[equipped.length];
        int[] pieceCounts = new int[equipped.length];
        int[] groupSetIds = new int[equipped.length];
        for (int slot = 0; slot < equipped.length; slot++) {
            if (equipped[slot] != null) {
                setIds[slot] = equipped[slot].setId;
            } else {
                setIds[slot] = -1;
            }
            pieceCounts[slot] = 0;
            groupSetIds[slot] = -1;
        }
        // group the equipped pieces by set and count them
        int group = 0;
        int cleared = 0;
        // Groups equipped pieces by set id; a grouped slot becomes -1. Example: set ids
        // {3,3,-1,7,3} give groupSetIds {3,7,-1,-1,-1} and pieceCounts {3,1,0,0,0}. The cleared
        // count is not reset between passes.
        do {
            int index = 0;
            int setId;
            while (true) {
                if (index >= setIds.length) {
                    setId = 0;
                    break;
                }
                if (setIds[index] != -1) {
                    setId = setIds[index];
                    break;
                }
                index++;
            }
            for (int n = 0; n < setIds.length; n++) {
                if (setId == setIds[n]) {
                    groupSetIds[group] = setIds[n];
                    pieceCounts[group]++;
                    setIds[n] = -1;
                }
            }
            for (int n = 0; n < setIds.length; n++) {
                cleared = setIds[n] == -1 ? cleared + 1 : cleared;
            }
            group++;
        } while (cleared < setIds.length);
        int[] setBonus = new int[8];
        for (int n = 0; n < groupSetIds.length; n++) {
            if (groupSetIds[n] != -1) {
                for (int m = 0; m < GameScreen.setBonuses.length; m++) {
                    // A set bonus applies only when the piece count equals the table entry
                    // exactly. A later matching entry overwrites an earlier one, so bonuses are
                    // never summed.
                    if (groupSetIds[n] == GameScreen.setBonuses[m].setId && pieceCounts[n] == GameScreen.setBonuses[m].pieceCount) {
                        setBonus[0] = GameScreen.setBonuses[m].hpBonus;
                        setBonus[1] = GameScreen.setBonuses[m].mpBonus;
                        setBonus[2] = GameScreen.setBonuses[m].extraBonus;
                        setBonus[3] = GameScreen.setBonuses[m].attackBonus;
                        setBonus[4] = GameScreen.setBonuses[m].defenseBonus;
                        setBonus[5] = GameScreen.setBonuses[m].dodgeBonus;
                        setBonus[6] = GameScreen.setBonuses[m].critBonus;
                        setBonus[7] = GameScreen.setBonuses[m].potentialBonus;
                    }
                }
            }
        }
        int[] stats = new int[6];
        if (item != null) {
            int[] replacedBonus = new int[6];
            // Only an equipped piece with the same id as the previewed item has its bonuses taken
            // back out. A different item in that slot keeps its bonuses in the base stats.
            for (int n = 0; n < player.items.length; n++) {
                if (player.items[n] != null && player.items[n].id == item.id) {
                    replacedBonus[0] = player.items[n].hpBonus;
                    replacedBonus[1] = player.items[n].mpBonus;
                    replacedBonus[2] = player.items[n].attackBonus;
                    replacedBonus[3] = player.items[n].defenseBonus;
                    replacedBonus[4] = player.items[n].dodgeBonus;
                    replacedBonus[5] = player.items[n].critBonus;
                }
            }
            // Stats run hp, mp, attack, defense, dodge, crit. setBonus uses the table layout, so
            // index 2 (extraBonus) is skipped and attack takes setBonus[3].
            stats[0] = player.maxHp - replacedBonus[0] + item.hpBonus + setBonus[0];
            stats[1] = player.maxMp - replacedBonus[1] + item.mpBonus + setBonus[1];
            stats[2] = player.attack - replacedBonus[2] + item.attackBonus + setBonus[3];
            stats[3] = player.defense - replacedBonus[3] + item.defenseBonus + setBonus[4];
            stats[4] = player.dodge - replacedBonus[4] + item.dodgeBonus + setBonus[5];
            stats[5] = player.crit - replacedBonus[5] + item.critBonus + setBonus[6];
            // Each active buff (value above 0) is taken out of its stat in the preview.
            if (player.hpBuff > 0) {
                stats[0] = player.maxHp - replacedBonus[0] + item.hpBonus + setBonus[0] - player.hpBuff;
            }
            if (player.mpBuff > 0) {
                stats[1] = player.maxMp - replacedBonus[1] + item.mpBonus + setBonus[1] - player.mpBuff;
            }
            if (player.attackBuff > 0) {
                stats[2] = player.attack - replacedBonus[2] + item.attackBonus + setBonus[3] - player.attackBuff;
            }
            if (player.defenseBuff > 0) {
                stats[3] = player.defense - replacedBonus[3] + item.defenseBonus + setBonus[4] - player.defenseBuff;
            }
            if (player.dodgeBuff > 0) {
                stats[4] = player.dodge - replacedBonus[4] + item.dodgeBonus + setBonus[5] - player.dodgeBuff;
            }
            if (player.critBuff > 0) {
                stats[5] = player.crit - replacedBonus[5] + item.critBonus + setBonus[6] - player.critBuff;
            }
            // Caps are 99999 for hp and mp, 9999 for attack and defense, and 100 for dodge and
            // crit. drawDetailsPanel applies the same caps.
            if (stats[0] > 99999) {
                stats[0] = 99999;
            }
            if (stats[1] > 99999) {
                stats[1] = 99999;
            }
            if (stats[2] > 9999) {
                stats[2] = 9999;
            }
            if (stats[3] > 9999) {
                stats[3] = 9999;
            }
            if (stats[4] > 100) {
                stats[4] = 100;
            }
            if (stats[5] > 100) {
                stats[5] = 100;
            }
            return stats;
        }
        return stats;
    }

    // draws the current popup centred on screen, at half scale unless in display mode 0
    private static void drawPopup(c graphics) {
        if (GameScreen.displayMode == 0) {
            if (GameScreen.instance.popup != null) {
                KeyState.DrawMouseTouch(graphics);
                int width = GameScreen.instance.popup.getWidth();
                int height = GameScreen.instance.popup.getHeight();
                // Centred on the second screen size. The dialog adds 20 px each side horizontally
                // and 10 px vertically.
                int x = GameScreen.screenWidth2 - width >> 1;
                int y = GameScreen.screenHeight2 - height >> 1;
                GameScreen.drawDialog(graphics, x - 20, y - 10, width + 40, height + 20, false);
                KeyState.DrawMouseTouch(graphics);
                GameScreen.drawPopupText(graphics, GameScreen.instance.popup, x, y);
            }
        } else if (GameScreen.instance.popup != null) {
            // The 0.5 call before drawing is matched by the 2.0 call after it. Keep them paired so
            // later drawing is not affected.
            graphics.a(0.5F, 0.5F);
            KeyState.DrawMouseTouch(graphics);
            int width = GameScreen.instance.popup.getWidth();
            int height = GameScreen.instance.popup.getHeight();
            int x = GameScreen.screenWidth2 - width >> 1;
            int y = GameScreen.screenHeight2 - height >> 1;
            GameScreen.drawDialog(graphics, x - 20, y - 10, width + 40, height + 20, false);
            KeyState.DrawMouseTouch(graphics);
            GameScreen.drawPopupText(graphics, GameScreen.instance.popup, x, y);
            graphics.a(2.0F, 2.0F);
        }
    }

    private void drawDetailsPanel(c graphics, int x, int y) {
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        KeyState.DrawMouseTouch(graphics);
        graphics.a(11351);
        graphics.c(x, y, detailsViewWidth, detailsViewHeight);
        drawPanelFrame(graphics, x + 1, y + 16, detailsViewWidth - 2, 134);
        // The lower frame takes the rest of the view below the 16 px header and the 134 px stats
        // frame.
        drawPanelFrame(graphics, x + 1, y + 16 + 134, detailsViewWidth - 2, detailsViewHeight - 134 - 16);
        for (int i = 0; i < upStar.length; i++) {
            drawLabel(graphics, upStar[i], x + detailsViewWidth - 75 - 4, y + 16 + 3 + i * 16, 75, 15);
        }
        KeyState.DrawMouseTouch(graphics);
        drawNumber(graphics, normalNumberFont, player.level, x + detailsViewWidth - 75 + 33, y + 16 + 7);
        drawNumber(graphics, normalNumberFont, GameScreen.inventory.potentialPoints, x + detailsViewWidth - 75 + 33, y + 16 + 120 - 1);
        KeyState.DrawMouseTouch(graphics);
        GfxUtil.drawImageScaled(graphics, digitSeparatorImage, x + detailsViewWidth - 75 + 40, y + 16 + 15 + 8, 0);
        GfxUtil.drawImageScaled(graphics, digitSeparatorImage, x + detailsViewWidth - 75 + 40, y + 16 + 15 + 24, 0);
        // Each digit is 5 px wide, so the current value is right-aligned against the separator.
        // Example: hp 350 takes 15 px.
        int i3 = ("" + player.hp).length() * 5;
        // current values below the maximum are drawn in the warning font
        if (player.hp < equipEffects[0]) {
            drawNumber(graphics, digitImage, player.hp, x + detailsViewWidth - 75 + 39 - i3 - 1, y + 16 + 15 + 8);
        } else {
            drawNumber(graphics, normalNumberFont, player.hp, x + detailsViewWidth - 75 + 39 - i3 - 1, y + 16 + 15 + 8);
        }
        int i4 = ("" + player.mp).length() * 5;
        if (player.mp < equipEffects[1]) {
            drawNumber(graphics, digitImage, player.mp, x + detailsViewWidth - 75 + 39 - i4 - 1, y + 16 + 15 + 24);
        } else {
            drawNumber(graphics, normalNumberFont, player.mp, x + detailsViewWidth - 75 + 39 - i4 - 1, y + 16 + 15 + 24);
        }
        // In cursor state 8 each stat compares the preview with current values: equal uses the
        // normal font, lower uses lowNumberFont, higher uses greenDigits. previewStats must be
        // filled before this state is drawn.
        if (playerPreviewCursor == 8) {
            for (int i5 = 0; i5 < equipEffects.length; i5++) {
                if (i5 == 0 || i5 == 1) {
                    // Clamping writes back into previewStats and equipEffects, so the stored
                    // arrays keep the capped values.
                    if (previewStats[i5] > 99999) {
                        previewStats[i5] = 99999;
                    }
                } else if (i5 == 2 || i5 == 3) {
                    if (previewStats[i5] > 9999) {
                        previewStats[i5] = 9999;
                    }
                } else if (previewStats[i5] > 100) {
                    previewStats[i5] = 100;
                }
                if (i5 > 1) {
                    if (equipEffects[i5] == previewStats[i5]) {
                        drawNumber(graphics, normalNumberFont, equipEffects[i5], x + detailsViewWidth - 75 + 33, y + 16 + 23 + (i5 * 16));
                    } else if (previewStats[i5] < equipEffects[i5]) {
                        drawNumber(graphics, lowNumberFont, previewStats[i5], x + detailsViewWidth - 75 + 33, y + 16 + 23 + (i5 * 16));
                    } else if (previewStats[i5] > equipEffects[i5]) {
                        drawNumber(graphics, greenDigits, previewStats[i5], x + detailsViewWidth - 75 + 33, y + 16 + 23 + (i5 * 16));
                    }
                } else if (equipEffects[i5] == previewStats[i5]) {
                    drawNumber(graphics, normalNumberFont, equipEffects[i5], x + detailsViewWidth - 75 + 46, y + 16 + 23 + (i5 * 16));
                } else if (previewStats[i5] < equipEffects[i5]) {
                    drawNumber(graphics, lowNumberFont, previewStats[i5], x + detailsViewWidth - 75 + 46, y + 16 + 23 + (i5 * 16));
                } else if (previewStats[i5] > equipEffects[i5]) {
                    drawNumber(graphics, greenDigits, previewStats[i5], x + detailsViewWidth - 75 + 46, y + 16 + 23 + (i5 * 16));
                }
            }
        } else {
            for (int i6 = 0; i6 < equipEffects.length; i6++) {
                if (i6 == 0 || i6 == 1) {
                    if (equipEffects[i6] > 99999) {
                        equipEffects[i6] = 99999;
                    }
                } else if (i6 == 2 || i6 == 3) {
                    if (equipEffects[i6] > 9999) {
                        equipEffects[i6] = 9999;
                    }
                } else if (equipEffects[i6] > 100) {
                    equipEffects[i6] = 100;
                }
                if (i6 > 1) {
                    drawNumber(graphics, normalNumberFont, equipEffects[i6], x + detailsViewWidth - 75 + 33, y + 16 + 23 + (i6 * 16));
                } else {
                    drawNumber(graphics, normalNumberFont, equipEffects[i6], x + detailsViewWidth - 75 + 46, y + 16 + 23 + (i6 * 16));
                }
            }
        }
        GfxUtil.drawImageScaled(graphics, iconHead, ((detailsViewWidth - iconHead.b()) / 2) + x, y - 8, 0);
        playerPreviewSet.drawFrame(graphics, 12, x + (detailsViewWidth / 2), y + 5, false);
        drawEquipmentPanel(graphics, x + 3, y + 16 + 3);
    }

    /**
     * Three 1 px rows, so the line is 3 px tall.
     */
    public static void drawGradientLine(c graphics, int i, int i2, int i3) {
        graphics.a(700153);
        graphics.c(i, i2, i3, 1);
        graphics.a(99013);
        graphics.c(i, i2 + 1, i3, 1);
        graphics.a(85920);
        graphics.c(i, i2 + 2, i3, 1);
    }

    /**
     * The fill covers height-1 rows, the lighter inner fill is inset 1 px, and a single line
     * closes the bottom row.
     */
    public static void drawInsetBox(c graphics, int i, int i2, int i3, int i4) {
        graphics.a(801128);
        graphics.c(i, i2, i3, i4 - 1);
        graphics.a(1746887);
        graphics.c(i + 1, i2 + 1, i3 - 2, i4 - 3);
        graphics.a(1331343);
        graphics.b(i, (i2 + i4) - 1, (i + i3) - 1, (i2 + i4) - 1);
    }

    private boolean isRestoreUsable(ItemStack stack) {
        // Usable only if the stack restores hp or mp and the owner's item has sellType false. The
        // flag is read from owner, not from the stack.
        return (stack.item.hpValue > 0 || stack.item.mpValue > 0) && !owner.item.sellType;
    }

    // player portrait, equipped slots and the bag items fitting the selected slot
    private void drawEquipmentPanel(c graphics, int x, int y) {
        KeyState.DrawMouseTouch(graphics);
        graphics.a(801128);
        graphics.d(x, y, 90, 125);
        graphics.a(1331343);
        graphics.b(x, (y + 127) - 1, (x + 91) - 1, (y + 127) - 1);
        drawSegBar(graphics, x + 2, y + 2, 87, 122, uEquips);
        graphics.a(616016);
        graphics.c(x + 2, ((y + 127) - 32) - 4, 87, 32);
        Player player = (Player) GameScreen.actors.elementAt(selectedPlayerIndex);
        characterSprites.drawAction(graphics, player.playerConfig.spriteId, GfxUtil.animTick, x + 15, y + 63 + 4, false);
        KeyState.DrawMouseTouch(graphics);
        drawSegBar(graphics, x + 3, ((y + 127) - 32) - 3, 85, 15, itemTitles);
        int i = KeyState.fontSmall.stringWidth(player.playerConfig.name);
        KeyState.fontSmall.drawString(graphics, player.playerConfig.name, (85 - i) / 2 + (x + 4), ((y + 127) - 32) - 3, 15728636, 11351, (byte) 1);
        if (playerPreviewCursor == 1) {
            // In cursor state 1 the two coin icons move by titleStars[animTick % length] around
            // the centred name. titleStars must not be empty.
            GfxUtil.drawImageScaled(graphics, coinIcon, ((x + 1) + ((85 - i) / 2)) - coinIcon.b() + titleStars[GfxUtil.animTick % titleStars.length], ((y + 127) - 32) - 1, 0);
            GfxUtil.drawTileRotated(graphics, coinIcon, 0, 0, coinIcon.b(), coinIcon.c(), 2, ((x + 6) + ((85 - i) / 2)) + i - titleStars[GfxUtil.animTick % titleStars.length], ((y + 127) - 32) - 1);
        } else {
            GfxUtil.drawImageScaled(graphics, coinIcon, ((x + 1) + ((85 - i) / 2)) - coinIcon.b(), ((y + 127) - 32) - 1, 0);
            GfxUtil.drawTileRotated(graphics, coinIcon, 0, 0, coinIcon.b(), coinIcon.c(), 2, ((x + 6) + ((85 - i) / 2)) + i, ((y + 127) - 32) - 1);
        }
        KeyState.DrawMouseTouch(graphics);
        drawLabel(graphics, "经验", x + 3, ((y + 127) - 16) - 3, 85, 15);
        // Shows the experience still needed: expToNext minus exp.
        drawNumber(graphics, digitImage, player.expToNext - player.exp, x + 43, ((y + 127) - 16) + 1);
        for (int i2 = 0; i2 < 5; i2++) {
            KeyState.DrawMouseTouch(graphics);
            // Equipped slots fill columns of three: slot n goes to column n/3 and row n%3, with a
            // 57 px column pitch and a 28 px row pitch. Slots 0-2 are on the left, 3-4 on the
            // right. The cursor at 388 uses the same mapping.
            int i3 = i2 / 3;
            int i4 = i2 % 3;
            ItemTemplate item = player.items[i2];
            GfxUtil.drawImageScaled(graphics, gridCellImage, x + 5 + (i3 * 57), y + 6 + (i4 * 28), 0);
            if (item != null) {
                drawSlot(graphics, x + 6 + (i3 * 57), y + 7 + (i4 * 28), item.dropType, item.cdType);
            }
        }
        KeyState.DrawMouseTouch(graphics);
        for (int i5 = 0; i5 < 2; i5++) {
            for (int i6 = 0; i6 < 5; i6++) {
                GfxUtil.drawImageScaled(graphics, gridCellImage, (i6 * 25) + x + 23, y + 133 + (i5 * 25), 0);
            }
        }
        Vector vector = GameScreen.inventory.getItemsOfType(player.itemSlots[selectedBodyPart]);
        for (int i7 = 0; i7 < vector.size(); i7++) {
            ItemEntry itemEntry = (ItemEntry) vector.elementAt(i7);
            int i8 = i7 % 5;
            int i9 = i7 / 5;
            int i10 = itemEntry.count;
            // Digits are 6 px wide and overlap by 1 px. Example: count 12 takes 11 px and is
            // right-aligned at 22 px into the cell.
            int length2 = ("" + itemEntry.count).length() * 6 - (("" + itemEntry.count).length() - 1);
            // only two rows of the bag are visible; scroll them with the pager row
            if (bagPager.row > 1) {
                if (i9 >= bagPager.row - 1 && i9 <= bagPager.row) {
                    drawSlot(graphics, (i8 * 25) + (x + 24), (i9 * 25) + (y - ((bagPager.row - 1) * 25) + 134), itemEntry.item.dropType, itemEntry.item.cdType);
                    drawNumber(graphics, digitImage, i10, x + 24 + (i8 * 25) + 22 - length2, y - ((bagPager.row - 1) * 25) + 134 + (i9 * 25) + 15);
                }
            } else if (i9 < 2) {
                drawSlot(graphics, (i8 * 25) + (x + 24), (i9 * 25) + (y + 134), itemEntry.item.dropType, itemEntry.item.cdType);
                drawNumber(graphics, digitImage, i10, x + 24 + (i8 * 25) + 22 - length2, y + 134 + (i9 * 25) + 15);
            }
        }
        // itemGrade and copyType pair by index and draw the slot name as two characters stacked 15
        // px apart.
        GfxUtil.drawText(graphics, textFont, itemGrade[selectedBodyPart], "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使用价格确定返回进用经验金钱", x + 5, y + 138);
        GfxUtil.drawText(graphics, textFont, copyType[selectedBodyPart], "等级血蓝攻击防御度闪避暴击潜能武器具饰品帽子鞋保存读取游戏设置帮助退出物特殊任务升级取消使用价格确定返回进用经验金钱", x + 5, y + 153);
        // The scroll bar total is the index of the last bag row, never below 1. Example: 12
        // entries give 2.
        int i11 = (vector.size() - 1) / 5;
        drawScrollBar(graphics, x + 30 + 125, y + 133, 42, i11 == 0 ? 1 : i11, bagPager.row);
        KeyState.DrawMouseTouch(graphics);
        if (playerPreviewCursor == 7) {
            int i12 = selectedBodyPart / 3;
            int i13 = selectedBodyPart % 3;
            KeyState.DrawMouseTouch(graphics);
            drawCursor(graphics, x + 3 + (i12 * 57), y + 4 + (i13 * 28), 28, 28);
            if (GameScreen.gameState == 8) {
                int i14 = (i13 * 28) + (y + 35);
                // shift the tooltip up so it stays on screen
                drawPreview(graphics, x + 12, i14 - (messageHeight + i14 + 20 > screenHeight ? messageHeight + i14 + 20 - screenHeight : 0));
            }
        } else if (playerPreviewCursor == 8) {
            // Once scrolled, the selected row is always the lower visible one, so the cursor stays
            // on the second row.
            if (bagPager.row > 1) {
                drawCursor(graphics, x + 21 + (bagPager.col * 25), y + 131 + 25, 28, 28);
                if (GameScreen.gameState == 8) {
                    drawPreview(graphics, x + 12, ((y + 115) + 25) - messageHeight - 5);
                }
            } else {
                drawCursor(graphics, x + 21 + (bagPager.col * 25), y + 131 + (bagPager.row * 25), 28, 28);
                if (GameScreen.gameState == 8) {
                    drawPreview(graphics, x + 12, ((y + 115) + (bagPager.row * 25)) - messageHeight - 5);
                }
            }
        }
    }

    public static void drawVGradientLine(c graphics, int i, int i2, int i3) {
        graphics.a(15793920);
        graphics.c(i, i2, i3, 1);
        graphics.a(16232448);
        graphics.c(i, i2 + 1, i3, 1);
        graphics.a(16543488);
        graphics.c(i, i2 + 2, i3, 1);
    }

    private void drawCursor(c graphics, int i, int i2, int i3, int i4) {
        graphics.a(16745472);
        graphics.d(i, i2, i3 - 1, i4 - 1);
        // A second outline 1 px inside the first, with the arrow 6 px in from the bottom-right
        // corner.
        graphics.d(i + 1, i2 + 1, i3 - 3, i4 - 3);
        GfxUtil.drawImageScaled(graphics, arrowImage, (i + i3) - 6, (i2 + i4) - 6, 0);
    }

    private boolean isBoostUsable(ItemStack stack) {
        // Same rule as isRestoreUsable, but the item must have a positive speed value.
        return stack.item.speedValue > 0 && !owner.item.sellType;
    }

    private void drawPreview(c graphics, int i, int i2) {
        // Nothing is drawn without help text. The box is 20 px taller than the text, which is
        // inset 10 px.
        if (helpText != null) {
            GameScreen.drawTipBox(graphics, i, i2, detailsViewWidth - 30, messageHeight + 20);
            KeyState.DrawMouseTouch(graphics);
            helpText.paintAt(graphics, i + 10, i2 + 10);
        }
    }

    private static void drawUseOptions(c graphics, int i, int i2, int i3) {
        KeyState.DrawMouseTouch(graphics);
        drawOptions(graphics, i, i2, useEquip, i3);
    }

    // draws one item icon from the icon strip with a frame in its rarity colour
    private void drawSlot(c graphics, int i, int i2, int i3, int i4) {
        // The icon strip holds 27 equally wide icons. i3 picks the tile and must be 0 to 26, and
        // i4 indexes rarityColors.
        int iconSize = equipIcon.b() / 27;
        int iconH = equipIcon.c();
        graphics.a(i, i2, iconSize, iconH);
        GfxUtil.drawTile(graphics, equipIcon, i3, iconSize, iconH, 0, i, i2);
        graphics.a(rarityColors[i4]);
        graphics.e(i, i2, iconSize - 1, iconH - 1);
    }

    // collects all bag entries and stacks; returns whether there is anything to show
    private boolean buildItemList() {
        // Rebuilt from scratch on every call: all item groups in order, then only stackGroups[0].
        // On an empty list, gridModel is left as it was.
        itemBoxList.removeAllElements();
        for (int i = 0; i < GameScreen.inventory.itemGroups.length; i++) {
            for (int i2 = 0; i2 < GameScreen.inventory.itemGroups[i].size(); i2++) {
                ItemEntry itemEntry = (ItemEntry) GameScreen.inventory.itemGroups[i].elementAt(i2);
                itemBoxList.addElement(itemEntry);
            }
        }
        for (int i2 = 0; i2 < GameScreen.inventory.stackGroups[0].size(); i2++) {
            ItemStack stack = (ItemStack) GameScreen.inventory.stackGroups[0].elementAt(i2);
            itemBoxList.addElement(stack);
        }
        if (itemBoxList.isEmpty()) {
            return false;
        }
        gridModel = new Pager(itemBoxList.size(), 3, 6);
        return true;
    }

}
