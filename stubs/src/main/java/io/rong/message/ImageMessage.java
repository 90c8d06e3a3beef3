// Stand-in for the RongCloud image message body: {"imageUri"}; there is no file server, so the uri is sent as is.
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri localUri;

    public static ImageMessage obtain(Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("imageUri", localUri == null ? "" : localUri.toString());
    }

    @Override
    protected void read(JSONObject json) {
        localUri = Uri.parse(json.getString("imageUri"));
    }
}
