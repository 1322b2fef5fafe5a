/*
 * Stand-in for the Umeng share SDK (closed, not served): what is shared to one platform (text,
 * title, link, image). Each subclass names its platform; the getters let a share be inspected.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    private String mShareContent;

    private String mTitle;

    private String mTargetUrl;

    private UMImage mShareImage;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }
}
