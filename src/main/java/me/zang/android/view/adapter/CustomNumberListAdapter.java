/*
 * Shows phone numbers as rows with a type icon, the formatted number and an HTML-styled bold form.
 * The icon follows numberType, and the bold line is hidden only for golden numbers while
 * showBoldNumber is false. Rows reuse views through an ItemViewHolder kept in each view's tag.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.List;

import me.zang.android.model.entity.NumberTypeContract;
import me.zang.android.view.entity.CustomNumber;

public class CustomNumberListAdapter extends BaseAdapter {

    List<CustomNumber> numbers;
    LayoutInflater inflater;
    private final Context context;
    /**
     * Starts false, so golden numbers hide their bold line until setShowBoldNumber(true) is
     * called.
     */
    private boolean showBoldNumber;

    public CustomNumberListAdapter(Context context, List<CustomNumber> numbers) {
        this.numbers = numbers;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return numbers != null ? numbers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCustomNumber(position);
    }

    public CustomNumber getCustomNumber(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomNumber number = getCustomNumber(position);
        ItemViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_custom_number, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Any type other than custom or golden, including null, gets the random icon and always
        // shows the bold line.
        int drawable = R.drawable.number_type_random;
        boolean showBold = true;
        if (NumberTypeContract.CUSTOM.equals(number.numberType)) {
            drawable = R.drawable.number_type_custom;
        } else if (NumberTypeContract.GOLDEN.equals(number.numberType)) {
            drawable = R.drawable.number_type_golden;
            // Only golden rows depend on the flag; custom and random rows keep showBold true.
            showBold = showBoldNumber;
        }

        viewHolder.numberImage.setImageResource(drawable);
        viewHolder.formattedText.setText(number.formattedNumber);
        // boldNumber is parsed as HTML, so markup such as b tags in it renders as styling rather
        // than as literal text.
        viewHolder.boldText.setText(Html.fromHtml(number.boldNumber));
        viewHolder.boldText.setVisibility(showBold ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Takes effect for rows drawn afterwards; it does not ask the list to redraw by itself.
     */
    public void setShowBoldNumber(boolean showBoldNumber) {
        this.showBoldNumber = showBoldNumber;
    }

    static class ItemViewHolder {

        ImageView numberImage;
        TextView formattedText;
        TextView boldText;

        public ItemViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
