/*
 * Activity inheriting all behavior from Umeng's WXCallbackActivity, adding no members of its own.
 */
package com.ixnebex.isport.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
