package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.RoleTemplate;

// 玩家属性（等级成长 / 战斗统计）
public final class PlayerStats {

    // === 固定属性 ===
    public RoleTemplate template;

    // === 等级 / 经验 ===
    public int level;
    public int experience;
    public int expNeeded;

    // === HP / 怒气 ===
    public int hp;
    public int maxHp;
    public int rage;                // 怒气 0-300

    // === 属性值 ===
    public int baseDelay;
    public int attackBase;
    public int defenseBase;
    public int critBase;
    public int speedBase;
    public int dodgeBase;

    // === 成长率 ===
    public int hpGrowth;
    public int skillCap;
    public int starLevel;
    private int attackGrowth;
    public int defenseGrowth;
    public int speedGrowth;
    public int critGrowth;
    private byte rageGrowth;

    // === 元素 / 类型 ===
    public byte elementType;
    public short extraStat;

    // 满级标志
    private static boolean maxLevelReached = false;

    /**
     * Copies the role's values from the template, then setLevel(1) sets experience 0 and expNeeded
     * 1*1+3 = 4. applyLevelStats(1) runs with starLevel already 1, so diff is 0 and each growth
     * value equals its template base. maxLevelReached is static, so this resets it for every
     * instance.
     */
    public PlayerStats(RoleTemplate template) {
        maxLevelReached = false;
        this.template = template;
        level = 1;
        hp = template.baseHp;
        maxHp = template.baseHp;
        rage = 0;
        baseDelay = 300;
        attackBase = template.baseDefense;
        defenseBase = template.baseSpeed;
        critBase = template.baseDodge;
        speedBase = template.attackGrowth;
        dodgeBase = template.speedGrowth;
        hpGrowth = template.rageBase;
        skillCap = template.skillSlot5;
        starLevel = 1;
        attackGrowth = template.dodgeGrowth;
        defenseGrowth = template.element;
        speedGrowth = template.camp;
        critGrowth = template.skillSlot3;
        elementType = template.gender;
        extraStat = template.skillSlot6;
        rageGrowth = template.faction;

        setLevel(1);

        applyLevelStats(1);
    }

    // --- 公开数据访问方法 ---

    /**
     * 计算升到该等级所需的额外经验
     * lev<=9 → 3; 10<=lev<30 → 30; 30<=lev<50 → 300; 50<=lev<70 → 3000; lev>=70 → 7000
     */
    private static int expForLevel(int level) {
        // Extra experience per level, added to level squared by callers. For example, the
        // requirement after reaching level 12 is 144+30 = 174.
        if (level <= 9) return 3;
        if (level >= 10 && level < 30) return 30;
        if (level >= 30 && level < 50) return 300;
        if (level >= 50 && level < 70) return 3000;
        return 7000;
    }

    public final void resetHp() {
        hp = maxHp;
    }

    // --- 等级属性计算 ---

    /**
     * 按星级重新计算成长属性，星级最多为 3
     */
    public final void applyLevelStats(int newStarLevel) {
        // diff counts the steps above star 1, before the clamp to 3. Growth is rebuilt from the
        // template bases with one step per star above 1, as setStarLevel adds them, so a repeat
        // call with the same star gives the same growth again.
        int diff = newStarLevel - 1;
        if (newStarLevel > 3) {
            starLevel = 3;
        } else {
            starLevel = newStarLevel;
        }
        hpGrowth = template.rageBase + template.rageGrowthRate * diff;
        attackGrowth = template.dodgeGrowth + template.skillSlot1 * diff;
        defenseGrowth = template.element + template.race * diff;
        speedGrowth = template.camp + template.job * diff;
        critGrowth = diff * template.skillSlot4 + template.skillSlot3;
    }

    /** 指定星级下的攻击成长值 */
    public final int calcAttack(int star) {
        // Projects growth for another star relative to the current one. The same star returns the
        // stored value, and a lower star gives a negative diff.
        int diff = star - starLevel;
        return diff * template.skillSlot1 + attackGrowth;
    }

    /** 指定星级下的防御成长值 */
    public final int calcDefense(int star) {
        int diff = star - starLevel;
        return diff * template.race + defenseGrowth;
    }

    /** 指定星级下的速度成长值 */
    public final int calcSpeed(int star) {
        int diff = star - starLevel;
        return diff * template.job + speedGrowth;
    }

    /** 指定星级下的暴击成长值 */
    public final int calcCrit(int star) {
        int diff = star - starLevel;
        return diff * template.skillSlot4 + critGrowth;
    }

    /** 指定星级下的生命成长值 */
    public final int calcHp(int star) {
        int diff = star - starLevel;
        return diff * template.rageGrowthRate + hpGrowth;
    }

    // --- 经验与升级 ---

    public final boolean canLevelUp() {
        return experience >= expNeeded;
    }

    // 经验值累加，不直接升级
    public final void addExp(int amount) {
        // Only accumulates; the level changes through levelUp or setLevel.
        experience += amount;
    }

    public final void levelUp(int amount) {
        System.out.println("满级一个");
        setLevel(level + amount);
    }

    /**
     * 计算以当前经验值可以连续升多少级（不实际修改状态）
     */
    public final int computeLevelsGained() {
        // Mirrors setLevel's loop without touching state. Start at level 1, exp 10, need 4: gain
        // one level, 6 left, next need 3+4 = 7, so it returns 1. It always ends because each
        // requirement is at least 3+L².
        int simExp = experience;
        int simExpNeeded = expNeeded;
        int simLevel = level;
        int levelsGained = 0;
        while (simExp >= simExpNeeded) {
            levelsGained++;
            simLevel++;
            simExp -= simExpNeeded;
            simExpNeeded = expForLevel(simLevel) + simLevel * simLevel;
        }
        return levelsGained;
    }

    /**
     * 从当前等级升到 targetLevel，累加每级的属性加成
     */
    public final void setLevel(int targetLevel) {
        // The cap tests the level before this call; a targetLevel above 99 is taken as 99.
        maxLevelReached = false;
        if (level >= 99) {
            // 满级保护
            GameScreen.instance.unlockAchievement(14);
            maxLevelReached = true;
        }
        if (maxLevelReached) {
            level = 99;
            // 1 < 99, so canLevelUp stays false at the cap.
            experience = 1;
            expNeeded = 99;
        } else {
            int oldLevel = level;
            level = targetLevel > 99 ? 99 : targetLevel;
            if (level == 1) {
                experience = 0;
                expNeeded = level * level + 3;
            } else {
                // Runs once per level gained and never when targetLevel <= oldLevel, so stats
                // never drop. template.baseCrit and template.hpGrowth are divisors and must be
                // nonzero, or this throws ArithmeticException.
                for (int i = 1; i <= level - oldLevel; i++) {
                    int idx = oldLevel + i;
                    int expReq = expForLevel(idx);
                    maxHp += template.baseAttack + idx - idx / 2;
                    hp = maxHp;
                    int atkDiff = idx / template.baseCrit + 1 + 20;
                    attackBase += atkDiff;
                    defenseBase += atkDiff;
                    critBase += idx / template.hpGrowth + 1 + 10;
                    // Pays the requirement of the level just left, then sets the next one as
                    // idx²+expForLevel(idx), matching computeLevelsGained.
                    experience -= expNeeded;
                    expNeeded = idx * idx + expReq;
                }
            }
            // Clamps to 0 when more levels were granted than the experience covered.
            experience = experience > 0 ? experience : 0;
            // One extra skill slot per 15 levels: level 30 gives skillSlot5+2.
            skillCap = template.skillSlot5 + level / 15;
        }
    }

    public final void setStarLevel(int newStarLevel) {
        // Adds one step of each rate whatever newStarLevel is, and does nothing once the star is 3
        // or more. newStarLevel is stored as given.
        boolean flag = starLevel >= 3;
        if (!flag) {
            hpGrowth += template.rageGrowthRate;
            attackGrowth += template.skillSlot1;
            defenseGrowth += template.race;
            speedGrowth += template.job;
            critGrowth += template.skillSlot4;
            starLevel = newStarLevel;
        }
    }

    /**
     * 使用物品恢复生命与怒气，并扣减一个物品
     * 返回扣减后的结果是否大于 0
     */
    public final boolean applyEffect(ItemStack stack) {
        // 恢复值 = 固定值 + 百分比 * maxHp / 100
        hp += stack.item.hpRestore + (stack.item.hpRestorePercent * maxHp / 100);
        // Example: maxHp 500, hpRestore 50, hpRestorePercent 10 heals 50+500*10/100 = 100 (integer
        // division), then the result is clamped to maxHp.
        if (hp > maxHp) hp = maxHp;
        rage += stack.item.rageRestore;
        // Rage is kept in 0..300.
        if (rage > 300) rage = 300;
        int remaining = GameScreen.inventory.addEquip(stack.item, -1);
        // True only when addEquip's result is positive.
        return remaining > 0;
    }
}
