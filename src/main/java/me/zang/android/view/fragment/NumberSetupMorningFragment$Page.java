/*
 * Selects which step the morning setup fragment edits: extensions or greeting.
 */
package me.zang.android.view.fragment;

public enum NumberSetupMorningFragment$Page {
    EXTENSION, GREETING_MESSAGE,
}
