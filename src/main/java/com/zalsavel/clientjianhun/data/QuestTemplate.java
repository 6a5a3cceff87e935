package com.zalsavel.clientjianhun.data;

/**
 * Field-only quest record; questSteps stays null until assigned.
 */
public final class QuestTemplate {
    public short questId;
    public String questName;
    public String questDesc;
    public byte questType;
    public byte questFlag;
    public String questSteps[];
}
