/*
 * Wraps another OkHttp RequestBody and counts bytes as they are written. writeTo sends the wrapped
 * body through a ForwardingSink whose write method adds each chunk to a running total and calls
 * the listener. Content type and length come from the wrapped body.
 */
package com.android.back.garden.commot.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Request body that reports upload progress, as declared by ProgressListener: total bytes,
 * bytes still to send and whether the body is complete. Runs on OkHttp's thread.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // contentLength is -1 when unknown; total - written is then negative and the completion
        // flag is never true.
        long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            // The counter belongs to each writeTo call, so a body that is written again starts
            // from zero.
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (progressListener != null) {
                    // E.g. with total 1000, a 400-byte first chunk reports 1000, 600, false, and
                    // the last chunk reports 1000, 0, true.
                    progressListener.onProgress(total, total - written, written == total);
                }
            }
        });
        requestBody.writeTo(progressSink);
        // Flushes the buffering wrapper so every byte, and the final progress call, gets through
        // before writeTo returns.
        progressSink.flush();
    }
}
