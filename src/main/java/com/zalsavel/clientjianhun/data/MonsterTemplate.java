/*
 * Holds one monster's data in public fields; the array fields stay null until assigned.
 */
package com.zalsavel.clientjianhun.data;

public final class MonsterTemplate {
    public short monsterId;
    public String monsterName;
    public String monsterDesc;
    public boolean isBoss;
    public byte monsterLevel;
    public short[] monsterSkills;
    public short[] monsterDrops;
    public short monsterHp;
    public short monsterExp;
    public short[] statA;
    public short[] statB;
    public short[] statC;
    public short[] statD;
    public String extraText = "";

    // 怪物名
    @Override
    public final String toString() {
        // Returns only monsterName, which is null until assigned.
        return monsterName;
    }
}
