// Stand-in for Google Drive in Play services (not served): the downloaded contents of a file.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DriveContents {
    private final byte[] data;

    DriveContents(byte[] data) {
        this.data = data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
