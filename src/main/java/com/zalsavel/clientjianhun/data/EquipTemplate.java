package com.zalsavel.clientjianhun.data;

/**
 * Field-only equipment set record: the stat bonuses that pieceCount worn pieces of set setId give.
 */
public final class EquipTemplate {
    public short equipId;
    public byte pieceCount;
    public byte setId;
    public int hpBonus;
    public int mpBonus;
    public short accuracyBonus;
    public short attackBonus;
    public short defenseBonus;
    public byte dodgeBonus;
    public byte critBonus;
    public byte agilityBonus;
}
