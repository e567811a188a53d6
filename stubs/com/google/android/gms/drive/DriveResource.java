// Stand-in for Google Drive in Play services (not served): what a metadata request gives.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

public interface DriveResource {
    interface MetadataResult {
        Status getStatus();

        Metadata getMetadata();
    }
}
