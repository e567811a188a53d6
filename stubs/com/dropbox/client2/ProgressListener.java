// Stand-in for the Dropbox Core SDK v1 (not served): told how much of a transfer is done.
package com.dropbox.client2;

/**
 * Unlike the SDK class, there is no progressInterval method.
 */
public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
