// Stand-in for the RongCloud recall notice body: {"operatorId"} of the member who took a message back.
package io.rong.message;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:RcNtf")
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;

    @Override
    protected void write(JSONObject json) {
        json.put("operatorId", operatorId);
    }

    @Override
    protected void read(JSONObject json) {
        operatorId = json.getString("operatorId");
    }
}
