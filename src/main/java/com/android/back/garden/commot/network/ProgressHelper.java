/*
 * Wraps an OkHttp request body in a ProgressRequestBody paired with a listener, for multipart
 * uploads with progress.
 */
package com.android.back.garden.commot.network;

import okhttp3.RequestBody;

public class ProgressHelper {

    /**
     * 将一个原始的RequestBody转化为经过包装的RequestBody
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener){
        return new ProgressRequestBody(requestBody, progressListener);
    }

}
