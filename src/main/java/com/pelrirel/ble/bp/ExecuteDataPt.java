/*
 * Runs the blood-pressure wave analysis on its own thread. run reads the numbers under bpList's
 * "list" into a double array and passes them to Filter.waveBenchmark at SAMPLE_RATE. It then sends
 * the resulting state, plus the PPG features when the data was not dropped, back through
 * jsCallback. invokeAndKeepAlive leaves that JS callback usable for later results.
 */
package com.pelrirel.ble.bp;

import android.content.Context;
import android.util.Log;

import com.pelrirel.ble.MyUncaughtExceptionHandler;
import com.pelrirel.ble.filter.Filter;
import com.pelrirel.ble.filter.PPGFeature;
import com.pelrirel.ble.filter.WaveReturn;
import com.pelrirel.ble.filter.WaveState;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理血压原始数据: runs the wave analysis over the raw PPG samples that JS collected from the
 * replyBpSourcePack packets ("list", in order) and answers JS with codeType "bpSourceModel".
 */
public class ExecuteDataPt extends Thread {
    private static final String TAG = "BAECDCwx";
    /** The rate Filter.spectralAnalysis assumes. */
    private static final int SAMPLE_RATE = 25;

    private final JSCallback jsCallback;
    private final Map<String, Object> bpList;

    /**
     * context is not stored; an exception escaping run goes to MyUncaughtExceptionHandler.
     */
    public ExecuteDataPt(Context context, JSCallback jsCallback, Map<String, Object> bpList) {
        this.jsCallback = jsCallback;
        this.bpList = bpList;
        setUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
    }

    @Override
    public void run() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("codeType", "bpSourceModel");
        // A null map, a missing key or an empty list all give state DropData and no features; a
        // "list" value that is not a List throws ClassCastException.
        List<?> list = bpList == null ? null : (List<?>) bpList.get("list");
        if (list == null || list.isEmpty()) {
            result.put("state", WaveState.DropData.name());
        } else {
            double[] samples = new double[list.size()];
            for (int i = 0; i < samples.length; i++) {
                // Each element must be a Number; anything else throws ClassCastException, and a
                // null element a NullPointerException.
                samples[i] = ((Number) list.get(i)).doubleValue();
            }
            WaveReturn waveReturn = new Filter().waveBenchmark(samples, samples.length, SAMPLE_RATE);
            result.put("state", waveReturn.getState().name());
            PPGFeature feature = waveReturn.getFeature();
            // The five feature values are added only when the state is not DropData, so JS must
            // check "state" before reading them.
            if (waveReturn.getState() != WaveState.DropData) {
                result.put("heart", feature.getEstimateHr());
                result.put("freq", feature.getFreq());
                result.put("waveMax", feature.getWaveMax());
                result.put("stdDiff", feature.getTimeFeature().getStdDiff());
                result.put("rangeDiff", feature.getTimeFeature().getRangeDiff());
            }
        }
        Log.d(TAG, "bpSourceModel: " + result);
        jsCallback.invokeAndKeepAlive(result);
    }
}
