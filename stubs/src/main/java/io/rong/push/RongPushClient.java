// Stand-in for the RongCloud push client: push is a device service, so the config has no effect.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    public static void setPushConfig(PushConfig config) {
    }
}
