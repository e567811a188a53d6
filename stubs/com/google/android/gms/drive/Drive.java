// Stand-in for Google Drive in Play services (not served): the user's Drive is a folder on this
// machine, named by the system property "drive.folder" (default "~/Google Drive").
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    static File folder() {
        return new File(System.getProperty("drive.folder", System.getProperty("user.home") + "/Google Drive"));
    }
}
