package com.pelrirel.thermomterH5_MVS.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 接入微信登录等功能必须创建类 且名称必须为WXEntryActivity
 * SDK授权需要并且只能在该类中得到回调信息，如果在其它类中调用无法得到回调
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
