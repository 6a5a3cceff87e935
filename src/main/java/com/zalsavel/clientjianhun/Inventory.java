/*
 * Inventory holds gold and energy, three equipment lists of ItemStack indexed by
 * ShopTemplate.shopType, and eight material lists of ItemEntry indexed by ItemTemplate.kind. The
 * add methods merge a delta into the entry with the same id, drop the entry when its count reaches
 * 0 or below, and create one only for a positive delta. Equipment lists are kept in ascending
 * shopItemId order, while materials are appended. encodeEquips and encodeMaterials flatten the
 * lists into id and count pairs. Gold changes can unlock achievements through GameScreen.instance.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import java.util.Vector;

public final class Inventory {
    public int gold = 0;
    public int energy = 0;

    /**
     * Indexed by shopType. A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public Vector[] equips = new Vector[3];
    public Vector[] materials = new Vector[8];

    private static boolean unusedFlag = false;

    public Inventory() {
        for (int i = 0; i < equips.length; i++) {
            equips[i] = new Vector();
        }
        for (int i = 0; i < materials.length; i++) {
            materials[i] = new Vector();
        }
    }

    /**
     * Clamps at zero, so a spend larger than the balance leaves 0 rather than a debt. The
     * achievement follows the range of the new total.
     */
    public final int addGold(int delta) {
        gold += delta;
        if (gold < 0) gold = 0;
        // The check runs on every change, spends included. For example, 40000 plus 20000 gives
        // 60000 and unlocks achievement 16.
        if (gold > 50000 && gold < 500000) {
            GameScreen.instance.unlockAchievement(16);
        } else if (gold >= 500000 && gold < 5000000) {
            GameScreen.instance.unlockAchievement(17);
        } else if (gold >= 5000000) {
            GameScreen.instance.unlockAchievement(18);
        }
        return gold;
    }

    /**
     * Returns the count of the first entry whose id matches in the item's kind list, or 0 if there
     * is none.
     */
    public final int getMaterialCount(ItemTemplate item) {
        int count = 0;
        int type = item.kind;
        for (int i = 0; i < materials[type].size(); i++) {
            ItemEntry entry = (ItemEntry) materials[type].elementAt(i);
            if (entry.item.id == item.id) {
                count = entry.count;
                break;
            }
        }
        return count;
    }

    /**
     * Returns the new count, or 0 when the entry is removed or a negative delta meets an absent
     * item. For example, count 3 with delta -5 gives -2, so the entry is removed and 0 is
     * returned.
     */
    public final int addMaterial(ItemTemplate item, int delta) {
        int count = 0;
        if (item == null || delta == 0) return count;

        int type = item.kind;
        for (int i = 0; i < materials[type].size(); i++) {
            ItemEntry entry = (ItemEntry) materials[type].elementAt(i);
            if (entry.item.id == item.id) {
                entry.count += delta;
                if (entry.count <= 0) {
                    materials[type].removeElementAt(i);
                    return count;
                }
                return entry.count;
            }
        }

        if (delta > 0) {
            count = delta;
            materials[type].addElement(new ItemEntry(item, count));
        }
        return count;
    }

    /**
     * Searches only the list for the item's own shopType, matching by shopItemId.
     */
    public final int getEquipCount(ShopTemplate item) {
        int count = 0;
        int type = item.shopType;
        for (int i = 0; i < equips[type].size(); i++) {
            ItemStack entry = (ItemStack) equips[type].elementAt(i);
            if (entry.item.shopItemId == item.shopItemId) {
                count = entry.count;
                break;
            }
        }
        return count;
    }

    public final int addEquip(ShopTemplate item, int delta) {
        int count = 0;
        if (item == null || delta == 0) return count;

        int type = item.shopType;

        for (int i = 0; i < equips[type].size(); i++) {
            ItemStack entry = (ItemStack) equips[type].elementAt(i);
            if (entry.item.shopItemId == item.shopItemId) {
                entry.count += delta;
                if (entry.count <= 0) {
                    equips[type].removeElementAt(i);
                    return count;
                }
                return entry.count;
            }
        }

        // Keep each category sorted by item id; -1 means append at the end.
        int insert = 0;
        for (int i = 0; i < equips[type].size(); i++) {
            ItemStack entry = (ItemStack) equips[type].elementAt(i);
            if (item.shopItemId < entry.item.shopItemId) {
                insert = i;
                break;
            }
            // Only reached when every id so far was smaller. For example, with ids [2,5,9], id 7
            // inserts at index 2 and id 12 appends. An empty list keeps insert 0.
            if (i + 1 >= equips[type].size()) {
                insert = -1;
            }
        }

        if (delta > 0) {
            count = delta;
            if (insert != -1) {
                equips[type].insertElementAt(new ItemStack(item, count), insert);
            } else {
                equips[type].addElement(new ItemStack(item, count));
            }
        }
        return count;
    }

    /**
     * Clamps at zero like addGold, without any achievement check.
     */
    public final int addEnergy(int delta) {
        energy += delta;
        if (energy < 0) energy = 0;
        return energy;
    }

    /**
     * A new Vector holding the same entry objects. Removing from it leaves the inventory
     * unchanged, but changing an entry's count changes the stored one.
     */
    public final Vector listMaterials(byte type) {
        Vector result = new Vector();
        for (int i = 0; i < materials[type].size(); i++) {
            result.addElement(materials[type].elementAt(i));
        }
        return result;
    }

    /**
     * Only categories 0 and 1 are scanned, and stacks with a positive energyCost are left out.
     */
    public final Vector getConsumables() {
        Vector result = new Vector();
        // The bound equips.length - 1 limits the loop to categories 0 and 1, so the shopType test
        // only repeats that limit.
        for (int t = 0; t < equips.length - 1; t++) {
            for (int i = 0; i < equips[t].size(); i++) {
                ItemStack entry = (ItemStack) equips[t].elementAt(i);
                if ((entry.item.shopType == 0 || entry.item.shopType == 1) && entry.item.energyCost <= 0) {
                    result.addElement(entry);
                }
            }
        }
        return result;
    }

    /**
     * Returns null rather than an empty array when there are no stacks. Pairs follow category
     * order, then list order. For example, two stacks give [id, count, id, count]. The category is
     * not stored, so a reader must find it from the id.
     */
    public final int[] encodeEquips() {
        int total = 0;
        for (int i = 0; i < equips.length; i++) {
            total += equips[i].size();
        }
        if (total == 0) return null;

        int[] blob = new int[total * 2];
        int idx = 0;
        for (int t = 0; t < equips.length; t++) {
            for (int i = 0; i < equips[t].size(); i++) {
                ItemStack entry = (ItemStack) equips[t].elementAt(i);
                blob[idx++] = entry.item.shopItemId;
                blob[idx++] = entry.count;
            }
        }
        return blob;
    }

    /**
     * Same layout as encodeEquips using ItemTemplate.id, and null when every material list is
     * empty.
     */
    public final int[] encodeMaterials() {
        int total = 0;
        for (int i = 0; i < materials.length; i++) {
            total += materials[i].size();
        }
        if (total == 0) return null;

        int[] blob = new int[total * 2];
        int idx = 0;
        for (int t = 0; t < materials.length; t++) {
            for (int i = 0; i < materials[t].size(); i++) {
                ItemEntry entry = (ItemEntry) materials[t].elementAt(i);
                blob[idx++] = entry.item.id;
                blob[idx++] = entry.count;
            }
        }
        return blob;
    }
}
