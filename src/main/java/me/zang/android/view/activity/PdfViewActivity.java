/*
 * Displays a PDF with MuPDF. The file is either a local path passed in the intent or one
 * downloaded from a storage URL. Once write-storage permission is held, now or after the request
 * result, openStoredFile opens the local path or else starts the download. DownloadObserver then
 * builds the local path from the downloaded name and calls loadDocument. loadDocument opens the
 * file through PdfManager; on success it adds a page reader and sets up the slider, otherwise it
 * shows a dialog that closes the activity. Page moves keep the slider and counter in sync, and a
 * single tap slides the bottom bar in or out.
 */
package me.zang.android.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import me.zang.android.controller.MediaManager;
import me.zang.android.controller.PdfManager;
import me.zang.android.model.rx.RetryWithDelay;
import me.zang.android.view.helper.AnimationEndListener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PdfViewActivity extends BaseActivity {

    MuPDFCore core;

    String filePath;
    private String storagePath;

    RelativeLayout pdfViewContainer;

    RelativeLayout bottomContainer;

    TextView pageNumber;

    SeekBar pageSlider;

    MuPDFReaderView readerView;
    /**
     * Flipped only when the bar animation ends, so toggleBottomBar always sees the state from
     * before the current toggle.
     */
    boolean bottomHidden;

    private MediaManager mediaManager;
    private PdfManager pdfManager;

    /**
     * The slider runs from 0 to pagesCount - 1 to match zero-based indexes. For 5 pages at index 2
     * it sets max 4, progress 2 and the text "3 / 5".
     */
    void showPage(int pageIndex, int pagesCount) {
        pageSlider.setMax(pagesCount - 1);
        pageSlider.setProgress(pageIndex);
        setPageText(pageIndex, pagesCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_my_no_call_history));
        setContentView(R.layout.activity_pdf_view);
        ButterKnife.inject(this);

        // The bar starts gone while bottomHidden is false, so the first toggle animates it in and
        // makes it visible.
        bottomContainer.setVisibility(View.GONE);

        pdfManager = new me.zang.android.controller.PdfManager(this);
        mediaManager = MediaManager.getInstance(this);

        filePath = getIntent().getStringExtra("filepath");
        storagePath = getIntent().getStringExtra("storage path");

        // When permission is missing, a request is made instead, and opening waits for
        // onRequestPermissionsResult with request code 2.
        if (checkStoragePermission()) {
            openStoredFile();
        }
    }

    private void openStoredFile() {
        // A local path takes precedence over the storage URL. An empty filePath still reaches
        // loadDocument, which then does nothing.
        if (filePath != null)
            loadDocument();
        else if (storagePath != null && !storagePath.equals("")) {
            downloadFile(storagePath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Show the Up button in the aaction bar.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.fax);
        }

        return true;
    }

    public boolean checkStoragePermission() {
        boolean hasPermission = true;
        // Below Android M, storage permission is granted at install time, so the method returns
        // true without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only a granted first result opens the file. A denial leaves the screen without a
            // document.
            case 2: {
                // The result array is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openStoredFile();
            }
        }
    }

    final void loadDocument() {
        if (filePath != null && !filePath.equals("")) {
            try {
                pdfManager.openDocument(filePath);
                core = pdfManager.getDocument();
            } catch (Exception e) {
                e.printStackTrace();
                showOpenError();
            }
            // Covers an open that finished without throwing but produced no document.
            if (core == null)
                showOpenError();
        }

        // The reader and slider are built only once a document is loaded.
        if (core != null) {
            setupReader();
            setupSeekBar();
        }
    }

    private MaterialDialog showOpenError() {
        return new MaterialDialog.Builder(this)
                .content("Cannot open the file.")
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> closeOnError(dialog, action))
                .show();
    }

    private void closeOnError(MaterialDialog dialog, DialogAction action) {
        finish();
    }

    private void setupReader() {
        readerView = new PageReaderView(this, this);
        readerView.setAdapter(new MuPDFPageAdapter(this, core));
        readerView.setDisplayedViewIndex(0);
        pdfViewContainer.addView(readerView);
    }

    private void setupSeekBar() {
        // A single-page document hides the slider, since there is no other page to seek to.
        pageSlider.setVisibility(core.countPages() > 1 ? View.VISIBLE : View.GONE);
        pageSlider.setOnSeekBarChangeListener(new PageSliderListener(this));
    }

    final void toggleBottomBar() {
        int bottomBarHeight = bottomContainer.getHeight();
        // Translates in Y between 0 and the bar height. With bottomHidden false, the bar slides
        // from its height offset up into place; otherwise it slides down by its height.
        TranslateAnimation anim = bottomHidden ? new TranslateAnimation(0, 0, 0, bottomBarHeight) : new TranslateAnimation(0, 0, bottomBarHeight, 0);

        anim.setDuration(200);
        anim.setAnimationListener(new BottomBarAnimationListener(this));
        bottomContainer.startAnimation(anim);
    }

    private void setPageText(int pageIndex, int pageCount) {
        pageNumber.setText(String.format("%d / %d", pageIndex + 1, pageCount));
    }

    public void downloadFile(String urlString) {
        if (urlString != null && !urlString.equals("")) {

            if (mediaManager.isDownloaded(urlString, "pdf") || !checkConnection()) {
                showLoadingProgress(true);
                // The download runs on the io scheduler and results are delivered on the main
                // thread, where DownloadObserver touches views. Errors first pass through
                // retryWhen with RetryWithDelay(50, 2_000), which decides whether to resubscribe.
                mediaManager.prepareDownload(urlString, "pdf").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(50, 2_000))
                        .subscribe(new DownloadObserver(this));
            }
        } else
            makeCrouton(getString(R.string.fax_no_content), Style.ALERT);
    }

    /**
     * Passes MuPDF reader events to the activity: moving to a page updates the slider and counter,
     * and a single tap toggles the bottom bar.
     */
    static class PageReaderView extends MuPDFReaderView {
        PageReaderView(PdfViewActivity activity, Activity parentActivity) {
            super(parentActivity);
            this.activity = activity;
        }

        @Override
        protected void onMoveToChild(int i) {
            activity.showPage(i, activity.core.countPages());
            super.onMoveToChild(i);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            activity.toggleBottomBar();
            // Returning false reports the tap as not consumed.
            return false;
        }

        final PdfViewActivity activity;
    }

    /**
     * Only releasing the slider moves the reader, so dragging does not render a page at every
     * progress step.
     */
    static class PageSliderListener implements SeekBar.OnSeekBarChangeListener {
        PageSliderListener(PdfViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            activity.readerView.setDisplayedViewIndex(seekBar.getProgress());
        }

        final PdfViewActivity activity;
    }

    /**
     * Applies the finished toggle's visibility, then flips bottomHidden so the next toggle runs in
     * the other direction.
     */
    static class BottomBarAnimationListener extends AnimationEndListener {
        BottomBarAnimationListener(PdfViewActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.bottomContainer.setVisibility(activity.bottomHidden ? View.GONE : View.VISIBLE);
            activity.bottomHidden = !activity.bottomHidden;
        }

        final PdfViewActivity activity;
    }

    /**
     * A raw Observer. onNext casts each emitted value to String, which is the downloaded file's
     * name inside the app's files directory.
     */
    static class DownloadObserver implements Observer {
        DownloadObserver(PdfViewActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            activity.showLoadingProgress(false);
            // An IOException is reported as inaccessible storage, and any other error gets a
            // generic message.
            if (e instanceof IOException)
                activity.showMemoryInaccessibleError();
            else
                activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
        }

        @Override
        public void onNext(Object value) {
            onDownloaded((String) value);
        }

        public void onDownloaded(String path) {
            // The path is built as the external storage root, then the two directory strings, then
            // "/" and the name. The root from getAbsolutePath has no trailing separator, so the
            // first directory string must begin with one.
            activity.filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            activity.filePath += activity.getString(R.string.external_storage_directory) + activity.getString(R.string.external_storage_files_directory) + "/" + path;
            activity.loadDocument();
            // The progress indicator is hidden after loadDocument has either added the reader or
            // shown the error dialog.
            activity.showLoadingProgress(false);
        }

        final PdfViewActivity activity;
    }
}
