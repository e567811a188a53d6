// Stand-in for Google Drive in Play services (not served): the entry to the file picker.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

public class DriveApi {
    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    public interface DriveContentsResult {
        Status getStatus();

        DriveContents getDriveContents();
    }
}
