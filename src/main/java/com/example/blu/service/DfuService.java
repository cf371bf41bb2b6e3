package com.example.blu.service;

import android.app.Activity;

import com.example.blu.activity.JZHomeActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's DFU service; its notification opens the home screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return JZHomeActivity.class;
    }
}
