/*
 * Runs as a sticky foreground service whose only work is showing a low-importance notification
 * titled with the app name.
 */
package com.example.blu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.example.blu.R;

/**
 * Keeps the plug-in's host process alive. Started with startForegroundService on Android O and
 * later, so it must go to the foreground right away.
 */
public class KeepAppAliveService extends Service {
    private static final String CHANNEL_ID = "keep_app_alive";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Notification channels exist only from Android O; creating one whose ID already exists
        // just updates it, so repeated starts add no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // Called on every start command with the same fixed ID, so the one notification is
        // replaced rather than a new one added.
        startForeground(NOTIFICATION_ID, notification);
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
