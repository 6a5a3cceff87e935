package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemDef;
import com.zalsavel.clientjianhun.data.TaskTemplate;

public final class SpriteSlot {
	public ItemDef sprite;
	public TaskTemplate info;
	public int delay;

	/**
	 * Definitions are looked up once here; d2 is stored unchanged as delay.
	 */
	public SpriteSlot(int id, int d, int d2) {
		this.sprite = GameScreen.findEnemyDef(id);
		this.info = GameScreen.findDropDef(d);
		this.delay = d2;
	}
}
