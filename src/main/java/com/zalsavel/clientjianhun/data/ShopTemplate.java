package com.zalsavel.clientjianhun.data;

/**
 * Field-only shop record. shopItems and the strings stay null until filled; the booleans default
 * to false.
 */
public final class ShopTemplate {
    public short shopItemId;
    public String shopName;
    public byte shopType;
    public short shopPrice;
    public byte shopItems[];
    public short discount;
    public short stock;
    public short limit;
    public byte vipOnly;
    public short refreshTime;
    public byte currency;
    public short unlockLevel;
    public byte tabType;
    public byte sortOrder;
    public byte rowCount;
    public byte colCount;
    public boolean isNew;
    public boolean isHot;
    public boolean isLimited;
    public short buyLimitTime;
    public boolean showPrice;
    public byte tabIndex;
    public byte pageIndex;
    public String shopNote;

    // 商店名
    @Override
    public final String toString() {
        return shopName;
    }
}
