package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;

public final class ItemEntry {
	public ItemTemplate item;
	public int count;

	public ItemEntry(ItemTemplate item, int count) {
		this.item = item;
		this.count = count;
	}

	/**
	 * Each positive field adds a newline-prefixed line, and the first newline is stripped at the
	 * end.
	 */
	public final String describeBonuses() {
		String result = "";
		if (item.attackValue > 0) {
			result += ("\n增加" + item.attackValue + "点生命");
		}
		if (item.defenseValue > 0) {
			result += ("\n增加" + item.defenseValue + "点真气");
		}
		if (item.critValue > 0) {
			result += ("\n攻击" + item.critValue);
		}
		if (item.dodgeValue > 0) {
			result += ("\n防御" + item.dodgeValue);
		}
		if (item.slot > 0) {
			result += ("\n闪避" + item.slot);
		}
		if (item.race > 0) {
			result += ("\n暴击" + item.race);
		}
		if (item.quality > 0) {
			result += ("\n眩晕" + item.quality);
		}
		if (item.bindType > 0) {
			result += ("\n中毒" + item.bindType);
		}
		if (item.sellType > 0) {
			result += ("\n昏睡" + item.sellType);
		}
		if (item.sceneType > 0) {
			result += ("\n秒杀" + item.sceneType);
		}
		if (item.buffType > 0) {
			result += ("\n敏捷" + item.buffType);
		}
		// With no positive field, result is empty and is returned as it is.
		return result.length() > 0 ? result.substring(1) : result;
	}

	@Override
	public final String toString() {
		// Negative counts are shown as positive, e.g. -3 prints as "×3".
		int v = count;
		if (v < 0) {
			v = -v;
		}
		return item.name + "  ×" + v;
	}
}
