/*
 * Shows the morning or the night part of a number's setup: a greeting-message recording and a
 * reorderable list of at most nine extensions. The time of day comes from the arguments. The
 * action is set on the instance, and the action, prompts and extensions are saved with the
 * instance state and restored in onCreateView. Buttons start AudioRecordActivity (request 111) or
 * AddExtensionActivity (222 to add, 333 to edit). onActivityResult turns the returned extras into
 * an Extension through parseExtension, which is keyed by result code. Edit mode is toggled through
 * the adapter; toggling it switches dragging, relabels the buttons and notifies the listener.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.number.ApplicationNotification;
import me.zang.android.model.entity.number.ApplicationNotifications;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.model.entity.number.ExtensionConfig;
import me.zang.android.model.entity.number.NotificationData;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.view.activity.AddExtensionActivity;
import me.zang.android.view.activity.AudioRecordActivity;
import me.zang.android.view.adapter.MorningNightAdapter;
import me.zang.android.view.helper.ItemTouchHelperCallback;

import org.greenrobot.eventbus.EventBus;

public class MorningNightFragment extends BaseFragment {

    /**
     * Chooses which sections onCreateView shows. EXTENSION hides the greeting button,
     * GREETING_MESSAGE hides the extension container and the list, and ALL shows everything.
     * GREETING_MESSAGE also stops onActivityResult from opening the recorder after result code 13.
     */
    public enum Action {
        EXTENSION,
        GREETING_MESSAGE,
        ALL
    }

    /**
     * Called after every edit-mode toggle with the new state. It is taken from the host in
     * onAttach when the host implements it, or set through setOnFragmentEventListener.
     */
    public interface onFragmentEventListener {
        void onEditModeChanged(boolean editing);
    }

    /**
     * Must be non-null when onCreateView runs, because equals is called on it. Values other than
     * "Morning" and "Night" leave the default styling.
     */
    private String timeOfDay;
    /**
     * The same list object is handed to the adapter, so changes to it show in the list once the
     * adapter is notified.
     */
    private ArrayList<Extension> extensions;
    private MorningNightAdapter adapter;

    /**
     * These fields are package-private so the view injector can assign them. They hold views only
     * between onCreateView and onDestroyView.
     */
    LinearLayout extensionContainer;
    RelativeLayout greetingMessageButton;
    TextView greetingMessageTextView;
    TextView sunMoonTextView;
    View greetingMessageOverlay;
    RelativeLayout addExtensionButton;
    TextView addExtensionIcon;
    TextView addExtensionText;
    RelativeLayout modifyExtensionButton;
    TextView modifyExtensionIcon;
    TextView modifyExtensionText;
    UltimateRecyclerView recyclerView;

    private ItemTouchHelper touchHelper;

    private onFragmentEventListener listener;

    /**
     * Not kept in the arguments. It must come from newInstance or from the saved state, because
     * onCreateView switches on it.
     */
    private MorningNightFragment.Action action;

    private boolean editing;
    /**
     * prompt holds the greeting's server URL and localPrompt its local file. After a new
     * recording, localPrompt takes the file and prompt becomes empty.
     */
    private String prompt;
    private String localPrompt;
    /**
     * True from the moment an activity is started until onActivityResult, so repeated taps launch
     * nothing further.
     */
    private boolean launching;
    private YoYo.AnimationComposer animator;
    private boolean fullScreen;
    private NumberCapabilities numberCapabilities;

    public MorningNightFragment() {
    } // No argument constructor is needed
    // by Android

    public static MorningNightFragment newInstance(String timeOfDay, MorningNightFragment.Action action) {

        MorningNightFragment fragment = new MorningNightFragment();

        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putString("Morning or night", timeOfDay);
        // The action goes straight into the field, so after recreation it is recovered only from
        // onSaveInstanceState.
        fragment.action = action;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so setExtensions and addExtension work once
        // onCreate has run.
        extensions = new ArrayList<>();
        if (getArguments() != null) {
            timeOfDay = getArguments().getString("Morning or night");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_morning_night, container, false);

        // Fills the view fields; every use of them below depends on this running first.
        ButterKnife.inject(this, view);

        // These keys must match the ones written in onSaveInstanceState(Bundle).
        if (savedInstanceState != null) {
            action = (Action) savedInstanceState.get("fragmentAction");
            prompt = savedInstanceState.getString("mPrompt");
            localPrompt = savedInstanceState.getString("mLocalPrompt");
            String extensionString = savedInstanceState.getString("mExtensions");
            // Because the argument extensions was stored as string in the outState, we must parse it back into the original form
            if (extensionString != null) {
                Type type = new TypeToken<List<Extension>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so Gson builds Extension objects
                // rather than generic maps.
                extensions = new Gson().fromJson(extensionString, type);
            }
        }

        // For example, "Morning" gives the morning button background and the sun icon, and "Night"
        // gives the night background and the moon icon.
        if (timeOfDay.equals("Morning")) {
            greetingMessageTextView.setBackgroundResource(R.drawable.btn_morning_bg);
            sunMoonTextView.setText(R.string.sun_icon);
        } else if (timeOfDay.equals("Night")) {
            greetingMessageTextView.setBackgroundResource(R.drawable.btn_night_bg);
            sunMoonTextView.setText(R.string.moon_icon);
        }

        switch (action) {
            case EXTENSION:
                greetingMessageButton.setVisibility(View.GONE);
                break;
            case GREETING_MESSAGE:
                extensionContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Runs after the restore above, so the adapter receives the restored list rather than the
        // empty one from onCreate.
        setupRecyclerView();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onFragmentEventListener) {
            listener = (onFragmentEventListener)context;
        }
    }

    public void setOnFragmentEventListener(onFragmentEventListener listener){
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These four keys are the ones onCreateView reads back; extensions are stored as a JSON
        // string.
        outState.putSerializable("fragmentAction", action);
        outState.putString("mPrompt", prompt);
        outState.putString("mLocalPrompt", localPrompt);
        outState.putString("mExtensions", new Gson().toJson(extensions));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Besides clearing the view fields, this unregisters the adapter so the event bus stops
        // delivering events to it once the view is gone.
        EventBus.getDefault().unregister(adapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 222 is an add. Result 13 from AddExtensionActivity means an announcement was
        // chosen. Unless the fragment only handles the greeting, the recorder is then opened with
        // request 222, with "can be Empty" set to false, so the recording comes back through this
        // same branch.
        if (requestCode == 222 && resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == 13) {
                if (action != MorningNightFragment.Action.GREETING_MESSAGE) {
                    Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
                    intent.putExtra("can be Empty", false);
                    intent.putExtra("fullScreen", fullScreen);
                    startActivityForResult(intent, 222);
                }
            } else {
                String localFileUri = data.getStringExtra("localFileUri");
                // A non-empty localFileUri marks a recording whatever code came back. For example,
                // RESULT_OK (-1) with a file URI becomes 13 and so builds an announcement.
                if (localFileUri != null && !localFileUri.equals("")) {
                    resultCode = 13;
                }

                Extension extension = parseExtension(resultCode, data);
                addExtension(extension);
            }
        }

        // Request 333 is an edit, and it applies the same recording rule. The rebuilt extension
        // goes to the adapter's replaceAtLastPosition; an unknown code yields null, which is
        // dropped.
        if (requestCode == 333 && resultCode != Activity.RESULT_CANCELED) {
            String localFileUri = data.getStringExtra("localFileUri");
            if (localFileUri != null && !localFileUri.equals("")) {
                resultCode = 13;
            }
            Extension extension = parseExtension(resultCode, data);
            if (extension != null) {
                adapter.replaceAtLastPosition(extension);
            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The greeting recorder returns its file under "localFileUri". It becomes the local
            // prompt, and the server prompt is cleared so the new recording takes over.
            String serverFileUrl = data.getStringExtra("localFileUri");
            if (serverFileUrl != null) {
                localPrompt = serverFileUrl;
                prompt = "";
            }
        }

        // Cleared after any result, including cancellations and unrelated request codes, so the
        // buttons work again.
        launching = false;
    }

    public void setupRecyclerView() {
        // Set up ultimate list
        adapter = new MorningNightAdapter(this, extensions, this.timeOfDay);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is turned off for this list.
        recyclerView.enableDefaultSwipeRefresh(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
        TextView headerView = new TextView(getActivity());
        headerView.setLayoutParams(params);

        // Set up drag and drop
        ItemTouchHelperCallback callback =  new ItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        // The helper is attached to the RecyclerView inside the UltimateRecyclerView, not to the
        // wrapper.
        touchHelper.attachToRecyclerView(recyclerView.mRecyclerView);
        adapter.setItemTouchHelper(touchHelper);

        // Dragging starts off and is switched on only when edit mode is entered through
        // updateEditMode.
        setDragEnabled(false);
        adapter.setEditListener(new me.zang.android.view.adapter.MorningNightAdapter$onEditExtensionClicked() {
            @Override
            public void onEditExtension(Extension extension, int position) {
                editExtension(extension, position);
            }
        });

    }

    /**
     * The position is not used. The launching flag stops a second editor from opening while one is
     * pending.
     */
    private void editExtension(Extension extension, int position) {
        if(!launching){
            launching = true;
            launchEditor(extension);
        }
    }

    public void setDragEnabled(boolean enabled) {
        if (enabled) {
            touchHelper.attachToRecyclerView(recyclerView.mRecyclerView);
            // The start-drag listener here does nothing; it is set only so that it is non-null in
            // edit mode.
            adapter.setOnStartDragListener(viewHolder -> {
            });
        } else {
            // Detach the touch helper by attaching it to an unused list
            touchHelper.attachToRecyclerView(new RecyclerView(getActivity()));
            adapter.setOnStartDragListener(null);
        }
    }

    /**
     * Passes the current server and local prompts so the recorder has the existing greeting. The
     * result returns as request 111.
     */
    public void onGreetingMessage() {
        if(!launching){
            launching = true;
            Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
            intent.putExtra("serverFileUrl", prompt);
            intent.putExtra("localFileUri", localPrompt);
            intent.putExtra("fullScreen", fullScreen);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * The overlay is visible only in edit mode, so tapping the greeting area while editing shakes
     * the add and modify buttons instead of opening the recorder.
     */
    public void onGreetingMessageButton() {
        if (editing) {
            shakeButtons();
        }
    }

    /**
     * In edit mode this button shows "Cancel": it leaves edit mode, then calls
     * finishEditing(false). Otherwise, a list of 9 or more shows the limit dialog; with 8, for
     * example, AddExtensionActivity opens.
     */
    public void onAddExtension() {
        if (editing) {
            updateEditMode();
            adapter.finishEditing(false);

        } else if (extensions.size() >=9) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.maximum_number_of_extensions_reached)
                    .content(R.string.you_can_only_have_9_extensions)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            if(!launching){
                launching = true;
                Intent intent = new Intent(getActivity(), AddExtensionActivity.class);
                intent.putExtra("fullScreen", fullScreen);
                intent.putExtra("NumberCapabilities", new Gson().toJson(numberCapabilities));
                // When nested, the activity is started from the parent fragment, so the result is
                // delivered to the parent fragment's onActivityResult.
                Fragment fragment = getParentFragment();
                if(fragment!=null){
                    fragment.startActivityForResult(intent, 222);
                }
                else{
                    startActivityForResult(intent, 222);
                }

            }
        }

    }

    /**
     * By default this opens AddExtensionActivity. An announcement switches to the recorder with
     * its current prompts; forward, fax and voicemail pre-fill the number or the email addresses.
     * Any other type opens with only the fullScreen flag. Results arrive as request 333.
     */
    private void launchEditor(Extension extension) {
        Intent intent = new Intent(getActivity(), AddExtensionActivity.class);
        intent.putExtra("fullScreen", fullScreen);
        if (AppTypeContract.APP_TYPE_ANNOUNCEMENT.equals(extension.type)) {
            //show record window
            intent = new Intent(getActivity(), AudioRecordActivity.class);
            intent.putExtra("fullScreen", fullScreen);
            intent.putExtra("localFileUri", extension.config.localPrompt);
            intent.putExtra("serverFileUrl", extension.config.prompt);
            intent.putExtra("can be Empty", false);

        } else if (AppTypeContract.APP_TYPE_FORWARD.equals(extension.type)) {
            //show forward screen
            intent.putExtra("callForwardNumber", extension.config.phoneNumber);

        } else if (AppTypeContract.APP_TYPE_RECEIVE_FAX.equals(extension.type)) {
            //show fax screen
            intent.putExtra("faxEmails", extension.config.applicationNotifications.email.data.addresses);

        } else if (AppTypeContract.APP_TYPE_VOICEMAIL.equals(extension.type)) {
            //show voicemail screen
            intent.putExtra("VoicemailEmails", extension.config.applicationNotifications.email.data.addresses);
        }
        startActivityForResult(intent, 333);

    }

    /**
     * Builds an extension of the type given by the result code, or returns null for an unknown code
     */
    private Extension parseExtension(int resultCode, Intent data) {
        // Every nested config object is created up front, so each case below can write into the
        // email data without null checks. Push-notification data is created but left at its
        // defaults.
        Extension extension = new Extension();
        extension.config = new ExtensionConfig();
        extension.config.applicationNotifications = new ApplicationNotifications();
        extension.config.applicationNotifications.email = new ApplicationNotification();
        extension.config.applicationNotifications.email.data = new NotificationData();
        extension.config.applicationNotifications.pushNotification = new ApplicationNotification();
        extension.config.applicationNotifications.pushNotification.data = new NotificationData();

        // These codes must match what the add and record activities return: 11 is forward, 12 is
        // fax, 13 is announcement and 14 is voicemail. For example, code 12 enables email and
        // copies "faxEmails" into its addresses.
        switch (resultCode) {
            case 13:
                extension.type = AppTypeContract.APP_TYPE_ANNOUNCEMENT;
                //Add new local file uri to config
                extension.config.localPrompt = data.getStringExtra("localFileUri");
                break;

            case 11:
                extension.type = AppTypeContract.APP_TYPE_FORWARD;
                //Add new call forwarding number to config
                extension.config.phoneNumber = data.getStringExtra("callForwardNumber");
                break;

            case 12:
                extension.type = AppTypeContract.APP_TYPE_RECEIVE_FAX;
                //Add new fax email list to config
                extension.config.applicationNotifications.email.enabled = true;
                extension.config.applicationNotifications.email.data.addresses =  data.getStringArrayExtra("faxEmails");
                break;

            case 14:
                extension.type = AppTypeContract.APP_TYPE_VOICEMAIL;
                //Add new voicemail email list to config
                extension.config.applicationNotifications.email.enabled = true;
                extension.config.applicationNotifications.email.data.addresses =  data.getStringArrayExtra("VoicemailEmails");
                break;
            default:
                return null;
        }
        return extension;
    }


    /**
     * In edit mode this button shows "Confirm": it calls finishEditing(true) and then leaves edit
     * mode. Outside edit mode it only enters edit mode.
     */
    public void onModifyExtension() {
        if (editing) {
            adapter.finishEditing(true);
        }
        updateEditMode();
    }

    /**
     * The editing flag is read back from the adapter rather than negated locally, so the fragment
     * and adapter cannot disagree. Dragging and the button labels then follow that value.
     */
    public void updateEditMode() {
        adapter.toggleEditing();
        editing = adapter.isEditing();
        setDragEnabled(editing);
        updateEditButtons();
    }

    private void updateEditButtons() {

        if(listener!=null){
            listener.onEditModeChanged(editing);
        }

        if (editing) {
            // While editing, the greeting is dimmed to 0.6 alpha and disabled, and the overlay
            // catches taps on it. The add and modify buttons turn into Cancel and Confirm.
            greetingMessageButton.setAlpha(0.6f);
            greetingMessageTextView.setEnabled(false);
            greetingMessageOverlay.setVisibility(View.VISIBLE);
            addExtensionIcon.setText(getString(R.string.cancel_icon));
            addExtensionText.setText(getString(R.string.cancel));
            modifyExtensionIcon.setText(getString(R.string.confirm_icon));
            modifyExtensionText.setText(getString(R.string.confirm));

        } else {
            greetingMessageButton.setAlpha(1f);
            greetingMessageTextView.setEnabled(true);
            greetingMessageOverlay.setVisibility(View.GONE);
            addExtensionIcon.setText(getString(R.string.plus_icon));
            addExtensionText.setText(getString(R.string.add_extension));
            modifyExtensionIcon.setText(getString(R.string.edit_icon));
            modifyExtensionText.setText(getString(R.string.modify_extension));
        }
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getLocalPrompt() {
        return localPrompt;
    }

    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public ArrayList<Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(ArrayList<Extension> extensions) {
        // The existing list is refilled in place rather than replaced, so the adapter keeps the
        // same reference.
        this.extensions.clear();
        this.extensions.addAll(extensions);
        if (adapter != null)  {
            adapter.notifyDataSetChanged();
        }
    }

    public void addExtension(Extension extension){
        // No nine-item cap is enforced here; only onAddExtension checks it.
        extensions.add(extension);
        if (adapter != null)  {
            adapter.notifyDataSetChanged();
        }
    }

    public void shakeButtons(){
        // A one-second shake. The field keeps only the most recent animation composer.
        animator = YoYo.with(Techniques.Shake).duration(1000L);
        animator.playOn(addExtensionButton);
        animator.playOn(modifyExtensionButton);
    }

    public void shakeAddButton(){
        animator = YoYo.with(Techniques.Shake).duration(1000L);
        animator.playOn(addExtensionButton);
    }

    public void shakeGreetingButton(){
        animator = YoYo.with(Techniques.Shake).duration(1000L);
        animator.playOn(greetingMessageButton);
    }

    public void setFullScreen(boolean fullScreen) {
        // Sent as the "fullScreen" extra on every activity this fragment starts, so it must be set
        // before launching.
        this.fullScreen = fullScreen;
    }

    public void setNumberCapabilities(NumberCapabilities numberCapabilities) {
        // Passed as JSON under "NumberCapabilities" when AddExtensionActivity is opened to add an
        // extension.
        this.numberCapabilities = numberCapabilities;
    }
}
