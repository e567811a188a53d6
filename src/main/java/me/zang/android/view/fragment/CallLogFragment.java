/*
 * Shows the history of calls and messages for one number and app type, with paging, a
 * sliding-panel voicemail player, item menus and updates driven by events. onCreate builds the
 * helpers and reads the arguments; onCreateView binds views and sets up the list and player;
 * onViewCreated runs the first loadHistory. When that ends, reloadIfNeeded picks syncFromServer
 * for an empty helper or loadNextPage to put newer items on top, and scrolling to the end pulls
 * older pages. Every Rx call subscribes on the io scheduler and delivers on the main thread, where
 * isLoading and isRefreshing gate new loads. EventBus events, received between onStart and onStop,
 * edit the adapter or reload.
 */
package me.zang.android.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zang.android.controller.AudioRecorder;
import me.zang.android.controller.MediaManager;
import me.zang.android.event.CallLogItemChanged;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.model.rx.RetryWithDelay;
import me.zang.android.util.DateUtils;
import me.zang.android.util.Logger;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.util.TextUtils;
import me.zang.android.view.activity.ChatActivity;
import me.zang.android.view.activity.MyNumberSettingsActivity;
import me.zang.android.view.adapter.CallLogAdapter;
import me.zang.android.view.entity.HistoryContainer;
import me.zang.android.view.entity.HistoryItem;
import me.zang.android.view.entity.HistoryRecordSyncStatus;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.helper.CallLogHelper;
import me.zang.android.view.widget.CustomRecyclerView;
import me.zang.android.view.widget.LoadingView;
import me.zang.android.view.widget.PlayPauseButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The package-visible view fields below are assigned by CallLogFragment$$ViewInjector when
 * ButterKnife.inject runs in onCreateView, so they are null before that.
 */
public class CallLogFragment extends BaseFragment {

    CustomRecyclerView mRecyclerView;
    SlidingUpPanelLayout mSlidingUpPanel;
    LoadingView mPlayerProgressView;
    PlayPauseButton mRecordPlayButton;
    SeekBar mSeekBar;
    TextView mTimeTextView;
    RelativeLayout mProgressLayout;

    /**
     * Set by syncFromServer and loadNextPage while a network load runs. isLoading does the same
     * for loadHistory. reloadIfNeeded starts a refresh only when both are false and isAdded() is
     * true.
     */
    boolean isRefreshing;
    boolean isLoading;

    /**
     * Built with this fragment in onCreate; initFromArguments gives it the app type and number,
     * and it supplies every history, delete and mark-read Observable used here.
     */
    private CallLogHelper callLogHelper;
    private MediaManager mediaManager;
    private LinearLayoutManager layoutManager;
    /**
     * The one dialog this fragment keeps; each place that shows a new dialog first calls
     * dismissDialog, so the previous one is closed.
     */
    MaterialDialog dialog;

    /**
     * Created in setupRecyclerView; onResume checks it for null before touching the player, since
     * it exists only once the views are set up.
     */
    CallLogAdapter adapter;

    public String destination;

    MyNumber myNumber;
    private LayoutInflater inflater;
    /**
     * Created once in onCreate; each new voicemail releases its player, and preparePlayback loads
     * recordingPath into it.
     */
    AudioRecorder audioRecorder;
    /**
     * The seek bar poller now posted on handler; startProgressUpdates replaces it, and
     * onPlaybackCompleted and resetPlayer remove it.
     */
    private Runnable progressRunnable;
    Handler handler;
    /**
     * Stored by checkStoragePermission while it asks for storage access; on a grant,
     * onRequestPermissionsResult calls openItem again with this position.
     */
    private int pendingPosition;
    private boolean waitingForPermission;
    /**
     * Full path of the downloaded voicemail, built in the download's onNext and null while a
     * download runs; preparePlayback loads it.
     */
    String recordingPath;
    /**
     * True once preparePlayback has loaded a file, so onPlayPause resumes instead of loading
     * again; resetPlayer and a failed load set it to false.
     */
    private boolean isPrepared;

    /**
     * Static, so it is shared by every instance. It holds the crouton text now on screen, and
     * showCrouton skips the same text until the crouton's onRemoved() callback sets it back to "".
     */
    static String lastMessage = "";

    /**
     * callLogHelper must be built before initFromArguments, which calls its setters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioRecorder = new AudioRecorder(getActivity());
        handler = new Handler();
        callLogHelper = new CallLogHelper(this);
        mediaManager = MediaManager.getInstance(getActivity());
        initFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views must be bound before setupRecyclerView and setupPlayer run, because both use
        // the injected fields.
        View layoutView = inflater.inflate(R.layout.fragment_call_log, container, false);
        ButterKnife.inject(this, layoutView);

        setupRecyclerView();
        setupPlayer();

        return layoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load shows the progress layout. The panel is hidden 50 ms later through
        // postDelayed on the panel itself.
        if (isAdded()) {
            loadHistory(true);
            mSlidingUpPanel.postDelayed(this::hidePanel, 50);
        }
    }

    void hidePanel() {
        mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /**
     * Reads "appType", which defaults to all types, and a Gson JSON "number" turned into MyNumber,
     * then hands both to callLogHelper. It needs an arguments bundle and uses myNumber.number
     * without a null check.
     */
    public void initFromArguments() {

        Bundle args = getArguments();
        // destination is handed to callLogHelper.setAppType; onPushNotification later compares
        // getAppType() against app types.
        destination = args.getString("appType", AppTypeContract.APP_TYPE_ALL);
        String item = args.getString("number", null);

        if (item != null) {
            myNumber = new Gson().fromJson(item, MyNumber.class);
        }

        callLogHelper.setAppType(destination);
        callLogHelper.setNumber(myNumber.number);
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws when an already registered subscriber registers again, so a repeat
        // onStart after a missed unregister is guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a network refresh unless a load is already running; any player left
        // open is then closed.
        reloadIfNeeded();

        if (adapter != null) {
            onClosePlayer();
        }
    }

    @Override
    public void onPause() {
        // Playback is paused before the fragment leaves the foreground; onStop then releases the
        // player through onClosePlayer.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onStop() {
        onClosePlayer();
        super.onStop();
        // From here on, sync and item-change events stop reaching this fragment until onStart
        // registers it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(adapter);
    }

    /**
     * Builds the adapter and wires the list: sticky headers from the adapter, dividers, swipe
     * refresh to onSwipeRefresh, a parallax header, the empty view text, and the click and
     * long-click handlers.
     */
    private void setupRecyclerView() {

        adapter = new CallLogAdapter(getActivity(), null);

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                        .build());

        mRecyclerView.setDefaultOnRefreshListener(this::onSwipeRefresh);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        inflater = LayoutInflater.from(getActivity());

        final View header = inflater.inflate(R.layout.progressbar_bottom_load_more_recycler_view, null);
        header.setOnTouchListener(null);

        mRecyclerView.setParallaxHeader(header);

        // Runs before setAdapter, so the empty layout already has the destination's text when the
        // list first shows it empty.
        updateEmptyView();

        mRecyclerView.setAdapter(adapter);

        // A tap opens the item by type, and a long press shows the details, delete and read menu.
        adapter.setItemClickListener(this::onItemPlayClick);
        adapter.setItemLongClickListener(this::showItemMenu);
    }

    void onSwipeRefresh() {
        refreshHistory();
    }

    private void onItemPlayClick(int position, View view) {
        // Negative positions are ignored. Any exception from openItem, such as an item with no
        // tracks, is printed instead of passed to the list's click handling.
        if (position >= 0) {
            try {
                openItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Items with hasArrowIcon get a third entry whose label depends on is_read; onItemMenuSelected
     * maps index 0 to details, 1 to a delete confirmation and 2 to markAsRead.
     */
    private void showItemMenu(int position, View v) {

        HistoryItem item = adapter.getHistoryItem(position);

        String markRead = getString(item.is_read ? R.string.mark_as_unread : R.string.mark_as_read);

        String[] options = item.hasArrowIcon
                ? new String[]{getString(R.string.details), getString(R.string.delete), markRead}
                : new String[]{getString(R.string.details), getString(R.string.delete)};

        dismissDialog();
        dialog = new MaterialDialog.Builder(getActivity())
                .items(options)
                .cancelable(true)
                .itemsCallback((dialog, view, which, text) -> onItemMenuSelected(item, dialog, view, which, text))
                .show();
    }

    private void onItemMenuSelected(HistoryItem item, MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                showDetails(item);
                break;
            case 1: {
                // The prompt joins the delete label, the item's appType, the lowercased from label
                // and the number; with no from_e164 the raw from value is used followed by "?".
                String message = getString(R.string.delete) + " " + item.appType + " " + getString(R.string.from).toLowerCase() + " ";
                message += item.from_e164 != null
                        ? item.from_e164
                        : item.from + "?";

                // The menu dialog is closed before the confirmation dialog takes its place in the
                // field.
                dismissDialog();

                this.dialog = new MaterialDialog.Builder(getActivity())
                        .content(message)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive((d, action) -> onDeleteConfirmed(item, d, action))
                        .show();

                break;
            }
            case 2:
                markAsRead(item);
                break;
        }
    }

    /**
     * Only the positive button reaches this, so a cancel leaves the item alone; the dialog and
     * action are not used.
     */
    private void onDeleteConfirmed(HistoryItem item, MaterialDialog dialog, DialogAction action) {
        deleteItem(item);
    }

    private void deleteItem(HistoryItem item) {

        // When showIfNoConnection returns true, nothing is sent.
        if (showIfNoConnection()) {
            return;
        }

        // The adapter is not edited here. onNext posts a CallLogItemChanged with deleted set, and
        // onCallLogItemChanged then removes the row by remote id, the same path any other
        // subscriber sees.
        callLogHelper.deleteItem(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                    }

                    @Override
                    public void onNext(HistoryItem item) {
                        CallLogItemChanged event = new CallLogItemChanged();
                        event.remoteID = item.remoteId;
                        event.deleted = true;
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Like deleteItem, the result goes out as an event: postItemChanged publishes the updated
     * item, and onCallLogItemChanged swaps it into the adapter.
     */
    private void markAsRead(HistoryItem item) {

        callLogHelper.markItemRead(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedItem -> postItemChanged(updatedItem),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * Static because it uses no fragment state; it only builds and posts the itemChanged event.
     */
    private static void postItemChanged(HistoryItem item) {
        CallLogItemChanged event = new CallLogItemChanged();
        event.itemChanged = true;
        event.historyItem = item;
        EventBus.getDefault().post(event);
    }

    /**
     * The item's last track sets the action. Voicemail and fax need storage permission first; when
     * it is not yet granted the method stops and onRequestPermissionsResult calls it again. SMS
     * opens ChatActivity with every SMS from the same sender.
     */
    private void openItem(int position) {
        HistoryItem item = adapter.getHistoryItem(position);

        // With an empty tracks list this throws, and the caller's catch prints it.
        HistoryItem.TrackItem track = item.tracks.get(item.tracks.size() - 1);

        if (AppTypeContract.APP_TYPE_VOICEMAIL.equals(track.type)) {
            if (checkStoragePermission(position)) {
                long milliseconds = track.data.duration;
                // Example: 61,600 ms gives 61 s with 600 ms left over, more than 500, so 62 is
                // passed; 61,500 ms stays at 61.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
                // round to the nearest second
                if (milliseconds - (seconds * 1000) > 500) {
                    seconds++;
                }
                playVoicemail(track.data.file, (int) seconds);
            }
        } else if (AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(track.type)) {
            if (checkStoragePermission(position)) {
                openFax(track.data.file);
            }
        } else if (AppTypeContract.APP_TYPE_SMS.equals(track.type)) {

            Intent intent = new Intent(getActivity(), ChatActivity.class);

            // Only fields marked with Gson's Expose annotation go into the JSON handed to
            // ChatActivity.
            String messages = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(adapter.findByTypeAndFrom(AppTypeContract.APP_TYPE_SMS, item.from));

            intent.putExtra("chatMessageItems", messages);
            intent.putExtra("chatMessageSelectedItemId", item.remoteId);

            intent.putExtra("Intractable", false);
            intent.putExtra("Title", item.from_formatted);

            startActivityForResult(intent, 1);
        }

        // Runs for every type, even when the permission request above stopped the voicemail or fax
        // from opening.
        if (item.hasArrowIcon && !item.is_read) {
            markAsRead(item);
        }
    }

    /**
     * Below Android M, storage access is granted at install, so the method returns true. On M and
     * later, a missing grant starts a request with code 2, which onRequestPermissionsResult
     * matches; it records the position and returns false so the caller does not open the file yet.
     */
    private boolean checkStoragePermission(int position) {
        boolean granted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                pendingPosition = position;
                waitingForPermission = true;
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }

        return granted;
    }

    /**
     * Fills a details view: sender, date, duration (hidden for SMS), extension and day or night
     * icon for forward, voicemail, fax and announcement tracks, and cost. The dialog then replaces
     * any open one.
     */
    private void showDetails(HistoryItem item) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_log_details, null, false);

        TextView fromDialog = (TextView) dialogView.findViewById(R.id.fromDialog);
        TextView durationDialog = (TextView) dialogView.findViewById(R.id.durationDialog);
        TextView dateDialog = (TextView) dialogView.findViewById(R.id.dateDialog);
        TextView extensionDialog = (TextView) dialogView.findViewById(R.id.extensionDialog);
        TextView extensionIconDialog = (TextView) dialogView.findViewById(R.id.extensionIconDialog);
        TextView costDialog = (TextView) dialogView.findViewById(R.id.costDialog);

        String from = item.from;
        // The international form is used only when it is present and non-empty; otherwise the
        // plain from value stays.
        if (item.from_international != null && !item.from_international.equals("")) {
            from = item.from_international;
        }
        fromDialog.setText(String.format(getString(R.string.from) + ": %s", from));

        dateDialog.setText(String.format(getString(R.string.date_), DateUtils.formatDate(item.date, "yyyy-MM-dd HH:mm:ss")));

        HistoryItem.TrackItem trackItem = item.tracks.get(item.tracks.size() - 1);

        // item.duration is a string parsed as a long before formatting; the code has no guard for
        // a value that does not parse.
        String callDuration = DateUtils.formatClock(Long.parseLong(item.duration));

        durationDialog.setText(String.format(getString(R.string.call_duration), callDuration));
        durationDialog.setVisibility(AppTypeContract.APP_TYPE_SMS.equals(trackItem.type) ? View.GONE : View.VISIBLE);

        if (AppTypeContract.APP_TYPE_FORWARD.equals(trackItem.type)
                || AppTypeContract.APP_TYPE_VOICEMAIL.equals(trackItem.type)
                || AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(trackItem.type)
                || AppTypeContract.APP_TYPE_ANNOUNCEMENT.equals(trackItem.type)) {

            // The day marker is checked before the night marker on the joined from and to text, so
            // a track holding both shows the sun icon.
            if ((trackItem.from + trackItem.to).contains(AppTypeContract.APP_TYPE_MENU_DAY)) {
                extensionIconDialog.setText(R.string.sun_icon);
                extensionIconDialog.setTextColor(getResources().getColor(R.color.yellow_morning));
            } else if ((trackItem.from + trackItem.to).contains(AppTypeContract.APP_TYPE_MENU_NIGHT)) {
                extensionIconDialog.setText(R.string.moon_icon);
                extensionIconDialog.setTextColor(getResources().getColor(R.color.blue_night));
            } else {
                extensionIconDialog.setText("");
            }

            try {
                extensionDialog.setText(String.format(getString(R.string.extension) + ": %s", trackItem.to.split("://")[1].split("/")[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            extensionDialog.setVisibility(View.GONE);
            extensionIconDialog.setVisibility(View.GONE);
        }

        costDialog.setText(getString(R.string.cost) + ": " + TextUtils.formatCurrency(item.cost, item.currency, 4, false));

        dismissDialog();
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.details))
                .customView(dialogView, true)
                .positiveText(getString(R.string.ok))
                .show();
    }

    /**
     * Fills the list's empty layout for the current destination. All types shows "#" and no
     * description. SMS shows an icon and, having no link, the number formatted in international
     * form, or the raw number if parsing fails. Forward, voicemail, fax and announcement add a
     * description and a settings link. Any other destination leaves every string empty and shows
     * the number.
     */
    private void updateEmptyView() {
        View emptyView = mRecyclerView.getEmptyLayout();

        if (emptyView != null) {
            final TextView signTextView = ButterKnife.findById(emptyView, R.id.signEmpty);
            final TextView signZangTextView = ButterKnife.findById(emptyView, R.id.signZangEmpty);
            final TextView contentTextView = ButterKnife.findById(emptyView, R.id.textViewContentEmpty);
            final TextView descriptionTextView = ButterKnife.findById(emptyView, R.id.textViewDescriptionEmpty);
            final TextView descriptionNumberTextView = ButterKnife.findById(emptyView, R.id.textViewDescriptionNumberEmpty);

            String sign = "";
            String signZang = "";
            String content = "";
            String description = "";
            SpannableString link = null;

            if (destination.equals(AppTypeContract.APP_TYPE_ALL)) {
                sign = "#";
                content = getString(R.string.calls).toLowerCase();
            } else if (destination.equals(AppTypeContract.APP_TYPE_SMS)) {
                signZang = getString(R.string.sms_icon);
                content = getString(R.string.messages);
            } else if (destination.equals(AppTypeContract.APP_TYPE_FORWARD)) {
                signZang = getString(R.string.forward_icon);
                content = getString(R.string.call_forwards);
                description = getString(R.string.call_forward);
                link = createLink(getString(R.string.define_here));
            } else if (destination.equals(AppTypeContract.APP_TYPE_VOICEMAIL)) {
                signZang = getString(R.string.voicemail_icon);
                content = getString(R.string.voicemails);
                description = getString(R.string.voicemail);
                link = createLink(getString(R.string.define_here));
            } else if (destination.equals(AppTypeContract.APP_TYPE_RECEIVE_FAX)) {
                signZang = getString(R.string.fax_icon);
                // The quantity 3 picks the fax plural form for the heading, and 1 picks the
                // singular form for the description.
                content = getResources().getQuantityString(R.plurals.fax, 3);
                description = getResources().getQuantityString(R.plurals.fax, 1);
                link = createLink(getString(R.string.define_here));
            } else if (destination.equals(AppTypeContract.APP_TYPE_ANNOUNCEMENT)) {
                signZang = getString(R.string.announcement_icon);
                content = getString(R.string.announcements);
                description = getString(R.string.announcement);
                link = createLink(getString(R.string.define_here));
            }

            signTextView.setText(sign);
            signZangTextView.setText(signZang);
            contentTextView.setText(getString(R.string.no_history_here_yet, content.toLowerCase()));

            // An empty description leaves the layout's own text in that view.
            if (!description.equals("")) {
                descriptionTextView.setText(getString(R.string.If_you_are_expecting_something_here_extension, description.toLowerCase()));
            }

            if (link != null) {
                descriptionNumberTextView.setText(link);
                // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
                descriptionNumberTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                try {
                    descriptionNumberTextView.setText(PhoneNumberUtils.getInstance(getActivity()).formatInternationalDefault(myNumber.number));
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    descriptionNumberTextView.setText(myNumber.number);
                }
            }
        }
    }

    /**
     * Makes the whole text one clickable span that opens MyNumberSettingsActivity with myNumber as
     * JSON under "selected_number".
     */
    private SpannableString createLink(String text) {
        SpannableString linkText = new SpannableString(text);
        linkText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CallLogFragment.this.getActivity(), MyNumberSettingsActivity.class);
                intent.putExtra("selected_number", new Gson().toJson(myNumber));
                CallLogFragment.this.startActivity(intent);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return linkText;
    }

    private void setupPlayer() {
        mRecordPlayButton.setPlayLayout(R.drawable.button_circle_play_pause_blue_bg);
        mRecordPlayButton.setPlaying(false);
        // Touch is off, so the user cannot drag the panel; only the code shows, collapses or hides
        // it.
        mSlidingUpPanel.setTouchEnabled(false);
    }

    /**
     * Shows the full duration, resets the player, then downloads the file only if the path is
     * non-empty and either already downloaded or online. The download's onNext builds
     * recordingPath. Playback waits for a tap on the play button, which runs onPlayPause and then
     * preparePlayback.
     */
    private void playVoicemail(String path, int seconds) {

        showTime(seconds);

        // Only onPanelHidden acts. It collapses the panel again 100 ms later. The other callbacks
        // do nothing.
        mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View view) {

            }

            @Override
            public void onPanelExpanded(View view) {

            }

            @Override
            public void onPanelAnchored(View view) {

            }

            @Override
            public void onPanelHidden(View view) {

                new Handler().postDelayed(
                        () -> mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED),
                        100);
            }
        });

        resetPlayer();

        boolean hasConnection = false;

        if (path != null && !path.equals("")) {
            // A file already downloaded can play offline; otherwise showIfNoConnection must return
            // false for the download to start.
            if (mediaManager.isDownloaded(path, null) || !showIfNoConnection()) {
                hasConnection = true;
            }
        } else {
            showMessageRes(R.string.voicemail_no_content, Style.ALERT);
        }

        if (hasConnection) {
            // Releases whatever the previous voicemail left loaded before the panel is shown for
            // the new one.
            audioRecorder.releasePlayer();
            mRecordPlayButton.setPlaying(false);

            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            // Also disables the play button, so preparePlayback cannot load a stale or empty
            // recordingPath during the download. The previous voicemail's path is dropped, so a
            // failed download cannot leave it to be played.
            showPlayerLoading(true);
            recordingPath = null;

            mediaManager.prepareDownload(path, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(500, 2000))
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showPlayerLoading(false);
                            // A file error shows a dialog, and closing it closes the player. Other
                            // errors are printed, except one whose message is "data not ready".
                            if (e instanceof IOException) {
                                dismissDialog();
                                dialog = new MaterialDialog.Builder(getActivity())
                                        .content(R.string.can_not_create_file_in_memory)
                                        .positiveText(R.string.ok)
                                        .dismissListener(di -> onClosePlayer())
                                        .show();
                            } else {
                                if (!"data not ready".equals(e.getMessage())) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNext(Object item) {
                            // The emitted value is taken as a file name. The path is the external
                            // storage root plus two directory strings from resources, then "/" and
                            // the name, for example root + dirs + "/vm.mp3".
                            String fileName = (String) item;

                            showPlayerLoading(false);

                            recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            recordingPath += getString(R.string.external_storage_directory);
                            recordingPath += getString(R.string.external_storage_files_directory);
                            recordingPath += "/" + fileName;
                        }
                    });
        }
    }

    private void showPlayerLoading(boolean show) {
        mPlayerProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecordPlayButton.setEnabled(!show);
        mRecordPlayButton.setAlpha(show ? 0.3f : 1f);
    }

    private void onPlaybackStarted() {
        mRecordPlayButton.setPlaying(true);
        startProgressUpdates();
    }

    /**
     * Start updating progress seek bar
     */
    private void startProgressUpdates() {

        // The division by 1000 below treats this value as milliseconds; with no recorder the seek
        // bar maximum is 0.
        final int duration = audioRecorder != null
                ? audioRecorder.getDuration()
                : 0;

        mSeekBar.setMax(duration);

        // The old poller is removed before a new one is made, so a resume never leaves two of them
        // posting.
        handler.removeCallbacks(progressRunnable);

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (audioRecorder != null) {
                    int currentPosition = audioRecorder.getCurrentPosition();
                    Logger.debug("player", "max: " + duration + " current: " + currentPosition);
                    mSeekBar.setProgress(currentPosition);
                    // Remaining seconds by integer division. Example: duration 62,000 and position
                    // 1,500 give (62000 - 1500 + 1) / 1000 = 60.
                    showTime((duration - currentPosition + 1) / 1000);
                }
                // Reposts itself every 100 ms until onPlaybackCompleted or resetPlayer removes it
                // from handler.
                handler.postDelayed(this, 100);
            }
        };

        handler.post(progressRunnable);

        audioRecorder.setOnCompletionListener(this::onPlaybackCompleted);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag by the user seeks; the poller's own setProgress calls report
                // fromUser as false, so they do not seek back into the player.
                if (fromUser) {
                    if (audioRecorder != null) {
                        audioRecorder.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Stops the poller and shows the play state. isPrepared stays true, so the next tap takes the
     * resume branch of onPlayPause.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        mRecordPlayButton.setPlaying(false);
        handler.removeCallbacks(progressRunnable);
    }

    private void showTime(int seconds) {
        mTimeTextView.setText(DateUtils.formatMinutes(seconds));
    }

    /**
     * Code 2 belongs to checkStoragePermission. A grant reopens the pending item, and any
     * exception is printed. A denial shows a dialog whose Settings button runs openAppSettings.
     * super runs for every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (waitingForPermission) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        try {
                            openItem(pendingPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(getActivity());
                        mBuilder.title(getString(R.string.PermissionStorage_Title));
                        mBuilder.content(getString(R.string.PermissionStorage));
                        mBuilder.negativeText(getString(R.string.settings));
                        mBuilder.onNegative(this::openAppSettings);
                        mBuilder.positiveText(getString(R.string.ok));
                        dismissDialog();
                        dialog = mBuilder.show();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the system's details page for this package through the settings action and a
     * "package:" URI. If the launch throws, nothing is shown.
     */
    private void openAppSettings(MaterialDialog dialog, DialogAction action) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * The button's playing state chooses the branch: playing pauses; a stopped player that is not
     * prepared loads recordingPath; a prepared one resumes and restarts the progress poller.
     */
    public void onPlayPause() {
        if (audioRecorder != null) {
            if (mRecordPlayButton.isPlaying()) {
                pausePlayback();
            } else {
                if (!isPrepared) {
                    preparePlayback();
                } else {
                    audioRecorder.resume();
                    onPlaybackStarted();
                }
            }
        }
    }

    public void pausePlayback() {
        mRecordPlayButton.setPlaying(false);
        audioRecorder.pause();
    }

    /**
     * onPlaybackStarted runs right after load, which is taken to start the sound. On IOException
     * the button stays in play state with isPrepared false, so the next tap tries to load again.
     */
    private void preparePlayback() {
        try {
            audioRecorder.load(recordingPath);
            onPlaybackStarted();
            isPrepared = true;
        } catch (IOException e) {
            e.printStackTrace();
            isPrepared = false;
        }
    }

    /**
     * The slide listener is removed first; otherwise hiding the panel would let onPanelHidden
     * collapse it again 100 ms later.
     */
    public void onClosePlayer() {
        mSlidingUpPanel.setPanelSlideListener(null);
        resetPlayer();
    }

    /**
     * Hides the panel, releases the player, stops the poller and zeroes the seek bar, so the next
     * play starts from a fresh load.
     */
    private void resetPlayer() {
        mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        audioRecorder.releasePlayer();
        handler.removeCallbacks(progressRunnable);
        mSeekBar.setProgress(0);

        isPrepared = false;
    }

    /**
     * An empty or null path shows a message instead of opening the PDF.
     */
    private void openFax(String path) {
        if (path != null && !path.equals("")) {
            callLogHelper.openPdf(path);
        } else {
            showMessageRes(R.string.fax_no_content, Style.ALERT);
        }
    }

    /**
     * Replaces the adapter's items with fetchHistory's result. isLoading is cleared on both
     * success and error before reloadIfNeeded, so a first load always goes on to a network
     * refresh.
     */
    private void loadHistory(boolean isVisibleLoader) {

        setProgressLayoutVisible(isVisibleLoader);

        isLoading = true;

        callLogHelper.fetchHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryContainer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        mRecyclerView.setRefreshing(false);
                        showMessageRes(R.string.sorry_something_went_wrong, Style.ALERT);

                        setProgressLayoutVisible(false);
                        isLoading = false;
                        reloadIfNeeded();
                    }

                    @Override
                    public void onNext(HistoryContainer history) {

                        adapter.clearItems();
                        adapter.appendHistoryItems(history.items);

                        // With no items the progress layout stays visible, and the refresh path
                        // that follows hides it.
                        if (adapter.getHistoryItems().size() > 0) {
                            setProgressLayoutVisible(false);
                            showLoadMoreFooter();
                        }

                        isLoading = false;
                        reloadIfNeeded();
                    }
                });
    }

    /**
     * Runs from onResume and at the end of each loadHistory, so a refresh starts only when no
     * history load or network load is in flight.
     */
    void reloadIfNeeded() {
        if (isAdded() && !isLoading && !isRefreshing) {
            refreshHistory();
        }
    }

    /**
     * Offline, it only stops the indicators. Online, a helper that already counts items gets newer
     * ones through loadNextPage; an empty one gets a full sync.
     */
    private void refreshHistory() {

        if (showIfNoConnection()) {
            setProgressLayoutVisible(false);
            mRecyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else {
            if (callLogHelper.getItemCount() > 0) {
                loadNextPage();
            } else {
                syncFromServer();
            }
        }
    }

    /**
     * Fetches a fresh first page and replaces the list. A null result clears it and turns load
     * more off. isRefreshing is cleared in onNext, onCompleted and onError.
     */
    private void syncFromServer() {

        isRefreshing = true;

        mRecyclerView.setRefreshing(true);

        callLogHelper.refreshHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryContainer>() {
                    @Override
                    public void onCompleted() {
                        mRecyclerView.setRefreshing(false);
                        setProgressLayoutVisible(false);
                        isRefreshing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        mRecyclerView.setRefreshing(false);
                        showMessageRes(R.string.sorry_something_went_wrong, Style.ALERT);

                        setProgressLayoutVisible(false);
                        isRefreshing = false;
                    }

                    @Override
                    public void onNext(HistoryContainer history) {

                        if (history == null) {
                            adapter.clearItems();
                            mRecyclerView.disableLoadmore();
                        } else {
                            // Touch on the list is off while the items are cleared and refilled,
                            // so no row is tapped mid-swap.
                            mRecyclerView.setTouchEnabled(false);

                            adapter.clearItems();
                            adapter.appendHistoryItems(history.items);

                            mRecyclerView.setTouchEnabled(true);

                            if (history.hasMore) {
                                showLoadMoreFooter();
                            } else {
                                mRecyclerView.disableLoadmore();
                            }
                        }

                        adapter.notifyDataSetChanged();

                        setProgressLayoutVisible(false);
                        isRefreshing = false;
                        mRecyclerView.setRefreshing(false);
                    }
                });
    }

    /**
     * Prepends newer history. isRefreshing is set only after the connection check, so the offline
     * early return leaves it unchanged.
     */
    public void loadNextPage() {

        if (showIfNoConnection()) {
            mRecyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
            return;
        }

        isRefreshing = true;

        callLogHelper.loadNewerHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryContainer>() {
                    @Override
                    public void onCompleted() {
                        isRefreshing = false;
                        setProgressLayoutVisible(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshing = false;
                        mRecyclerView.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        setProgressLayoutVisible(false);

                        if (isAdded()) {
                            showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        }

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HistoryContainer paging) {

                        if (paging != null) {

                            // Copied so the loop works on its own list.
                            List<HistoryItem> items = new ArrayList<>(paging.items);

                            // insert from the last one so the list keeps its order at the top
                            for (int i = items.size() - 1; i >= 0; i--) {
                                HistoryItem item = items.get(i);

                                // Example: list [X] and page [A, B, C] give [C, X], then [B, C,
                                // X], then [A, B, C, X].
                                adapter.addItem(item, 0);
                            }
                        } else {
                            // A null page means no more newer data, so load more is turned off.
                            mRecyclerView.disableLoadmore();
                        }

                        adapter.notifyDataSetChanged();
                        mRecyclerView.setRefreshing(false);

                        isRefreshing = false;
                        setProgressLayoutVisible(false);
                    }
                });
    }

    /**
     * Each call inflates a fresh footer and registers onLoadMore again; it runs after every page
     * whose hasMore is true.
     */
    public void showLoadMoreFooter() {

        mRecyclerView.enableLoadmore();
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_bottom_load_more_recycler_view, null);
        adapter.setCustomLoadMoreView(footerView);
        mRecyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> onLoadMore(itemsCount, maxLastVisiblePosition));
    }

    /**
     * Appends older history when the list scrolls to its end; the count and position arguments are
     * not used.
     */
    private void onLoadMore(int itemsCount, int maxLastVisiblePosition) {

        if (showIfNoConnection()) {
            finishLoadMore();
            return;
        }

        callLogHelper.loadOlderHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryContainer>() {

                    @Override
                    public void onCompleted() {
                        mRecyclerView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        if (isAdded()) {
                            showCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                        }

                        finishLoadMore();
                    }

                    @Override
                    public void onNext(HistoryContainer paging) {
                        if (paging != null) {
                            adapter.appendHistoryItems(paging.items);

                            // The footer and listener are set again only while the server reports
                            // more pages.
                            if (paging.hasMore) {
                                showLoadMoreFooter();
                            } else {
                                mRecyclerView.disableLoadmore();
                            }
                        } else {
                            mRecyclerView.disableLoadmore();
                        }

                        adapter.notifyDataSetChanged();
                        mRecyclerView.setRefreshing(false);
                    }
                });
    }

    /**
     * Turns load more off, then resetLoadMore turns it back on 2000 ms later. Offline or after an
     * error, reaching the end again retries once the 2 s have passed.
     */
    public void finishLoadMore() {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.disableLoadmore();
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(this::resetLoadMore, 2000);
    }

    /**
     * Runs 2 s later from a new Handler; any exception it raises is printed instead of thrown.
     */
    void resetLoadMore() {
        try {
            showLoadMoreFooter();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message in the activity's callLogViewPagerContainer view. Needs the fragment
     * attached, since it uses getActivity; text matching the crouton now on screen is skipped.
     */
    @Override
    public void showCrouton(String message, Style style) {
        if (isAdded() && !lastMessage.equals(message)) {

            lastMessage = message;

            Crouton crouton = Crouton.makeText(getActivity(), message, style,
                    (ViewGroup) getActivity().findViewById(R.id.callLogViewPagerContainer));

            crouton.setLifecycleCallback(new LifecycleCallback() {
                @Override
                public void onDisplayed() {

                }

                @Override
                public void onRemoved() {
                    lastMessage = "";
                }
            });

            crouton.show();
        }
    }

    public void showMessageRes(int resId, Style style) {
        // Fragment.getString throws when the fragment is detached, so the check comes before the
        // lookup.
        if (isAdded()) {
            showCrouton(getString(resId), style);
        }
    }

    private void setProgressLayoutVisible(boolean show) {
        mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The three flags are checked one after another, so a single event can reload from the helper,
     * clear and reload, and sync from the server. dbUpdated reloads without the progress overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatusChanged(HistoryRecordSyncStatus event) {

        if (event.dbUpdated) {
            loadHistory(false);
        }

        if (event.deleteAllAndReload) {
            // Clears the records for this number, then reload runs loadHistory with the overlay
            // shown.
            callLogHelper.clearRecords(myNumber.number)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> reload(result),
                            throwable -> throwable.printStackTrace());
        }

        if (event.hasNewItems) {
            syncFromServer();
        }
    }

    /**
     * The emitted number is not used.
     */
    private void reload(String number) {
        loadHistory(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallLogItemChanged(CallLogItemChanged event) {
        // Both flags may be set. The deleted flag removes by remote id; itemChanged passes the
        // whole item to replaceItemAsync.
        if (event.deleted) {
            adapter.removeByRemoteIdAsync(event.remoteID);
        }

        if (event.itemChanged) {
            adapter.replaceItemAsync(event.historyItem);
        }
    }

    /**
     * Closes any dialog and the player first, then checks the push type against the helper's app
     * type.
     */
    public void onPushNotification(PushNotification notification) {

        dismissDialog();
        onClosePlayer();

        // no break between the cases: each case also runs the checks of the cases below it
        switch (notification.type) {
            case EventFax:
                // Example: a fax push while getAppType() is the SMS type still reaches the SMS
                // check below.
                if (AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(callLogHelper.getAppType())) {
                    refreshPushItem(notification);
                }
            case EventSMS:
                if (AppTypeContract.APP_TYPE_SMS.equals(callLogHelper.getAppType())) {
                    refreshPushItem(notification);
                }
            case EventVoicemail:
                if (AppTypeContract.APP_TYPE_VOICEMAIL.equals(callLogHelper.getAppType())) {
                    refreshPushItem(notification);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the adapter index of the push's cdrID and scrolls there; a lookup error is printed.
     */
    private void refreshPushItem(PushNotification notification) {
        adapter.indexOfAsync(notification.content.cdrID)
                .subscribe(index -> updateBadge(index),
                        throwable -> throwable.printStackTrace());
    }

    private void updateBadge(Integer index) {
        if (index != null) {
            // Scrolls the inner RecyclerView held by CustomRecyclerView to the matching row.
            mRecyclerView.mRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Dismisses the dialog held in the field. The field is not cleared, so a later call dismisses
     * the same dialog again.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
