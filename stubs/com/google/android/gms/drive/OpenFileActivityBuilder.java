// Stand-in for Google Drive in Play services (not served): the file picker's request. Its answer
// carries the chosen file's DriveId under EXTRA_RESPONSE_DRIVE_ID.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private final Intent intent = new Intent("com.google.android.gms.drive.action.OPEN_FILE");

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        intent.putExtra("mime_types", mimeTypes);
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        return PendingIntent.getActivity(client.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
