// Stand-in for the RongCloud text message body: {"content","extra"}.
package io.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String content;
    private String extra = "";

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void write(JSONObject json) {
        json.put("content", content);
        json.put("extra", extra);
    }

    @Override
    protected void read(JSONObject json) {
        content = json.getString("content");
        extra = json.getString("extra");
    }
}
