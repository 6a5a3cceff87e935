/*
 * Holds a role's base values and growth rates; PlayerStats maps them into differently named fields
 * of its own, for example baseDefense into attackBase.
 */
package com.zalsavel.clientjianhun.data;

public final class RoleTemplate {
    public short roleId;
    public String roleName;
    public byte gender;
    public byte faction;
    public short baseHp;
    public short baseAttack;
    public short baseDefense;
    public short baseSpeed;
    /**
     * PlayerStats.setLevel divides by baseCrit and by hpGrowth on each level gained, so neither
     * may be zero for a role that levels up.
     */
    public byte baseCrit;
    public short baseDodge;
    public byte hpGrowth;
    public byte attackGrowth;
    public byte defenseGrowth;
    public byte speedGrowth;
    public byte critGrowth;
    public byte dodgeGrowth;
    public byte skillSlot1;
    public byte skillSlot2;
    public byte skillSlot3;
    public byte skillSlot4;
    public byte skillSlot5;
    public byte rageBase;
    public byte rageGrowthRate;
    public byte element, race, camp, job, skillSlot6;
    public String actionName;
    public String frameNames[];
}
