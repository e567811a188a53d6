/*
 * Wraps a GoogleApiClient set up for Plus with the profile and email scopes, and downloads a
 * profile photo into app storage. The client is built once in the constructor, with whichever
 * callbacks the caller passes. downloadPhoto() runs downloadAndStore() on the io scheduler and
 * delivers its single result on the Android main thread.
 */
package me.zang.android.controller;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import me.zang.android.util.StorageProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInWithGoogleManager {
    /**
     * Assigned by buildClient() during construction, so it is set by the time any other method
     * runs.
     */
    @Nullable private GoogleApiClient googleApiClient;
    private Context context;

    public SignInWithGoogleManager(Context context,
                                   @Nullable GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                   @Nullable GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        buildClient(connectionCallbacks, connectionFailedListener);
    }

    private void buildClient(@Nullable GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                             @Nullable GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(context);

        // The two listeners are optional and are added only when given, so a null argument leaves
        // that event without a listener.
        if (connectionCallbacks != null) {
            apiClientBuilder = apiClientBuilder.addConnectionCallbacks(connectionCallbacks);
        }

        if (connectionFailedListener != null) {
            apiClientBuilder = apiClientBuilder.addOnConnectionFailedListener(connectionFailedListener);
        }

        // Requests the "profile" and "email" scopes along with Plus.API.
        googleApiClient = apiClientBuilder
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .addScope(new Scope("email"))
                .build();
    }


    public void disconnect() {
        googleApiClient.disconnect();
    }

    public void resetConnection() {
        // Does nothing unless googleApiClient.isConnected() returns true.
        if (googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient);
            googleApiClient.disconnect();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * The file name is the text after the last "/", so "a/b/photo.jpg" gives "photo.jpg", and a
     * string with no "/" is used whole.
     */
    public Observable<Object> downloadPhoto(final String urlString) {
            final String name = urlString.substring(urlString.lastIndexOf("/")+1);
            return Observable.create(subscriber -> {
                SignInWithGoogleManager.this.downloadAndStore(urlString, name, subscriber);
            } ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the stored file path and then completes, or emits one error; it blocks, so it relies
     * on downloadPhoto() to move it off the main thread.
     */
    final void downloadAndStore(final String path, final String name, Subscriber subscriber) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                StorageProvider storageProvider = StorageProvider.getInstance(context);
                String appDirectory = storageProvider.getAppDirectory();
                // The whole body is read into memory before it is written, under the given name in
                // the app directory.
                storageProvider.writeStream(appDirectory, name,
                        StorageProvider.readBytes(response.body().byteStream()));
                subscriber.onNext(appDirectory + "/" + name);
                subscriber.onCompleted();
            } else {
                // A non-success status, or a null response, ends the stream with an IOException
                // that includes the response.
                subscriber.onError(new IOException("Photo download failed: " + response));
            }
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }
}
