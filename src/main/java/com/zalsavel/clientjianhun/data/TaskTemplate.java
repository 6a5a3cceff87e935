/*
 * Holds one task's gold and exp rewards and its id lists in public fields; arrays stay null until
 * assigned.
 */
package com.zalsavel.clientjianhun.data;

public final class TaskTemplate {
    public short id;
    public byte type;
    public byte flag;
    public int gold;

    public short[] stepIds;
    public short[] needIds;
    public int exp;
    public short[] dropIds;
    public short[] dropChances;
}
