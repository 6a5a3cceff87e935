/*
 * Stores one shop entry's price, restore amounts, stat bonuses and usage flags in public fields;
 * toString is its only method.
 */
package com.zalsavel.clientjianhun.data;

/**
 * Field-only shop record. categories and the strings stay null until filled; the booleans default
 * to false.
 */
public final class ShopTemplate {
    public short shopItemId;
    public String shopName;
    public byte shopType;
    public short shopPrice;
    public byte categories[];
    public short maxHpBonus;
    public short maxMpBonus;
    public short hpRestore;
    /**
     * Held as a byte, so the percent ranges from -128 to 127; the same holds for mpRestorePercent.
     */
    public byte hpRestorePercent;
    public short mpRestore;
    public byte mpRestorePercent;
    public short rageRestore;
    public byte attackBonus;
    public byte defenseBonus;
    public byte critBonus;
    public byte dodgeBonus;
    public boolean usedToFlee;
    public boolean curesAilments;
    public boolean revives;
    public short energyCost;
    public boolean consumesTurn;
    public byte rarity;
    public byte iconIndex;
    public String shopNote;

    // 商店名
    @Override
    public final String toString() {
        // Shows only the name, so a list of entries displays names; null until shopName is set.
        return shopName;
    }
}
