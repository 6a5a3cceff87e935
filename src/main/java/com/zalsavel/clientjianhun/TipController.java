package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;

public final class TipController {
    public static byte spriteOffset = 30;
    public NpcTemplate enemyConfig;
    public byte savedDefault;
    public byte frameCount;

    public TipController(NpcTemplate config) {
        this.enemyConfig = config;
        this.savedDefault = this.enemyConfig.npcType;
        this.frameCount = this.enemyConfig.npcLevel;
    }

    /**
     * index must be valid in GameScreen.artifacts. The target is created once from hero.x and
     * hero.y less spriteOffset. Later calls clear and reuse it with a new template.
     */
    public static void showTip(int index) {
        PlayerStats record = (PlayerStats) GameScreen.artifacts.elementAt(index);
        TipController tip = GameScreen.partySlots[record.elementType];
        QuestTemplate quest = GameScreen.npcDefs[tip.enemyConfig.npcSceneId];
        if (GameScreen.target == null) {
            GameScreen.target = new Actor(-20, quest, GameScreen.instance.player.x - spriteOffset, GameScreen.instance.player.y - spriteOffset, (byte) 1);
            GameScreen.addEffect(GameScreen.target);
        } else {
            GameScreen.target.releaseActions();
            GameScreen.target.applyDef(quest);
        }
    }
}
