/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (closed, not served): WeChat would
 * return here after a share; there is no WeChat, so it just finishes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
