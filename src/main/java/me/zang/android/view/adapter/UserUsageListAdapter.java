/*
 * Feeds a recycler view with usage rows grouped under sticky headers. Each row shows a local
 * number, optional custom and golden numbers, and inbound call, outbound call and SMS counts.
 * Items are copied into the adapter's own list: setUsageItems replaces the contents and
 * addUsageItems appends to them, and both notify the view. Header grouping uses each item's
 * headerId through generateHeaderId, and the header text comes from the item's headerTitle.
 * onEvent, marked as an EventBus subscriber, redraws every row when a UserContactsLoaded event
 * arrives.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.util.Logger;
import me.zang.android.view.entity.UsageItem;

import org.greenrobot.eventbus.Subscribe;

public class UserUsageListAdapter extends UltimateViewAdapter {


    /**
     * This list is owned by the adapter. Callers' lists are copied into it, so later changes to a
     * caller's list do not appear until it is set again.
     */
    private List<UsageItem> usageItems = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;

    public UserUsageListAdapter(Context context, List<UsageItem> usageItems) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The constructor goes through setUsageItems, so the same null handling and copying apply
        // here.
        this.setUsageItems(usageItems);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps an already inflated view in a holder without inflating a new one.
        return new ItemViewHolder(this, view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.row_usage, viewGroup, false);
        return new ItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        try {

            // Positions past the last item are only logged. With 3 items the limit is 2, so
            // position 3 binds nothing.
            if (pos > getAdapterItemCount() - 1) {
                Logger.debug("CallLog", "false pos:" + pos);
            } else {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;

                // The bound item is kept on the holder, so it can be reached from the holder
                // later.
                holder.usageItem = getUsageItem(pos);
                holder.mRightLocalTextView.setText(holder.usageItem.localNumber);
                // The custom and golden sections are hidden when their number is null and shown
                // otherwise.
                holder.mCustomNumberContainer.setVisibility(holder.usageItem.customNumber == null ? View.GONE : View.VISIBLE);
                holder.mRightCustomTextView.setText(holder.usageItem.customNumber);
                holder.mGoldenNumberContainer.setVisibility(holder.usageItem.goldenNumber != null ? View.VISIBLE : View.GONE);
                holder.mRightGoldenTextView.setText(holder.usageItem.goldenNumber);
                holder.mRightInboundTextView.setText(holder.usageItem.inboundCalls);
                holder.mRightOutboundTextView.setText(holder.usageItem.outboundCalls);
                holder.mRightSMSTextView.setText(holder.usageItem.sms);
            }

        } catch (Exception e) {
            // Any exception raised during binding, including a failed holder cast, is logged here
            // and does not propagate.
            Logger.debug("CallLog", " error pos: " + pos);
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.stick_header_item_date_call_log, viewGroup, false);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the header
        // has no fields of its own.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        TextView headerTextView = (TextView) viewHolder.itemView.findViewById(R.id.stick_text);
        // getUsageItem never returns null: an out-of-range position yields a new, empty UsageItem,
        // and the header shows its default headerTitle.
        UsageItem usageItem = getUsageItem(pos);
        headerTextView.setText(usageItem.headerTitle);
    }

    @Override
    public int getAdapterItemCount() {
        return usageItems.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Items that share a headerId are grouped under one header. Outside the list, the position
        // itself is the id; for example, with 4 items, position 7 returns 7.
        if (position < usageItems.size() && position >= 0) {
            UsageItem usageItem = usageItems.get(position);
            return usageItem.headerId;
        }
        return position;
    }

    public List<UsageItem> getUsageItems() {
        return usageItems;
    }

    public void setUsageItems(List<UsageItem> usageItems) {
        // The list is cleared before copying, so this call replaces the contents rather than
        // adding to them.
        clearUsageItems();
        // A null argument skips the copy but still runs clearUsageItems and notifyDataSetChanged().
        if (usageItems != null)
            this.usageItems.addAll(usageItems);
        notifyDataSetChanged();
    }

    public void addUsageItems(List<? extends UsageItem> usageItems) {
        // A null list is ignored entirely, with no call to notifyDataSetChanged().
        if (null != usageItems) {
            this.usageItems.addAll(usageItems);
            notifyDataSetChanged();
        }
    }

    public void clearUsageItems() {
        clear(usageItems);
    }


    public UsageItem getUsageItem(int position) {
        // Both ends are checked, so negative positions also fall through to the empty item.
        if (position < usageItems.size() && position >= 0)
            return usageItems.get(position);
        else
            return new UsageItem();
    }

    @Subscribe
    public void onEvent(UserContactsLoaded evt) {
        // A full data-set change rebinds every visible row, including headers.
        notifyDataSetChanged();
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind in onBindViewHolder.
         */
        public UsageItem usageItem;

        @InjectView(R.id.rightLocalTextView)
        TextView mRightLocalTextView;

        @InjectView(R.id.rightCustomTextView)
        TextView mRightCustomTextView;

        @InjectView(R.id.customNumberContainer)
        RelativeLayout mCustomNumberContainer;

        @InjectView(R.id.rightGoldenTextView)
        TextView mRightGoldenTextView;

        @InjectView(R.id.goldenNumberContainer)
        RelativeLayout mGoldenNumberContainer;

        @InjectView(R.id.rightInboundTextView)
        TextView mRightInboundTextView;

        @InjectView(R.id.rightOutboundTextView)
        TextView mRightOutboundTextView;

        @InjectView(R.id.rightSMSTextView)
        TextView mRightSMSTextView;

        private View view;
        final UserUsageListAdapter adapter;

        public ItemViewHolder(UserUsageListAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.view = view;
            // Exceptions from ButterKnife.inject are discarded so the holder is still built. Its view
            // fields may then be null, and binding such a holder fails inside the adapter's try
            // block.
            try {
                ButterKnife.inject(this, view);

            } catch (Exception e) {

            }


        }


    }


}
