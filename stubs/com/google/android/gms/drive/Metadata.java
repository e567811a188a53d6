// Stand-in for Google Drive in Play services (not served): a file's title and size.
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public String getTitle() {
        return file.getName();
    }

    public long getFileSize() {
        return file.length();
    }
}
