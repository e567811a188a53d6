/*
 * Lets the user browse Dropbox folders and pick a file, then returns the path string the download
 * emits as the result extra "filePath". onCreate wires the list, and onResume either loads
 * currentPath or asks for permission, depending on the login check. loadDirectory fetches folder
 * metadata off the main thread and replaces the contents of the entries list that the adapter
 * reads. A click opens a folder or starts a download, and the download's progress dialog and
 * subscription are tied together. Back navigation pops paths from DropboxManager before it falls
 * back to the default back action.
 */
package me.zang.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.dropbox.client2.DropboxAPI.Entry;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import me.zang.android.controller.DropboxManager;
import me.zang.android.view.adapter.DropboxListAdapter;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DropBoxActivity extends BaseActivity {

    /**
     * Set by the view injector. mTextView is used as the list's empty view.
     */
    ListView mListView;
    TextView mTextView;

    DropboxListAdapter adapter;
    /**
     * This is the same list instance the adapter was built over, so it is changed in place and
     * never reassigned. Click positions index into it directly.
     */
    ArrayList<Entry> entries;
    private DropboxManager dropboxManager;
    private MaterialDialog permissionDialog;
    /**
     * Holds the last directory requested, starting at the root. It is reloaded on every resume and
     * compared against in onBackPressed.
     */
    private String currentPath = "/";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dropbox);
        ButterKnife.inject(this);
        setScreenName(getString(R.string.google_analytics_screen_name_dropbox));
        dropboxManager = new DropboxManager(this);
        setActionBarTitle("");
        setupFileList();
    }

    private void setupFileList() {
        // getStringArrayListExtra gives null when the caller sent no "fileTypesList" extra, and
        // the value is passed to the adapter as is.
        final ArrayList<String> types = getIntent().getStringArrayListExtra("fileTypesList");
        entries = new ArrayList<>();
        adapter = new DropboxListAdapter(this, entries);
        adapter.setEnabledNames(types);
        adapter.notifyDataSetChanged();
        mListView.setAdapter(adapter);
        mListView.setEmptyView(mTextView);
        mListView.setOnItemClickListener((adapterView, view, position, id) -> onItemClicked(adapterView, view, position, id));
    }

    private void onItemClicked(final AdapterView adapterView, View view, int position, long id) {
        final Entry entry = entries.get(position);
        /* enter if directory */
        if (entry.isDir) {
            loadDirectory(entry.path);
        } else if (entry.bytes > 5242880L) { /* 5 MB */
            makeCrouton(getString(R.string.file_too_large), Style.ALERT);
        } else {
            downloadFile(entry.path, entry.fileName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the login flow started in onAuthorizeClick. A
        // non-null completeLogin result is taken as a session and the current folder is loaded;
        // null shows the permission dialog.
        if (dropboxManager.completeLogin() != null) {
            loadDirectory(currentPath);
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // Dismisses any earlier dialog so that repeated resumes without a login do not stack
        // dialogs.
        if (permissionDialog != null) permissionDialog.dismiss();
        permissionDialog = new MaterialDialog.Builder(this)
            .title(R.string.dropbox_permission_denied_title)
            .content(getString(R.string.dropbox_permission_denied_content, getString(R.string.app_display_name)))
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive((dialog, which) -> onAuthorizeClick(dialog, which))
            .onNegative((dialog, which) -> onCancelClick(dialog, which))
            .show();
    }

    final void onAuthorizeClick(final MaterialDialog dialog, final DialogAction which) {
        // After login returns to this activity, onResume checks the login again.
        dropboxManager.startLogin();
        dialog.dismiss();
    }

    final void onCancelClick(final MaterialDialog dialog, final DialogAction which) {
        dialog.dismiss();
        // Cancel closes the activity, since nothing can be browsed without permission.
        finish();
    }

    private void loadDirectory(String path) {
        // A true result from checkConnection ends the call before currentPath or the UI changes.
        if (checkConnection()) {
            return;
        }
        // Set before the request finishes, so it holds the requested path even when loading fails.
        currentPath = path;
        showLoadingProgress(true);
        setActionBarTitle(path);
        // Metadata is fetched on the io scheduler and delivered on the main thread, so entries and
        // the adapter are only touched there.
        dropboxManager.getMetadata(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Entry>() {
                @Override
                public void onNext(Entry entry) {
                    onEntryLoaded(entry);
                }

                @Override
                public void onCompleted() {
                    showLoadingProgress(false);
                }

                @Override
                public void onError(Throwable e) {
                    // An error only hides the progress, and the list keeps the previous folder's
                    // entries.
                    showLoadingProgress(false);
                }

                public void onEntryLoaded(Entry entry) {
                    showLoadingProgress(false);
                    // Clearing and refilling keeps the instance the adapter holds, so
                    // notifyDataSetChanged shows the new folder.
                    entries.clear();
                    entries.addAll(entry.contents);
                    adapter.notifyDataSetChanged();
                }
            });
    }

    private void downloadFile(String path, String name) {
        if (checkConnection()) {
            return;
        }
        // The dialog is not cancelable, so only the Cancel button or code dismisses it.
        // progress(false, 100) makes a determinate bar with a maximum of 100.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
            .title(R.string.downloading)
            .cancelable(false)
            .negativeText(R.string.cancel)
            .onNegative((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction))
            .progress(false, 100)
            .show();
        // The subscription is kept so the dialog's dismiss listener can unsubscribe, which stops
        // further events after a cancel.
        Subscription subscription = dropboxManager.downloadFile(path, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dialog.dismiss();
                    makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);

                }

                @Override
                public void onNext(Object o) {
                    // The stream mixes types. Integers are progress values for the bar out of 100,
                    // and a String is the resulting file path.
                    if (o instanceof Integer) {
                        dialog.setProgress((Integer) o);
                    } else if (o instanceof String) {
                        Intent intent = new Intent();
                        intent.putExtra("filePath", (String) o);
                        // Dismissing fires the listener set below, which unsubscribes before the
                        // activity finishes with the result.
                        dialog.dismiss();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        dialog.setOnDismissListener(dialogInterface -> unsubscribe(subscription, dialogInterface));
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    private static void unsubscribe(Subscription subscription, DialogInterface dialogInterface) {
        subscription.unsubscribe();
    }

    @Override
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is always the Dropbox string, and the path argument becomes the subtitle.
            // The empty string from onCreate therefore leaves the subtitle blank.
            actionBar.setTitle(R.string.dropbox);
            actionBar.setSubtitle(title);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // If the first pop returns the folder now shown, a second pop supplies the path to
            // load. For example, popping "/a/b" while "/a/b" is displayed leads to a second pop.
            String currentPath = dropboxManager.popPendingPath();
            // A null or root path skips loading and falls through to the default back action,
            // which leaves the activity.
            if (currentPath != null && !"/".equals(currentPath)) {
                if (currentPath.equals(this.currentPath)) {
                    currentPath = dropboxManager.popPendingPath();
                }
                loadDirectory(currentPath);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

}
