package com.zalsavel.clientjianhun.data;

/**
 * Field-only record; its arrays stay null until assigned.
 */
public final class TaskTemplate {
    public short rank;
    public byte type;
    public byte flag;
    public int reward;

    public short[] stepIds;
    public short[] needIds;
    public int count;
    public short[] giveIds;
    public short[] extraIds;
}
