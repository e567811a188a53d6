/*
 * Shows the signed-in user's profile screen: a pull-to-zoom list whose header holds the photo and
 * name, and whose rows are option labels from resources. Stored data from UserProvider and
 * NumberSettingProvider is bound first. fetchProfile then refreshes the user through
 * AccountManager on resume and on visibility changes, and ProfileFetchObserver rebinds the screen
 * or installs a reload action on failure. A new photo comes back from CropImageActivity under
 * request code 0 or 1, is uploaded through MediaManager and saved with a profile update whose
 * result ImageUploadObserver binds; removal saves an empty image path instead. The nested
 * listeners and observers share the fragment's user, profileAdapter and accountManager fields.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.bumptech.glide.Glide;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import me.zang.android.ZangApp;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.MediaManager;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.User;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.StorageResponse;
import me.zang.android.view.activity.AboutActivity;
import me.zang.android.view.activity.BaseActivity;
import me.zang.android.view.activity.CropImageActivity;
import me.zang.android.view.activity.ImageViewActivity;
import me.zang.android.view.activity.MyInfoActivity;
import me.zang.android.view.activity.MyNumberListActivity;
import me.zang.android.view.activity.PhoneVerificationActivity;
import me.zang.android.view.activity.SendFeedbackActivity;
import me.zang.android.view.activity.VideoPlayActivity;
import me.zang.android.view.activity.ZangCreditActivity;
import me.zang.android.view.adapter.ProfileAdapter;
import me.zang.android.view.adapter.ProfileAdapter$onReloadClickListener;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.widget.pulltozoomview.PullToZoomListViewEx;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ProfileFragment extends BaseFragment {

    /**
     * Injected from R.id.listview; its zoom view holds the name and camera icon, and its parent
     * hosts the croutons.
     */
    PullToZoomListViewEx pullToZoomListView;

    /**
     * Injected from R.id.profileImageView; Glide loads into it in bindUserInfo.
     */
    ImageView profileImage;

    private TextView userNameView;

    private TextView cameraIcon;

    ProfileAdapter profileAdapter;

    /**
     * After bindUserInfo this holds either the raw stored value, when that is null or empty, or
     * the API base URL joined with the stored path; openProfileImage sends it as the ImagePath
     * extra.
     */
    private String profileImagePath;

    /**
     * Only onNumbersLoaded writes this; loadData hands the provider's array to the adapter without
     * storing it.
     */
    private String[] numberArray;

    /**
     * Observers assign this field, and photo removal and upload change its image path in place
     * before sending it to the server.
     */
    User user;

    /**
     * Set in onViewCreated; fetchProfile, applyUploadedImage and photo removal dereference it, so
     * they need onViewCreated to have run.
     */
    AccountManager accountManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // Injection must come before setupList and setupHeader, which both use pullToZoomListView.
        ButterKnife.inject(this, v);

        // setupList creates profileAdapter, which loadData in onViewCreated then fills.
        setupList();

        setupHeader();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadData needs userNameView from setupHeader and profileAdapter from setupList, both set
        // in onCreateView.
        loadData();

        accountManager = AccountManager.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts another refresh, and the returned subscription is not kept.
        fetchProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch runs whether or not the page is visible. If this is called before
        // onViewCreated, accountManager is still null, so the exception is printed and the
        // tracking below is skipped.
        try {
            fetchProfile();
            if (isVisibleToUser) {
                String nameToBeTracked = getString(R.string.google_analytics_screen_name_profile);
                trackScreen(nameToBeTracked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadData() {
        // Stored data is bound first, so the header shows it until the asynchronous refresh
        // started in onResume delivers.
        user = UserProvider.getInstance(getActivity()).loadUser();

        bindUserInfo();

        profileAdapter.setNumbers(NumberSettingProvider.getInstance(getActivity()).getNumberArray());
    }

    public void openProfileImage() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("ImagePath", profileImagePath);
        // onActivityResult handles only codes 0 and 1 itself, so the result for code 2 goes to the
        // superclass.
        startActivityForResult(intent, 2);
    }

    public void onNameContainerClick() {
        // A tap on the name container does nothing.
    }

    private void setupHeader() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // The header keeps a 16:9 aspect ratio over the full screen width.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mScreenWidth,
                (int) (9.0F * (mScreenWidth / 16.0F)));
        // Example: a 1080-pixel-wide screen gives 1080 / 16 = 67.5, times 9 = 607.5, cast to a
        // 607-pixel header height.
        pullToZoomListView.setHeaderLayoutParams(layoutParams);

        View zoomView = pullToZoomListView.getZoomView();

        // The name view and camera icon sit inside the zoom view rather than the fragment layout,
        // so they are looked up there instead of injected.
        userNameView = (TextView)zoomView.findViewById(R.id.userNameTextView);

        cameraIcon = (TextView)zoomView.findViewById(R.id.cameraIconProfile);
        // The camera icon opens the change-photo dialog in PhotoOptionsClickListener.
        cameraIcon.setOnClickListener(new PhotoOptionsClickListener(this));
    }

    private void setupList() {
        // OptionClickListener indexes into these resource labels, not the number array.
        String[] profileOptions = getActivity().getResources().getStringArray(R.array.profile_list_options);
        profileAdapter = new ProfileAdapter(getActivity(), profileOptions);
        pullToZoomListView.setAdapter(profileAdapter);

        pullToZoomListView.getPullRootView().setOnItemClickListener(new RootListClickListener(this));
        pullToZoomListView.setOnItemClickListener(new OptionClickListener(this, profileOptions));
    }

    /**
     * Refreshes the user from the server and delivers the result on the main thread to
     * ProfileFetchObserver.
     */
    final void fetchProfile() {
        if (!ConnectionManager.isConnected(getActivity())) {
            // The request is sent even without a connection.
        }
        // refreshUser's Observable is moved to the main thread before ProfileFetchObserver touches
        // views; a null accountManager makes this line throw.
        accountManager.refreshUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileFetchObserver(this));
    }

    /**
     * The numbers argument is not read; the array is reloaded from NumberSettingProvider, and the
     * adapter is updated only once setupList has created it.
     */
    public void onNumbersLoaded (List<MyNumber> numbers) {
        numberArray = NumberSettingProvider.getInstance(getActivity()).getNumberArray();
        if (profileAdapter != null) {
            profileAdapter.setNumbers(numberArray);
        }
    }

    /**
     * Binds the name, photo and credit, and prints and swallows any exception thrown along the
     * way.
     */
    final void bindUserInfo() {
        try {
            // A User that a caller assigned just before is replaced here by the provider's copy,
            // so the header shows the provider's data.
            user = UserProvider.getInstance(getActivity()).loadUser();
            userNameView.setText(user.getName() + " " + user.getLastName());

            profileImagePath = user.getProfileImage();
            // A null or empty path shows the bundled default drawable; otherwise the stored
            // relative path is prefixed with the API base URL and loaded with the default as
            // placeholder.
            if (profileImagePath == null || "".equals(profileImagePath)) {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.contact_default))
                        .into(profileImage);
            } else {
                profileImagePath = ZangApp.getInstance().getApiBaseUrl()
                        + user.getProfileImage();
                Glide.with(this)
                        .load(profileImagePath)
                        .placeholder(R.drawable.contact_default)
                        .into(profileImage);
            }
            // Credit is bound after the name and photo, so a null credit throws only after those
            // are set and skips just these two adapter updates.
            profileAdapter.setCredit(String.valueOf(user.getCredit().getBalance()));
            profileAdapter.setCurrencyCode(user.getCredit().currency);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields through the injector's reset; userNameView and
        // cameraIcon keep their references.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 and 1 are the camera and gallery requests from PhotoOptionsClickListener. The
        // cropped file path comes back in the "imagePath" extra.
        if (requestCode == 0 || requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("imagePath");
                // Shows the default drawable and starts the upload of the cropped file.
                updateProfileImage(imagePath);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateProfileImage(String imagePath) {
        try {
            // The default drawable stays until ImageUploadObserver rebinds the updated user.
            profileImage.setImageResource(R.drawable.contact_default);

            uploadProfileImage(imagePath);
        } catch (Exception e) {
            // Only exceptions raised while starting the upload land here; errors inside the stream
            // go to ImageUploadObserver.onError.
            showCrouton(ErrorContract.GENERAL_ERROR, Style.ALERT);
        }
    }

    private void uploadProfileImage(String imagePath) {
        // Without a connection nothing is uploaded, and the default image set by
        // updateProfileImage stays until the next bind.
        if (!ConnectionManager.isConnected(getActivity())) {
            showCrouton(getString(R.string.no_internet_connection), Style.ALERT);
        } else {
            // ImageUploadObserver hides the loading indicator on completion or error.
            showLoading(true);
            // The upload's StorageResponse is flatMapped into a profile update, so the observer
            // gets the updated User or a single error from either step.
            MediaManager.getInstance(getActivity())
                    .upload(imagePath)
                    .flatMap(response -> applyUploadedImage(response))
                    .subscribe(new ImageUploadObserver(this));
        }
    }

    private Observable<User> applyUploadedImage(StorageResponse response) {
        // The shared user carries the new path from this point on, even if the update request then
        // fails.
        user.setProfileImage(response.mPath);
        return accountManager.updateProfile(user);
    }

    void showLoading(boolean show) {
        BaseActivity activity = (BaseActivity) getActivity();
        // The upload may end after the fragment has left its activity.
        if (activity != null) activity.showLoadingProgress(show);
    }

    @Override
    public void showCrouton(String message, Style style) {
        // getActivity returns null once the fragment is detached, so nothing runs unless it is
        // added; earlier croutons for the activity are cleared before this one is shown.
        if (isAdded()) {
            Crouton.clearCroutonsForActivity(getActivity());
            // The crouton attaches to the list's parent view group and is shown only when isAdded()
            // returns true.
            Crouton.makeText(getActivity(), message, style, (ViewGroup) pullToZoomListView.getParent()).show();
        }
    }

    /**
     * Opens a dialog of photo actions whose item index selects the action in
     * onPhotoOptionSelected.
     */
    static class PhotoOptionsClickListener implements View.OnClickListener {
        final ProfileFragment fragment;

        PhotoOptionsClickListener(ProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            String profileImageAddress = fragment.user.getProfileImage();
            String[] items;
            // Remove Photo is offered only when a non-empty image path is stored, and it is the
            // item at index 2.
            if (profileImageAddress != null && !"".equals(profileImageAddress)) {
                items = new String[] {"From Camera", "From Gallery", "Remove Photo"};
            } else {
                items = new String[] {"From Camera", "From Gallery"};
            }

            new MaterialDialog.Builder(fragment.getActivity())
                    .title(fragment.getActivity().getString(R.string.change_profile_picture))
                    .items(items)
                    .itemsCallback((dialog, view, which, text) -> onPhotoOptionSelected(dialog, view, which, text))
                    .negativeText(R.string.cancel)
                    .show();
        }

        final void onPhotoOptionSelected(MaterialDialog dialog, View view, int
                which, CharSequence text) {
            Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
            // which is the tapped item's index: 0 and 1 start CropImageActivity with the request
            // codes onActivityResult accepts, and 2 removes the photo.
            switch (which) {
                case 0: {
                    intent.putExtra("INTENT_ACTION", "ACTION_CAMERA");
                    fragment.startActivityForResult(intent, 0);
                    break;
                }
                case 1: {
                    intent.putExtra("INTENT_ACTION", "ACTION_GALLERY");
                    fragment.startActivityForResult(intent, 1);
                    break;
                }
                case 2: {
                    // When showIfNoConnection returns true, the removal stops before the user is
                    // modified.
                    if (fragment.showIfNoConnection()) {
                        return;
                    }
                    // An empty path is what bindUserInfo and this dialog treat as having no photo.
                    fragment.user.setProfileImage("");
                    fragment.showLoading(true);
                    // Results are delivered on the main thread, so PhotoRemovalObserver can touch
                    // views directly.
                    fragment.accountManager.updateProfile(fragment.user)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new PhotoRemovalObserver(this));
                }
                default:
                    break;
            }
        }

        /**
         * onNext, onCompleted and onError each hide the loading indicator; onError also shows an
         * alert.
         */
        static class PhotoRemovalObserver implements Observer<User> {
            final PhotoOptionsClickListener owner;

            PhotoRemovalObserver(PhotoOptionsClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onNext(User user) {
                onUserUpdated(user);
            }

            @Override
            public void onCompleted() {
                owner.fragment.showLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                owner.fragment.showLoading(false);
                owner.fragment.showCrouton(owner.fragment.getString(R.string.sorry_something_went_wrong), Style.ALERT);
            }

            /**
             * Rebinds the header and the credit rows from the user data after removal.
             */
            public void onUserUpdated (User user) {
                owner.fragment.showLoading(false);
                owner.fragment.user = user;
                owner.fragment.bindUserInfo();
            }
        }
    }

    /**
     * Listener for the inner root list. Taps there do nothing; option taps go to OptionClickListener.
     */
    static class RootListClickListener implements AdapterView.OnItemClickListener {
        final ProfileFragment fragment;

        RootListClickListener(ProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the inner list are ignored.
        }
    }

    /**
     * Dispatches a tap by comparing the label text with string resources rather than by index, so
     * the order of profile_list_options does not matter as long as the labels match.
     */
    static class OptionClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions run one ahead of indices: position 1 reads options[0], and position 0
                // or one past the end throws and is caught below.
                String option = options[position - 1];
                // The checks are separate ifs, not else-ifs, so every label is compared against
                // all of these strings.
                if (option.equals(fragment.getString(R.string.my_info))) {
                    Intent myInfoIntent = new Intent(fragment.getActivity(), MyInfoActivity.class);
                    fragment.startActivity(myInfoIntent);
                }
                if (option.equals(fragment.getString(R.string.my_numbers))) {
                    Intent myNumbersIntent = new Intent(fragment.getActivity(), MyNumberListActivity.class);
                    fragment.startActivity(myNumbersIntent);
                }
                if (option.equals(fragment.getString(R.string.my_credit))) {
                    Intent zangCreditIntent = new Intent(fragment.getActivity(), ZangCreditActivity.class);

                    // A null user or credit throws here before the activity starts, and the catch
                    // below prints it.
                    zangCreditIntent.putExtra("zang credit", fragment.user.getCredit().credit);
                    zangCreditIntent.putExtra("ZANG CURRENCY", fragment.user.getCredit().currency);
                    fragment.startActivity(zangCreditIntent);
                }

                if (option.equals(fragment.getString(R.string.send_feedback))) {
                    final String[] items = fragment.getResources().getStringArray(R.array.send_feedback_items);
                    // The chosen item's text, looked up by index in items, becomes the
                    // feedbackCategory extra.
                    new MaterialDialog.Builder(fragment.getActivity())
                            .title(R.string.send_feedback_dialog_title)
                            .items(items)
                            .negativeText(R.string.cancel)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    onFeedbackSelected(items, dialog, view, which, text);
                                }
                            })
                            .show();
                }

                if (option.equals(fragment.getString(R.string.help))) {
                    Intent vodIntent = new Intent(fragment.getActivity(), VideoPlayActivity.class);
                    // The help URL joins the base_url and help_url strings and is opened in
                    // VideoPlayActivity under the Help title.
                    String help_url = fragment.getString(R.string.base_url) + fragment.getString(R.string.help_url);
                    vodIntent.putExtra("url", help_url);
                    vodIntent.putExtra("title", fragment.getString(R.string.help));
                    fragment.startActivity(vodIntent);
                }

                if (option.equals(fragment.getString(R.string.about))) {
                    Intent historyIntent = new Intent(fragment.getActivity(), AboutActivity.class);
                    fragment.startActivity(historyIntent);
                }

                if (option.equals(fragment.getString(R.string.logout))) {
                    // Logout runs only after the positive button is pressed.
                    new MaterialDialog.Builder(fragment.getActivity())
                            .content(fragment.getActivity().getString(R.string.are_you_sure_you_want_to_quit))
                            .positiveText(R.string.logout)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    onLogoutConfirmed(dialog, which);
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final void onFeedbackSelected(String[] items, MaterialDialog dialog,
                                      View view, int which, CharSequence text) {
            Intent feedbackIntent = new Intent(fragment.getActivity(), SendFeedbackActivity.class);
            feedbackIntent.putExtra("feedbackCategory", items[which]);
            fragment.startActivity(feedbackIntent);
        }

        /**
         * The host activity must be a BaseActivity, or the cast throws.
         */
        final void onLogoutConfirmed (MaterialDialog dialog, DialogAction which) {
            ((BaseActivity) fragment.getActivity()).logout(null, null);
        }

        final ProfileFragment fragment;

        final String[] options;

        OptionClickListener(ProfileFragment fragment, String[] options) {
            this.fragment = fragment;
            this.options = options;
        }
    }

    /**
     * Receives fetchProfile's result on the main thread; onCompleted does nothing.
     */
    static class ProfileFetchObserver implements Observer<User> {
        @Override
        public void onNext(User user) {
            onUserLoaded(user);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On failure the credit is cleared, and the adapter gets a reload listener that calls
            // fetchProfile again; notifyDataSetChanged redraws the rows.
            fragment.profileAdapter.setCredit(null);

            fragment.profileAdapter.setReloadListener(new ProfileAdapter$onReloadClickListener() {
                @Override
                public void onReloadClick(View view) {
                    reload(view);
                }
            });

            fragment.profileAdapter.notifyDataSetChanged();
        }

        private void reload(View view) {
            fragment.fetchProfile();
        }

        public void onUserLoaded(User user) {
            fragment.user = user;

            // The verification screen opens only when the user, its verification status and the
            // phone status are all non-null and the phone status equals unverified; FORCE_STAY is
            // set to true.
            if (user != null && null != user.getVerificationStatus() && null != user.getVerificationStatus().getPhone()) {
                if (user.getVerificationStatus().getPhone().equals("unverified")) {
                    Intent intent = new Intent(fragment.getActivity(), PhoneVerificationActivity.class);
                    intent.putExtra("FORCE_STAY", true);
                    fragment.startActivity(intent);
                }
            }

            // bindUserInfo sets the credit and currency on the adapter, and notifyDataSetChanged
            // makes the rows show them.
            fragment.bindUserInfo();
            fragment.profileAdapter.notifyDataSetChanged();
        }

        final ProfileFragment fragment;

        ProfileFetchObserver(ProfileFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Observer for uploadProfileImage: each outcome hides the loading indicator, and an error
     * shows an alert only while the fragment is added.
     */
    static class ImageUploadObserver implements Observer<User> {
        @Override
        public void onNext(User user) {
            onUserReceived(user);
        }

        @Override
        public void onCompleted() {
            fragment.showLoading(false);
        }

        @Override
        public void onError(Throwable e) {
            fragment.showLoading(false);
            if (fragment.isAdded()) {
                fragment.showCrouton(fragment.getString(R.string.sorry_something_went_wrong), Style.ALERT);
            }
        }

        public void onUserReceived(User user) {
            fragment.showLoading(false);
            fragment.user = user;

            // The upload chain sets no main-thread scheduler, so rebinding is posted to the UI thread,
            // unless the user has left the screen meanwhile.
            Activity activity = fragment.getActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi(fragment);
                }
            });
        }

        /**
         * Rebinds through bindUserInfo, which reloads the user from UserProvider rather than using
         * the User just received.
         */
        static void refreshUi (ProfileFragment fragment) {
            fragment.bindUserInfo();
        }

        final ProfileFragment fragment;

        ImageUploadObserver(ProfileFragment fragment) {
            this.fragment = fragment;
        }
    }
}
