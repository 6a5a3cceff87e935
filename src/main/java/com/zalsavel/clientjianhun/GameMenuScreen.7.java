package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import java.util.Vector;

/**
 * Menu screen run as a byte state machine. update() handles input for the current state, and key
 * 10 always steps back or closes. Fields hold cursors and views that carry over between states.
 */
public final class GameMenuScreen {
    /**
     * Values handled by update are 0-16, 20-23 and 27-39. Any other value makes update do nothing,
     * because the switch has no default.
     */
    private byte state;
    private int detailCursor;
    private int menuCursor;
    private int costValue;
    private Pager equipItemView;
    private int[] equipStats = new int[6];
    private int[] equipGains = new int[6];
    private Vector elements = new Vector();
    private ItemStack owner;
    private int[] tempSlots;
    public boolean active;
    public boolean shopActive;
    private PagedList confirmList;
    private PagedList popupList;
    private PagedList skillList;
    private Reel detailPanel;
    private String[] detailLabels = new String[4];
    private String[] detailValues = new String[4];
    private int messageHeight;
    /**
     * Index into GameEngine.eventList, or eventList.size() for the current artifact record when
     * one exists (see state 22).
     */
    private int pendingTarget;
    private int popupRows;
    private ResourcePack renderer;
    private Pager gridModel;
    private Pager bagPanel;
    /**
     * Index into GameEngine.messageList, the artifact list used by states 3 and 13-16.
     */
    private int artifactIndex;
    private int artifactAction;
    private int upgradeConfirm;
    private int shopTab;
    private int animTick;
    private int itemTabCursor;
    private int gridX;
    /**
     * Read in states 7 and 8, so it must be set by refreshEquipSlots before those states use it.
     */
    private ItemEntry selectedEquipment;
    private int equipSlot;
    private int categoryIndex;
    private int cursorX;
    private int cursorY;
    private int itemIndex;
    private String descriptionText;
    private SkillTemplate selectedSkill;
    private static short[] levelThresholds;
    private static int maxLevelHits;
    /**
     * Set by state 14 and tested and cleared by state 13, gating when maxLevelHits is bumped.
     */
    private static int menuCounter;
    private static int panelWidth;
    private static int panelHeight;
    private static boolean initialized;
    public static final String[] menuLabels;
    private static String[] statNames;
    private static String[] mainMenuItems;
    private static String[] equipSlotNames;
    private static String[] equipTypeNames;
    private static int[] barPattern;
    private static String[] attrShortNames;
    private static String[] itemCategories;
    private static String[] upgradeOptions;
    private static String[] useUpgradeOptions;
    private static String[] actionLabels;
    private static String[] currentTierLabels;
    private static String[] tierLabels;
    private static String[] attributeNames;
    private static String[] divineSkillLabels;
    private static String[] swordSkillLabels;
    private static String[] skillTierLabels;
    private static int fontSize;
    /**
     * Most states test keys in an else-if chain, so only the first matching key acts per call.
     * Fire and key 9 both mean confirm.
     */
    public final void update()
    {
        switch (this.state) {
            case 0:
                if (GameEngine.isUpPressed()) {
                    // The bound 5 is the highest index, so the top menu has six entries, 0-5,
                    // matching the branches below.
                    this.menuCursor = this.stepCursor(this.menuCursor, 5, -1); this.resetCursor();
                }
                else if (GameEngine.isDownPressed()) {
                    this.menuCursor = this.stepCursor(this.menuCursor, 5, 1); this.resetCursor();
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.itemIndex = 0;
                    if (this.menuCursor == 0) {
                        this.state = 1;
                    }
                    else if (this.menuCursor == 1) {
                        this.buildSkillMenu(); this.state = 2;
                    }
                    else if (this.menuCursor == 2) {
                        // States 3 and 13-16 index messageList by artifactIndex, so the artifact
                        // screen is never entered while it is empty.
                        if (GameEngine.messageList.isEmpty()) {
                            GameEngine.instance.showDialog("您还没有获得神器!", (byte)0, (byte)0);
                        }
                        else {
                            this.loadRoleStats(); this.state = 3;
                        }
                    }
                    else if (this.menuCursor == 3) {
                        this.state = 4;
                    }
                    else if (this.menuCursor == 4) {//任务
                        // States 5 and 23 call popupList directly, so a null list keeps the player
                        // out of both.
                        if (this.popupList != null) {
                            this.state = 5;
                        }
                        else {
                            GameEngine.instance.showDialog("没有任务", (byte)0, (byte)0);
                        }
                    }
                    else if (this.menuCursor == 5) {
                        // The system menu (state 6) stays closed while the tutorial runs.
                        if (GameEngine.instance.tutorialActive){
                            GameEngine.instance.showDialog("请按照提示操作",(byte)0,(byte)0);
                        }else{
                            this.state = 6;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    // The top menu closes by releasing images and raising active. State 27 leaves
                    // the same way.
                    this.releaseImages(); this.active = true;
                }
                break;
            case 1:
                // itemIndex picks a party member from eventList, and states 7, 8 and 10-12 read
                // the Player at that index.
                final int size = GameEngine.eventList.size();
                if (GameEngine.isUpPressed()) {
                    this.itemIndex = this.stepCursor(this.itemIndex, size - 1, -1); this.refreshPopupTarget();
                }
                else if (GameEngine.isDownPressed()) {
                    this.itemIndex = this.stepCursor(this.itemIndex, size - 1, 1); this.refreshPopupTarget();
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // The tooltip is rebuilt before switching so state 7 opens on the chosen
                    // member's equipment.
                    this.refreshItemTooltip(); this.state = 7;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0;
                }
                break;
            case 2://技能
                final int size2 = GameEngine.eventList.size();
                if (GameEngine.isLeftPressed()) {
                    this.itemIndex = this.stepCursor(this.itemIndex, size2 - 1, -1); this.buildSkillMenu();
                }
                else if (GameEngine.isRightPressed()) {
                    this.itemIndex = this.stepCursor(this.itemIndex, size2 - 1, 1); this.buildSkillMenu();
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.refreshSkillList(); this.state = 9;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0; this.detailPanel = null;
                }
                break;
            case 3://神器强化
                if (GameEngine.isUpPressed()) {
                    this.artifactIndex = this.stepCursor(this.artifactIndex, GameEngine.messageList.size() - 1, -1); this.loadRoleStats();
                }
                else if (GameEngine.isDownPressed()) {
                    this.artifactIndex = this.stepCursor(this.artifactIndex, GameEngine.messageList.size() - 1, 1); this.loadRoleStats();
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.state = 13;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 0;
                }
                break;
            case 4://物品栏
                if (GameEngine.isUpPressed()) {
                    this.categoryIndex = this.stepCursor(this.categoryIndex, itemCategories.length - 1, -1); this.refreshItemList();
                }
                else if (GameEngine.isDownPressed()) {
                    this.categoryIndex = this.stepCursor(this.categoryIndex, itemCategories.length - 1, 1); this.refreshItemList();
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.refreshItemList();
                    if (this.bagPanel.totalItems > 0) {
                        this.state = 20;
                    }
                    else {
                        GameEngine.instance.showDialog("物品栏为空", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 0;
                }
                break;
            case 5: //任务面板
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.refreshEquipList(); this.state = 23;
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 0;
                }
                break;
            case 6:
                this.handleItemMenu();
                break;
            case 7: {
                GameEngine.eventList.elementAt(this.itemIndex);
                if (GameEngine.isLeftPressed()) {
                    // equipSlot runs 0-4 in rows of three. Left and right step through all five,
                    // up subtracts 3 only from slots 3 and 4, and down adds 3 only to slots 0 and
                    // 1. For example, slot 1 down gives 4, slot 4 up gives 1, and slot 2 down
                    // stays 2. The list cursor goes back to 0 because each slot has its own item
                    // list.
                    this.equipSlot = this.stepCursor(this.equipSlot, 4, -1); this.equipItemView.cursor = 0; this.refreshItemTooltip();
                }
                else if (GameEngine.isRightPressed()) {
                    this.equipSlot = this.stepCursor(this.equipSlot, 4, 1); this.equipItemView.cursor = 0; this.refreshItemTooltip();
                }
                else if (GameEngine.isUpPressed()) {
                    if (this.equipSlot > 2) {
                        this.equipSlot -= 3;
                    }
                    this.equipItemView.cursor = 0;
                    this.refreshItemTooltip();
                }
                else if (GameEngine.isDownPressed()) {
                    if (this.equipSlot < 2) {
                        this.equipSlot += 3;
                    }
                    this.equipItemView.cursor = 0;
                    this.refreshItemTooltip();
                }
                // This is a plain if, not else if, so confirm is still tested in a frame where a
                // direction key moved the slot.
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    this.refreshEquipSlots();
                    if (this.equipItemView.totalItems > 0) {
                        // selectedEquipment is only read once the list has an entry, and tempSlots
                        // then holds the preview of that item.
                        this.tempSlots = describeEquip(this.selectedEquipment.item); this.state = 8;
                    }
                    else {
                        GameEngine.instance.showDialog("没有可以装备的物品", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 1;
                }
                break;
            }
            case 8: {
                // Cursor first, then refreshEquipSlots, then describeEquip, so the preview in
                // tempSlots follows the cursor in the same frame.
                this.equipItemView.moveCursor(); this.refreshEquipSlots(); this.tempSlots = describeEquip(this.selectedEquipment.item);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    final Player player3 = (Player)GameEngine.eventList.elementAt(this.itemIndex);
                    boolean b = false;
                    // A player level below item.defenseBonus blocks equipping.
                    if (player3.level < this.selectedEquipment.item.defenseBonus) {
                        GameEngine.instance.showDialog("等级不足", (byte)0, (byte)0);
                    }
                    else if (this.selectedEquipment != null) {
                        player3.equipItem(this.equipSlot, this.selectedEquipment.item);
                        GameEngine.instance.showDialog(String.valueOf(player3.playerConfig.name) + "装备了" + this.selectedEquipment.item.part, (byte)0, (byte)0);
                        b = true;
                    }
                    if (b) {
                        // After equipping, both the slot tooltip and the party display are rebuilt
                        // before returning to slot view.
                        this.refreshItemTooltip(); this.refreshPopupTarget(); this.state = 7;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.refreshItemTooltip(); this.state = 7;
                }
                break;
            }
            case 9: {//技能顶部菜单
                // skillList may be null, but refreshSkillList still runs every frame.
                if (this.skillList != null) {
                    this.skillList.handleKey();
                }
                this.refreshSkillList();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // The option arrays picked in state 10 show the split: hasUpgradeOption gates
                    // the use entry and hasUseUpgrade gates the upgrade entry. With neither, the
                    // options never open.
                    if (this.hasUpgradeOption() || this.hasUseUpgrade()) {
                        // cursorX restarts at 0 so it fits whichever option array state 10 picks,
                        // including the two-entry ones.
                        this.cursorX = 0; this.state = 10;
                    }
                    else {
                        GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 2;
                }
                break;
            }
            case 10: {//技能顶部菜单
                final Player player4 = (Player)GameEngine.eventList.elementAt(this.itemIndex);
                // Each option array has its own layout. With both checks true the cursor runs over
                // useUpgradeOptions (0 use, 1 upgrade, 2 cancel). With only hasUpgradeOption it
                // runs over actionLabels (0 use, 1 cancel). With only hasUseUpgrade it runs over
                // upgradeOptions (0 upgrade, 1 cancel).
                if (GameEngine.isLeftPressed()) {
                    if (this.hasUpgradeOption()) {
                        if (this.hasUseUpgrade()) {
                            this.cursorX = this.stepCursor(this.cursorX, useUpgradeOptions.length - 1, -1);
                        }
                        else {
                            this.cursorX = this.stepCursor(this.cursorX, actionLabels.length - 1, -1);
                        }
                    }
                    else {
                        this.cursorX = this.stepCursor(this.cursorX, upgradeOptions.length - 1, -1);
                    }
                }
                else if (GameEngine.isRightPressed()) {
                    if (this.hasUpgradeOption()) {
                        if (this.hasUseUpgrade()) {
                            this.cursorX = this.stepCursor(this.cursorX, useUpgradeOptions.length - 1, 1);
                        }
                        else {
                            this.cursorX = this.stepCursor(this.cursorX, actionLabels.length - 1, 1);
                        }
                    }
                    else {
                        this.cursorX = this.stepCursor(this.cursorX, upgradeOptions.length - 1, 1);
                    }
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // The cursorX cases below must keep the same layout as the arrays chosen for
                    // left and right.
                    if (this.hasUpgradeOption()) {
                        if (this.hasUseUpgrade()) {
                            switch (this.cursorX) {
                                case 0: {
                                    // MP is only checked here. State 12 subtracts it once a target
                                    // is confirmed.
                                    if (player4.mp < this.selectedSkill.mpCost) {
                                        GameEngine.instance.showDialog("真气不足!", (byte)0, (byte)0);
                                        break;
                                    }
                                    if (this.canUseSkill()) {
                                        this.cursorY = 0; this.state = 12;
                                        break;
                                    }
                                    GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                    break;
                                }
                                case 1: {
                                    this.initPriceView(); this.state = 11;
                                    break;
                                }
                                case 2: {
                                    this.state = 9;
                                    break;
                                }
                            }
                        }
                        else {
                            switch (this.cursorX) {
                                case 0: {
                                    if (player4.mp < this.selectedSkill.mpCost) {
                                        GameEngine.instance.showDialog("真气不足!", (byte)0, (byte)0);
                                        break;
                                    }
                                    if (this.canUseSkill()) {
                                        this.cursorY = 0; this.state = 12;
                                        break;
                                    }
                                    GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                    break;
                                }
                                case 1: {
                                    this.state = 9;
                                    break;
                                }
                            }
                        }
                    }
                    else if (this.hasUseUpgrade()) {
                        switch (this.cursorX) {
                            case 0: {
                                this.initPriceView(); this.state = 11;
                                break;
                            }
                            case 1: {
                                this.state = 9;
                                break;
                            }
                        }
                    }
                    else {
                      GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 11: {
                final Player player5 = (Player)GameEngine.eventList.elementAt(this.itemIndex);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // The index is read before removeSkill so the next tier goes back into the
                    // same slot. For example, a skill at index 2 is replaced by its next tier at
                    // index 2.
                    if (GameEngine.inventory.gold >= this.selectedSkill.goldCost) {
                        final int indexOfSkill = player5.indexOfSkill(this.selectedSkill);
                        player5.removeSkill(this.selectedSkill);
                        player5.addSkillAt(getNextTier(this.selectedSkill), indexOfSkill);
                        // selectedSkill still holds the tier being left at this point, so the gold
                        // charged is that tier's goldCost.
                        GameEngine.inventory.gold -= this.selectedSkill.goldCost;
                        this.refreshSkillList();
                        this.state = 9;
                        GameEngine.instance.showDialog("升级成功", (byte)0, (byte)0);
                        // n2 counts skills at maxLevel, so sound 11 plays only when every active
                        // skill is maxed, on the last pass. With no active skills nothing plays.
                        // The loop reuses selectedSkill, so afterwards it holds the last entry of
                        // activeSkills.
                        int i = 0;
                        int n2 = 0;
                        while (i < player5.activeSkills.size()) {
                            this.selectedSkill = (SkillTemplate)player5.activeSkills.elementAt(i);
                            if (this.selectedSkill.level >= this.selectedSkill.maxLevel) {
                                ++n2;
                            }
                            if (n2 == player5.activeSkills.size()) {
                                GameEngine.instance.playSound(11);
                                System.out.println("我丫技能都满了...你弱爆了...呵呵呵...");
                            }
                            ++i;
                        }
                    }
                    else {
                        GameEngine.instance.showDialog("金钱不足", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 12: {
                if (GameEngine.isLeftPressed()) {
                    // cursorY picks the single target, from 0 to eventList.size() - 1.
                    this.cursorY = this.stepCursor(this.cursorY, GameEngine.eventList.size() - 1, -1);
                }
                else if (GameEngine.isRightPressed()) {
                    this.cursorY = this.stepCursor(this.cursorY, GameEngine.eventList.size() - 1, 1);
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    final Player player6 = (Player)GameEngine.eventList.elementAt(this.itemIndex);
                    // Multi-target skills hit every party member with no HP check, and the caster
                    // at itemIndex pays mpCost once.
                    if (this.selectedSkill.targetCount > 1) {
                        for (int n3 = 0; n3 < GameEngine.eventList.size(); n3++) {
                            ((Player)GameEngine.eventList.elementAt(n3)).addSkillHp(this.selectedSkill);
                        }
                        GameEngine.instance.showDialog(String.valueOf(player6.playerConfig.name) + "使用了" + this.selectedSkill.name, (byte)0, (byte)0);
                        player6.mp -= this.selectedSkill.mpCost;
                        this.cursorY = 0; this.state = 9;
                    }
                    else {
                        // Single-target skills spend MP only when the target is below maxHp.
                        // Otherwise the skill is refused and nothing is spent.
                        final Player player7 = (Player)GameEngine.eventList.elementAt(this.cursorY);
                        if (player7.hp < player7.maxHp) {
                            player7.addSkillHp(this.selectedSkill); player6.mp -= this.selectedSkill.mpCost;
                            GameEngine.instance.showDialog(String.valueOf(player6.playerConfig.name) + "使用了" + this.selectedSkill.name, (byte)0, (byte)0);
                            this.cursorY = 0; this.state = 9;
                        }
                        else {
                            GameEngine.instance.showDialog("不需要使用这个技能", (byte)0, (byte)0);
                            this.cursorY = 0; this.state = 9;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.cursorY = 0; this.cursorX = 0; this.state = 9;
                }
                break;
            }
            case 13: {
                // artifactAction runs 0-2: 0 toggles the current record, 1 upgrades, 2 shows
                // details with an upgrade confirm.
                final PlayerStats playerStats = (PlayerStats)GameEngine.messageList.elementAt(this.artifactIndex);
                if (GameEngine.isLeftPressed()) {
                    this.artifactAction = this.stepCursor(this.artifactAction, 2, -1);
                }
                else if (GameEngine.isRightPressed()) {
                    this.artifactAction = this.stepCursor(this.artifactAction, 2, 1);
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    if (this.artifactAction == 0) {
                        // Player.currentRecord is a single static selection. Picking the current
                        // one clears it with -1, and picking another replaces it.
                        if (Player.currentRecord == playerStats) {
                            Player.selectRecord(-1);
                        }
                        else {
                            Player.selectRecord(this.artifactIndex);
                        }
                    }
                    else if (this.artifactAction != 1) {
                        if (this.artifactAction == 2) {
                            final PlayerStats playerStats2 = (PlayerStats)GameEngine.messageList.elementAt(this.artifactIndex);
                            // The three tier rows use item defs baseId, baseId+1 and baseId+2
                            // alongside calc*(1..3). For example, a baseId of 40 reads defs 40, 41
                            // and 42.
                            final int baseId = GameEngine.itemSlots[playerStats2.elementType].baseId;
                            // Row 0 is always filled from template.kind. Rows 1-3 are only
                            // rewritten for kinds 0-4, so any other kind shows the previous
                            // values.
                            this.detailLabels[0] = SubModeNames[playerStats2.template.kind];
                            switch (playerStats2.template.kind) {
                                case 0: {
                                    this.detailLabels[1] = String.valueOf(playerStats2.calcHp(1)) + "个";
                                    this.detailLabels[2] = String.valueOf(playerStats2.calcHp(2)) + "个";
                                    this.detailLabels[3] = String.valueOf(playerStats2.calcHp(3)) + "个";
                                    this.detailValues[0] = SubModeNames2[playerStats2.template.kind];
                                    this.detailValues[1] = String.valueOf(GameEngine.findItemDef(baseId).dropChance) + "%" + "几率" + "(BOSS无效)";
                                    this.detailValues[2] = String.valueOf(GameEngine.findItemDef(baseId + 1).dropChance) + "%" + "几率" + "(BOSS无效)";
                                    this.detailValues[3] = String.valueOf(GameEngine.findItemDef(baseId + 2).dropChance) + "%" + "几率" + "(BOSS无效)";
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameEngine.findItemDef(playerStats2.extraStat).name;
                                    break;
                                }
                                case 1: {
                                    this.detailLabels[1] = String.valueOf(playerStats2.calcAttack(1)) + "%" + "几率";
                                    this.detailLabels[2] = String.valueOf(playerStats2.calcAttack(2)) + "%" + "几率";
                                    this.detailLabels[3] = String.valueOf(playerStats2.calcAttack(3)) + "%" + "几率";
                                    this.detailValues[0] = SubModeNames2[playerStats2.template.kind];
                                    this.detailValues[1] = String.valueOf(GameEngine.findItemDef(baseId).dropChance) + "%" + "几率";
                                    this.detailValues[2] = String.valueOf(GameEngine.findItemDef(baseId + 1).dropChance) + "%" + "几率";
                                    this.detailValues[3] = String.valueOf(GameEngine.findItemDef(baseId + 2).dropChance) + "%" + "几率";
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameEngine.findItemDef(playerStats2.extraStat).name;
                                    break;
                                }
                                case 2: {
                                    this.detailLabels[1] = new StringBuilder().append(playerStats2.calcDefense(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(playerStats2.calcDefense(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(playerStats2.calcDefense(3)).toString();
                                    this.detailValues[0] = SubModeNames2[playerStats2.template.kind];
                                    this.detailValues[1] = new StringBuilder().append(GameEngine.findItemDef(baseId).dropValue).append("%").toString();
                                    this.detailValues[2] = new StringBuilder().append(GameEngine.findItemDef(baseId + 1).dropValue).append("%").toString();
                                    this.detailValues[3] = new StringBuilder().append(GameEngine.findItemDef(baseId + 2).dropValue).append("%").toString();
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameEngine.findItemDef(playerStats2.extraStat).name;
                                    break;
                                }
                                case 3: {
                                    this.detailLabels[1] = new StringBuilder().append(playerStats2.calcSpeed(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(playerStats2.calcSpeed(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(playerStats2.calcSpeed(3)).toString();
                                    this.detailValues[0] = SubModeNames2[playerStats2.template.kind];
                                    this.detailValues[1] = String.valueOf(GameEngine.findItemDef(baseId).dropChance) + "%" + "几率";
                                    this.detailValues[2] = String.valueOf(GameEngine.findItemDef(baseId + 1).dropChance) + "%" + "几率";
                                    this.detailValues[3] = String.valueOf(GameEngine.findItemDef(baseId + 2).dropChance) + "%" + "几率";
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameEngine.findItemDef(playerStats2.extraStat).name;
                                    break;
                                }
                                case 4: {
                                    this.detailLabels[1] = new StringBuilder().append(playerStats2.calcCrit(1)).toString();
                                    this.detailLabels[2] = new StringBuilder().append(playerStats2.calcCrit(2)).toString();
                                    this.detailLabels[3] = new StringBuilder().append(playerStats2.calcCrit(3)).toString();
                                    this.detailValues[0] = SubModeNames2[playerStats2.template.kind];
                                    this.detailValues[1] = new StringBuilder().append(GameEngine.findItemDef(baseId).damage).append("%").append("伤害").toString();
                                    this.detailValues[2] = new StringBuilder().append(GameEngine.findItemDef(baseId + 1).damage).append("%").append("伤害").toString();
                                    this.detailValues[3] = new StringBuilder().append(GameEngine.findItemDef(baseId + 2).damage).append("%").append("伤害").toString();
                                    this.descriptionText = String.valueOf(skillTierLabels[2]) + "习得" + GameEngine.findItemDef(playerStats2.extraStat).name;
                                    break;
                                }
                            }
                            this.state = 15;
                        }
                    }
                    else if (playerStats.starLevel >= 3) {
                        GameEngine.instance.playSound(14);
                        GameEngine.instance.showDialog("等级已满", (byte)0, (byte)0);
                        if (GameMenuScreen.initialized) {
                            GameMenuScreen.maxLevelHits++;
                        }
                        GameMenuScreen.initialized = false;
                    }
                    else {
                        // State 14 is a two-option confirm, and upgradeConfirm runs 0-1.
                        this.state = 14;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 3;
                }
                break;
            }
            case 14: {
                final PlayerStats playerStats3 = (PlayerStats)GameEngine.messageList.elementAt(this.artifactIndex);
                if (GameEngine.isLeftPressed()) {
                    this.upgradeConfirm = this.stepCursor(this.upgradeConfirm, 1, -1);
                }
                else if (GameEngine.isRightPressed()) {
                    this.upgradeConfirm = this.stepCursor(this.upgradeConfirm, 1, 1);
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    switch (this.upgradeConfirm) {
                        case 0: {
                            System.out.println("a");
                            GameMenuScreen.initialized = true;
                            // starLevel is checked again because the confirm can be reached from a
                            // maxed artifact. Option 0 moves on to state 16, which does the
                            // purchase.
                            if (playerStats3.starLevel >= 3) {
                                GameEngine.instance.playSound(14);
                                GameEngine.instance.showDialog("等级已满", (byte)0, (byte)0);
                                ++GameMenuScreen.maxLevelHits;
                                GameMenuScreen.initialized = true;
                            }
                            else {
                                this.state = 16;
                            }
                            System.out.println("max = " + GameMenuScreen.maxLevelHits);
                            break;
                        }
                        case 1: {
                            this.state = 3; break;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 3;
                }
                break;
            }
            case 15: {
                final PlayerStats playerStats4 = (PlayerStats)GameEngine.messageList.elementAt(this.artifactIndex);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // Confirming on the details screen also buys the upgrade, like state 16 but
                    // without the usage count at detail.usage.
                    if (playerStats4.starLevel >= 3) {
                        GameEngine.instance.playSound(14);
                        GameEngine.instance.showDialog("等级已满", (byte)0, (byte)0);
                    }
                    else {
                        System.err.println("money:" + GameEngine.inventory.gold);
                        System.err.println("quality:" + levelThresholds[playerStats4.starLevel - 1]);
                        // levelThresholds is indexed by starLevel - 1: starLevel 1 costs 3000 to
                        // reach 2, and starLevel 2 costs 5000 to reach 3. starLevel 3 is stopped
                        // above, and starLevel must be at least 1 here or the index is -1.
                        if (GameEngine.inventory.gold >= levelThresholds[playerStats4.starLevel - 1]) {
                            final PlayerInventory inventory = GameEngine.inventory;
                            // Gold is taken before setStarLevel. Reversed, the price would be read
                            // at the new level, which is the next step's cost or past the end of
                            // the two-entry table.
                            inventory.gold -= levelThresholds[playerStats4.starLevel - 1];
                            playerStats4.setStarLevel(playerStats4.starLevel + 1);
                            this.loadRoleStats();
                            this.state = 13;
                            GameEngine.instance.showDialog("升级成功", (byte)0, (byte)0);
                        }
                        else {
                            GameEngine.instance.showDialog("金钱不足", (byte)0, (byte)0);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 13;
                }
                break;
            }
            case 16: {
                final PlayerStats playerStats5 = (PlayerStats)GameEngine.messageList.elementAt(this.artifactIndex);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    if (playerStats5.starLevel >= 3) {
                        GameEngine.instance.playSound(14);
                        GameEngine.instance.showDialog("等级已满", (byte)0, (byte)0);
                    }
                    else {
                        System.err.println("money:" + GameEngine.inventory.gold);
                        System.err.println("quality:" + levelThresholds[playerStats5.starLevel - 1]);
                        // Same price rule as state 15. Only this path also increments detail.usage
                        // on the artifact's itemSlots entry.
                        if (GameEngine.inventory.gold >= levelThresholds[playerStats5.starLevel - 1]) {
                            final PlayerInventory inventory2 = GameEngine.inventory;
                            inventory2.gold -= levelThresholds[playerStats5.starLevel - 1];
                            playerStats5.setStarLevel(playerStats5.starLevel + 1);
                            this.loadRoleStats();
                            GameEngine.itemSlots[playerStats5.elementType].detail.usage++;
                            this.state = 13;
                            GameEngine.instance.showDialog("升级成功", (byte)0, (byte)0);
                        }
                        else {
                            GameEngine.instance.showDialog("金钱不足", (byte)0, (byte)0);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 13;
                }
                break;
            }
            case 20: {
                // Cursor first, then refreshItemList, so the item the list refreshes matches the
                // cursor in the same frame.
                this.bagPanel.moveCursor(); this.refreshItemList();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // Items in the third category, index 2, can be browsed but not used.
                    if (this.categoryIndex == 2) {
                        GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                    else {
                        this.state = 21;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 4;
                }
                break;
            }
            case 21: {
                // itemTabCursor runs over actionLabels: 0 opens target selection (state 22), 1
                // returns to the list.
                if (GameEngine.isLeftPressed()) {
                    this.itemTabCursor = this.stepCursor(this.itemTabCursor, actionLabels.length - 1, -1);
                }
                else if (GameEngine.isRightPressed()) {
                    this.itemTabCursor = this.stepCursor(this.itemTabCursor, actionLabels.length - 1, 1);
                }
                else if (!GameEngine.isFirePressed() && !KeyState.consumeKey(9)) {
                    if (KeyState.consumeKey(10)) {
                        this.state = 20;
                    }
                }
                else {
                    switch (this.itemTabCursor) {
                        case 0: {
                            this.state = 22;
                            break;
                        }
                        case 1: {
                            this.state = 20;
                            break;
                        }
                    }
                }
                break;
            }
            case 22: {//物品使用
                // 多出的一项对应神器
                final int n5 = Player.hasRecord() ? GameEngine.eventList.size() : (GameEngine.eventList.size() - 1);
                if (GameEngine.isUpPressed()) {
                    this.pendingTarget = this.stepCursor(this.pendingTarget, n5, -1);
                }
                else if (GameEngine.isDownPressed()) {
                    this.pendingTarget = this.stepCursor(this.pendingTarget, n5, 1);
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    if (this.pendingTarget < GameEngine.eventList.size()) {
                        final Player player8 = (Player)GameEngine.eventList.elementAt(this.pendingTarget);
                        // Permanent stat items are refused for genderId 0, need energy, and stop
                        // at caps of base plus gear: attack and defense 9999, HP and MP 99999,
                        // speed and luck 100. Each cap has its own sound.
                        if (hasBonus(this.owner)) {
                            if (player8.genderId == 0) {
                                GameEngine.instance.showDialog("此物品不适合男性角色", (byte)0, (byte)0);
                            }
                            else if (GameEngine.inventory.energy < this.owner.item.energyCost) {
                                GameEngine.instance.showDialog("潜能不足!", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.attackFlag > 0 && player8.baseAttack + player8.atkGear >= 9999) {
                                GameEngine.instance.playSound(27); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.defenseFlag > 0 && player8.baseDefense + player8.defGear >= 9999) {
                                GameEngine.instance.playSound(28); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.hpFlag > 0 && player8.baseMaxHp + player8.hpGear >= 99999) {
                                GameEngine.instance.playSound(25); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.mpFlag > 0 && player8.baseMaxMp + player8.mpGear >= 99999) {
                                GameEngine.instance.playSound(26); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.speedFlag > 0 && player8.baseSpeed + player8.spdGear >= 100) {
                                GameEngine.instance.playSound(29); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (this.owner.item.luckFlag > 0 && player8.baseLuck + player8.luckGear >= 100) {
                                GameEngine.instance.playSound(30); GameEngine.instance.showDialog("属性已满无法使用", (byte)0, (byte)0);
                            }
                            else if (player8.applyEffect(this.owner)) {
                                GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name + "\n" + "潜能" + "-" + this.owner.item.energyCost, (byte)0, (byte)0);
                                final PlayerInventory inventory3 = GameEngine.inventory;
                                inventory3.energy -= this.owner.item.energyCost;
                                player8.recalcStats();
                            }
                            else {
                                GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name + "\n" + "潜能" + "-" + this.owner.item.energyCost, (byte)0, (byte)0);
                                final PlayerInventory inventory4 = GameEngine.inventory;
                                inventory4.energy -= this.owner.item.energyCost;
                                player8.recalcStats();
                                this.refreshItemList(); this.state = 20;
                            }
                        }
                        else {//单个回复
                            // Branch order matters. An item with a usable effect follows the HP
                            // rule even if it also has healHp or healMp. Items with battleOnly
                            // skip the heal branch and only work on a target at 0 HP or less.
                            if (hasUsableEffect(this.owner)) {
                                // Every branch below drops back to the list when applyEffect
                                // returns false, and otherwise stays on target selection.
                                if (player8.hp < player8.maxHp) {
                                    if (player8.applyEffect(this.owner)) {
                                        GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.refreshItemList(); this.state = 20;
                                    }
                                }
                                else {
                                    GameEngine.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if ((this.owner.item.healHp > 0 || this.owner.item.healMp > 0) && !this.owner.item.battleOnly) {
                                if (player8.mp < player8.maxMp) {
                                    if (player8.applyEffect(this.owner)) {
                                        GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.refreshItemList(); this.state = 20;
                                    }
                                }
                                else {
                                    GameEngine.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if (hasSkillBonus(this.owner)) {
                                if (player8.rage < player8.maxRage) {
                                    if (player8.applyEffect(this.owner)) {
                                        GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.refreshItemList(); this.state = 20;
                                    }
                                }
                                else {
                                    GameEngine.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                                }
                            }
                            else if (this.owner.item.battleOnly) {
                                if (player8.hp <= 0) {
                                    if (player8.applyEffect(this.owner)) {
                                        GameEngine.instance.showDialog(String.valueOf(player8.playerConfig.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                                    }
                                    else {
                                        this.refreshItemList(); this.state = 20;
                                    }
                                }
                                else {
                                    GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                                }
                            }
                            else {
                                GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                            }
                        }
                    }
                    else if (hasBonus(this.owner)) {
                        GameEngine.instance.showDialog("神器无法使用此药品", (byte)0, (byte)0);
                    }
                    else if (hasUsableEffect(this.owner)) {
                        if (Player.currentRecord.hp < Player.currentRecord.maxHp) {
                            if (Player.currentRecord.attackBy(this.owner)) {
                                GameEngine.instance.showDialog(String.valueOf(Player.currentRecord.template.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                            }
                            else {
                                this.refreshItemList(); this.state = 20;
                            }
                        }
                        else {
                            GameEngine.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                        }
                    }
                    else if (hasSkillBonus(this.owner)) {
                        // For the record, baseDelay is the upper limit compared against rage.
                        if (Player.currentRecord.rage < Player.currentRecord.baseDelay) {
                            if (Player.currentRecord.attackBy(this.owner)) {
                                GameEngine.instance.showDialog(String.valueOf(Player.currentRecord.template.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                            }
                            else {
                                this.refreshItemList(); this.state = 20;
                            }
                        }
                        else {
                            GameEngine.instance.showDialog("不需要使用这件物品", (byte)0, (byte)0);
                        }
                    }
                    else if (this.owner.item.battleOnly) {
                        if (Player.currentRecord.hp <= 0) {
                            if (Player.currentRecord.attackBy(this.owner)) {
                                GameEngine.instance.showDialog(String.valueOf(Player.currentRecord.template.name) + "使用了" + this.owner.item.name, (byte)0, (byte)0);
                            }
                            else {
                                this.refreshItemList(); this.state = 20;
                            }
                        }
                        else {
                            GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                        }
                    }
                    else {
                        GameEngine.instance.showDialog("无法使用!", (byte)0, (byte)0);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 20;
                }
                break;
            }
            case 23: {
                // popupRows mirrors the list selection before refreshEquipList redraws.
                this.popupList.handleKey();
                this.popupRows = this.popupList.getSelectedIndex();
                this.refreshEquipList();
                if (KeyState.consumeKey(10)) {
                    this.state = 5;
                }
                break;
            }
            case 27: {//修仙
                // Cultivation uses the first party member only. selectedSlot is the reached tier,
                // skillSlots[selectedSlot + 1] is the next, and selectedSlot == skillSlots.length
                // - 1 means fully trained.
                final Player player9 = (Player)GameEngine.eventList.elementAt(0);
                this.confirmList.handleKey();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    if (player9.selectedSlot < GameEngine.skillSlots.length - 1) {
                        if (GameEngine.inventory.energy >= GameEngine.skillSlots[player9.selectedSlot + 1].energyCost) {
                            // Only the first row of confirmList can be trained. Any other row just
                            // prompts with that row's name.
                            if (this.confirmList.getSelectedIndex() == 0) {
                                showItemInfo(GameEngine.getLevelInfo(player9.selectedSlot + 1));
                                this.state = 28;
                            }
                            else {
                                GameEngine.instance.showDialog("请先修行" + this.confirmList.getSelectedName(), (byte)0, (byte)0);
                            }
                        }
                        else {
                            GameEngine.instance.showDialog("潜能不足!", (byte)0, (byte)0);
                        }
                    }
                    else {
                        showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!"); this.state = 29;
                        GameEngine.instance.playSound(10);
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.releaseImages(); this.active = true;
                }
                break;
            }
            case 28: {//修仙
                final Player player10 = (Player)GameEngine.eventList.elementAt(0);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    if (player10.selectedSlot < GameEngine.skillSlots.length - 1) {
                        // selectedSlot is raised before the charge, so the energyCost read is the
                        // same next-slot cost state 27 checked. For example, slot 2 becomes 3 and
                        // is charged skillSlots[3].energyCost.
                        final Player value = player10;
                        ++value.selectedSlot;
                        final PlayerInventory inventory5 = GameEngine.inventory;
                        inventory5.energy -= GameEngine.skillSlots[player10.selectedSlot].energyCost;
                        player10.addEquipStats(player10.selectedSlot);
                        player10.recalcStats();
                        // Menu and text are rebuilt after recalcStats so they show the new tier's
                        // values.
                        this.buildTalentMenu();
                        this.updateInfoText();
                        if (player10.selectedSlot < GameEngine.skillSlots.length - 1) {
                            this.state = 27; GameEngine.instance.playSound(4); GameEngine.instance.showDialog("修炼成功!", (byte)0, (byte)0);
                        }
                        else {
                            showMessage("恭喜您，修为已经修炼至最高，您已经成为一代高手!"); this.state = 29;
                            GameEngine.instance.playSound(10);
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    // Backing out goes to state 27 while tiers remain, and otherwise closes the
                    // screen.
                    this.detailPanel = null;
                    if (player10.selectedSlot < GameEngine.skillSlots.length - 1) {
                        this.state = 27;
                    }
                    else {
                        this.active = true;
                    }
                }
                break;
            }
            case 29: {//修仙
                GameEngine.instance.playSound(10);
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9) || KeyState.consumeKey(10)) {
                    this.active = true;
                }
                break;
            }
            case 30: {
                GameEngine.instance.menuPanel.handleKey();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // The save slot is the menuPanel selection. Both confirm and back return to
                    // the system menu.
                    GameEngine.instance.saveToSlot(GameEngine.instance.menuPanel.getSelectedIndex());
                    GameEngine.instance.showDialog("保存成功！", (byte)0, (byte)0);
                    this.state = 6;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 31: {
                GameEngine.instance.menuPanel.handleKey();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // choiceEnabled marks slots that hold a save, and only those start a game.
                    // State 6 is set either way.
                    if (GameEngine.instance.choiceEnabled[GameEngine.instance.menuPanel.getSelectedIndex()]) {
                        GameEngine.instance.startGame(GameEngine.instance.menuPanel.getSelectedIndex());
                    }
                    else {
                        GameEngine.instance.showDialog("无记录！", (byte)0, (byte)0);
                    }
                    this.state = 6;
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 32: {
                // animFrame moves in steps of 20 within 0-100 and wraps only at the ends. For
                // example, 40 up gives 20, then 0, then 100. n8 keeps the old value so the
                // background is redone only on a change: refreshBackground at 0, applyBackground
                // otherwise.
                int n8 = GameEngine.instance.animFrame;
                if (GameEngine.isUpPressed()) {
                    if (GameEngine.instance.animFrame == 0) {
                        GameEngine.instance.animFrame = 100;
                    }
                    else {
                        GameEngine.instance.animFrame -= 20;
                        if (GameEngine.instance.animFrame < 0) {
                            GameEngine.instance.animFrame = 0;
                        }
                    }
                }
                else if (GameEngine.isDownPressed()) {
                    if (GameEngine.instance.animFrame == 100) {
                        GameEngine.instance.animFrame = 0;
                    }
                    else {
                        GameEngine.instance.animFrame += 20;
                        if (GameEngine.instance.animFrame > 100) {
                            GameEngine.instance.animFrame = 100;
                        }
                    }
                }
                if (n8 != GameEngine.instance.animFrame) {
                    if (GameEngine.instance.animFrame == 0) {
                        GameEngine.instance.animFrame = 0;
                        GameEngine.instance.refreshBackground();
                    }
                    else {
                        GameEngine.instance.applyBackground();
                    }
                }
                if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 33: {
                if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 34: {
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // Images are released before loadResources and resetState rebuild the game.
                    this.releaseImages();
                    GameEngine.instance.loadResources();
                    GameEngine.instance.resetState();
                }
                else if (KeyState.consumeKey(10)) {
                    this.state = 6;
                }
                break;
            }
            case 35: {
                if (GameEngine.isUpPressed()) {
                    // shopTab runs 0-1. Tab 0 gathers buy entries with collectMatches, using
                    // animTick cut to a byte. Tab 1 builds sell entries, and buildEntryList
                    // returns false when there is nothing to sell, so detail is only refreshed
                    // when it succeeds.
                    this.shopTab = this.stepCursor(this.shopTab, 1, -1);
                    if (this.shopTab == 0) {
                        this.collectMatches((byte)this.animTick); this.refreshDetail();
                    }
                    else if (this.buildEntryList()) {
                        this.refreshDetail();
                    }
                }
                else if (GameEngine.isDownPressed()) {
                    this.shopTab = this.stepCursor(this.shopTab, 1, 1);
                    if (this.shopTab == 0) {
                        this.collectMatches((byte)this.animTick); this.refreshDetail();
                    }
                    else if (this.buildEntryList()) {
                        this.refreshDetail();
                    }
                }
                else if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    switch (this.shopTab) {
                        case 0: {
                            this.gridX = 1; this.state = 36; this.refreshDetail(); break;
                        }
                        case 1: {
                            if (this.buildEntryList()) {
                                this.gridX = 1; this.state = 37; this.refreshDetail();
                            }
                            else {
                                GameEngine.instance.showDialog("没有物品可以出售", (byte)0, (byte)0);
                            }
                            break;
                        }
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    // Leaving the shop clears elements before dropping shopActive and raising
                    // active.
                    this.elements.removeAllElements(); this.shopActive = false; this.active = true;
                }
                break;
            }
            case 36: {
                this.gridModel.moveCursor(); this.refreshDetail();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // Buying stops at 99 held. ItemStack counts as material and ItemEntry as
                    // equipment, and any other entry counts as 0 and may always be bought.
                    final Object selectedItem = this.selectedItem();
                    int n9 = 0;
                    if (selectedItem instanceof ItemStack) {
                        n9 = GameEngine.inventory.getMaterialCount(((ItemStack)selectedItem).item);
                    }
                    else if (selectedItem instanceof ItemEntry) {
                        n9 = GameEngine.inventory.getEquipCount(((ItemEntry)selectedItem).item);
                    }
                    if (n9 >= 99) {
                        GameEngine.instance.showDialog("你无法携带更多", (byte)0, (byte)0);
                    }
                    else {
                        this.state = 38;
                    }
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 35;
                }
                break;
            }
            case 37: {
                this.gridModel.moveCursor(); this.refreshDetail();
                if (GameEngine.isFirePressed() || KeyState.consumeKey(9)) {
                    // Selling has no count check before the sell step.
                    this.state = 39;
                }
                else if (KeyState.consumeKey(10)) {
                    this.detailPanel = null; this.state = 35;
                }
                break;
            }
            case 38: {
                this.handleBuy();
                break;
            }
            case 39: {
                this.handleSell();
                break;
            }
        }
    }

    static {
        // fontSize comes from the small font height once, when the class loads.
        GameMenuScreen.fontSize = KeyState.fontSmall.getHeight();
        // Gold per star step, indexed by starLevel - 1. Two entries cover the steps 1 to 2 and 2
        // to 3.
        GameMenuScreen.levelThresholds = new short[] { 3000, 5000 };
        GameMenuScreen.statNames = new String[] { "等级", "血", "蓝", "攻击", "防御", "闪避", "暴击", "潜能" };
        GameMenuScreen.mainMenuItems = new String[] { "保存游戏", "读取进度", "游戏设置", "游戏帮助", "回主菜单" };
        GameMenuScreen.attrShortNames = new String[] { "等级", "血", "攻", "防", "闪", "暴" };
        // equipSlotNames and equipTypeNames are parallel, five entries each, matching equipSlot
        // 0-4.
        GameMenuScreen.equipSlotNames = new String[] { "武", "防", "饰", "帽", "鞋" };
        GameMenuScreen.equipTypeNames = new String[] { "器", "具", "品", "子", "子" };
        // The length 3 bounds categoryIndex to 0-2, and index 2 is the view-only category in state
        // 20.
        GameMenuScreen.itemCategories = new String[] { "物品", "特殊", "任务" };
        // The lengths of the three option arrays set the cursorX bounds in state 10, and their
        // order fixes what each cursorX case does.
        GameMenuScreen.upgradeOptions = new String[] { "升级", "取消" };
        GameMenuScreen.useUpgradeOptions = new String[] { "使用", "升级", "取消" };
        GameMenuScreen.actionLabels = new String[] { "使用", "取消" };
        GameMenuScreen.currentTierLabels = new String[] { "你正处于：", "下一级别：", "升级需潜能：" };
        GameMenuScreen.tierLabels = new String[] { "二件:", "三件:", "四件:" };
        GameMenuScreen.attributeNames = new String[] { "生命", "真气", "攻击力", "防御力", "闪避", "暴击", "敏捷" };
        GameMenuScreen.divineSkillLabels = new String[] { "神器技能：", "初阶:", "中阶:", "高阶:" };
        GameMenuScreen.swordSkillLabels = new String[] { "剑灵技能：", "初阶:", "中阶:", "高阶:" };
        GameMenuScreen.skillTierLabels = new String[] { "（初阶）", "（中阶）", "（高阶）" };
    }

}
