// Stand-in for Google Drive in Play services (not served): a file of the Drive folder. Opening it
// reads it whole, telling the listener the progress on the main thread.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private final File file;

    DriveFile(DriveId id) {
        file = new File(Drive.folder(), id.resourceId);
    }

    public PendingResult<DriveResource.MetadataResult> getMetadata(GoogleApiClient client) {
        Status status = new Status(file.isFile() ? 0 : 1502);
        return new PendingResult<>(new DriveResource.MetadataResult() {
            public Status getStatus() { return status; }
            public Metadata getMetadata() { return new Metadata(file); }
        });
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        Status status = Status.RESULT_SUCCESS;
        // mode is ignored, and the file is read whole on the calling thread before open returns,
        // unlike the real call, which returns at once and downloads in the background.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                data.write(buffer, 0, count);
                long done = data.size();
                main.post(() -> listener.onProgress(done, file.length()));
            }
        } catch (IOException e) {
            status = new Status(8);
        }
        DriveContents contents = new DriveContents(data.toByteArray());
        Status result = status;
        return new PendingResult<>(new DriveApi.DriveContentsResult() {
            public Status getStatus() { return result; }
            public DriveContents getDriveContents() { return contents; }
        });
    }

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
