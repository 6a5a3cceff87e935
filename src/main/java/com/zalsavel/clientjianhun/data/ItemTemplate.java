package com.zalsavel.clientjianhun.data;

/**
 * Field-only item record; effectData stays null until assigned.
 */
public final class ItemTemplate {
    public short id;
    public String name;
    public String icon;
    public boolean stackable;
    public int price;
    public byte sceneType;
    public byte buffType;
    public byte debuffType;
    public byte cdType;
    public byte dropType;
    public byte effectData[];
    public byte part;
    public byte race;
    public byte slot;
    public byte kind;
    public byte quality;
    public byte bindType;
    public byte sellType;
    public byte level;
    public short attackValue;
    public short defenseValue;
    public short speedValue;
    public short critValue;
    public short dodgeValue;
    public short hpValue;

    // 物品名+价格
    @Override
    public final String toString() {
        // Joins name and price with two spaces. A null name prints as "null".
        return name + "  " + price;
    }
}
