/*
 * Wraps the Dropbox Core API for one Android context: OAuth2 login, folder metadata and file
 * download. The constructor loads the app key pair from resources and builds the session. If a
 * token was saved in the private "Dropbox" preferences, it is reapplied, so a returning user needs
 * no new login. startLogin opens the Dropbox authorization flow. Once the user returns,
 * completeLogin finishes it and stores the token. Each metadata request pushes its path on a stack
 * that popPendingPath unwinds.
 */
package me.zang.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alohi.android.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

import me.zang.android.util.StorageProvider;

import rx.Observable;
import rx.Subscriber;

public class DropboxManager {
    /**
     * Static, so every instance shares these and each constructor overwrites them with the same
     * resource values.
     */
    static String appKey;
    static String appSecret;
    DropboxAPI<AndroidAuthSession> dropboxApi;
    Stack<String> pathStack;
    private final Context context;
    private SharedPreferences preferences;

    public DropboxManager(Context context) {
        this.context = context;
        appKey = this.context.getString(R.string.dropbox_app_key);
        appSecret = this.context.getString(R.string.dropbox_app_secret);
        preferences = this.context.getSharedPreferences("Dropbox", Context.MODE_PRIVATE);
        pathStack = new Stack<>();
        initSession();
    }

    void initSession() {
        AppKeyPair appKeys = new AppKeyPair(appKey, appSecret);
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        dropboxApi = new DropboxAPI<>(session);

        String accessToken = loadAccessToken();
        if (accessToken != null) {
            dropboxApi.getSession().setOAuth2AccessToken(accessToken);
        }
    }

    public void startLogin() {
        if (!dropboxApi.getSession().isLinked()) {
            dropboxApi.getSession().startOAuth2Authentication(context);
        }
    }

    /**
     * Returns the stored token if already linked. Otherwise it finishes a successful authorization
     * and saves the new token. It returns null when authorization did not succeed or finishing it
     * threw IllegalStateException.
     */
    public String completeLogin() {
        String returnedToken = null;
        if (dropboxApi.getSession().isLinked()) {
            returnedToken = loadAccessToken();
        } else {
            if (dropboxApi.getSession().authenticationSuccessful()) {
                try {
                    dropboxApi.getSession().finishAuthentication();
                    String accessToken = dropboxApi.getSession().getOAuth2AccessToken();
                    saveAccessToken(accessToken);
                    returnedToken = accessToken;
                } catch (IllegalStateException e) {
                    Log.i("Dropbox", "Error authenticating", e);
                }
            }
        }
        return returnedToken;
    }

    public Observable<DropboxAPI.Entry> getMetadata(String path) {
        // Wrapping in just and flatMap delays the network call until subscription and runs it on
        // the subscriber's scheduler.
        return Observable.just(path).flatMap(o -> fetchMetadata(path, o));
    }

    final Observable fetchMetadata(String pendingPath, String path) {
        // The path is pushed before the request, so it stays on the stack even when the request
        // fails.
        pathStack.push(pendingPath);
        DropboxAPI.Entry filesRoot = null;
        try {
            filesRoot = dropboxApi.metadata(path, 0, null, (true), null);
        } catch (DropboxException e) {
            return Observable.error(e);
        }
        return Observable.just(filesRoot);
    }

    private void saveAccessToken(String accessToken) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("DropboxAccessToken", accessToken);
        edit.apply();
    }

    public String popPendingPath() {
        // Throws EmptyStackException if no fetch has pushed a path.
        return pathStack.pop();
    }

    private String loadAccessToken() {
        return preferences.getString("DropboxAccessToken", null);
    }

    public Observable<Object> downloadFile(String path, String fileName) {
        // Emits Integer percentages while downloading, then the saved file's String path, hence
        // Object as the element type.
        return Observable.create(subscriber -> downloadToStorage(fileName, path, subscriber));
    }

    final void downloadToStorage(String fileName, String path, Subscriber subscriber) {
        StorageProvider storageProvider = StorageProvider.getInstance(context);
        String directoryPath = storageProvider.getAppDirectory();
        // An existing file of the same name in the app directory is overwritten.
        File file = new File(directoryPath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            dropboxApi.getFile(path, null, out, new ProgressListener() {
                @Override
                public void onProgress(long bytes, long total) {
                    // Integer percent of bytes received, so 250 of 1000 bytes gives 25.
                    subscriber.onNext((int) (100 * bytes / total));
                }
            });
            subscriber.onNext(directoryPath + "/" + fileName);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Any failure, including file creation or the Dropbox request, ends the stream with
            // that exception.
            subscriber.onError(e);
        }
    }
}
