/*
 * Reads and writes the app's files on external storage through one process-wide instance bound to
 * the application context. getAppDirectory builds the folder path from string resources and
 * creates the folder; reset clears it, and the write and list methods take any directory the
 * caller gives. readBytes buffers a whole stream in memory, so the stream form of writeStream
 * holds the full content before writing anything. getFilePath turns a picked uri back into a file
 * path through MediaStore.
 */
package me.zang.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.alohi.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the app on external storage: downloads, recordings and pictures all go into
 * getAppDirectory().
 */
public class StorageProvider {

    private static StorageProvider instance;
    private final Context context;

    /**
     * The application context is kept, not the caller's, so the instance does not keep an activity
     * alive. The first caller's context serves for the life of the process.
     */
    public static StorageProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StorageProvider(context.getApplicationContext());
        }
        return instance;
    }

    private StorageProvider(Context context) {
        this.context = context;
    }

    /**
     * The directory is created if missing, since callers write into it directly.
     */
    public String getAppDirectory() {
        // The storage root and the two resource strings are joined with no separator added between
        // them.
        String directory = Environment.getExternalStorageDirectory() + context.getString(R.string.external_storage_directory)
                + context.getString(R.string.external_storage_files_directory);
        new File(directory).mkdirs();
        return directory;
    }

    /**
     * Writes data to directory/name, creating the directory if needed and replacing any file of
     * that name.
     */
    public void writeFile(String directory, String name, byte[] data) throws IOException {
        File file = new File(directory, name);
        File parent = file.getParentFile();
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists, which would otherwise raise the IOException.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // FileOutputStream truncates an existing file, which gives the replace behaviour. The
        // finally block closes the stream even when write throws.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public void writeStream(String directory, String name, byte[] data) throws IOException {
        writeFile(directory, name, data);
    }

    public void writeStream(String directory, String name, InputStream in) throws IOException {
        // The whole stream is read into memory and closed before anything is written.
        writeFile(directory, name, readBytes(in));
    }

    public List<String> listFileNames(String directory) throws IOException {
        String[] names = new File(directory).list();
        // File.list returns null, not an empty array, when the path is not a readable directory.
        if (names == null) {
            throw new IOException("Cannot list " + directory);
        }
        return Arrays.asList(names);
    }

    /**
     * MIME type from the file extension, or null when it is not known.
     */
    public String getMimeType(String path) {
        // The extension is lower-cased before the lookup, so photo.JPG is looked up as jpg.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase());
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The input is closed even when a read throws, so the caller must not use it
            // afterwards.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Deletes the stored files, e.g. when the user data is cleared.
     */
    public void reset() {
        // Only direct children are deleted. A subdirectory that still holds files stays, because
        // File.delete fails on a non-empty directory.
        File[] files = new File(getAppDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Local file path of a picked file, or null when the uri has none.
     */
    public String getFilePath(Uri uri) {
        // file uris carry the path themselves. Every other scheme goes through the content
        // resolver's DATA column, and a missing row leaves the result null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Size in bytes, 0 when the file does not exist.
     */
    public long getFileSize(String path) {
        return new File(path).length();
    }
}
