package com.zalsavel.clientjianhun.data;

/**
 * Field-only pet record; its strings stay null until assigned.
 */
public final class PetTemplate {
    public short petId;
    public String petName;
    public String description;
    public short hpBase;
    public short attackBase;
    public short defenseBase;
    public short speedBase;
    public byte element;
    public byte rarity;
    public short skillId;
}
