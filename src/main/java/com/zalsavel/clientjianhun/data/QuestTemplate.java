package com.zalsavel.clientjianhun.data;

/**
 * Field-only map unit record; actions stays null until assigned.
 */
public final class QuestTemplate {
    public short id;
    public String name;
    public String actionGroup;
    public byte unitType;
    public byte blockFlag;
    public String actions[];
}
