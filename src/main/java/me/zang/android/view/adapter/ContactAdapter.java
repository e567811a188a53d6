/*
 * Shows a list of ContactItem values as rows of the row_contact layout, and each row displays the
 * item's name. getView inflates a row only when no recycled view is given, and keeps an
 * ItemViewHolder in the view's tag so later calls skip the view lookups.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    List<ContactItem> contacts;
    LayoutInflater inflater;

    public ContactAdapter(Context context, List<ContactItem> contacts) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getContactItem(position);
    }

    public ContactItem getContactItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem item = getContactItem(position);
        ItemViewHolder viewHolder = null;
        // A recycled view came from an earlier call of this method, so its tag holds the holder
        // set in the branch below.
        if (convertView != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_contact, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.contactName.setText(item.name);
        return convertView;
    }

    public static class ContactItem {

        public String name;

    }

    static class ItemViewHolder {

        ImageView contactImage;
        TextView contactName;

        public ItemViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
