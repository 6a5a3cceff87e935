package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemDef;
import com.zalsavel.clientjianhun.data.TaskTemplate;

public final class SpriteSlot {
	public ItemDef enemy;
	public TaskTemplate reward;
	public int weight;

	/**
	 * Definitions are looked up once here; weight is stored unchanged.
	 */
	public SpriteSlot(int enemyId, int rewardId, int weight) {
		this.enemy = GameScreen.findEnemyDef(enemyId);
		this.reward = GameScreen.findDropDef(rewardId);
		this.weight = weight;
	}
}
