package me.zang.android.view.activity;

import android.os.Environment;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import rx.Observer;

/**
 * Receives the download result. onNext gets a file name that is appended under the external
 * storage root.
 */
class PdfViewActivity$4 implements Observer {
      PdfViewActivity$4(PdfViewActivity activity) {
        super();
        this.activity = activity;
      }

                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Progress is hidden on every error. An IOException is reported
                                   // as inaccessible storage, and anything else as a generic
                                   // failure.
                                   activity.showLoadingProgress(false);
                                   if (e instanceof IOException)
                                       activity.showMemoryInaccessibleError();
                                   else
                                       activity.makeCrouton(activity.getString(R.string.sorry_something_went_wrong), Style.ALERT);
                               }

                               @Override
                               public void onNext(Object value) {
                                   onDownloaded((String) value);
                               }

    /**
     * The path is root + external_storage_directory + external_storage_files_directory + "/" +
     * name. No separator is added between the root and the two resources, so they must supply
     * their own.
     */
    public void onDownloaded(String path) {
        activity.filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        activity.filePath += activity.getString(R.string.external_storage_directory) + activity.getString(R.string.external_storage_files_directory) + "/" + path;
        // Loads before hiding progress. A failed open shows the error dialog, which closes the
        // screen.
        activity.loadDocument();
        activity.showLoadingProgress(false);
    }

    final PdfViewActivity activity;
  }
