/*
 * Models the playable character: level, stats, five equipment slots and skill lists. Stat changes
 * flow through recalcStats, which sums base values, equipped item bonuses, gains from used items,
 * cultivation totals and one complete-set bonus into the derived stats and caps them; setLevel,
 * equipItem, removeItem and initFromConfig all call it. Skills come from playerConfig.skillRows by
 * level and enter activeSkills through insertSkill. Equipment moves to and from
 * GameScreen.inventory, and the static currentRecord drives GameScreen's boss timer and target.
 * tick advances the animation and the blink timer.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class Player extends Actor {
    /**
     * Set by selectRecord; null means no record, as hasRecord reports.
     */
    public static PlayerStats currentRecord;
    /**
     * tick wraps blinkTimer by this table's length, 12, so the timer cycles through 0 to 11.
     */
    private static int[] waveOffsetsA;
    private static int[] waveOffsetsB;
    /**
     * Set by recalcStats from the matching suit and cleared on each recalculation; setBonusSpd
     * holds the suit's dodgeBonus and feeds luck, while setBonusLuck holds its critBonus and feeds
     * speed2.
     */
    public int setBonusHp;
    public int setBonusMp;
    public int setBonusAtk;
    public int setBonusDef;
    public int setBonusSpd;
    public int setBonusLuck;
    public int footprintIndex;
    public int level;
    public int hp;
    /**
     * baseMaxHp grows per level in setLevel; maxHp adds every bonus to it in recalcStats and is
     * capped at 99999. The same base and derived split holds for mp and the other stats below.
     */
    public int baseMaxHp;
    public int maxHp;
    public int mp;
    public int baseMaxMp;
    public int maxMp;
    /**
     * Capped at 300 by applyEffect.
     */
    public int rage;
    public int maxRage;
    public int accuracy;
    public int baseAttack;
    public int attack;
    public int baseDefense;
    public int defense;
    public int baseSpeed;
    public int speed2;
    public int dodge;
    public int baseLuck;
    public int luck;
    private int setBonusAccuracy;
    private int setBonusRegen;
    public byte unitType;
    /**
     * A byte, so the sum recalcStats stores here wraps if it leaves the byte range.
     */
    public byte regenRate;
    /**
     * Cultivation totals summed by addEquipStats.
     */
    public int equipHp;
    public int equipMp;
    public int equipAtk;
    public int equipDef;
    public int equipSpd;
    public int equipLuck;
    public boolean attacking;
    private int baseAccuracy;
    private int baseDodge;
    private int baseCrit;
    private int critChance;
    private int baseBlock;
    private int blockChance;
    private byte baseRegen;
    /**
     * blinkTimer walks one step per tick toward blinkTarget, which is 0 or 6; blinking is true
     * while the timer is 6 to 11.
     */
    private boolean blinking;
    private int blinkTimer;
    private int blinkTarget;
    private boolean pendingReset;
    private int resetCounter;
    /**
     * exp builds toward expToNext; setLevel subtracts the threshold of each level passed.
     */
    public int exp;
    public int expToNext;
    /**
     * Permanent gains from consumed items, added by applyEffect and applied on the next
     * recalcStats.
     */
    public int hpGear;
    public int mpGear;
    public int atkGear;
    public int defGear;
    public int spdGear;
    public int luckGear;
    /**
     * Equipped items by slot; itemSlots holds the kind each slot accepts, and equipItem places an
     * item only where its kind matches.
     */
    public ItemTemplate[] items = new ItemTemplate[5];
    public byte[] itemSlots = new byte[5];
    public int selectedSlot = -1;
    private byte stance = 1;
    /**
     * insertSkill keeps this list in ascending skillId order.
     */
    public Vector activeSkills = new Vector();
    public Vector queuedSkills = new Vector();
    public Vector pendingSkills = new Vector();
    /**
     * Filled by rebuildLearned.
     */
    public Vector learnedSkills = new Vector();
    /**
     * Must be set before initFromConfig, unlockSkills, rebuildLearned, resetAll or any setLevel
     * past level 1.
     */
    public SceneTemplate playerConfig;

    static {
        int[] offsetsA = new int[12];
        offsetsA[0] = 3;
        offsetsA[1] = 2;
        offsetsA[2] = 1;
        offsetsA[4] = -1;
        offsetsA[5] = -2;
        offsetsA[6] = -3;
        offsetsA[7] = -2;
        offsetsA[8] = -1;
        offsetsA[10] = 1;
        offsetsA[11] = 2;
        waveOffsetsA = offsetsA;
        int[] offsetsB = new int[12];
        offsetsB[1] = -2;
        offsetsB[2] = -3;
        offsetsB[3] = -4;
        offsetsB[4] = -3;
        offsetsB[5] = -2;
        offsetsB[7] = 2;
        offsetsB[8] = 3;
        offsetsB[9] = 4;
        offsetsB[10] = 3;
        offsetsB[11] = 2;
        waveOffsetsB = offsetsB;
    }

    /**
     * Leaves playerConfig null; setLevel(1) takes the level 1 branch, which does not read it, and
     * recalcStats with no items reads no suit data.
     */
    public Player() {
        randomizeTimer();
        setLevel(1);
        type = 0;
    }

    /**
     * initFromConfig fills base stats and slot types from config before setLevel. unlockSkills
     * comes last because it grants only rows whose required level is at or below level.
     */
    public Player(SceneTemplate config) {
        randomizeTimer();
        type = 0;
        playerConfig = config;
        initFromConfig();
        setLevel(1);
        unlockSkills();
    }

    /**
     * A negative index clears the record, boss timer and target. Otherwise index must be valid in
     * GameScreen.artifacts, and the boss timer starts from the record's time limit.
     */
    public static void selectRecord(int index) {
        if (index < 0) {
            currentRecord = null;
            GameScreen.bossTimer = 0;
            GameScreen.target = null;
            GameScreen.removeExpiredTasks();
        } else {
            currentRecord = (PlayerStats) GameScreen.artifacts.elementAt(index);
            GameScreen.bossTimer = currentRecord.template.gender;
            // showTip reads the same artifacts index to create or retarget GameScreen.target.
            TipController.showTip(index);
        }
    }

    /**
     * The extra exp added to the square of a level: 3 up to level 9, 30 for 10 to 29, 300 for 30
     * to 49, 3000 for 50 to 69 and 7000 from 70. Level 12 thus needs 144 + 30 = 174.
     */
    private static int expForLevel(int level) {
        int needed = 30;
        if (level <= 9) {
            needed = 3;
        } else if (level < 10 || level >= 30) {
            needed = level >= 30 && level < 50 ? 300 : level >= 50 && level < 70 ? 3000 : 7000;
        }
        return needed;
    }

    public static boolean hasRecord() {
        return currentRecord != null;
    }

    /**
     * Counts equipped items that share item's set id; a null item gives 0.
     */
    public final int countSameItem(ItemTemplate item) {
        int count = 0;
        if (item != null) {
            int matches = 0;
            int i = 0;
            while (true) {
                if (i >= this.items.length) {
                    return matches;
                }
                if (this.items[i] != null && this.items[i].setId == item.setId) {
                    matches++;
                }
                i++;
            }
        }
        return count;
    }

    public final void setLevel(int newLevel) {
        int step = 1;
        int oldLevel = this.level;
        this.level = newLevel;
        // At most one achievement per call: level 2, any level from 20 to 49, or 50 to 98 while
        // gameState is 8 and confirmed is set.
        if (this.level == 2) {
            GameScreen.instance.unlockAchievement(1);
        } else if (this.level >= 20 && this.level < 50) {
            GameScreen.instance.unlockAchievement(19);
        } else if (this.level >= 50 && this.level < 99 && GameScreen.gameState == 8 && GameScreen.confirmed) {
            System.out.println("最厉害选手");
            GameScreen.instance.unlockAchievement(20);
        }
        // Lowering the level runs no steps, since the loop bound is negative, so stats and
        // threshold stay and only level changes.
        if (this.level != 1) {
            // Each step refills hp and mp to the new base maximums. Example: baseMaxHp 100, hpGrowth
            // 10 and lvl 4 give 100 + 14 - 2 = 112. attackDivisor and defenseDivisor are divisors and
            // must be nonzero. Levels past 99 give no growth.
            while (step <= this.level - oldLevel && oldLevel + step <= 99) {
                int lvl = oldLevel + step;
                int needed = expForLevel(lvl);
                this.hp = this.baseMaxHp + (this.playerConfig.hpGrowth + lvl) - (lvl / 2);
                this.baseMaxHp = this.hp;
                this.mp = this.baseMaxMp + (this.playerConfig.mpGrowth + lvl) - (lvl / 2);
                this.baseMaxMp = this.mp;
                // Example: attackDivisor 5 at lvl 10 gives 2 + 1 + 20 = 23, added to both
                // baseAccuracy and baseAttack.
                int rise = (lvl / this.playerConfig.attackDivisor) + 1 + 20;
                this.baseAccuracy += rise;
                this.baseAttack = rise + this.baseAttack;
                this.baseDefense = (lvl / this.playerConfig.defenseDivisor) + 1 + 10 + this.baseDefense;
                // The old threshold is spent before the new one is set. From level 1 with exp 10
                // and expToNext 4, reaching lvl 2 leaves exp 6 and expToNext 4 + 3 = 7.
                this.exp -= this.expToNext;
                this.expToNext = (lvl * lvl) + needed;
                step++;
            }
        } else {
            // Level 1 starts with exp 0 and a threshold of 1 + 3 = 4.
            this.exp = 0;
            this.expToNext = (this.level * this.level) + 3;
        }
        // Raising the level without enough exp would leave exp negative; it is clamped to 0.
        this.exp = this.exp > 0 ? this.exp : 0;
        // Growth stopped at 99 above; level and exp are capped here.
        if (this.level > 99) {
            this.level = 99;
            this.exp = 0;
            this.expToNext = 100;
        }
        recalcStats();
    }

    /**
     * Slots outside 0..4 are ignored. The current item goes back to inventory first, unless a new
     * item is refused. A new item is taken from inventory only when its kind matches
     * itemSlots[slot].
     */
    public final void equipItem(int slot, ItemTemplate item) {
        if (slot >= 0 && slot < 5) {
            // When the new item's kind doesn't fit the slot, the current item stays equipped and
            // is not returned.
            if (this.items[slot] != null && (item == null || item.kind == this.itemSlots[slot])) {
                GameScreen.inventory.addMaterial(this.items[slot], 1);
            }
            if (item != null) {
                if (item.kind == this.itemSlots[slot]) {
                    this.items[slot] = item;
                    GameScreen.inventory.addMaterial(item, -1);
                }
            } else {
                this.items[slot] = null;
            }
            // Runs even when the item was refused.
            recalcStats();
        }
    }

    /**
     * delta may be negative; see setLevel for how lowering behaves.
     */
    public final void changeLevel(int delta, boolean flag) {
        setLevel(this.level + delta);
        if (flag) {
            this.pendingReset = true;
            this.resetCounter = 0;
        }
    }

    public final void setActive(boolean active) {
        // The blink timer jumps to its target only when attacking turns from false to true.
        if (!this.attacking && active) {
            resetBlinkTimer(true);
        }
        this.attacking = active;
    }

    @Override
    public final boolean setState(byte state) {
        boolean changed = false;
        // Only a loopable current state can be left, so a non-looping state holds until loopable
        // becomes true again.
        if (this.state != state && this.loopable) {
            this.state = state;
            this.frameIndex = 0;
            // States 0 and 1 loop; any other plays once, and loopCount -1 lets advanceFrame run it
            // past its last frame so checkFrameEnd calls reset.
            if (this.state == 0 || this.state == 1) {
                this.loopable = true;
            } else {
                this.loopable = false;
            }
            this.loopCount = -1;
            // Loads the first frame of the new state right away.
            updateFrame();
            changed = true;
        }
        return changed;
    }

    /**
     * Replaces lower-ranked skills of the same series and inserts the skill
     * ordered by id; returns false when the series already holds an equal or higher one.
     */
    public final boolean insertSkill(SkillTemplate skill) {
        int pos = 0;
        int i = 0;
        while (true) {
            if (i >= this.activeSkills.size()) {
                break;
            }
            SkillTemplate other = (SkillTemplate) this.activeSkills.elementAt(i);
            if (other.skillId < skill.skillId && other.category == skill.category) {
                removeSkill(other);
            } else if (other.category == skill.category) {
                return pos != 0;
            }
            i++;
        }
        // endPos is 0 only while the list is empty. Reaching the end of a non-empty list leaves -1,
        // which means append, so activeSkills stays in ascending id order.
        int endPos = 0;
        while (true) {
            if (pos >= this.activeSkills.size()) {
                pos = endPos;
                break;
            }
            SkillTemplate other = (SkillTemplate) this.activeSkills.elementAt(pos);
            if (skill.skillId < other.skillId) {
                break;
            }
            pos++;
            endPos = -1;
        }
        if (pos != -1) {
            this.activeSkills.insertElementAt(skill, pos);
        } else {
            this.activeSkills.addElement(skill);
        }
        return true;
    }

    /**
     * Refuses a duplicate skillId but checks neither category nor order; position must lie in 0 to
     * size, or Vector.insertElementAt throws.
     */
    public final boolean addSkillAt(SkillTemplate skill, int position) {
        for (int i = 0; i < this.activeSkills.size(); i++) {
            if (((SkillTemplate) this.activeSkills.elementAt(i)).skillId == skill.skillId) {
                return false;
            }
        }
        this.activeSkills.insertElementAt(skill, position);
        return true;
    }

    public final boolean applyEffect(ItemStack stack) {
        // Each gain is a flat value plus a percentage of the current maximum. hpRestore 50,
        // hpRestorePercent 10 and maxHp 400 give 50 + 40 = 90.
        int hpGain = stack.item.hpRestore + ((stack.item.hpRestorePercent * this.maxHp) / 100);
        int mpGain = stack.item.mpRestore + ((stack.item.mpRestorePercent * this.maxMp) / 100);
        int rageGain = stack.item.rageRestore;
        this.hp += hpGain;
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
        this.mp += mpGain;
        if (this.mp > this.maxMp) {
            this.mp = this.maxMp;
        }
        this.rage += rageGain;
        // Rage is capped at 300, the value initFromConfig gives maxRage.
        if (this.rage > 300) {
            this.rage = 300;
        }
        // These permanent gains reach maxHp and the other stats only on the next recalcStats,
        // which this method does not call; critBonus goes to spdGear and dodgeBonus to luckGear.
        this.hpGear += stack.item.maxHpBonus;
        this.mpGear += stack.item.maxMpBonus;
        this.atkGear += stack.item.attackBonus;
        this.defGear += stack.item.defenseBonus;
        this.spdGear += stack.item.critBonus;
        this.luckGear += stack.item.dodgeBonus;
        return GameScreen.inventory.addEquip(stack.item, -1) > 0;
    }

    /**
     * Matches by id, where countSameItem matches by set id. item must be non-null once any slot
     * is filled.
     */
    public final int countSameKind(ItemTemplate item) {
        int count = 0;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null && this.items[i].id == item.id) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes the first entry with the same skillId and returns that stored instance, or null if
     * none matches.
     */
    public final SkillTemplate removeSkill(SkillTemplate skill) {
        for (int i = 0; i < this.activeSkills.size(); i++) {
            SkillTemplate other = (SkillTemplate) this.activeSkills.elementAt(i);
            if (other.skillId == skill.skillId) {
                this.activeSkills.removeElementAt(i);
                return other;
            }
        }
        return null;
    }

    @Override
    public final void setDirection(byte dir) {
        // Negative directions are ignored. The blink timer is retargeted but not jumped, so tick
        // walks it to the new target.
        if (dir >= 0) {
            this.direction = dir;
            resetBlinkTimer(false);
        }
    }

    @Override
    public final void drawEffect(Graphics graphics, int drawX, int drawY) {
        if (this.hidden) {
        }
    }

    /**
     * Directions 0 and 2 target 0 and others 6. Walking from 0 to 6 takes six ticks, with blinking
     * turning on at 6; from 6 back to 0 the timer passes 7 to 11 and wraps, so blinking lasts
     * until the wrap.
     */
    public final void resetBlinkTimer(boolean immediate) {
        if (this.direction == 0 || this.direction == 2) {
            this.blinkTarget = 0;
        } else {
            this.blinkTarget = 6;
        }
        if (immediate) {
            this.blinkTimer = this.blinkTarget;
        }
    }

    public final void addExp(int amount) {
        // Levels are not raised here; canLevelUp and countLevelsGained test the total against the
        // thresholds.
        this.exp += amount;
    }

    /**
     * Returns 0 both for the first entry and when no skillId matches.
     */
    public final int indexOfSkill(SkillTemplate skill) {
        for (int i = 0; i < this.activeSkills.size(); i++) {
            if (((SkillTemplate) this.activeSkills.elementAt(i)).skillId == skill.skillId) {
                return i;
            }
        }
        return 0;
    }

    public final void initFromConfig() {
        // id and typeId both take the role id.
        this.id = this.typeId = this.playerConfig.roleId;
        this.itemSlots[0] = this.playerConfig.firstSlotKind;
        this.itemSlots[1] = this.playerConfig.secondSlotKind;
        // Slots 2 to 4 accept fixed kinds; only the first two come from the config.
        this.itemSlots[2] = 7;
        this.itemSlots[3] = 5;
        this.itemSlots[4] = 6;
        this.level = 1;
        this.hp = this.playerConfig.baseHp;
        this.baseMaxHp = this.playerConfig.baseHp;
        this.mp = this.playerConfig.baseMp;
        this.baseMaxMp = this.playerConfig.baseMp;
        this.baseAccuracy = this.playerConfig.baseAccuracy;
        this.baseAttack = this.playerConfig.baseAttack;
        this.baseDefense = this.playerConfig.baseDefense;
        this.baseSpeed = this.playerConfig.baseSpeed;
        this.baseLuck = this.playerConfig.baseLuck;
        this.baseRegen = this.playerConfig.baseRegen;
        this.rage = 0;
        this.maxRage = 300;
        recalcStats();
        this.checksCollision = true;
    }

    /**
     * Clears every slot that holds this id and returns one unit to inventory for each slot
     * cleared.
     */
    public final void removeItem(ItemTemplate item) {
        if (item != null) {
            for (int i = 0; i < 5; i++) {
                if (this.items[i] != null && this.items[i].id == item.id) {
                    this.items[i] = null;
                    GameScreen.inventory.addMaterial(item, 1);
                }
            }
            recalcStats();
        }
    }

    public final void resetAll() {
        // Reloads the actions from the config before reset.
        loadActions(this.playerConfig.mapActionGroup, this.playerConfig.mapActions);
        reset();
    }

    /**
     * Totals add up across calls and take effect on the next recalcStats. index must be valid in
     * GameScreen.cultivationDefs.
     */
    public final void addEquipStats(int index) {
        this.equipHp += GameScreen.cultivationDefs[index].maxHpBonus;
        this.equipMp += GameScreen.cultivationDefs[index].maxMpBonus;
        this.equipAtk += GameScreen.cultivationDefs[index].attackBonus;
        this.equipDef += GameScreen.cultivationDefs[index].defenseBonus;
        this.equipSpd += GameScreen.cultivationDefs[index].critBonus;
        this.equipLuck += GameScreen.cultivationDefs[index].dodgeBonus;
    }

    public final void addSkillHp(SkillTemplate skill) {
        this.hp += skill.healAmount;
        // The percentage is of baseMaxHp, not maxHp: healAmount 20, healPercent 10 and baseMaxHp
        // 300 add 20 + 30 = 50, then hp is capped at maxHp.
        this.hp += (skill.healPercent * this.baseMaxHp) / 100;
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
    }

    /**
     * Each skillRows row is a required level followed by skill ids. Every row at or below level is
     * offered to insertSkill.
     */
    public final void unlockSkills() {
        int r = 0;
        while (r < this.playerConfig.skillRows.length) {
            if (this.playerConfig.skillRows[r][0] <= this.level) {
                for (int d = 1; d < this.playerConfig.skillRows[r].length; d++) {
                    insertSkill(GameScreen.findSkillDef(this.playerConfig.skillRows[r][d]));
                }
            }
            r++;
        }
    }

    /**
     * Clears learnedSkills, then walks activeSkills for each unlocked skill as insertSkill does:
     * lower same-category entries are removed from activeSkills, and the skill goes into
     * learnedSkills only if no same-category entry at or above its id remains. activeSkills can
     * therefore shrink here, and learnedSkills ends with the unlocked skills not already held at
     * that id or higher in their category.
     */
    public final void rebuildLearned() {
        this.learnedSkills.removeAllElements();
        for (int r = 0; r < this.playerConfig.skillRows.length; r++) {
            if (this.playerConfig.skillRows[r][0] <= this.level) {
                for (int d = 1; d < this.playerConfig.skillRows[r].length; d++) {
                    SkillTemplate skill = GameScreen.findSkillDef(this.playerConfig.skillRows[r][d]);
                    int i = 0;
                    while (true) {
                        if (i >= this.activeSkills.size()) {
                            this.learnedSkills.addElement(skill);
                            break;
                        }
                        SkillTemplate other = (SkillTemplate) this.activeSkills.elementAt(i);
                        if (other.skillId < skill.skillId && other.category == skill.category) {
                            removeSkill(other);
                        } else if (other.category == skill.category) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
    }

    @Override
    public final void updateFrame() {
        if (this.animation != null) {
            byte dir = this.direction;
            // Four frames per state, one for each direction: state 2 facing direction 1 uses
            // frames[9].
            this.frame = this.animation.frames[dir + (this.state << 2)];
            this.frameData = this.animation.parts[this.frame.partIndex[this.frameIndex]];
            // Per-frame offsets become the movement speed, with x mirrored when flipped.
            // frameIndex must be below frame.count, which checkFrameEnd ensures before calling
            // here.
            this.speedY = this.frame.offsetY[this.frameIndex];
            if (this.flipped) {
                this.speedX = -this.frame.offsetX[this.frameIndex];
            } else {
                this.speedX = this.frame.offsetX[this.frameIndex];
            }
        }
    }

    @Override
    public final void advanceFrame() {
        this.frameIndex++;
        if (this.frameIndex < this.frame.count) {
            return;
        }
        // loopCount 0 loops forever; below 0 only states 0 and 1 restart and others stay past the
        // end for checkFrameEnd to reset; above 0 the animation repeats loopCount times, then
        // reset is called.
        if (this.loopCount == 0) {
            this.frameIndex = 0;
        } else if (this.loopCount <= 0) {
            if (this.state == 0 || this.state == 1) {
                this.frameIndex = 0;
            }
        } else {
            this.loopCounter++;
            if (this.loopCounter >= this.loopCount) {
                reset();
            } else {
                this.frameIndex = 0;
            }
        }
    }

    @Override
    public final void checkFrameEnd() {
        if (this.frameIndex >= this.frame.count) {
            reset();
        } else {
            updateFrame();
        }
    }

    @Override
    public final void tick() {
        // Resets a finished one-shot animation or loads the current frame before stepping the
        // blink timer.
        checkFrameEnd();
        if (this.blinkTimer != this.blinkTarget) {
            this.blinkTimer++;
            this.blinkTimer %= waveOffsetsA.length;
        }
        // blinking holds for timer values 6 to 11.
        if (this.blinkTimer < 6) {
            this.blinking = false;
        } else {
            this.blinking = true;
        }
    }

    public final boolean canLevelUp() {
        return this.exp >= this.expToNext;
    }

    /**
     * Simulates the level-ups without changing any field, using setLevel's threshold of
     * expForLevel plus the level squared. Level 1 with exp 12 and expToNext 4: 12 - 4 leaves 8
     * against 3 + 4 = 7, then 1 against 12, so 2. No cap at 99 is applied.
     */
    public final int countLevelsGained() {
        int remainingExp = this.exp;
        int needed = this.expToNext;
        int lvl = this.level;
        int gained = 0;
        while (remainingExp >= needed) {
            gained++;
            remainingExp -= needed;
            needed = expForLevel(lvl + 1) + ((lvl + 1) * (lvl + 1));
            lvl++;
        }
        return gained;
    }

    public final void recalcStats() {
        // Each index sums one item bonus across slots for the derived stats below.
        int[] totals = new int[11];
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                totals[0] = totals[0] + this.items[i].hpBonus;
                totals[1] = totals[1] + this.items[i].mpBonus;
                totals[2] = totals[2] + this.items[i].critBonus;
                totals[3] = totals[3] + this.items[i].speedValue;
                totals[4] = totals[4] + this.items[i].attackBonus;
                totals[5] = totals[5] + this.items[i].defenseBonus;
                totals[6] = totals[6] + this.items[i].dodgeBonus;
                totals[7] = totals[7] + this.items[i].stunChance;
                totals[8] = totals[8] + this.items[i].poisonChance;
                totals[9] = totals[9] + this.items[i].sleepChance;
                totals[10] = totals[10] + this.items[i].agilityBonus;
            }
        }
        // Group equipped items by set id to look up set bonuses.
        int[] ids = new int[this.items.length];
        int[] groupCounts = new int[this.items.length];
        int[] groupIds = new int[this.items.length];
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                ids[i] = this.items[i].setId;
            } else {
                ids[i] = -1;
            }
            groupCounts[i] = 0;
            groupIds[i] = -1;
        }
        int counted = 0;
        int groupIndex = 0;
        // Each pass takes the first remaining set id, counts its pieces into the next group and
        // marks them -1, then counts the -1 slots afresh. Empty slots start as -1, so five empty
        // slots finish after one pass with no group.
        do {
            // Example: set ids 4, 4, 7, empty, 4 make group 4 with 3 pieces on the first pass and
            // group 7 with 1 on the second, after which all five slots read -1.
            counted = 0;
            int value = 0;
            int slot = 0;
            while (true) {
                if (slot >= ids.length) {
                    break;
                }
                if (ids[slot] != -1) {
                    value = ids[slot];
                    break;
                }
                slot++;
            }
            for (int j = 0; j < ids.length; j++) {
                if (value == ids[j]) {
                    groupIds[groupIndex] = ids[j];
                    groupCounts[groupIndex] = groupCounts[groupIndex] + 1;
                    ids[j] = -1;
                }
            }
            for (int j = 0; j < ids.length; j++) {
                if (ids[j] == -1) {
                    counted++;
                }
            }
            groupIndex++;
        } while (counted < ids.length);
        // A set that is no longer complete keeps no bonus from an earlier recalculation.
        this.setBonusHp = this.setBonusMp = this.setBonusAccuracy = this.setBonusAtk = 0;
        this.setBonusDef = this.setBonusSpd = this.setBonusLuck = this.setBonusRegen = 0;
        // A suit applies only when the piece count equals pieceCount exactly, so 4 pieces of a
        // 3-piece suit give none. If several suits match, the last one checked overwrites the
        // others.
        for (int group = 0; group < groupIds.length; group++) {
            if (groupIds[group] != -1) {
                for (int s = 0; s < GameScreen.suitDefs.length; s++) {
                    if (groupIds[group] == GameScreen.suitDefs[s].setId && groupCounts[group] == GameScreen.suitDefs[s].pieceCount) {
                        this.setBonusHp = GameScreen.suitDefs[s].hpBonus;
                        this.setBonusMp = GameScreen.suitDefs[s].mpBonus;
                        this.setBonusAccuracy = GameScreen.suitDefs[s].accuracyBonus;
                        this.setBonusAtk = GameScreen.suitDefs[s].attackBonus;
                        this.setBonusDef = GameScreen.suitDefs[s].defenseBonus;
                        this.setBonusSpd = GameScreen.suitDefs[s].dodgeBonus;
                        this.setBonusLuck = GameScreen.suitDefs[s].critBonus;
                        this.setBonusRegen = GameScreen.suitDefs[s].agilityBonus;
                    }
                }
            }
        }
        this.maxHp = this.baseMaxHp + totals[0] + this.hpGear + this.equipHp + this.setBonusHp;
        this.maxMp = this.baseMaxMp + totals[1] + this.mpGear + this.equipMp + this.setBonusMp;
        // speed2 adds the items' critBonus and setBonusLuck; accuracy adds speedValue and shares
        // atkGear and equipAtk with attack.
        this.speed2 = this.baseSpeed + totals[2] + this.equipSpd + this.spdGear + this.setBonusLuck;
        this.accuracy = this.baseAccuracy + totals[3] + this.atkGear + this.equipAtk + this.setBonusAccuracy;
        this.attack = this.baseAttack + totals[4] + this.atkGear + this.equipAtk + this.setBonusAtk;
        this.defense = this.baseDefense + totals[5] + this.defGear + this.equipDef + this.setBonusDef;
        this.luck = this.baseLuck + totals[6] + this.luckGear + this.equipLuck + this.setBonusSpd;
        this.critChance = this.baseCrit + totals[7];
        this.blockChance = this.baseBlock + totals[8];
        this.dodge = this.baseDodge + totals[9];
        this.regenRate = (byte) (this.baseRegen + totals[10] + this.setBonusRegen);
        // Past the cap, hp and mp are refilled to 99999 and the achievement is requested on every
        // recalculation that hits it; attack is capped without one.
        if (this.maxHp > 99999) {
            this.maxHp = 99999;
            this.hp = this.maxHp;
            GameScreen.instance.unlockAchievement(25);
        }
        if (this.maxMp > 99999) {
            this.maxMp = 99999;
            this.mp = this.maxMp;
            GameScreen.instance.unlockAchievement(26);
        }
        if (this.speed2 > 9999) {
            this.speed2 = 9999;
            GameScreen.instance.unlockAchievement(29);
        }
        if (this.accuracy > 9999) {
            this.accuracy = 9999;
            GameScreen.instance.unlockAchievement(27);
        }
        if (this.attack > 9999) {
            this.attack = 9999;
        }
        if (this.defense > 9999) {
            this.defense = 9999;
            GameScreen.instance.unlockAchievement(28);
        }
        if (this.luck > 100) {
            this.luck = 100;
            GameScreen.instance.unlockAchievement(30);
        }
        if (this.critChance > 100) {
            this.critChance = 100;
        }
        if (this.blockChance > 100) {
            this.blockChance = 100;
        }
        if (this.dodge > 100) {
            this.dodge = 100;
        }
        // Keeps hp and mp within the new maxima, for example after unequipping an hp item.
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
        if (this.mp > this.maxMp) {
            this.mp = this.maxMp;
        }
    }

    public final void restoreStats() {
        this.hp = this.maxHp;
        this.mp = this.maxMp;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getMaxHp() {
        return this.maxHp;
    }

    public final int getMaxMp() {
        return this.maxMp;
    }

    public final int getAttack() {
        return this.attack;
    }

    public final int getDefense() {
        return this.defense;
    }

    public final int getSpeed() {
        return this.speed2;
    }
}
