// Stand-in for the Dropbox Core SDK v1 (not served): the user's Dropbox is a folder on this machine,
// named by the system property "dropbox.folder" (default ~/Dropbox); paths start at its root "/".
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DropboxAPI<SESS_T> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** The entry at path; with list set, a folder's entry also holds its children, sorted by name. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        // fileLimit, hash and rev are ignored, so every child is listed and the current entry is
        // always returned, never an older revision or an unchanged-folder reply.
        File file = file(path);
        if (!file.exists()) {
            throw new DropboxException("Not found: " + path);
        }
        Entry entry = new Entry(file, path);
        if (list && entry.isDir) {
            entry.contents = new ArrayList<>();
            String[] names = file.list();
            Arrays.sort(names);
            for (String name : names) {
                entry.contents.add(new Entry(new File(file, name), (path.endsWith("/") ? path : path + "/") + name));
            }
        }
        return entry;
    }

    /** Copies the file at path to out, telling the listener the bytes copied so far after each block. */
    public void getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
        // rev is ignored here, so the current file is always copied.
        File file = file(path);
        if (!file.isFile()) {
            throw new DropboxException("Not found: " + path);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (listener != null) {
                    listener.onProgress(done, file.length());
                }
            }
        } catch (IOException e) {
            throw new DropboxException(e.getMessage());
        }
    }

    private static File file(String path) {
        return new File(System.getProperty("dropbox.folder", System.getProperty("user.home") + "/Dropbox"), path);
    }

    public static class Entry {
        public long bytes;
        public String icon;
        public boolean isDir;
        public String path;
        public String size;
        public String mimeType;
        public List<Entry> contents;

        Entry(File file, String path) {
            this.path = path;
            isDir = file.isDirectory();
            bytes = isDir ? 0 : file.length();
            size = bytes < 1024 ? bytes + " bytes" : bytes < 1024 * 1024
                    ? String.format(Locale.US, "%.1f KB", bytes / 1024.0) : String.format(Locale.US, "%.1f MB", bytes / 1048576.0);
            mimeType = isDir ? null : URLConnection.guessContentTypeFromName(file.getName());
            icon = isDir ? "folder" : mimeType != null && mimeType.startsWith("audio/") ? "page_white_sound" : "page_white";
        }

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }
}
