/*
 * Wires a ContactAdapter.ItemViewHolder to one contact row: inject looks up each required view by
 * id in source through the finder, and reset drops both references again.
 */
package me.zang.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ContactAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ContactAdapter.ItemViewHolder target, Object source) {
    target.contactImage = (ImageView) finder.findRequiredView(source, R.id.img_contact, "field 'imgContact'");
    target.contactName = (TextView) finder.findRequiredView(source, R.id.txt_contact_name, "field 'txtContactName'");
  }

  public static void reset(ContactAdapter.ItemViewHolder target) {
    target.contactImage = null;
    target.contactName = null;
  }
}
