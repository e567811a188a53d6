/*
 * Holds the result of comparing one menu's extensions between two settings: maps of added, removed
 * and updated extensions by key, plus a flag for any difference in the menu.
 */
package me.zang.android.controller;

import java.util.concurrent.ConcurrentHashMap;

import me.zang.android.model.entity.number.Extension;

public class MyNumberSettingManager$NumberSettingChanges$MenuChanges {

    final MyNumberSettingManager$NumberSettingChanges owner;
    public boolean changed;
    public ConcurrentHashMap<String, Extension> added, removed, updated;

    public MyNumberSettingManager$NumberSettingChanges$MenuChanges(MyNumberSettingManager$NumberSettingChanges owner) {
        this.owner = owner;

        added = new ConcurrentHashMap();
        removed = new ConcurrentHashMap();
        updated = new ConcurrentHashMap();
    }
}
