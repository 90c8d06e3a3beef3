// Stand-in for the RongCloud IMLib message body base: a JSON object that travels under its @MessageTag name.
package io.rong.imlib.model;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

public abstract class MessageContent {
    private UserInfo userInfo;
    /** Burn after reading: the IM store removes the message from both sides once its receiver has loaded it. */
    private boolean destruct;

    /** The sender's card, attached when RongIM.setMessageAttachedUserInfo(true). */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    /** Writes this body's own fields. */
    protected abstract void write(JSONObject json);

    /** Reads this body's own fields. */
    protected abstract void read(JSONObject json);

    public String encode() {
        JSONObject json = new JSONObject();
        write(json);
        if (userInfo != null) {
            JSONObject user = new JSONObject();
            user.put("id", userInfo.getUserId());
            user.put("name", userInfo.getName());
            user.put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
            json.put("user", user);
        }
        return json.toJSONString();
    }

    /** The body registered for objectName, or null for a kind this client does not know. */
    public static MessageContent decode(String objectName, String content) {
        for (Class<? extends MessageContent> type : RongIMClient.MESSAGE_TYPES) {
            if (type.getAnnotation(MessageTag.class).value().equals(objectName)) {
                try {
                    MessageContent result = type.newInstance();
                    JSONObject json = JSON.parseObject(content);
                    result.read(json);
                    JSONObject user = json.getJSONObject("user");
                    if (user != null) {
                        result.userInfo = new UserInfo(user.getString("id"), user.getString("name"), Uri.parse(user.getString("portrait")));
                    }
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
