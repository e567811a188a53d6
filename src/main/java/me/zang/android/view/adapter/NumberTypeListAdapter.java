/*
 * Backs a list of number types, where each row shows an image, a capitalised name and a
 * description from the NumberType at that position. Rows are recycled, with the view holder stored
 * as the view's tag so its looked-up child views are found only once per inflated row.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alohi.android.R;

import java.util.List;

import me.zang.android.view.entity.NumberType;

public class NumberTypeListAdapter extends BaseAdapter {

    /**
     * May be null, in which case the list reports zero rows.
     */
    List<NumberType> types;
    LayoutInflater inflater;
    private final Context context;

    @Override
    public Object getItem(int i) {
        return getNumberType(i);
    }

    public NumberTypeListAdapter(Context context, List<NumberType> types) {
        this.types = types;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    public NumberType getNumberType(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberType currentType = getNumberType(position);
        NumberTypeListAdapter$ItemViewHolder vh;

        // A recycled view already carries its holder as a tag, set below when that view was first
        // inflated.
        if (convertView != null) {
            vh = (NumberTypeListAdapter$ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_number_type, parent, false);
            vh = new NumberTypeListAdapter$ItemViewHolder(convertView);
            convertView.setTag(vh);
        }

        vh.image.setImageResource(currentType.drawableResId);

        String name = currentType.name;
        // Upper-cases only the first character, e.g. "mobile" becomes "Mobile"; this assumes a
        // name of at least one character.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        vh.name.setText(name);

        vh.description.setText(currentType.description);

        return convertView;
    }

}
