package me.zang.android.view.helper;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.itemTouchHelper.ItemTouchHelperAdapter;
import com.marshalchen.ultimaterecyclerview.itemTouchHelper.ItemTouchHelperViewHolder;

/**
 * This class is responsible for handling drag and swipe motions. This is used by {@link
 * android.support.v7.widget.helper.ItemTouchHelper}'s constructor
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return super.getMoveThreshold(viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Items can be dragged up or down and swiped towards either side.
        final int dragFlags = ItemTouchHelper.UP |
                ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move between holders whose getItemViewType() values differ is refused, and the adapter
        // is not told about it.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                  float dY, int actionState, boolean isCurrentlyActive) {
        // The default drawing runs first. Alpha is only changed below for swipes, so dragged items
        // stay opaque.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (!(actionState == ItemTouchHelper.ACTION_STATE_SWIPE)) {
            return;
        }
        // Fade the item out while it is swiped
        View itemView = viewHolder.itemView;
        // The item fades in a straight line with swipe distance. For example, a 400px wide item
        // swiped 100px either way gets alpha 0.75, and reaches 0 at its full width.
        float alpha = 1 - Math.abs(dX) / itemView.getWidth();
        itemView.setAlpha(alpha);
    }

    /**
     * Notifies the view holder when it gets selected by a drag or swipe.
     * @param viewHolder The viewholder of the given item.
     * @param actionState Either of these:
     *                    [ItemTouchHelper.ACTION_STATE_IDLE],
     *                    [ItemTouchHelper.ACTION_STATE_DRAG],[ItemTouchHelper.ACTION_STATE_SWIPE].
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Every view holder handed to this callback must implement ItemTouchHelperViewHolder,
            // or this cast throws.
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Restores the item's alpha and notifies the view holder that the interaction has ended.
     * @param recyclerView The RecyclerView the item belongs to
     * @param viewHolder The viewholder of the given item
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The swipe fade is set on the item view itself and would otherwise stay on the view after
        // the interaction ends.
        viewHolder.itemView.setAlpha(1.0f);
        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }
}
