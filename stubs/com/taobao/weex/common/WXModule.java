// Stand-in for the uni-app host's Weex engine: the base of a module, bound to its instance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
