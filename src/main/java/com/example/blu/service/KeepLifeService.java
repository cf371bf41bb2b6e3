package com.example.blu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started while a thermometer is connected so that the process keeps running; it does nothing
 * else.
 */
public class KeepLifeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
