/*
 * Binds ContactsFragment's list field to the view with id lst_contacts in the given source,
 * failing if that view is absent. reset nulls the field again, so the fragment drops the view when
 * its view is destroyed.
 */
package me.zang.android.view.fragment;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ContactsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, me.zang.android.view.fragment.ContactsFragment target, Object source) {
    target.listView = (android.widget.ListView) finder.findRequiredView(source, R.id.lst_contacts, "field 'lstContacts'");
  }

  public static void reset(me.zang.android.view.fragment.ContactsFragment target) {
    target.listView = null;
  }
}
