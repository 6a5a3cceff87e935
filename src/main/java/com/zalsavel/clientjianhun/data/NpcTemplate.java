package com.zalsavel.clientjianhun.data;

/**
 * Field-only NPC record; frameNames stays null until assigned.
 */
public final class NpcTemplate {
    public short npcId;
    public String npcName;
    public String actionName;
    public byte npcType;
    public byte npcFaction;
    public byte npcLevel;
    public short npcSceneId;
    public String frameNames[];
}
