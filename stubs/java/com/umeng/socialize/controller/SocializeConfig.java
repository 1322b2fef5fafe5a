/*
 * Stand-in for the Umeng share SDK (closed, not served): a share service's settings, here the
 * single sign-on handlers, found again by the request code of their activity result.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> mSsoHandlers = new ArrayList<>();

    SocializeConfig() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        for (int i = 0; i < mSsoHandlers.size(); i++) {
            if (mSsoHandlers.get(i).getClass() == handler.getClass()) {
                mSsoHandlers.set(i, handler);
                return;
            }
        }
        mSsoHandlers.add(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mSsoHandlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
