/*
 * Sees each outgoing message before it is sent; it returns false for every message, so all of them
 * are sent unchanged.
 */
package com.android.back.garden.commot.help.rong;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

public class RongMessageInterceptor implements RongIM.MessageInterceptor {
    @Override
    public boolean intercept(Message message) {

        //message 发送的消息实体
        //返回 true 拦截消息不发送，false 不拦截
        return false;
    }
}
