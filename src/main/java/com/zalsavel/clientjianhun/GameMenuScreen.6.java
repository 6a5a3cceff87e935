package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.sprite.SpriteSet;
import java.util.Vector;

/**
 * In-game menu: inventory, skill and talent panels, shop buying and selling,
 * and the system menu. Dispatches input and drawing to the active sub-panel.
 */
public final class GameMenuScreen {
    private static int menuCounter;
    private static int itemIndex;
    private static int panelWidth;
    private static int panelHeight;
    /**
     * fontSize is read when the class is first initialised, so KeyState.fontSmall must be set by
     * then.
     */
    private static int fontSize = KeyState.fontSmall.a();
    private static short[] levelThresholds = { 3000, 5000 };
    private static String[] statNames = { "等级", "血", "蓝", "攻击", "防御", "闪避", "暴击", "潜能" };
    private static String[] mainMenuItems = { "保存游戏", "读取进度", "游戏设置", "游戏帮助", "回主菜单" };
    private static String[] attrShortNames = { "等级", "血", "攻", "防", "闪", "暴" };
    private static String[] equipSlotNames = { "武", "防", "饰", "帽", "鞋" };
    private static String[] equipTypeNames = { "器", "具", "品", "子", "子" };
    private static String[] itemCategories = { "物品", "特殊", "任务" };
    private static String[] upgradeOptions = { "升级", "取消" };
    private static String[] useUpgradeOptions = { "使用", "升级", "取消" };
    private static String[] currentTierLabels = { "你正处于：", "下一级别：", "升级需潜能：" };
    private static String[] tierLabels = { "二件:", "三件:", "四件:" };
    private static String[] attributeNames = { "生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷" };
    private static String[] divineSkillLabels = { "神器技能：", "初阶:", "中阶:", "高阶:" };
    private static String[] swordSkillLabels = { "剑灵技能：", "初阶:", "中阶:", "高阶:" };

    public static final String[] menuLabels;

    private static MarkupTag defaultFont;

    private PagedList menuPanel;
    private Reel detailPanel;

    private String[] detailLabels = new String[4];
    private int lastSelection;
    private int listCount;
    private int categoryIndex;
    private int itemCursor;
    private int pageIndex;
    private Pager equipItemView;
    private PagedList effectPanel;
    private Pager gridModel;
    private int gridY;
    private int gridCell;
    private int editField;
    private SpriteSet itemData;
    private Vector allEntries = new Vector();
    private int equipListCursor;
    private int detailCursor;
    private Pager bagPanel;
    private PagedList popupList;
    private PagedList confirmList;
    private int lastKey;
    private byte state;
    private int animTick;
    public boolean active;
    public boolean active2;
    private ResourcePack renderer;

    private void buildSkillMenu() {
        // itemCursor indexes GameEngine.eventList, so it must be a valid index and that element
        // must be a Player.
        Player player = (Player) GameEngine.eventList.elementAt(itemCursor);
        // With no active skills effectPanel is left as it was, not cleared.
        if (!player.activeSkills.isEmpty()) {
            String[] labels = new String[player.activeSkills.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = ((SkillTemplate) player.activeSkills.elementAt(i)).toString();
            }
            // At most three rows show; fewer skills shrink the list.
            int visibleCount = 3;
            if (visibleCount > labels.length) {
                visibleCount = labels.length;
            }
            this.effectPanel = new PagedList(labels, 134, 16, visibleCount, KeyState.fontSmall);
        }
    }

    private void buildTalentMenu() {
        Player player = (Player) GameEngine.eventList.elementAt(0);
        // One label per slot after selectedSlot: with 5 slots and selectedSlot 1 this lists slots
        // 2 to 4. With selectedSlot at the last index the array is empty and confirmList becomes
        // null; larger values give a negative array size and throw.
        String[] labels = new String[GameEngine.skillSlots.length - (player.selectedSlot + 1)];
        if (labels.length != 0) {
            System.err.println("role.talentLv:" + player.selectedSlot);
            for (int i = 0; i < labels.length; i++) {
                labels[i] = GameEngine.skillSlots[player.selectedSlot + 1 + i].skillName;
            }
            int visibleCount = 3;
            if (visibleCount > labels.length) {
                visibleCount = labels.length;
            }
            this.confirmList = new PagedList(labels, 120, 25, visibleCount, KeyState.fontSmall);
        } else {
            this.confirmList = null;
        }
    }

    private void resetCursor() {
        this.lastSelection = 0;
        // update advances lastSelection by one per call in state 0 until it reaches listCount.
        this.listCount = itemData.parts[this.categoryIndex].frameCount;
    }

    private void handleBuy() {
        Object obj = getSelectedItem();
        int stackCount = 0;
        if (obj instanceof ItemStack) {
            stackCount = GameEngine.inventory.getMaterialCount(((ItemStack) obj).item);
        } else if (obj instanceof ItemEntry) {
            stackCount = GameEngine.inventory.getEquipCount(((ItemEntry) obj).item);
        }

        // editField 0 steps the quantity by tens, 1 by ones
        if (GameEngine.isRightPressed()) {
            if (this.editField == 0) {
                // The tens field caps at 90 minus the owned count rounded down to tens, so with 23
                // owned it stops at 70; the clamp below also pulls back a larger value left from
                // an earlier item.
                if (this.gridCell < 90 - stackCount / 10 * 10) {
                    this.gridCell += 10;
                }
                if (this.gridCell > 90 - stackCount / 10 * 10) {
                    this.gridCell = 90 - stackCount / 10 * 10;
                }
            } else if (this.editField == 1) {
                // The ones field keeps owned plus bought at or below 99: with 23 owned the
                // quantity stops at 76.
                if (this.gridCell < 99 - stackCount) {
                    this.gridCell++;
                }
            }
        } else if (GameEngine.isLeftPressed()) {
            if (this.editField == 0) {
                // The tens field may step down to 0, while the ones field never goes below 1.
                if (this.gridCell >= 10) {
                    this.gridCell -= 10;
                }
            } else if (this.editField == 1) {
                if (this.gridCell > 1) {
                    this.gridCell--;
                }
            }
        } else if (GameEngine.isUpPressed()) {
            // Up and down move between the two quantity fields, index 0 and index 1.
            this.editField = stepCursor(this.editField, 1, -1);
        } else if (GameEngine.isDownPressed()) {
            this.editField = stepCursor(this.editField, 1, 1);
        } else if (GameEngine.isConfirmPressed() || KeyState.consumeKey(9)) {
            // Total cost is gridY times gridCell, e.g. 15 × 12 = 180 gold; with too little gold
            // nothing changes and the quantity stays for another try.
            if (GameEngine.inventory.gold >= this.gridY * this.gridCell) {
                if (obj instanceof ItemStack) {
                    GameEngine.inventory.addMaterial(((ItemStack) obj).item, this.gridCell);
                } else if (obj instanceof ItemEntry) {
                    GameEngine.inventory.addEquip(((ItemEntry) obj).item, this.gridCell);
                }
                GameEngine.inventory.gold -= this.gridY * this.gridCell;
                // Price and quantity are reset after a purchase; the back key below resets only
                // the quantity.
                this.gridY = 0;
                this.gridCell = 1;
                GameEngine.instance.showDialog("购买成功", (byte) 0, (byte) 0);
                this.state = 36;
            } else {
                GameEngine.instance.showDialog("金钱不足", (byte) 0, (byte) 0);
            }
        } else if (KeyState.consumeKey(10)) {
            this.gridCell = 1;
            this.state = 36;
        }
    }

    private void handleSell() {
        Object obj = getSelectedItem();
        int stackCount = 0;
        if (obj instanceof ItemStack) {
            stackCount = GameEngine.inventory.getMaterialCount(((ItemStack) obj).item);
        } else if (obj instanceof ItemEntry) {
            stackCount = GameEngine.inventory.getEquipCount(((ItemEntry) obj).item);
        }

        int removed;
        if (GameEngine.isRightPressed()) {
            if (this.editField == 0) {
                // The tens step only applies while below the owned count rounded down to tens,
                // then clamps to the owned count: with 23 owned, 15 becomes 25 and then 23.
                if (this.gridCell < stackCount / 10 * 10) {
                    this.gridCell += 10;
                    if (this.gridCell > stackCount) {
                        this.gridCell = stackCount;
                    }
                }
            } else if (this.editField == 1) {
                // The ones field never goes past the owned count.
                if (this.gridCell < stackCount) {
                    this.gridCell++;
                }
            }
        } else if (GameEngine.isLeftPressed()) {
            if (this.editField == 0) {
                if (this.gridCell >= 10) {
                    this.gridCell -= 10;
                }
            } else if (this.editField == 1) {
                if (this.gridCell > 1) {
                    this.gridCell--;
                }
            }
        } else if (GameEngine.isUpPressed()) {
            this.editField = stepCursor(this.editField, 1, -1);
        } else if (GameEngine.isDownPressed()) {
            this.editField = stepCursor(this.editField, 1, 1);
        } else {
            if (GameEngine.isConfirmPressed() || KeyState.consumeKey(9)) {
                if (obj instanceof ItemStack) {
                    GameEngine.inventory.addMaterial(((ItemStack) obj).item, -gridCell);
                    // count is read after the negative add, so it holds what is left of the stack;
                    // a value of 0 or less takes the sold-out path below.
                    removed = ((ItemStack) obj).count;
                } else if (obj instanceof ItemEntry) {
                    GameEngine.inventory.addEquip(((ItemEntry) obj).item, -gridCell);
                    removed = ((ItemEntry) obj).count;
                } else {
                    removed = 0;
                }
                // Gold is credited on both paths, before checking what remains of the stack.
                GameEngine.inventory.gold += this.gridY * this.gridCell;
                if (removed > 0) {
                    this.gridCell = 1;
                    GameEngine.instance.showDialog("出售成功", (byte) 0, (byte) 0);
                    this.state = 37;
                } else {
                    // the stack is sold out: drop it from the list
                    allEntries.removeElementAt(gridModel.cursor);
                    // The pager count is updated after the removal so its cursor range matches
                    // allEntries.
                    this.gridModel.setItemCount(this.allEntries.size());
                    this.refreshItemList();
                    GameEngine.instance.showDialog("出售成功", (byte) 0, (byte) 0);
                    this.gridY = 0;
                    this.gridCell = 1;
                    // An emptied list returns to state 35 instead of the sell list.
                    if (!this.allEntries.isEmpty()) {
                        this.state = 37;
                    } else {
                        this.state = 35;
                    }
                }
            } else {
                if (KeyState.consumeKey(10)) {
                    this.gridCell = 1;
                    this.state = 37;
                }
            }
        }
    }

    private void handleItemMenu() {
        String[] items;
        if (GameEngine.isRightPressed()) {
            // Right steps the selection back and left steps it forward over the five system
            // entries.
            this.lastKey = stepCursor(this.lastKey, mainMenuItems.length - 1, -1);
        } else if (GameEngine.isLeftPressed()) {
            this.lastKey = stepCursor(this.lastKey, mainMenuItems.length - 1, 1);
        } else if (GameEngine.isConfirmPressed() || KeyState.consumeKey(9)) {
            // Cases follow mainMenuItems: save, load, settings, help, back to main menu.
            switch (this.lastKey) {
                case 0:
                case 1:
                    // Save and load are refused while flyMode is set; the dialog text refers to
                    // the void realm.
                    if (!GameEngine.instance.flyMode) {
                        items = new String[3];
                        // Three save slots; a disabled slot shows placeholderText instead of its
                        // title and subtitle.
                        for (int i = 0; i < 3; i++) {
                            if (GameEngine.instance.choiceEnabled[i]) {
                                items[i] = GameEngine.instance.choiceTitles[i] + " ("
                                        + GameEngine.instance.choiceSubtitles[i] + ")";
                            } else {
                                items[i] = GameEngine.placeholderText;
                            }
                        }
                        int x = KeyState.fontLarge.b() + 5;
                        // The slot list is stored on GameEngine.instance, where update and
                        // describeStats read it in states 30 and 31.
                        GameEngine.instance.menuPanel = new PagedList(items, KeyState.screenWidth - 50, x, 3,
                                KeyState.fontLarge);
                        if (this.lastKey == 0) {
                            this.state = 30;
                        } else if (this.lastKey == 1) {
                            this.state = 31;
                        }
                    } else {
                        GameEngine.instance.showDialog("在虚空境中无法使用此功能", (byte) 0, (byte) 0);
                    }
                    break;
                case 2:
                    this.state = 32;
                    break;
                case 3:
                    GameEngine.instance.button = new Reel(
                            "《游戏介绍》\n箫云枫为偿父愿，深山练剑十年，终练成绝技“天外飞仙”，出山后打败无数高手，却因儿女私情，遭到陷害，掉落山崖，被心地善良的女孩楚楚所救，楚楚帮助箫云枫，闯过重重难关，最终大仇得报，不想楚楚却失踪了，一个更大的阴谋即将揭开，更多精彩故事，尽在其中。\n《游戏说明》\n本游戏采用传统RPG战斗形式，通过主角一步步的探索，最终与心爱的人结合，消灭邪恶，拯救中原。\n《游戏帮助》\n移动：上，下，左，右箭头触摸键\nNPC对话：OK触摸键\n菜单，确认：左下角菜单触摸键/确认键\n返回，进入商场：右下角商城触摸键/返回键\n飞行：飞行触摸键\n查看任务：任务触摸键\n进出虚空镜：虚空境触摸键",
                            166, KeyState.fontSmall, defaultFont, (byte) 1);
                    GameEngine.instance.button.setup(168, KeyState.fontSmall.b(), 1);
                    this.state = 33;
                    break;
                case 4:
                    this.state = 34;
            }
        } else if (KeyState.consumeKey(10)) {
            this.state = 0;
        }
    }

    public final void reset() {
        this.active = false;
        this.itemCursor = 0;
        this.pageIndex = 0;
        // pageIndex is reset first because this pager is sized from materials[pageIndex].
        this.equipItemView = new Pager(GameEngine.inventory.materials[this.pageIndex].size(), 2, 5);
        this.bagPanel = new Pager(GameEngine.inventory.equips[0].size(), 3, 5);
        this.equipListCursor = 0;
        this.detailPanel = null;
        this.loadPetStats();
        this.setMenuItems(GameEngine.pendingList);
        this.loadImages();
        this.resetCursor();
        this.state = 0;
    }

    /**
     * Performs the same reset as reset(), then also loads role stats when messageList has entries
     * and switches to the requested state.
     */
    public final void enterState(int state) {
        this.active = false;
        this.itemCursor = 0;
        this.pageIndex = 0;
        this.equipItemView = new Pager(GameEngine.inventory.materials[this.pageIndex].size(), 2, 5);
        this.bagPanel = new Pager(GameEngine.inventory.equips[0].size(), 3, 5);
        this.detailPanel = null;
        this.equipListCursor = 0;
        this.loadPetStats();
        this.setMenuItems(GameEngine.pendingList);
        this.loadImages();
        this.resetCursor();
        if (!GameEngine.messageList.isEmpty()) {
            this.loadRoleStats();
        }
        if (state == 27) {
            Player player = (Player) GameEngine.eventList.elementAt(0);
            // State 27 opens only while a later slot exists; at the last slot a max-level message
            // shows, state 29 is used and pending action 10 is queued.
            if (player.selectedSlot < GameEngine.skillSlots.length - 1) {
                this.buildTalentMenu();
                this.buildItemTooltip();
                this.state = (byte) state;
            } else {
                this.showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!");
                this.state = 29;
                GameEngine.instance.setPendingAction(10);
            }
        } else {
            // The state is narrowed to a byte; every state handled here is below 40.
            this.state = (byte) state;
            switch (this.state) {
                // State 2 builds the skill list before it is shown.
                case 2:
                    this.buildSkillMenu();
                    this.resetListView();
            }
        }
    }

    public final void openWithTarget(int target, boolean flag) {
        this.active = false;
        this.animTick = target;
        this.active2 = flag;
        // Quantity editing starts on the ones field.
        this.editField = 1;
        this.loadImages();
        // enterState runs with the target for its setup work, then state is forced to 35, so the
        // target only affects what enterState builds.
        this.enterState((byte) this.animTick);
        this.state = 35;
    }

    public final void describeStats(javax.microedition.a.c g) {
        // layoutMode 0 draws at full size; otherwise the settings dialog is drawn at half scale
        if (GameEngine.layoutMode == 0) {
            // Panels are centred on both axes, then lifted 80 pixels.
            int panelX = (menuCounter - panelWidth) / 2;
            int panelY = (itemIndex - panelHeight) / 2 - 80;
            // The shop states 35 to 39 draw no item grid here.
            if (this.state < 35) {
                this.drawItemGrid1(g, (menuCounter - 240) / 2, (itemIndex - 32) - 160);
            }
            switch (this.state) {
                case 1:
                case 7:
                case 8:
                    this.drawDetailPanel(g, panelX, panelY);
                    break;
                case 2:
                case 9:
                case 10:
                case 12:
                    this.drawUpgradePanel(g, panelX, panelY);
                    break;
                case 3:
                case 13:
                case 14:
                    this.drawSkillPanel(g, panelX, panelY);
                    break;
                case 4:
                case 20:
                case 21:
                case 22:
                    this.drawItemList(g, panelX, panelY);
                    break;
                case 5:
                case 23:
                    this.drawMenu(g, panelX, panelY);
                    break;
                case 6:
                    this.drawLines(g, panelX, panelY);
                    break;
                case 11:
                    this.drawPricePanel(g, panelX, panelY);
                    break;
                case 15:
                    this.drawDetailPanel2(g, panelX, panelY);
                    break;
                case 16:
                    this.drawSkillPanel(g, panelX, panelY);
                    this.drawGoldCost(g, panelX, panelY + 60);
                    break;
                case 27:
                    this.drawHelpPanel(g, panelX, panelY);
                    break;
                case 28:
                case 29:
                    this.drawFrame2(g, panelX, panelY);
                    break;
                case 30:
                case 31:
                    this.drawLines(g, panelX, panelY);
                    drawTooltip(g);
                    break;
                case 32:
                    this.drawLines(g, panelX, panelY);
                    int h = KeyState.fontSmall.b() + 20;
                    // The subtraction runs before the shift, so this centres a box of height h:
                    // with screenHeight2 320 and h 36, dy is 142.
                    int dy = GameEngine.screenHeight2 - h >> 1;
                    GameEngine.instance.drawDialog(g, dy);
                    break;
                case 33:
                    this.drawHud(g, panelX, panelY);
                    break;
                case 34:
                    this.drawCornerIcon(g, panelX, panelY);
                    break;
                case 35:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    break;
                case 36:
                case 37:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    break;
                case 38:
                case 39:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    this.drawCountDialog(g, panelX, panelY);
            }
            // The overlay is drawn last so it covers the active panel.
            GameEngine.instance.drawOverlay(g);
        } else {
            int panelX = (menuCounter - panelWidth) / 2;
            int panelY = (itemIndex - panelHeight) / 2 - 80;
            if (this.state < 35) {
                // This layout places the grid 30 pixels lower than the layoutMode 0 layout.
                this.drawItemGrid1(g, (menuCounter - 240) / 2, (itemIndex - 32) - 130);
            }
            switch (this.state) {
                case 1:
                case 7:
                case 8:
                    this.drawDetailPanel(g, panelX, panelY);
                    break;
                case 2:
                case 9:
                case 10:
                case 12:
                    this.drawUpgradePanel(g, panelX, panelY);
                    break;
                case 3:
                case 13:
                case 14:
                    this.drawSkillPanel(g, panelX, panelY);
                    break;
                case 4:
                case 20:
                case 21:
                case 22:
                    this.drawItemList(g, panelX, panelY);
                    break;
                case 5:
                case 23:
                    this.drawMenu(g, panelX, panelY);
                    break;
                case 6:
                    this.drawLines(g, panelX, panelY);
                    break;
                case 11:
                    this.drawPricePanel(g, panelX, panelY);
                    break;
                case 15:
                    this.drawDetailPanel2(g, panelX, panelY);
                    break;
                case 16:
                    this.drawSkillPanel(g, panelX, panelY);
                    this.drawGoldCost(g, panelX, panelY + 60);
                    break;
                case 27:
                    this.drawHelpPanel(g, panelX, panelY);
                    break;
                case 28:
                case 29:
                    this.drawFrame2(g, panelX, panelY);
                    break;
                case 30:
                case 31:
                    // In this layout states 30 to 32 draw no line panel behind the dialog.
                    drawTooltip(g);
                    break;
                case 32:
                    int h = KeyState.fontSmall.b() + 20;
                    int dy = GameEngine.screenHeight2 - h >> 1;
                    // The g.a(0.5F, 0.5F) and g.a(2.0F, 2.0F) calls bracket the dialog and must
                    // stay paired so drawing after this case is unaffected.
                    g.a(0.5F, 0.5F);
                    GameEngine.instance.drawDialog(g, dy);
                    g.a(2.0F, 2.0F);
                    break;
                case 33:
                    this.drawHud(g, panelX, panelY);
                    break;
                case 34:
                    this.drawCornerIcon(g, panelX, panelY);
                    break;
                case 35:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    break;
                case 36:
                case 37:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    break;
                case 38:
                case 39:
                    this.drawEffect(g, panelX, panelY);
                    this.drawDialog(g, panelX, panelY);
                    this.drawCountDialog(g, panelX, panelY);
            }
            GameEngine.instance.drawOverlay(g);
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                if (this.lastSelection < this.listCount) {
                    this.lastSelection++;
                }
                break;
            case 2:
            case 9:
                if (this.effectPanel != null) {
                    this.effectPanel.focusSelected();
                }
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
                break;
            case 4:
            case 20:
                if (this.bagPanel != null) {
                    this.bagPanel.updateRowCol();
                }
                break;
            case 7:
            case 8:
                if (this.equipItemView != null) {
                    this.equipItemView.updateRowCol();
                }
                break;
            case 23:
                // popupList is used without a null check, so it must exist before state 23 is
                // entered.
                this.popupList.focusSelected();
                break;
            case 30:
            case 31:
                if (GameEngine.instance.menuPanel != null) {
                    GameEngine.instance.menuPanel.focusSelected();
                }
                break;
            case 33:
                GameEngine.instance.button.update();
                break;
            case 35:
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // gridModel is used without a null check, so it must be set before any of states
                // 36 to 39 is entered.
                this.gridModel.updateRowCol();
                if (this.detailPanel != null) {
                    this.detailPanel.update();
                }
        }
    }

}
