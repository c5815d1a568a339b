/*
 * Entry activity that inherits all its behaviour unchanged from the imported WXCallbackActivity.
 */
package com.wx.jyh.stone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
