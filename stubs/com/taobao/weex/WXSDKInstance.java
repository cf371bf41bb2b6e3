// Stand-in for the uni-app host's Weex engine: a page instance made on a Context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private static int nextId = 1;
    private final Context context;
    private final String instanceId;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(nextId++);
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
