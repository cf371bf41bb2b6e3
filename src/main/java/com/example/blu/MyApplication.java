package com.example.blu;

import android.app.Application;

import com.example.blu.untils.PrefsUtil;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // PrefsUtil reads preferences through this context from the first screen on.
        PrefsUtil.setContext(this);
    }
}
