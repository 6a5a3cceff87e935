/*
 * Groups a role's base stats, growth values and map and battle settings in public fields with no
 * behaviour; numeric fields start at zero.
 */
package com.zalsavel.clientjianhun.data;

/**
 * Field-only role record. mapActions, battleActions and skillRows stay null until filled, so
 * readers must check them before indexing.
 */
public final class SceneTemplate {
    public short roleId;
    public short baseHp;
    public short hpGrowth;
    public String name;
    public String battleActionGroup;
    public byte portraitFrame;
    public short baseDefense;
    public String mapActionGroup;
    public byte defenseDivisor;
    public byte baseSpeed;
    public byte gender;
    public byte baseLuck;
    public byte mapTypeA;
    public byte baseRegen;
    public byte attackMul;
    public byte firstSlotKind;
    public byte secondSlotKind;
    public byte moveRange;
    public byte mapTypeG;
    public String[] mapActions;
    public String[] battleActions;
    /**
     * Each inner row of skillRows is its own array that may be null or of a different length, so
     * read the length per row.
     */
    public short[][] skillRows;
    public short baseMp;
    public short mpGrowth;
    public short baseAccuracy;
    public short baseAttack;
    public byte attackDivisor;
}
