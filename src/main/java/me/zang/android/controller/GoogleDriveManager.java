/*
 * Builds a Google API client for Drive with file and app-folder scopes, and downloads a chosen
 * Drive file into the app's storage directory. The manager registers itself on the client together
 * with optional caller callbacks, and its own connection callbacks do nothing. downloadFile defers
 * the work until subscription, when downloadToStorage blocks on the metadata and contents
 * requests. The client must therefore be connected, and the subscription belongs off the main
 * thread. A successful download emits the local file path and completes.
 */
package me.zang.android.controller;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import me.zang.android.rest.exception.FileSizeException;
import me.zang.android.util.StorageProvider;

import rx.Observable;
import rx.Subscriber;

public class GoogleDriveManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private GoogleApiClient client;
	private Context context;

	private Stack<Object> pending;

	/**
	 * @param listener an additional OnConnectionFailedListener registered on the client,
	 *                           may be null.
	 */
	public GoogleDriveManager(Context context, GoogleApiClient.ConnectionCallbacks callbacks,
							  GoogleApiClient.OnConnectionFailedListener listener) {
		this.context = context;
		pending = new Stack<>();

		buildClient(callbacks, listener);
	}

	/**
	 * Registers this instance first, then adds the caller's callbacks and listener only when they
	 * are non-null.
	 */
	private void buildClient(GoogleApiClient.ConnectionCallbacks callbacks,
							 GoogleApiClient.OnConnectionFailedListener listener) {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this);

		if (callbacks != null) builder = builder.addConnectionCallbacks(callbacks);

		if (listener != null) builder = builder.addOnConnectionFailedListener(listener);

		client = builder.addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE)
				.addScope(Drive.SCOPE_APPFOLDER)
				.build();
	}

	public void connect() {
		client.connect();
	}

	/**
	 * Disconnects only a connected client, so calling it repeatedly or before connecting does
	 * nothing.
	 */
	public void disconnect() {
		if (client.isConnected()) {
			client.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	public GoogleApiClient getClient() {
		return client;
	}

	public Observable<String> downloadFile(DriveId driveId, DriveFile.DownloadProgressListener listener) {
		return Observable.create(sub -> downloadToStorage(driveId, listener, sub));
	}

	/**
	 * Reads metadata before opening the contents, so a bad name or an oversized file is rejected
	 * without downloading. A failed open or an IOException while writing leads to the generic
	 * error.
	 */
	final void downloadToStorage(final DriveId driveId, final DriveFile.DownloadProgressListener listener,
									   final Subscriber sub) {
		final DriveFile file = driveId.asDriveFile();
		final DriveResource.MetadataResult metadataResult = file.getMetadata(getClient()).await();
		if (metadataResult != null) {
			if (metadataResult.getStatus().isSuccess()) {
				String filename = toLocalName(metadataResult.getMetadata().getTitle());
				long length = metadataResult.getMetadata().getFileSize();

				if (filename == null) {
					sub.onError(new RuntimeException("Downloading failed"));
					return;
				}

				// Limit download size to 5MB
				if (length > 5_242_880) {
					sub.onError(new FileSizeException());
					return;
				}

				final DriveApi.DriveContentsResult result = file.open(
						getClient(), DriveFile.MODE_READ_ONLY, listener)
															   .await();

				if (result.getStatus().isSuccess()) {
					final DriveContents contents = result.getDriveContents();
					try {
						StorageProvider storage = StorageProvider.getInstance(context);
						storage.writeStream(storage.getAppDirectory(), filename, contents.getInputStream());

						// The emitted path is the app directory joined with the local name by "/".
						sub.onNext(storage.getAppDirectory() + "/" + filename);
						sub.onCompleted();
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached when metadata lookup fails, opening fails or writing throws.
			sub.onError(new RuntimeException("Downloading failed"));
		}
	}

	/**
	 * Reduces a Drive title to its last path segment, treating backslashes as separators, so the
	 * file lands directly in the app directory; "a\b/c.txt" becomes "c.txt". A null, empty, "." or
	 * ".." name yields null.
	 */
	private static String toLocalName(String title) {
		if (title == null) {
			return null;
		}
		String name = new File(title.replace('\\', '/')).getName();
		if (name.isEmpty() || name.equals(".") || name.equals("..")) {
			return null;
		}
		return name;
	}
}
