// Stand-in for the uni-app host's Weex engine: keeps the instances the host has made.
package com.taobao.weex;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new LinkedHashMap<>();

    public static WXSDKManager getInstance() {
        return instance;
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public WXSDKInstance getSDKInstance(String id) {
        return instances.get(id);
    }

    void add(WXSDKInstance wxsdkInstance) {
        instances.put(wxsdkInstance.getInstanceId(), wxsdkInstance);
    }
}
