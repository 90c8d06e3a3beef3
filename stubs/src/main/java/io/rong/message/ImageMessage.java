// Stand-in for the RongCloud image message body: {"imageUri"} is the URL the IM store serves the picture at
// (RongIMClient uploads the local file when the message is sent); the local uri stays on the sender's side.
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;

    public static ImageMessage obtain(Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("imageUri", remoteUri == null ? "" : remoteUri.toString());
    }

    @Override
    protected void read(JSONObject json) {
        remoteUri = Uri.parse(json.getString("imageUri"));
    }
}
