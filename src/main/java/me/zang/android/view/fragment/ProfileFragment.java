package me.zang.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import me.zang.android.view.activity.BaseActivity;
import me.zang.android.view.activity.ImageViewActivity;
import me.zang.android.view.adapter.ProfileAdapter;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.widget.pulltozoomview.PullToZoomListViewEx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Profile screen with a zooming header that shows the photo and name, above a list of profile
 * options that also shows credit and currency.
 */
public class ProfileFragment extends BaseFragment {

    PullToZoomListViewEx pullToZoomListView;

    ImageView profileImage;

    private TextView userNameView;

    private TextView cameraIcon;

    ProfileAdapter profileAdapter;

    private String profileImagePath;

    private String[] profileOptions;

    User user;

    AccountManager accountManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection binds pullToZoomListView and profileImage. It must run before setupList and
        // setupHeader, which both use pullToZoomListView.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.inject(this, v);

        setupList();

        setupHeader();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadData needs userNameView and profileAdapter, which are only created in onCreateView.
        loadData();

        accountManager = AccountManager.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchProfile();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // This runs on every visibility change, visible or not. Only the visible case is
            // tracked. fetchProfile needs accountManager, which is only set in onViewCreated; any
            // exception here is printed and dropped.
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

    /**
     * Shows the stored user and number list right away, before any server refresh arrives.
     */
    private void loadData() {
        user = UserProvider.getInstance(getActivity()).loadUser();

        bindUserInfo();

        profileAdapter.setNumbers(NumberSettingProvider.getInstance(getActivity()).getNumberArray());
    }

    public void openProfileImage() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putExtra("ImagePath", profileImagePath);
        // Request code 2 is not handled in onActivityResult, so it goes to super.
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
        // Example: a 1080-pixel-wide screen gives 9 × 67.5 = 607.5, cast down to 607 pixels of
        // header height.
        pullToZoomListView.setHeaderLayoutParams(layoutParams);

        View zoomView = pullToZoomListView.getZoomView();

        userNameView = (TextView)zoomView.findViewById(R.id.userNameTextView);

        cameraIcon = (TextView)zoomView.findViewById(R.id.cameraIconProfile);
        // The camera icon opens the change-photo dialog in ProfileFragment$1.
        cameraIcon.setOnClickListener(new ProfileFragment$1(this));
    }

    private void setupList() {
        // This local array shadows the field. ProfileFragment$3 indexes into these resource
        // labels, not the number array.
        String[] profileOptions = getActivity().getResources().getStringArray(R.array.profile_list_options);
        profileAdapter = new ProfileAdapter(getActivity(), profileOptions);
        pullToZoomListView.setAdapter(profileAdapter);

        ((ListView)pullToZoomListView.getPullRootView()).setOnItemClickListener(new ProfileFragment$2(this));
        pullToZoomListView.setOnItemClickListener(new ProfileFragment$3(this, profileOptions));
    }

    /**
     * Refreshes the user from the server and delivers the result on the main thread to
     * ProfileFragment$4.
     */
    final void fetchProfile() {
        if (!ConnectionManager.isConnected(getActivity())) {
            // The request is sent even without a connection.
        }
        accountManager.refreshUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileFragment$4(this));
    }

    public void onNumbersLoaded (List<MyNumber> numbers) {
        profileOptions = NumberSettingProvider.getInstance(getActivity()).getNumberArray();
        // The adapter exists only after onCreateView.
        if (profileAdapter != null) {
            profileAdapter.setNumbers(profileOptions);
        }
    }

    /**
     * Rereads the user from UserProvider, replacing the field. Any exception (no user, no credit,
     * views not bound) is printed and dropped.
     */
    final void bindUserInfo() {
        try {
            user = UserProvider.getInstance(getActivity()).loadUser();
            userNameView.setText(user.getName() + " " + user.getLastName());

            profileImagePath = user.getProfileImage();
            // A null or empty path shows the default drawable. Otherwise the relative path is
            // prefixed with the API base URL, and that full URL is what openProfileImage passes
            // on.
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
            // Both calls need a non-null credit; without one, the catch below takes over.
            profileAdapter.setCredit(String.valueOf(user.getCredit().getBalance()));
            profileAdapter.setCurrencyCode(user.getCredit().currency);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 and 1 are the camera and gallery requests from ProfileFragment$1. The cropped
        // file path comes back in the "imagePath" extra.
        if (requestCode == 0 || requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("imagePath");
                updateProfileImage(imagePath);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateProfileImage(String imagePath) {
        try {
            // The default drawable stays until bindUserInfo runs after the profile update
            // succeeds.
            profileImage.setImageResource(R.drawable.contact_default);

            uploadProfileImage(imagePath);
        } catch (Exception e) {
            showCrouton(ErrorContract.GENERAL_ERROR, Style.ALERT);
        }
    }

    private void uploadProfileImage(String imagePath) {
        if (!ConnectionManager.isConnected(getActivity())) {
            showCrouton(getString(R.string.no_internet_connection), Style.ALERT);
        } else {
            // ProfileFragment$5 hides the loading indicator on completion or error.
            showLoading(true);
            MediaManager.getInstance(getActivity())
                    .upload(imagePath)
                    .flatMap(response -> applyUploadedImage(response))
                    .subscribe(new ProfileFragment$5(this));
        }
    }

    /**
     * Changes the shared user before the server has confirmed the update.
     */
    private Observable<User> applyUploadedImage(StorageResponse response) {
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
        if (isAdded()) {
            Crouton.clearCroutonsForActivity(getActivity());
            // The crouton attaches to the list's parent view group and is shown only when n()
            // returns true.
            Crouton.makeText(getActivity(), message, style, (ViewGroup) pullToZoomListView.getParent()).show();
        }
    }
}
