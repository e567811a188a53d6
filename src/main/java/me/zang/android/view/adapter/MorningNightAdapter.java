/*
 * Shows an ordered list of extensions for one period and lets the user drag, remove and edit them,
 * with forward, voicemail, announcement and fax entries each getting their own icon and label. The
 * list passed in is changed in place. toggleEditing snapshots it into backupExtensions, so
 * finishEditing(false) can restore it, while finishEditing(true) drops the snapshot. In edit mode
 * rows are underlined and widened, and they route taps to removal or to dispatchEdit, which
 * records the position that replaceAtLastPosition later overwrites. The adapter subscribes to the
 * default EventBus and rebinds when contacts finish loading, so forwarded numbers switch from
 * formatted digits to contact names.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alohi.android.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.event.UserContactsLoaded;
import me.zang.android.model.UserContactProvider;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.Contact;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MorningNightAdapter extends UltimateViewAdapter {
    private final Context context;
    /**
     * Picks the row layout: exactly "Morning" gets row_morning, and any other value gets
     * row_night.
     */
    private final String period;
    private final UserContactProvider contactProvider;
    /**
     * deleteExtension, finishEditing and the base-class helpers called with it all change this
     * same list object, so the caller's reference sees every change.
     */
    private List<Extension> extensions;
    private List<Extension> backupExtensions;
    /**
     * Must be set with setItemTouchHelper before any row is touched, because onDragTouch calls
     * startDrag on it.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Adapter position of the row last handed to the edit listener, used by replaceAtLastPosition.
     */
    private int lastPosition;
    private final Fragment fragment;
    public boolean editing;

    private MorningNightAdapter$onEditExtensionClicked editListener;

    /**
     * The fragment must already be attached, since context comes from getActivity and is used for
     * string lookups during bind. The isRegistered guard matters because EventBus throws when the
     * same subscriber registers twice. loadContacts starts the load whose UserContactsLoaded event
     * reaches onEvent.
     */
    public MorningNightAdapter(Fragment fragment, List<Extension> extensions, String period) {
        context = fragment.getActivity();
        this.fragment = fragment;
        this.extensions = extensions;
        this.period = period;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contactProvider = UserContactProvider.getInstance(fragment.getContext());
        contactProvider.loadContacts();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new MorningNightAdapter$ViewHolder(this, view);
    }

    public UltimateRecyclerviewViewHolder inflateViewHolder(ViewGroup parent) {
        View view = null;
        if (period.equals("Morning")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_morning, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_night, parent, false);
        }
        return new MorningNightAdapter$ViewHolder(this, view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding, such as an index past the list end or a null view field,
        // is printed, and the row is left partly bound.
        try {
            // A custom header view takes the first adapter position
            int dataPosition = (customHeaderView != null) ? position - 1 : position;
            // With a header, adapter position 0 gives -1 and is left unbound. Adapter position 3
            // then binds extensions[2] and shows index 3.
            if (dataPosition >= 0) {
                Extension extension = extensions.get(dataPosition);
                final MorningNightAdapter$ViewHolder itemHolder = (MorningNightAdapter$ViewHolder) holder;
                String extensionType = "";
                SpannableString extensionInfoSpannable = new SpannableString("");
                itemHolder.indexTextView.setText(String.valueOf(dataPosition + 1));
                // A type that matches none of the four branches keeps the empty icon and info
                // text.
                if (AppTypeContract.APP_TYPE_FORWARD.equals(extension.type)) {
                    extensionType = context.getString(R.string.forward_icon);
                    String exNumber = extension.config.phoneNumber;
                    // The contact is looked up by the raw configured number. Before loading
                    // finishes this can miss, and the rebind from onEvent then shows the name.
                    Contact contact = contactProvider.getContacts().get(exNumber);
                    String number;
                    if (contact != null && contact.name != null) {
                        number = contact.name;
                    } else {
                        // If the number can't be parsed for international formatting, the raw
                        // configured string is shown instead.
                        try {
                            PhoneNumberUtils phoneNumberUtils = PhoneNumberUtils.getInstance(context);
                            number = phoneNumberUtils.formatInternationalDefault(exNumber);
                        } catch (NumberParseException e) {
                            number = extension.config.phoneNumber;
                        }
                    }


                    extensionInfoSpannable = new SpannableString(number);
                } else if (AppTypeContract.APP_TYPE_VOICEMAIL.equals(extension.type)) {
                    extensionType = context.getString(R.string.voicemail_icon);
                    extensionInfoSpannable = new SpannableString(context.getString(R.string.voicemail));
                } else if (AppTypeContract.APP_TYPE_ANNOUNCEMENT.equals(extension.type)) {
                    extensionType = context.getString(R.string.announcement_icon);
                    extensionInfoSpannable = new SpannableString(context.getString(R.string.announcement));
                } else if (AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(extension.type)) {
                    extensionType = context.getString(R.string.fax_icon);
                    extensionInfoSpannable = new SpannableString(context.getString(R.string.fax));
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                // Edit mode indents both sides by 40dp, leaving room for the remove control.
                // Normal mode indents only the left.
                if (editing) {
                    extensionInfoSpannable.setSpan(new UnderlineSpan(), 0, extensionInfoSpannable.length(), 0);
                    itemHolder.rowContainer.setSelected(true);
                    layoutParams.setMargins(UIUtils.dpToPx(context, 40.0F), 0, UIUtils.dpToPx(context, 40.0F), 0);
                    // Both listeners capture this bind's extension. The edit listener reads
                    // getAdapterPosition at tap time, so a row that has since been dragged reports
                    // where it is now.
                    itemHolder.removeTextView.setOnClickListener((View v) -> onRemoveClicked(extension, v));
                    itemHolder.innerItemLayout.setOnClickListener((View v) -> onEditClicked(extension, itemHolder.getAdapterPosition(), v));
                } else {
                    itemHolder.rowContainer.setSelected(false);
                    layoutParams.setMargins(UIUtils.dpToPx(context, 40.0F), 0, 0, 0);
                    // Holders are recycled, so the listeners are cleared here. Otherwise a row
                    // bound in edit mode would keep removing or editing after editing ends.
                    itemHolder.removeTextView.setOnClickListener(null);
                    itemHolder.innerItemLayout.setOnClickListener(null);
                }

                itemHolder.removeTextView.setVisibility(editing ? View.VISIBLE : View.GONE);
                itemHolder.indexTextView.setVisibility(editing ? View.GONE : View.VISIBLE);
                itemHolder.innerItemLayout.setLayoutParams(layoutParams);

                itemHolder.extensionTypeTextView.setText(extensionType);
                itemHolder.extensionInfoTextView.setText(extensionInfoSpannable);
                itemHolder.rowContainer.setOnTouchListener((view, event) -> onDragTouch(itemHolder, view, event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRemoveClicked(Extension extension, View v) {
        deleteExtension(extension);
    }

    private void onEditClicked(Extension extension, int position, View v) {
        dispatchEdit(extension, position);
    }

    /**
     * Starts a drag on both press and release of any touch, whether or not editing is on. It
     * returns false so the touch is not consumed and click listeners still fire.
     */
    private boolean onDragTouch(MorningNightAdapter$ViewHolder itemHolder, View view, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                itemTouchHelper.startDrag(itemHolder);
                break;
        }
        return false;
    }

    /**
     * List.remove(Object) drops only the first equal entry when there are duplicates. The full
     * rebind then renumbers the index column.
     */
    private void deleteExtension(Extension extension) {
        extensions.remove(extension);
        notifyDataSetChanged();
    }

    /**
     * editListener must be set before any edit tap. The position is recorded for
     * replaceAtLastPosition.
     */
    private void dispatchEdit(Extension extension, int position) {
        // The listener runs before lastPosition is updated, so a replaceAtLastPosition call made
        // inside the callback would still use the previous position.
        editListener.onEditExtension(extension, position);
        lastPosition = position;
    }

    /**
     * After an edit tap that recorded position 2, this removes entry 2 and puts the new extension
     * at 2.
     */
    public void replaceAtLastPosition(Extension extension) {
        reinsertExtension(extension, lastPosition);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getAdapterItemCount() {
        return extensions.size();
    }

    public void insertExtension(Extension extension, int position) {
        insert(extensions, extension, position);
    }

    public void removeAt(int position) {
        remove(extensions, position);
        notifyDataSetChanged();
    }

    /**
     * Removing and then inserting at the same index keeps the size, and the new extension takes
     * the old one's slot.
     */
    public void reinsertExtension(Extension extension, int position) {
        removeAt(position);
        insertExtension(extension, position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        swapPositions(extensions, fromPosition, toPosition);
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * The snapshot is taken only when entering edit mode. Leaving edit mode here keeps the
     * current, possibly changed, list.
     */
    public void toggleEditing() {
        if (!editing) {
            backupExtensions = new ArrayList<>(extensions);
        }
        editing = !editing;
        notifyDataSetChanged();
    }

    /**
     * This leaves the editing flag as it is. toggleEditing must have entered edit mode first,
     * because backupExtensions is only created there. Restoring copies back into the same list
     * object rather than swapping references.
     */
    public void finishEditing(boolean saved) {
        if (saved) {
            backupExtensions.clear();
        } else {
            extensions.clear();
            extensions.addAll(backupExtensions);
        }
        notifyDataSetChanged();
    }

    public void setOnStartDragListener(UltimateViewAdapter.OnStartDragListener onStartDragListener) {
        mDragStartListener = onStartDragListener;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Called for each step of a drag, and the data swap happens before the base class is told of
     * the move.
     */
    @Override
    public void onItemMove(int from, int to) {
        moveItem(from, to);
        super.onItemMove(from, to);
    }

    /**
     * The full rebind lets forward rows pick up contact names. EventBus delivers on the posting
     * thread by default, so this call runs on whatever thread posted the event.
     */
    @Subscribe
    public void onEvent(UserContactsLoaded event) {
        notifyDataSetChanged();
    }

    public void setEditListener(MorningNightAdapter$onEditExtensionClicked listener) {
        this.editListener = listener;
    }
}
