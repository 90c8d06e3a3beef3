// Stand-in for the RongCloud voice message body: {"uri","duration" in seconds}.
package io.rong.message;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("uri", uri == null ? "" : uri.toString());
        json.put("duration", duration);
    }

    @Override
    protected void read(JSONObject json) {
        uri = Uri.parse(json.getString("uri"));
        duration = json.getIntValue("duration");
    }
}
