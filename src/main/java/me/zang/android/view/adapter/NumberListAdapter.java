/*
 * Backs a list of the user's numbers that ends in an add-number button row. setNumbers replaces
 * the contents and appends a blank placeholder entry, and getItemViewType treats the last position
 * as the button, so that placeholder is the button row's slot. Toggling delete mode rebinds every
 * row to show or hide its delete control, and taps on that control go to the registered click
 * listener.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import java.util.List;

import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.util.UIUtils;

public class NumberListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * getCount treats null as empty. The list must be mutable, since setNumbers clears and refills
     * this same object.
     */
    List<MyNumber> numbers;
    LayoutInflater inflater;
    private boolean deleteMode;
    private NumberListAdapter$onViewClickListener viewClickListener;

    public NumberListAdapter(Context context, List<MyNumber> numbers) {
        this.numbers = numbers;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return numbers != null ? numbers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getNumber(position);
    }

    public MyNumber getNumber(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyNumber number = getNumber(position);
        int type = getItemViewType(position);
        // The list does not recycle views of IGNORE_ITEM_VIEW_TYPE, so this row is usually
        // inflated fresh. The tag branch still handles a view that is passed in.
        if (type == IGNORE_ITEM_VIEW_TYPE) {
            NumberListAdapter$ButtonViewHolder viewHolder = null;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.layout_add_number_button, parent, false);
                viewHolder = new NumberListAdapter$ButtonViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NumberListAdapter$ButtonViewHolder) convertView.getTag();
            }
            viewHolder.addButton.setOnClickListener((View button) -> onAddNumberClicked(button));
        } else {
            NumberListAdapter$ItemViewHolder itemViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_my_number, parent, false);
                itemViewHolder = new NumberListAdapter$ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (NumberListAdapter$ItemViewHolder) convertView.getTag();
            }
            try {
                // A failed flag lookup is swallowed, and a recycled row shows no flag then.
                Drawable flag = UIUtils.loadFlag(context, number.country.getIso2Name());
                itemViewHolder.countryImage.setImageDrawable(flag);
            } catch (Exception e) {
                itemViewHolder.countryImage.setImageDrawable(null);
            }
            itemViewHolder.numberText.setText(number.international);
            itemViewHolder.countryNameText.setText(number.country.getName());
            itemViewHolder.acquireDateText.setText(number.acquired_date_formatted);
            itemViewHolder.deleteIcon.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            // Each bind replaces the listener, so the captured position always matches the row's
            // current position.
            itemViewHolder.deleteIcon.setOnClickListener((View deleteIcon) -> onDeleteClicked(itemViewHolder, position, deleteIcon));
        }
        return convertView;
    }

    private void onAddNumberClicked(View button) {
        // Size includes the button placeholder. For example, 10 numbers plus the placeholder give
        // 11 and show the limit dialog, while 9 give 10 and open AddNumberActivity.
        if(numbers.size() > 10) {
            new MaterialDialog.Builder(context)
                    .content(R.string.maximum_number_of_numbers_reached)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(context, AddNumberActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the holder's delete icon rather than the clicked view. The listener must be set
     * before delete mode shows the icons.
     */
    final void onDeleteClicked(NumberListAdapter$ItemViewHolder itemViewHolder, int position, View deleteIcon) {
        viewClickListener.onViewClick(itemViewHolder.deleteIcon, position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == (getCount() - 1) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Copies into the existing list rather than replacing the reference, then appends the blank
     * entry for the button row. Passing the adapter's own list would empty it, because clear runs
     * before addAll.
     */
    public void setNumbers(List<MyNumber> numbers) {
        this.numbers.clear();
        this.numbers.addAll(numbers);
        this.numbers.add(new MyNumber(context, "", null, false));
        notifyDataSetChanged();
    }

    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setViewClickListener(NumberListAdapter$onViewClickListener listener) {
        this.viewClickListener = listener;
    }
}
