/*
 * ItemStack pairs one ShopTemplate with a count. It builds the item's multi-line effect text and a
 * name-and-count label. getEffectDescription appends one line per effect present, each starting
 * with a newline, so the result is empty when nothing applies and otherwise begins with a newline.
 * The line order is fixed by the order of the checks, not by the item.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ShopTemplate;

public final class ItemStack {

    public ShopTemplate item;

    /**
     * toString shows its magnitude, so a negative value is shown as positive.
     */
    public int count;

    public ItemStack(ShopTemplate item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Each line is a fixed label followed by a value and a unit suffix, or just a label for the
     * flag fields.
     */
    public final String getEffectDescription() {
        String effectText = "";
        // When both the percentage and the flat value are positive they share one line, as label,
        // percentage, "%", "+" and flat value. For example, 20 and 50 give the label then "20%+50"
        // and the unit. If only one is positive, that one is shown alone.
        if (item.hpRestorePercent > 0 && item.hpRestore > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u751f\u547d\u6062\u590d").append(item.hpRestorePercent).append("%").toString();
            effectText = new StringBuilder(String.valueOf(effectText)).append("+").append(item.hpRestore).append("\u70b9").toString();
        } else if (item.hpRestorePercent > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u751f\u547d\u6062\u590d").append(item.hpRestorePercent).append("%").toString();
        } else if (item.hpRestore > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u751f\u547d\u6062\u590d").append(item.hpRestore).append("\u70b9").toString();
        }

        // Same percentage-plus-flat pattern for the second pair, mpRestorePercent and mpRestore.
        if (item.mpRestorePercent > 0 && item.mpRestore > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u771f\u6c14\u6062\u590d").append(item.mpRestorePercent).append("%").toString();
            effectText = new StringBuilder(String.valueOf(effectText)).append("+").append(item.mpRestore).append("\u70b9").toString();
        } else if (item.mpRestorePercent > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u771f\u6c14\u6062\u590d").append(item.mpRestorePercent).append("%").toString();
        } else if (item.mpRestore > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u771f\u6c14\u6062\u590d").append(item.mpRestore).append("\u70b9").toString();
        }

        // These stat fields add a line only when positive, so zero or negative values are left
        // out.
        if (item.rageRestore > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u6012\u6c14\u6062\u590d").append(item.rageRestore).append("\u70b9").toString();
        }
        if (item.maxHpBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u751f\u547d\u6700\u5927\u503c").append(item.maxHpBonus).append("\u70b9").toString();
        }
        if (item.maxMpBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u771f\u6c14\u6700\u5927\u503c").append(item.maxMpBonus).append("\u70b9").toString();
        }
        if (item.attackBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u653b\u51fb").append(item.attackBonus).append("\u70b9").toString();
        }
        if (item.defenseBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u9632\u5fa1").append(item.defenseBonus).append("\u70b9").toString();
        }
        if (item.critBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u66b4\u51fb").append(item.critBonus).append("\u70b9").toString();
        }
        if (item.dodgeBonus > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u63d0\u5347\u95ea\u907f").append(item.dodgeBonus).append("\u70b9").toString();
        }

        // curesAilments, usedToFlee and revives each add a single label line with no value.
        if (item.curesAilments) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u89e3\u9664\u6240\u6709\u5f02\u5e38\u72b6\u6001").toString();
        }
        // This line is added when consumesTurn is false, unlike the other flags, which add their line
        // when true.
        if (!item.consumesTurn) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u4e0d\u6d88\u8017\u56de\u5408").toString();
        }
        if (item.usedToFlee) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u9003\u8dd1\u6240\u6d88\u8017\u9053\u5177").toString();
        }
        if (item.revives) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u590d\u6d3b").toString();
        }
        // Only this line embeds energyCost. Inventory.getConsumables leaves such items out.
        if (item.energyCost > 0) {
            effectText = new StringBuilder(String.valueOf(effectText)).append("\n\u6d88\u8017")
                    .append(item.energyCost).append("\u6f5c\u80fd\uff0c\u53ea\u9002\u5408\u5973\u6027\u89d2\u8272\u670d\u7528").toString();
        }
        return effectText;
    }

    @Override
    public final String toString() {
        // Label is the shop name, a multiplication sign and the count. For example, a count of -3
        // is shown as 3.
        int displayCount = (count < 0) ? -count : count;
        return new StringBuilder(String.valueOf(item.shopName))
                .append(" \u00d7 ").append(displayCount).toString();
    }
}
