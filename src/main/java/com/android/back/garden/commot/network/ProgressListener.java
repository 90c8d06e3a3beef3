/*
 * Callback for upload progress: total bytes, remaining bytes, done flag.
 */
package com.android.back.garden.commot.network;

public interface ProgressListener {

    void onProgress(long totalBytes, long remainingBytes, boolean done);

}
