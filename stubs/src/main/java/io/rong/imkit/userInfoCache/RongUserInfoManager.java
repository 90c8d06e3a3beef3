// Stand-in for the RongCloud IMKit user-info cache: cached cards first, then the app's user-info provider.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    /** The cached card, else the provider's answer; null while the provider does not know it yet. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && provider != null) {
            userInfo = provider.getUserInfo(userId);
            if (userInfo != null && cacheProvided) cache.put(userId, userInfo);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) cache.put(userInfo.getUserId(), userInfo);
    }

    public void clear() {
        cache.clear();
    }
}
