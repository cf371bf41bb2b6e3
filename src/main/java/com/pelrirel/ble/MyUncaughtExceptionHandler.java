/*
 * Handles uncaught exceptions by logging their message at debug level, without rethrowing or
 * passing them on.
 */
package com.pelrirel.ble;

import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "BAECDCwx";
    /**
     * A null exception message is concatenated and logged as the text "null".
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //在这里处理未捕获的异常

        Log.d(TAG, "uncaughtException: " + e.getMessage());
    }


}
