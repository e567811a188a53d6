/*
 * Shows a chat conversation in a sticky-header list backed by a ChatHelper, which owns the item
 * list the adapter displays. onCreate parses any history JSON passed in the arguments into that
 * shared list. onCreateView binds the views, attaches the adapter and schedules a scroll to the
 * selected message. Scrolling to the very top starts an asynchronous load of older history, gated
 * by the loading and hasMore flags. The bottom bar toggles a sliding menu of styled buttons, and
 * sending appends a local message to the adapter's list.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.zang.android.controller.ChatHelper;
import me.zang.android.view.adapter.ChatMessageAdapter;
import me.zang.android.view.entity.ChatItemContainer;
import me.zang.android.view.entity.ChatMessageItem;
import me.zang.android.view.helper.AnimationEndListener;
import me.zang.android.view.helper.AnimationStartListener;
import me.zang.android.view.helper.Typefaces;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ChatViewFragment extends Fragment {
    StickyListHeadersListView listView;

    LinearLayout croutonContainer;

    EditText messageInput;

    View bottomContainer;

    View bottomMenu;

    View menuButton;

    Button[] menuButtons;

    private ChatHelper chatHelper;
    private OnFragmentInteractionListener listener;

    /**
     * loading stays true while a history request is in flight. hasMore starts true and turns false
     * once a load returns no container, or one whose hasMore is false; after that,
     * loadOlderMessages does nothing.
     */
    boolean loading;
    boolean hasMore = true;

    ChatMessageAdapter messageAdapter;
    /**
     * The handler is used only for the delayed scroll, and its pending posts are dropped in
     * onDestroyView.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is created before the arguments are read, so it exists even when no history
        // is passed; onCreateView relies on its item list.
        chatHelper = new ChatHelper(getActivity());

        Bundle bundle = getArguments();
        String chatItemsJsonString = bundle.getString("chatMessageItems");
        String selectedItemId = bundle.getString("chatMessageSelectedItemId");
        // With no history string, nothing is parsed and the helper keeps whatever items it starts
        // with.
        if (chatItemsJsonString == null) {
            return;
        }

        List<ChatMessageItem> chatItems = chatHelper.parseHistory(chatItemsJsonString, selectedItemId);
        chatHelper.addItemsAtStart(chatItems);
        // On first creation the adapter is still null, because it is built later in onCreateView,
        // so this notify only matters if a view already exists.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_view, container, false);
        ButterKnife.inject(this, view);

        // The adapter shares the helper's item list, so items the helper adds at the start appear
        // after notifyDataSetChanged.
        messageAdapter = new ChatMessageAdapter(getActivity(), chatHelper.getItems());
        messageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
        // Stacking from the bottom keeps the newest rows against the bottom edge when the list is
        // shorter than the screen.
        listView.setStackFromBottom(true);
        listView.setAdapter(messageAdapter);

        // The scroll waits one second so the list has laid out first.
        handler.postDelayed(this::scrollToBottom, 1000);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Older messages load only when the first row is shown with its top exactly at the
                // list's top. For example, firstVisibleItem 0 with getTop 0 triggers a load, while
                // a partly scrolled first row at top -12 does not. A missing child counts as top
                // 0.
                if (firstVisibleItem == 0) {
                    final View firstChild = listView.getChildAt(0);
                    final int topY = firstChild == null ? 0 : firstChild.getTop();
                    if (topY == 0) {
                        loadOlderMessages(firstChild);
                    }
                } else if (totalItemCount - visibleItemCount == firstVisibleItem) {
                    final View lastChild = listView.getChildAt(totalItemCount - 1);
                    final int topY = lastChild == null ? 0 : lastChild.getTop();
                    if (topY == 0) {
                    }
                }
            }
        });
        setupViews();

        return view;
    }

    /**
     * Scrolls to the position the adapter reports as selected, which is not necessarily the last
     * row.
     */
    final void scrollToBottom() {
        int selectedPosition = messageAdapter.findSelectedPosition();
        scrollToPosition(selectedPosition);
    }

    private void loadOlderMessages(View firstChild) {
        // Returns at once while a load is running or after the end of the history was reached, so
        // at most one request is in flight.
        if (loading || !hasMore)
            return;

        loading = true;
        // The request runs on the IO scheduler and its results arrive on the main thread, so the
        // adapter can be notified directly in onNext.
        chatHelper.loadMoreHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatItemContainer>() {
                    @Override
                    public void onNext(ChatItemContainer chatItemContainer) {
                        onMessagesLoaded(chatItemContainer);
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (isAdded()) {

                        }
                    }

                    // Clears loading as soon as a result arrives. A null container is treated like
                    // a final page: hasMore goes false and the adapter's loading row is hidden, so
                    // no further loads start.
                    public void onMessagesLoaded(ChatItemContainer chatItemContainer) {
                        loading = false;
                        if (chatItemContainer != null) {
                            messageAdapter.notifyDataSetChanged();

                            if (chatItemContainer.hasMore) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                                messageAdapter.setLoadingVisible(false);
                            }
                        } else {
                            hasMore = false;
                            messageAdapter.setLoadingVisible(false);
                        }
                    }
                });
    }

    private void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    private void setupViews() {
        // The span covers index 0 to 1, so only the first character of each label is drawn at
        // three times its size; each label needs at least one character for setSpan to accept that
        // range.
        Typeface menuTf = Typefaces.getTypeface(getActivity(), getString(R.string.font_path_zang));
        for (Button button : menuButtons) {
            button.setTypeface(menuTf);
            Spannable span = new SpannableString(button.getText());
            span.setSpan(new RelativeSizeSpan(3), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button.setText(span);
        }

        final int padding = getResources().getDimensionPixelSize(R.dimen.chat_edit_text_padding);
        messageInput.setPadding(padding, padding, padding, padding);
        // onKey fires for both key down and key up. The first call sends and clears the input, and
        // the second sees an empty string and returns early, so one Enter press sends one message.
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hiding keeps the menu visible until the slide-down ends and only then sets it to GONE;
     * showing makes it visible first so it can slide up. addRule with 0 removes the bottom
     * alignment again. The +45 and -45 rotations pair up, so the button returns to its starting
     * angle after two toggles.
     */
    public void toggleMenu() {
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomContainer.setBackgroundColor(Color.parseColor("#ffFFFFFF"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomContainer.setLayoutParams(layoutParams);

            Animation menuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            Animation containerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_x);
            containerAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomMenu.setVisibility(View.GONE);
                }
            });

            menuButton.animate().rotationBy(-45).setDuration(500);
            bottomMenu.startAnimation(menuAnimation);
            bottomContainer.startAnimation(containerAnimation);
        } else {
            bottomContainer.setBackgroundColor(Color.parseColor("#ffE0F3FA"));
            bottomMenu.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomContainer.setLayoutParams(layoutParams);

            Animation menuAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            Animation containerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_x);
            containerAnimation.setAnimationListener(new AnimationStartListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When the slide-up starts, the list jumps to its last row so the newest
                    // message stays in view above the menu.
                    listView.setSelection(messageAdapter.getCount() - 1);
                }
            });

            menuButton.animate().rotationBy(45).setDuration(500);
            bottomMenu.startAnimation(menuAnimation);
            bottomContainer.startAnimation(containerAnimation);
        }
    }

    public void sendMessage() {
        final String message = messageInput.getText().toString();
        // Only a completely empty input is skipped; text made only of spaces is still added.
        if (message.equals(""))
            return;

        // hh is the 12-hour field with no AM/PM marker, so a message sent at 14:05 shows as 02:05.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");

        // The message is added straight to the adapter's item list, marked as owned by ME, and
        // shown locally; nothing in this method passes it elsewhere.
        ChatMessageItem msg = new ChatMessageItem();
        msg.owner = ChatMessageItem.Owner.ME;
        msg.messageText = message;
        msg.messageTime = timeFormat.format(new Date());
        ((ChatMessageAdapter)listView.getAdapter()).getItems().add(msg);
        ((ChatMessageAdapter)listView.getAdapter()).notifyDataSetChanged();

        // The input is cleared only after the item is added, which also makes a repeated call see
        // an empty string.
        messageInput.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll posted in onCreateView must not run on the reset views.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(messageAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface, or attaching throws a
            // ClassCastException that names the activity. The listener is cleared again in
            // onDetach.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The interface declares no methods, so the cast in onAttach only checks the host's type.
     */
    public interface OnFragmentInteractionListener {

    }
}
