/*
 * Stand-in for the Umeng share SDK's share service (closed, not served). It keeps the content set
 * for each platform; share() "posts" that content (there are no platforms here), remembers it as
 * the last share and reports success; authorize() marks a platform authorised and reports success.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    public interface OnCompleteListener {
        void onComplete(SHARE_MEDIA platform);
    }

    private final SocializeConfig mConfig = new SocializeConfig();

    private final Map<SHARE_MEDIA, BaseShareContent> mShareMedia = new EnumMap<>(SHARE_MEDIA.class);

    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private BaseShareContent mLastShared;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    /**
     * Sets what share() sends to the content's own platform, replacing what was set for it before.
     */
    public void setShareMedia(BaseShareContent content) {
        mShareMedia.put(content.getTargetPlatform(), content);
    }

    public void share(SHARE_MEDIA platform, OnCompleteListener listener) {
        mLastShared = mShareMedia.get(platform);
        // Called before share() returns, even with nothing set; the SDK calls back only once the
        // platform answers.
        listener.onComplete(platform);
    }

    public boolean isAuthorized(SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void authorize(SHARE_MEDIA platform, OnCompleteListener listener) {
        mAuthorized.add(platform);
        // Likewise at once, where the SDK waits for the platform's sign-in.
        listener.onComplete(platform);
    }

    /**
     * The content the last share() sent, or null when nothing was set for its platform.
     */
    public BaseShareContent getLastShared() {
        return mLastShared;
    }
}
