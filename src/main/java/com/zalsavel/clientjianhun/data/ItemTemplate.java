/*
 * Holds one item's stats, bonuses and status chances in public fields that callers fill and read
 * directly; effectData stays null until assigned.
 */
package com.zalsavel.clientjianhun.data;

public final class ItemTemplate {
    public short id;
    public String name;
    public String icon;
    public boolean stackable;
    public int price;
    public byte instantKillChance;
    public byte agilityBonus;
    public byte setId;
    public byte rarity;
    public byte iconIndex;
    public byte effectData[];
    public byte part;
    public byte critBonus;
    public byte dodgeBonus;
    public byte kind;
    public byte stunChance;
    public byte poisonChance;
    public byte sleepChance;
    public byte level;
    public short hpBonus;
    public short mpBonus;
    public short speedValue;
    public short attackBonus;
    public short defenseBonus;
    public short requiredLevel;

    // 物品名+价格
    @Override
    public final String toString() {
        // Two spaces separate the parts, so name "Sword" at price 120 gives "Sword  120"; an unset
        // name prints as "null".
        return name + "  " + price;
    }
}
