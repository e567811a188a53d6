/*
 * Groups the day and night menu change sets of a number setting with a flag telling whether the
 * two compared settings differ.
 */
package me.zang.android.controller;

public class MyNumberSettingManager$NumberSettingChanges {

    final MyNumberSettingManager manager;
    public boolean changed;
    public MyNumberSettingManager$NumberSettingChanges$MenuChanges dayChanges;
    public MyNumberSettingManager$NumberSettingChanges$MenuChanges nightChanges;

    public MyNumberSettingManager$NumberSettingChanges(MyNumberSettingManager manager) {
        this.manager = manager;
    }

}
