package com.zalsavel.clientjianhun.data;

/**
 * Field-only scene record. npcIds, monsterIds and gridData stay null until filled, so readers must
 * check them before indexing.
 */
public final class SceneTemplate {
    public short sceneId;
    public short width;
    public short height;
    public String sceneName;
    public String bgm;
    public byte levelRange;
    public short rewardGold;
    public String mapFile;
    public byte weatherA;
    public byte weatherB;
    public byte lightType;
    public byte mapGroup;
    public byte mapTypeA;
    public byte mapTypeB;
    public byte mapTypeC;
    public byte mapTypeD;
    public byte mapTypeE;
    public byte mapTypeF;
    public byte mapTypeG;
    public String[] npcIds;
    public String[] monsterIds;
    public short[][] gridData;
    public short spawnX;
    public short spawnY;
    public short exitX;
    public short exitY;
    public byte safeFlag;
}
