/*
 * Callback fired when a row is tapped in edit mode, with that extension and its adapter position.
 */
package me.zang.android.view.adapter;

import me.zang.android.model.entity.number.Extension;

public interface MorningNightAdapter$onEditExtensionClicked {
    void onEditExtension(Extension extension, int position);
}
