package com.zalsavel.clientjianhun.data;

/**
 * Field-only cultivation stage record (xiuwei.tbd): its stat bonuses and the energy it costs; its
 * strings stay null until assigned.
 */
public final class PetTemplate {
    public short petId;
    public String petName;
    public String description;
    public short maxHpBonus;
    public short maxMpBonus;
    public short attackBonus;
    public short defenseBonus;
    public byte critBonus;
    public byte dodgeBonus;
    public short energyCost;
}
