package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.view.entity.PaymentItem;

import org.greenrobot.eventbus.Subscribe;

/**
 * Payment list adapter. It keeps its own list of items and gives every position the same header
 * id.
 */
public class PaymentAdapter extends UltimateViewAdapter {

	private final Context context;
	private final LayoutInflater inflater;

	/**
	 * This list is never reassigned, only cleared and refilled. getItems therefore always returns
	 * the live list.
	 */
	private List<PaymentItem> items = new ArrayList<>();

	public PaymentAdapter(Context context, final List<PaymentItem> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The contents are copied, so later changes to the caller's list are not seen.
		setItems(items);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new PaymentAdapter$ItemViewHolder(this, view);
	}

	/**
	 * Create a view holder for a payment row.
	 *
	 * @param parent The parent view group.
	 * @return The new created {@link PaymentAdapter$ItemViewHolder} instance.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

		final View view = inflater.inflate(R.layout.row_payment, parent, false);

		return new PaymentAdapter$ItemViewHolder(this, view);
	}

	/**
	 * Bind a adapter row view.
	 *
	 * @param holder A view holder which will be bind.
	 * @param position The position of the item to bind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // If binding fails, the row keeps whatever text it showed before.
        try {
            final PaymentAdapter$ItemViewHolder currentRow = (PaymentAdapter$ItemViewHolder) holder;
            // getItem never returns null. An out-of-range position yields an empty PaymentItem.
            currentRow.item = getItem(position);

            currentRow.dateText.setText(currentRow.item.date_formatted);
            currentRow.paymentMethodText.setText(currentRow.item.paymentMethod);
            currentRow.amountText.setText(currentRow.item.amount);

        } catch (Exception exc) {
            // todo handle exception
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		// The header holder wraps the parent view. onBindHeaderViewHolder binds nothing into it.
		return new HeaderViewHolder(this, parent);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	/**
	 * Get the count of data within the adapter.
	 *
	 * @return Current count of the adapter data list.
	 */
	@Override
	public int getAdapterItemCount() {
		return items.size();
	}

	/**
	 * Get the header id for a list position.
	 *
	 * @param position The list position.
	 * @return Always 0.
	 */
	@Override
	public long generateHeaderId(int position) {
		// Every position returns the same header id.
		return 0;
	}

	/**
	 * Return all items of the adapter.
	 *
	 * @return All items of the adapter.
	 */
	public List<PaymentItem> getItems() {
		return items;
	}

	/**
	 * Replaces the current items of this adapter.
	 *
	 * @param items The new items for this adapter.
	 */
	public void setItems(final List<PaymentItem> items) {
		// Remove all current items
		clearItems();

		// Null input leaves the adapter empty after the clear above, and the change is still
		// notified.
		if (items != null) {
			this.items.addAll(items);
		}

        // Data changed; notify all
        notifyDataSetChanged();
	}


	/**
	 * Add a list of items to the adapter.
	 *
	 * @param items The items for the adapter.
	 */
	public void addItems(final List<? extends PaymentItem> items) {
		// Null input is ignored and no change is notified.
		if (items == null) {
			return;
		}

        this.items.addAll(items);

        // Notify all about data change
        notifyDataSetChanged();
	}

	/**
	 * Insert an item at a specific position.
	 *
	 * @param item The item which will be inserted.
	 * @param position The position where the item will be inserted.
	 */
	public void insertItem(final PaymentItem item, final int position) {
        insert(this.items, item, position);

        notifyDataSetChanged();
	}

    /**
     * Remove all items from the adapter.
     *
     */
    public void clearItems() {
        clear(this.items);
    }

	/**
	 * Get item from the list position.
	 *
	 * @param position Position from the item.
	 * @return The payment item for the position, or a new empty item if the position is out of range.
	 */
	public PaymentItem getItem(final int position) {
		// With 3 items, positions 0 to 2 return stored items, while -1 or 3 return a new empty
		// item.
		if (position < items.size() && position >= 0) {
			return items.get(position);
		}
		return new PaymentItem();
	}

    /**
     * Refreshes the list on UserContactsLoaded. Events arrive only while this adapter is
     * registered with an EventBus.
     */
    @Subscribe
    public void onEvent(UserContactsLoaded event) {
        // Update contact entries
        PaymentAdapter.this.notifyDataSetChanged();
    }

	/**
	 * Header view holder that only keeps a reference to its adapter.
	 */
	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		final PaymentAdapter adapter;

		HeaderViewHolder(PaymentAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
		}
	}
}
