/*
 * Stand-in for the Umeng share SDK (closed, not served): content shared to QQ Zone.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    public void setShareMedia(UMImage image) {
        setShareImage(image);
    }
}
