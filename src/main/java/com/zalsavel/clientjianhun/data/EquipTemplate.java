package com.zalsavel.clientjianhun.data;

/**
 * Field-only equipment record with per-part stat bonuses.
 */
public final class EquipTemplate {
    public short equipId;
    public byte part;
    public byte grade;
    public int power;
    public int cost;
    public short hpBonus;
    public short attackBonus;
    public short defenseBonus;
    public byte critBonus;
    public byte speedBonus;
    public byte dodgeBonus;
}
