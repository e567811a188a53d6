/*
 * Declares an empty package-private class with no members or behavior.
 */
package me.zang.android.view.adapter;

 class CityAreaListAdapter$1 {
}
