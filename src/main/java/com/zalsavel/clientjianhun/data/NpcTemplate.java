package com.zalsavel.clientjianhun.data;

/**
 * Field-only NPC record; npcLines stays null until assigned.
 */
public final class NpcTemplate {
    public short npcId;
    public String npcName;
    public String npcTitle;
    public byte npcType;
    public byte npcFaction;
    public byte npcLevel;
    public short npcSceneId;
    public String npcLines[];
}
