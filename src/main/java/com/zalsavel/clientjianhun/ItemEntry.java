/*
 * Pairs an ItemTemplate with a count and turns it into display text. describeBonuses lists only
 * the template's positive stats, one per line. toString gives the name followed by the count's
 * magnitude.
 */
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
	 * Each positive stat adds a line that starts with a newline, and the first newline is removed
	 * at the end. For example, hpBonus 50 and attackBonus 10 give "增加50点生命\n攻击10". Stats that are
	 * zero or negative are left out.
	 */
	public final String describeBonuses() {
		String result = "";
		if (item.hpBonus > 0) {
			result += ("\n增加" + item.hpBonus + "点生命");
		}
		if (item.mpBonus > 0) {
			result += ("\n增加" + item.mpBonus + "点真气");
		}
		if (item.attackBonus > 0) {
			result += ("\n攻击" + item.attackBonus);
		}
		if (item.defenseBonus > 0) {
			result += ("\n防御" + item.defenseBonus);
		}
		if (item.dodgeBonus > 0) {
			result += ("\n闪避" + item.dodgeBonus);
		}
		if (item.critBonus > 0) {
			result += ("\n暴击" + item.critBonus);
		}
		if (item.stunChance > 0) {
			result += ("\n眩晕" + item.stunChance);
		}
		if (item.poisonChance > 0) {
			result += ("\n中毒" + item.poisonChance);
		}
		if (item.sleepChance > 0) {
			result += ("\n昏睡" + item.sleepChance);
		}
		if (item.instantKillChance > 0) {
			result += ("\n秒杀" + item.instantKillChance);
		}
		if (item.agilityBonus > 0) {
			result += ("\n敏捷" + item.agilityBonus);
		}
		// With no positive field, result is empty and is returned as it is.
		return result.length() > 0 ? result.substring(1) : result;
	}

	@Override
	public final String toString() {
		// A negative count is shown by its size, so -3 shows as "×3". Integer.MIN_VALUE stays
		// negative after negation, because int overflows.
		int displayCount = count;
		if (displayCount < 0) {
			displayCount = -displayCount;
		}
		return item.name + "  ×" + displayCount;
	}
}
