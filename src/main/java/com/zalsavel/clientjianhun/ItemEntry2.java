/*
 * Wraps a monster template with a tier that starts at 0; its text form is the monster's name.
 */
package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.MonsterTemplate;

public final class ItemEntry2 {
    public MonsterTemplate kind;
    byte tier;

    public ItemEntry2(MonsterTemplate kind) {
        this.kind = kind;
        this.tier = 0;
    }

    @Override
    public final String toString() {
        return this.kind.monsterName;
    }
}
