/*
 * Simulates a download inside a bound service. A client binds, gets the service object through the
 * binder, may register a progress listener, and then calls startDownload. A background thread then
 * raises progress in steps of 5 once a second, and reports each value to the listener and in a
 * broadcast.
 */
package com.example.blu;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class TestService extends Service {
    /**
     * Progress runs 5, 10, ... 100, so one run makes at most 20 reports over about 20 seconds.
     */
    private static int MAX_PROGRESS=100;
    private ProgressListener listener;
    private Intent broadIntent=new Intent("com.example.blu");


    public interface ProgressListener{
        public void getResult(int progress);
    }

    public void setProgressListener(ProgressListener listener){
        this.listener=listener;
    }


    public void startDownload(){
        Log.e("6666666","startDownload");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress=0;
                while(progress<MAX_PROGRESS){
                    progress+=5;
                    // The callback and the broadcast both need a listener, so ticks that happen
                    // before setProgressListener are lost. The callback runs on the worker thread,
                    // not the main thread.
                    if(listener!=null){
                        listener.getResult(progress);
                        broadIntent.putExtra("progress",progress);
                        sendBroadcast(broadIntent);

                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e("666666666","onBind");
        return new MyIBinder();
    }

    /**
     * Lets a bound client in the same process reach the service instance directly and call its
     * methods.
     */
    class MyIBinder extends Binder{
        public TestService getService(){
            return  TestService.this;
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
