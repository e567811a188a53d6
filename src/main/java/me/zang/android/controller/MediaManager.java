/*
 * Downloads files from the account REST service into local storage, runs them one at a time
 * through a queue, and uploads local files. prepareDownload and isDownloaded check whether a file
 * is already in the app directory; prepareDownload otherwise creates a DownloadItem and calls
 * enqueue. enqueue records the item in downloadItems by base name, queues it and calls
 * processQueue. processQueue starts one download; onProcessFinished clears the busy flag and
 * starts the next. A failed save or request removes the map entry, so a later prepareDownload can
 * queue the file again.
 */
package me.zang.android.controller;

import android.content.Context;
import android.os.Environment;

import com.alohi.android.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zang.android.ZangApp;
import me.zang.android.model.entity.collection.UniqueQueue;
import me.zang.android.rest.model.entity.StorageResponse;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.StorageProvider;

import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MediaManager {

    /**
     * Lazily created single instance; the context passed on the first getInstance call is the one
     * kept.
     */
    private static MediaManager instance;
    private static Context context;

    private final StorageProvider storageProvider;
    /**
     * Root of external storage followed by a resource path; saved files go into a further
     * subdirectory of it.
     */
    private String storageDir = "";

    private AccountService accountService;

    /**
     * Keyed by base name, so items that differ only in extension share one entry; an entry means
     * the item is pending or has been saved, and it stays after a successful save.
     */
    private Map<String, DownloadItem> downloadItems;
    private UniqueQueue<DownloadItem> downloadQueue;
    /**
     * True while one queued download is in flight; guards processQueue so only one item downloads
     * at a time.
     */
    private boolean downloading;

    public MediaManager(Context context) {
        this.context = context;
        this.storageDir = Environment.getExternalStorageDirectory() + context.getString(R.string.external_storage_directory);

        // Downloads finish on a background thread, so the map and the queue methods are synchronized.
        downloadItems = Collections.synchronizedMap(new HashMap<>());
        downloadQueue = new UniqueQueue<>();
        storageProvider = StorageProvider.getInstance(context);
        accountService = ZangApp.getRestClient().create(AccountService.class);
    }

    public static MediaManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaManager(context);
        }

        return instance;
    }

    public Observable<Response> download(final DownloadItem item) {
        final String url = item.getUrl();
        final String extension = item.getExtension();

        // The null-response filter drops the value without an error, so the stream still
        // completes; nothing is saved and the map entry stays.
        return accountService.getFile(url, extension)
                .filter(response -> isValidResponse(response))
                .doOnNext(response -> saveResponse(item, response))
                .doOnError(err -> onDownloadError(item, err))
                .subscribeOn(Schedulers.io());
    }

    private static Boolean isValidResponse(Response response) {
        return response != null;
    }

    private void saveResponse(DownloadItem item, Response response) {
        try {
            TypedInput input = response.getBody();
            // A missing body is read as an empty stream, so the item gets a zero-length byte array
            // instead of failing.
            byte[] data = StorageProvider.readBytes(input != null ? input.in() : new ByteArrayInputStream("".getBytes()));
            item.setData(data);

            this.downloadItems.put(item.getBaseName(), item);
            storageProvider.writeFile(storageDir + context.getString(R.string.external_storage_files_directory), item.getFileName(), data);
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the key lets resolveExisting queue this item again on a later request.
            this.downloadItems.remove(item.getBaseName());
        }
    }

    private void onDownloadError(DownloadItem item, Throwable error) {
        error.printStackTrace();
        this.downloadItems.remove(item.getBaseName());
    }

    public synchronized void processQueue() {
        if (downloading) {
            return;
        }
        downloading = true;
        // The flag is set before polling, and reset at once when the queue is empty, so an idle
        // manager can start again on the next enqueue.
        DownloadItem item = downloadQueue.poll();
        if (item == null) {
            downloading = false;
            return;
        }

        // Completion, including after an error turned into empty, calls onProcessFinished, which
        // clears the flag and recursively polls the next item.
        download(item)
                .onErrorResumeNext(throwable -> handleQueueError(throwable))
                .doOnCompleted(this::onProcessFinished)
                .subscribe();
    }

    /**
     * Returning empty completes the stream instead of passing the error on, so onProcessFinished
     * clears the flag and moves on and one failed item does not stall the queue.
     */
    private Observable handleQueueError(Throwable throwable) {
        throwable.printStackTrace();
        return Observable.empty();
    }

    /* package */ final synchronized void onProcessFinished() {
        downloading = false;
        processQueue();
    }

    public synchronized void enqueue(DownloadItem item) {
        // Recording the item before it downloads lets resolveExisting see it as pending and not
        // queue it twice.
        downloadItems.put(item.getBaseName(), item);
        downloadQueue.add(item);

        processQueue();
    }

    public Observable<String> prepareDownload(String path, String ext) {
        final DownloadItem item = createItem(path, ext);

        // The empty string only seeds the chain; listFiles ignores it and emits each file name in
        // the app directory.
        return Observable.just("")
                .flatMap(noValue -> listFiles(noValue))
                .filter(name -> isNotNull((String) name))
                .filter(filename -> matchesFileName(item, (String) filename))
                .isEmpty()
                .flatMap(isMissing -> resolveExisting(item, (Boolean) isMissing));
    }

    /* package */ final Observable listFiles(String none) {
        try {
            return Observable.from(storageProvider.listFileNames(storageProvider.getAppDirectory()));
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    /* package */ static Boolean isNotNull(String name) {
        return name != null;
    }

    private static Boolean matchesFileName(DownloadItem item, String name) {
        return name.equals(item.getFileName());
    }

    private Observable resolveExisting(DownloadItem downloadItem, Boolean isMissing) {
        if (!isMissing) {
            return Observable.just(downloadItem.getFileName());
        }
        // Not stored yet: queue the download unless it is already pending
        if (!downloadItems.containsKey(downloadItem.getBaseName())) {
            enqueue(downloadItem);
        }
        // The caller gets an error either way when the file is missing, and is expected to ask
        // again after the download finishes.
        return Observable.error(new DataNotReadyException("data not ready"));
    }

    public DownloadItem createItem(String absoluteFileName, String extension) {
        // replaceFirst treats its first argument as a regular expression; for "<storage
        // url>/files/a.png" this leaves "/files/a.png", and the next line removes the first slash
        // to give "files/a.png".
        absoluteFileName = absoluteFileName.replaceFirst(context.getString(R.string.api_server_storage_url), "").trim();
        absoluteFileName = absoluteFileName.replaceFirst("/", "");

        DownloadItem item = new DownloadItem();
        // setUrl must run before setExtension, because buildFileName reads the baseName that
        // setUrl derives.
        item.setUrl(absoluteFileName);
        item.setExtension(extension);
        return item;
    }

    public boolean isDownloaded(String absoluteFileName, String extension) {
        boolean downloaded = false;
        DownloadItem item = createItem(absoluteFileName, extension);

        try {
            List<String> fileNames = storageProvider.listFileNames(storageProvider.getAppDirectory());

            for (int i = 0; i < fileNames.size(); i++) {
                if (fileNames.get(i).equals(item.getFileName())) {
                    downloaded = true;
                    break;
                }
            }
        } catch (IOException e) {
            // nothing to do. Just not need to set downloaded flag
        }

        return downloaded;
    }

    public Observable<StorageResponse> upload(String path) {
        String mimeType = StorageProvider.getInstance(context).getMimeType(path);

        // A missing mime type becomes an error emitted by the observable, not a thrown exception.
        return mimeType != null ? accountService.uploadFile(new TypedFile(mimeType, new File(path))) : Observable.error(new RuntimeException("MimeType not found"));
    }

    class DataNotReadyException extends RuntimeException {

        public DataNotReadyException(String detailMessage) {
            super(detailMessage);
        }
    }

    public class DownloadItem {

        String url;
        private String fileName;
        private String extension;
        private String baseName;
        private String ext;

        byte[] data;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
            // The split is at the last dot: "files/a.png" gives baseName "files/a" and ext "png".
            int dotPos = url.lastIndexOf(".");
            this.baseName = url.substring(0, dotPos);
            this.ext = url.substring(dotPos + 1);
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
            buildFileName();
        }

        public String getFileName() {
            return fileName;
        }

        public void buildFileName() {
            if (this.extension != null) {
                // With extension "jpg" the example above becomes "files/a.jpg"; with a null
                // extension the stored name is the url unchanged.
                fileName = baseName + "." + extension;
            } else {
                fileName = url;
            }
        }

        public String getBaseName() {
            return baseName;
        }
    }
}
