/*
 * Shows and edits the settings of one phone number on three pages of a pager that cannot be
 * swiped: two MorningNightFragment pages and a TimingFragment page. The number arrives as JSON in
 * the intent. Once storage permission is held, loadSettings fills the pages from
 * MyNumberSettingManager, and the inner adapter copies values between the manager and the
 * fragments in both directions. Save, back and up first copy the page values into the manager so
 * it can report changes, then ask to save or discard, or simply finish. While a page is in edit
 * mode, switching tabs and saving are blocked and that page's buttons shake instead.
 */
package me.zang.android.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import me.zang.android.controller.MyNumberSettingManager;
import me.zang.android.model.entity.number.NumberSetting;
import me.zang.android.rest.ConnectionManager;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.view.animation.FadePageTransformer;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.fragment.MorningNightFragment;
import me.zang.android.view.fragment.TimingFragment;
import me.zang.android.view.widget.LockableViewPager;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyNumberSettingsActivity extends BaseActivity implements MorningNightFragment.onFragmentEventListener {
    /**
     * Bundle key under which the pager position is saved and restored across recreation; it is
     * public, static and not final.
     */
    public static String positionKey = "POSITION";
    @InjectView(R.id.viewPager)
    LockableViewPager mViewPager;
    @InjectViews({R.id.tab01, R.id.tab02, R.id.tab03}) View[] mTabs;
    SectionsPagerAdapter pagerAdapter;
    MyNumberSettingManager settingManager;
    /**
     * Becomes true only after loadSetting delivers a result, and gates the first menu item in
     * onCreateOptionsMenu.
     */
    boolean settingsLoaded;
    /**
     * Index of the selected page, kept by onPageSelected and read by shakeCurrentPageButtons.
     */
    int currentPage;
    private MyNumber number;
    private ActionBar actionBar;
    private Subscription numberSubscription;
    private Subscription settingsSubscription;
    private Subscription saveSubscription;
    private MaterialDialog saveDialog;
    private MaterialDialog discardDialog;
    /**
     * Set once loadSettings gets past the permission check and starts its subscriptions; it is
     * never reset.
     */
    private boolean numberLoading;
    /**
     * Mirrors the edit state reported by MorningNightFragment; while true, tabs are disabled and
     * save or tab taps shake buttons.
     */
    private boolean editMode;

    /**
     * The null check is needed because each subscription is assigned only once its load or save
     * starts, so onDestroy can run with some of them unset.
     */
    private static void unsubscribe(Subscription subscription) {
        if(subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_my_no_setting));
        setContentView(R.layout.activity_my_number_settings);
        ButterKnife.inject(this);
        setupViewPager();
        // The manager must exist before onStart posts loadSettings, and before the adapter's set
        // and save methods are called.
        settingManager = new MyNumberSettingManager(this);
        String jsonNumber = getIntent().getStringExtra("selected_number");
        // The selected number is passed as a JSON string extra, and number.number and
        // number.international are read from it later.
        number = new Gson().fromJson(jsonNumber, MyNumber.class);
        getPermission(Manifest.permission.READ_CONTACTS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // numberLoading is set only once a load actually starts. Until storage permission is
        // granted, every onStart goes through loadSettings again, and after that it never reloads.
        // Posted, so it runs after the first layout, once the pager has created the pages.
        if(!numberLoading)
            mViewPager.post(() -> loadSettings(number.number));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling all three subscriptions stops their callbacks from touching dialogs,
        // fragments or a finished activity after destruction.
        unsubscribe(saveSubscription);
        unsubscribe(numberSubscription);
        unsubscribe(settingsSubscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_number_settings, menu);
        // actionBar is taken in setupViewPager, which onCreate runs before the menu is built.
        actionBar.setTitle(number.international);
        // Item 0 stays disabled until settingsLoaded is true; onSettingsLoaded calls
        // invalidateOptionsMenu so that this runs again and enables it.
        menu.getItem(0).setEnabled(settingsLoaded);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Save with no edits pending finishes at once; with changes it asks for confirmation
        // first.
        if(id == R.id.action_save) {
            if(!editMode) {
                if(hasChanges())
                    showSaveDialog();
                else
                    finish();
            } else {
                // In edit mode the save item does nothing except shake the current page's buttons,
                // so half-finished edits are not saved.
                pagerAdapter.shakeCurrentPageButtons();
            }
        } else if(id == R.id.homeAsUp || id == android.R.id.home) {
            // The up button takes the same route as back, so unsaved changes also bring up the
            // discard dialog here.
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled here, and any other code goes only to super. Granting
        // loads the settings at once; denial shows a reloadable error whose tap runs loadSettings,
        // which asks again.
        if(requestCode == 2) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                loadSettings(number.number);
            else
                showError(getString(R.string.PermissionStorage_Title), true);
        }
    }

    /**
     * Copies the current values of all three pages into the manager before asking it, so edits not
     * yet pushed from the UI still count as changes.
     */
    private boolean hasChanges() {
        collectFragmentSettings();
        return settingManager.hasChanges();
    }

    @Override
    public void onBackPressed() {
        if(hasChanges())
            showDiscardDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState reads this key back and moves the pager to the saved page.
        outState.putInt(positionKey, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mViewPager.setCurrentItem(savedInstanceState.getInt(positionKey));
    }

    private void showSaveDialog() {
        // The dialog cannot be cancelled by tapping outside; only its buttons close it, and the
        // positive one starts saveSettings.
        saveDialog = new MaterialDialog.Builder(this)
                .content(R.string.save_all_modified_settings)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive((dialog, action) -> saveSettings(dialog, action))
                .show();
    }

    final void saveSettings(MaterialDialog dialog, DialogAction action) {
        showLoadingProgress(true, getString(R.string.saving_settings));
        // The save runs on the io scheduler and reports on the main thread, so the callbacks may
        // touch views and dialogs.
        saveSubscription = settingManager.saveChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NumberSetting>() {
                    @Override
                    public void onCompleted() {
                        showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadingProgress(false);
                        String message = getString(R.string.sorry_something_went_wrong);
                        // An HTTP 413 status from a RestError gets a file too large message; every
                        // other failure gets the generic one. Neither is reloadable.
                        if(e instanceof RestError && ((RestError) e).getStatus() == 413)
                            message = getString(R.string.file_too_large);
                        showError(message, false);
                    }

                    @Override
                    public void onNext(NumberSetting numberSetting) {
                        onSaved(numberSetting);
                    }

                    // A delivered setting counts as success: the progress is hidden, the dialog is
                    // closed and the activity finishes.
                    public void onSaved(NumberSetting numberSetting) {
                        showLoadingProgress(false);
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void showDiscardDialog() {
        discardDialog = new MaterialDialog.Builder(this)
                .content(R.string.discard_all_modified_settings)
                .positiveText(R.string.discard)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive((dialog, action) -> onDiscard(dialog, action))
                .show();
    }

    @SuppressWarnings("unused")
    private void onDiscard(MaterialDialog dialog, DialogAction action) {
        finish();
    }

    private void setupViewPager() {
        actionBar = getSupportActionBar();
        pagerAdapter = new SectionsPagerAdapter(this);
        mViewPager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only through the tabs, and onTabsClicked can
        // block that in edit mode.
        mViewPager.setSwipeable(false);
        // With three pages, a limit of 3 keeps every page alive, so all fragments entries stay
        // filled for the set and save methods.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(false, new FadePageTransformer());
        // Labels each tab view with the adapter's title for the same index. mTabs must hold at
        // least getCount() views.
        for(int index = 0; index < pagerAdapter.getCount(); index++)
            ((TextView) ButterKnife.findById(mTabs[index], R.id.tab_title)).setText(pagerAdapter.getPageTitle(index));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // NO-OP
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The other two tabs are found by modulo. For example, position 2 clears (2+1)%3=0
                // and (2+2)%3=1, and position 0 clears tabs 1 and 2.
                mTabs[position].setSelected(true);
                mTabs[(position + 1) % pagerAdapter.getCount()].setSelected(false);
                mTabs[(position + 2) % pagerAdapter.getCount()].setSelected(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // NO-OP
            }
        });
        // Set by hand because onPageSelected is not guaranteed to fire for the first page.
        mTabs[0].setSelected(true);
        mViewPager.setCurrentItem(0);
    }

    @OnClick({R.id.tab01, R.id.tab02, R.id.tab03})
    public void onTabsClicked(View view) {
        if(!editMode) {
            int index = 0;
            // Maps each tab id to its page index; tab01 keeps the default 0.
            switch(view.getId()) {
                case R.id.tab01: break;
                case R.id.tab02: index = 1; break;
                case R.id.tab03: index = 2; break;
            }
            mViewPager.setCurrentItem(index);
        } else {
            pagerAdapter.shakeCurrentPageButtons();
        }
    }

    private void loadSettings(String number) {
        // On Android M and later, a missing WRITE_EXTERNAL_STORAGE permission makes this call only
        // request it. The load happens later, from onRequestPermissionsResult or a reload tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else {
            numberLoading = true;
            // The fetchSetting stream fills the pages from each result it emits, and ignores its
            // errors and its completion. It starts before the connection check, so it also runs
            // while offline.
            numberSubscription = settingManager.fetchSetting(number)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<NumberSetting>() {
                        @Override
                        public void onNext(NumberSetting numberSetting) {
                            onNumberLoaded(numberSetting);
                        }

                        @Override
                        public void onCompleted() { /* NO-OP */ }

                        @Override
                        public void onError(Throwable e) { /* NO-OP */ }

                        public void onNumberLoaded(NumberSetting numberSetting) {
                            populateFragments();
                        }
                    });
            // Without a connection, only the fetchSetting stream above is started, and the
            // reloadable error lets the user run loadSettings again.
            if(!ConnectionManager.isConnected(this))
                showError(getString(R.string.no_internet_connection), true);
            else {
                showLoadingProgress(true, getString(R.string.loading_settings));
                // The loadSetting stream drives the progress overlay. Its result fills the pages
                // again, after any fetchSetting result that came first, and enables saving.
                settingsSubscription = settingManager.loadSetting(number)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<NumberSetting>() {
                            @Override
                            public void onCompleted() {
                                showLoadingProgress(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed load stays reloadable, and settingsLoaded stays false,
                                // so the save item remains disabled.
                                String message = getString(R.string.failed_to_load_latest_settings);
                                showError(message, true);
                                showLoadingProgress(false);
                            }

                            @Override
                            public void onNext(NumberSetting settings) {
                                onSettingsLoaded(settings);
                            }

                            public void onSettingsLoaded(NumberSetting settings) {
                                showLoadingProgress(false);
                                populateFragments();
                                settingsLoaded = true;
                                invalidateOptionsMenu();
                            }
                        });
            }
        }
    }

    /**
     * Pushes the manager's current values into all three pages. It depends on every fragments
     * entry being filled, which is why onStart posts the load.
     */
    final void populateFragments() {
        pagerAdapter.setTimingValues();
        pagerAdapter.setMorningValues();
        pagerAdapter.setNightValues();
    }

    /**
     * The reverse of populateFragments: it reads each page and writes its values back into the
     * manager, ready for hasChanges or saveChanges.
     */
    private void collectFragmentSettings() {
        pagerAdapter.saveMorningValues();
        pagerAdapter.saveNightValues();
        pagerAdapter.saveTimingValues();
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        setEditMode(editMode);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Disabling the tab views blocks their clicks while editing; onTabsClicked also checks
        // editMode.
        for(int i = 0; i < mTabs.length; i++)
            mTabs[i].setEnabled(!this.editMode);
    }

    public void showError(String errorText, boolean reloadable) {
        View croutonView = getLayoutInflater()
                .inflate(R.layout.crouton_error_with_reload, null, false);
        // Only reloadable errors react to a tap, which clears the croutons and calls loadSettings
        // again.
        croutonView.setOnClickListener(reloadable? (v-> reload(v)) : null);
        TextView errorTextView = (TextView) croutonView.findViewById(R.id.errorText);
        TextView reloadIcon = (TextView) croutonView.findViewById(R.id.reloadIconTextView);
        errorTextView.setText(errorText);
        // INVISIBLE rather than GONE, so the icon's space stays in the layout when it is hidden.
        reloadIcon.setVisibility(reloadable? View.VISIBLE : View.INVISIBLE);
        // Reloadable errors use DURATION_INFINITE here, and the others use DURATION_LONG.
        Configuration configuration = new Configuration.Builder()
                .setDuration(reloadable? Configuration.DURATION_INFINITE : Configuration.DURATION_LONG)
                .setInAnimation(R.anim.slide_up)
                .setOutAnimation(R.anim.slide_down)
                .build();
        // The crouton is shown inside the view with id croutonContainer in this activity's layout.
        Crouton.make(this, croutonView, R.id.croutonContainer).setConfiguration(configuration).show();
    }

    private void reload(View v) {
        // Clearing first removes the lasting reloadable crouton before loadSettings may post a new
        // one.
        Crouton.clearCroutonsForActivity(this);
        loadSettings(number.number);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * References to the fragments the pager actually holds, indexed by page, and filled only
         * through instantiateItem.
         */
        Fragment[] fragments;

        public SectionsPagerAdapter(AppCompatActivity context) {
            super(context.getSupportFragmentManager());
            this.context = context;
            this.fragments = new Fragment[getCount()];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch(position) {
                case 0:
                    result = MorningNightFragment.newInstance("Morning", MorningNightFragment.Action.ALL);
                    break;
                case 1:
                    result = MorningNightFragment.newInstance("Night", MorningNightFragment.Action.ALL);
                    break;
                case 2:
                    result = new TimingFragment();
                    break;
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentPagerAdapter superclass may hand back a fragment it already has, for
            // example one restored after recreation, instead of calling getItem. Caching its
            // return keeps fragments pointing at the pages on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 3; mTabs, the modulo in onPageSelected and the offscreen limit all assume
            // this count.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are an icon string, a space and a label; positions outside 0 to 2 give null.
            CharSequence result = null;
            switch(position) {
                case 0:
                    result = getString(R.string.sun_icon)
                            + " " + getString(R.string.day);
                    break;
                case 1:
                    result = getString(R.string.moon_icon)
                            + " " + getString(R.string.night);
                    break;
                case 2:
                    result = getString(R.string.timing_icon)
                            + " " + getString(R.string.timing);
                    break;
            }
            return result;
        }

        public MorningNightFragment getMorningFragment() {
            // Page 0, the morning page, which is titled as day. The cast fails if the entry is
            // empty or holds another type.
            return (MorningNightFragment) fragments[0];
        }

        public MorningNightFragment getNightFragment() {
            return (MorningNightFragment) fragments[1];
        }

        public void setMorningValues() {
            MorningNightFragment morningFragment = getMorningFragment();
            // The morning page reads and writes manager slot 1, and the night page uses slot 0.
            // Capabilities have no slot and are shared by both.
            morningFragment.setPrompt(settingManager.getPrompt(1));
            morningFragment.setExtensions(settingManager.getExtensions(1));
            morningFragment.setNumberCapabilities(settingManager.getCapabilities());
        }

        /**
         * Writes the morning page's prompt, local prompt and extensions into manager slot 1.
         */
        public void saveMorningValues() {
            MorningNightFragment morningFragment = getMorningFragment();
            settingManager.setPrompt(morningFragment.getPrompt(), 1);
            settingManager.setLocalPrompt(morningFragment.getLocalPrompt(),
                    1);
            settingManager.setExtensions(morningFragment.getExtensions(),
                    1);
        }

        public void setNightValues() {
            MorningNightFragment nightFragment = getNightFragment();
            nightFragment.setPrompt(settingManager.getPrompt(0));
            nightFragment.setExtensions(settingManager.getExtensions(0));
            nightFragment.setNumberCapabilities(settingManager.getCapabilities());
        }

        /**
         * Same as saveMorningValues but for the night page and slot 0.
         */
        public void saveNightValues() {
            MorningNightFragment nightFragment = getNightFragment();
            settingManager.setPrompt(nightFragment.getPrompt(),
                    0);
            settingManager.setLocalPrompt(nightFragment.getLocalPrompt(),
                    0);
            settingManager.setExtensions(nightFragment.getExtensions(),
                    0);
        }

        /**
         * The timing page takes the manager's timezone and its time spans.
         */
        public void setTimingValues() {
            TimingFragment timingFragment = (TimingFragment) fragments[2];
            timingFragment.setTimezone(settingManager.getTimezone());
            timingFragment.setTimeRange(settingManager.getTimeSpans());
        }

        public void saveTimingValues() {
            TimingFragment timingFragment = (TimingFragment) fragments[2];
            // The pair's first and second arrays map, in that order, to the two arguments of
            // setTimeSpans.
            Pair<int[], int[]> timingRange = timingFragment.getTimeRange();
            settingManager.setTimeSpans(timingRange.first, timingRange.second);
            settingManager.setTimezone(timingFragment.getTimezone());
        }

        /**
         * Only pages 0 and 1 have buttons to shake; on the timing page this does nothing.
         */
        public void shakeCurrentPageButtons() {
            if(currentPage == 0)
                getMorningFragment().shakeButtons();
            else if(currentPage == 1)
                getNightFragment().shakeButtons();
        }
    }
}
