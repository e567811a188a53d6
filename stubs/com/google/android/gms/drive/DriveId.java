// Stand-in for Google Drive in Play services (not served): names a file by its path in the Drive folder.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    final String resourceId;

    private DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public static DriveId decodeFromString(String s) {
        // The string after "DriveId:" is taken without checking the prefix, whereas Play services'
        // decodeFromString throws IllegalArgumentException for a string that lacks it.
        return new DriveId(s.substring("DriveId:".length()));
    }

    public String encodeToString() {
        return "DriveId:" + resourceId;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }
}
