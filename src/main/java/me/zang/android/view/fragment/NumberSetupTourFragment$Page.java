/*
 * Marks whether the tour fragment shows its opening or closing page.
 */
package me.zang.android.view.fragment;

public enum NumberSetupTourFragment$Page {
    START, DONE,
}
