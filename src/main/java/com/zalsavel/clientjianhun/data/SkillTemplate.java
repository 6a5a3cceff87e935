/*
 * Holds one skill's costs, effect values and status chances; getDescription turns the set values
 * into text lines in a fixed order: target, costs, effect, ailments, instant kill, steal, speed,
 * gold.
 */
package com.zalsavel.clientjianhun.data;

public final class SkillTemplate {
    public short skillId;
    public String skillName;
    public String skillDesc;
    public byte effectType;
    public byte targetType;
    public short damagePercent;
    public short mpCost;
    public short rageCost;
    public short goldCost;
    public byte stunChance;
    public byte poisonChance;
    public byte sleepChance;
    public byte instantKillChance;
    public byte confuseChance;
    public byte transformChance;
    public byte stealChance;
    public byte chancePercent;
    public byte priority;
    public int healAmount;
    public byte healPercent;
    public byte speedGain;
    public byte hitCount;
    public byte maxUses;
    public byte tier;
    public byte category;
    public byte range;
    public byte targetCount;
    public byte cooldown;
    public short castTime;
    public boolean learnable;
    public boolean isPassive;
    public String skillArgs[];

    // 技能描述拼接
    // true=技能名+描述，false=仅效果字符串
    public final String getDescription(boolean namePrefix) {
        // The target branch always adds a leading newline, so s always starts with one, which the
        // final substring(1) drops.
        String s = "";
        if (targetType == 3) s += "\n群体";
        else if (targetType == 2) s += "\n双体";
        else s += "\n单体";
        // Costs join the target line: targetType 1, mpCost 20, effectType 0, damagePercent 150,
        // hitCount 2 and no prefix give "单体（真气20点）\n造成150%伤害，伤害次数2".
        if (mpCost > 0) s += "（真气" + mpCost + "点）";
        if (rageCost > 0) s += "（怒气" + rageCost + "点）";
        switch (effectType) {
            case 0: // 伤害
                s += "\n造成" + damagePercent + "%伤害，伤害次数" + hitCount;
                break;
            case 1: // 回复
                if (healPercent > 0) s += "\n恢复" + healPercent + "%生命";
                if (healAmount > 0) s += "\n恢复" + healAmount + "点生命";
                break;
        }
        // All five chances positive give one random-ailment line; otherwise each positive chance
        // gets its own line, all quoting chancePercent.
        if (stunChance > 0 && poisonChance > 0 && sleepChance > 0 && confuseChance > 0 && transformChance > 0) {
            s += "\n有" + chancePercent + "%使目标获得一个随机异常";
        } else {
            if (stunChance > 0) s += "\n有" + chancePercent + "%几率使目标眩晕";
            if (poisonChance > 0) s += "\n有" + chancePercent + "%几率使目标中毒";
            if (sleepChance > 0) s += "\n有" + chancePercent + "%几率使目标昏睡";
            if (confuseChance > 0) s += "\n有" + chancePercent + "%几率使目标混乱";
            if (transformChance > 0) s += "\n有" + chancePercent + "%几率使目标变成动物";
        }
        if (instantKillChance > 0) s += "\n有" + chancePercent + "%几率使目标立刻死亡";
        if (stealChance > 0) s += "\n有" + chancePercent + "%几率偷窃敌人物品";
        if (speedGain > 0) s += "\n增加" + speedGain + "点速度";
        // The gold cost has no leading newline, so it runs onto the end of the previous line.
        if (goldCost > 0) s += "消耗" + goldCost + "金钱";
        // With namePrefix the leading newline stays, putting the name on a line of its own above
        // the details.
        if (namePrefix) return skillName + s;
        return s.substring(1);
    }

    // 技能名
    @Override
    public final String toString() {
        return skillName;
    }
}
