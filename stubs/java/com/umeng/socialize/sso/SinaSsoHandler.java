/*
 * Stand-in for the Umeng share SDK (closed, not served): single sign-on with the Sina Weibo app.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 5650;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
