package com.zalsavel.clientjianhun.data;

/**
 * Field-only enemy record (enemy.tbd), in the file's field order; its arrays and strings stay null
 * until assigned.
 */
public final class ItemDef {
    public short id;
    public String name;
    public String actionName;
    public String frameNames[];
    public int hp;
    public short minAttack;
    public short maxAttack;
    public short defense;
    public byte unitType;
    public short speed;
    public byte critChance;
    public byte critBonus;
    public byte dodgeChance;
    public byte stunChance;
    public byte poisonRate;
    public byte curseRate;
    public byte charmRate;
    public byte attackMul;
    public byte hpGrowth;
    public byte attackGrowth;
    public byte ids[];
    public byte counts[];
    public byte gridIds[][];
    public byte gridCounts[][];
    public byte defenseGrowth;
    public boolean fixedCount;
}
