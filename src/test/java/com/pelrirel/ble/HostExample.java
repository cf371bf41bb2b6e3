package com.pelrirel.ble;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelrirel.ble.bp.ExecuteDataPt;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The uni-app host's part, as the README runs it: an Activity with a Weex instance on it, the
 * "wxbaecble" module created from the engine's registry, then the JS calls named in -Dcalls, e.g.
 * -Dcalls='initJSCallBack(["cb"]); getHrScore([[{...}]])'. Each call's arguments are a JSON array;
 * any value stands for a JS callback parameter, which prints every payload as one JSON line. Not part
 * of the test suite (run with -Dtest=HostExample); the tests drive the module through it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public Activity activity;
    public WXModule module;
    private Consumer<String> out;

    /** Starts the host: a fresh Weex instance on a new Activity and the module made for it. */
    public HostExample open(Consumer<String> out) throws Exception {
        this.out = out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKManager.getInstance().getAllInstanceMap().clear();
        WXSDKInstance instance = new WXSDKInstance(activity);
        Class.forName(WXBaecBle.class.getName());
        module = (WXModule) WXSDKEngine.getModule("wxbaecble").getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        return this;
    }

    /** Calls one JS method with its arguments given as a JSON array, as the bridge hands them. */
    public void call(String method, String jsonArgs) throws Exception {
        JSONArray args = JSON.parseArray(jsonArgs);
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getAnnotation(JSMethod.class) == null
                    || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(args.get(i), types[i]);
            }
            m.invoke(module, values);
            shadowOf(Looper.getMainLooper()).idle();
            // The blood pressure model answers from its own thread.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof ExecuteDataPt) {
                    thread.join();
                }
            }
            return;
        }
        throw new NoSuchMethodException(method + " with " + args.size() + " arguments");
    }

    private Object convert(Object arg, Class<?> type) {
        if (type == JSCallback.class) {
            return new JSCallback() {
                @Override
                public void invoke(Object data) {
                    out.accept(JSON.toJSONString(data));
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    out.accept(JSON.toJSONString(data));
                }
            };
        }
        if (type == String.class) {
            return String.valueOf(arg);
        }
        if (type == HashMap.class) {
            return new HashMap<>((Map<?, ?>) arg);
        }
        return arg;
    }

    @Test
    public void run() throws Exception {
        open(System.out::println);
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (!call.isEmpty()) {
                int open = call.indexOf('(');
                call(call.substring(0, open).trim(), call.substring(open + 1, call.lastIndexOf(')')));
            }
        }
    }
}
