/*
 * Exposes a Bluetooth LE health device to Weex JavaScript as the module "wxbaecble", mapping each
 * JS call to a command in BluetoothLeUtils or BaecDeviceGen1. Most command methods return nothing.
 * Device replies come back later through the DFU listener and the two device callback objects
 * declared here. Each reply is tagged with a "codeType" string and pushed through the shared
 * handleJsCallBack, so JS must call initJSCallBack before issuing such commands. The Android
 * context is resolved from the first Weex instance by scanBAECDevice, nativeKeepAppAliveService or
 * getContext, and the firmware and DFU methods rely on it having been set. packetsLeft links the
 * raw-history count event to the per-packet events that follow it.
 */
package com.pelrirel.ble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrirel.ble.bp.ExecuteDataPt;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.model.BLEDeviceInfo;
import com.example.blu.service.KeepAppAliveService;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.PrefsUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class WXBaecBle extends WXModule {

    /**
     * Log tag for the raw blood-pressure history path and its helper commands; the other methods
     * log under the literal "BAECDC" instead.
     */
    private static final String TAG = "BAECDCwx";

    static {
        // Registration happens once, when the class is loaded, under the name JS uses to look the
        // module up.
        try {
            WXSDKEngine.registerModule("wxbaecble", WXBaecBle.class);
        } catch (WXException e) {
            // A WXException is printed and swallowed, so class loading still completes even if the
            // module name could not be registered.
            e.printStackTrace();
        }
    }

    /**
     * Only the started, progress, completed and error events are forwarded to JS; the other
     * overrides do nothing. Because the listener is a single field, registerDfuListener and
     * unregisterDfuListener hand BluetoothLeUtils the same object, which lets it be removed again.
     */
    public DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceConnected(String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("BAECDC","onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            Log.e("BAECDC","onDfuProcessStarted");
            stringObjectHashMap.put("codeType", "dfuProcessStarted");
            // invokeAndKeepAlive leaves the JS callback usable, so the later progress and
            // completion events can go through the same handle.
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            Log.e("BAECDC","onProgressChanged");
            stringObjectHashMap.put("codeType", "dfuProgress");
            // Only the percentage is forwarded; speed, average speed and part counters are
            // dropped.
            stringObjectHashMap.put("percent", percent);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);

        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.e("BAECDC","onDfuCompleted");
            HashMap<String, Object> completed = new HashMap<>();
            completed.put("codeType", "dfuCompleted");
            // JS receives a fixed success text; the device address is not included.
            completed.put("completed", "固件升级成功");
            handleJsCallBack.invokeAndKeepAlive(completed);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {

        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e("BAECDC","onError");
            HashMap<String, Object> failed = new HashMap<>();
            failed.put("codeType", "dfuError");
            // The library's error code, error type and message are not passed on; JS only sees
            // this fixed failure text under codeType "dfuError".
            failed.put("error", "固件升级失败");
            handleJsCallBack.invokeAndKeepAlive(failed);
        }
    };
    /**
     * Single sink for every asynchronous result in this module. Only getSpo2HistoryOriginCount
     * checks it for null, so initJSCallBack must run before any command whose reply is routed
     * here.
     */
    public JSCallback handleJsCallBack;
    /**
     * Stays null until scanBAECDevice, nativeKeepAppAliveService or getContext resolves it from a
     * Weex instance. Once set, it is not refreshed by later calls to getContext, which return the
     * cached value.
     */
    private Context context;

    @JSMethod(uiThread = true)
    public void initJSCallBack(final JSCallback jsCallback) {
        // A later call replaces the handle, so every event after that goes to the newest JS
        // callback.
        handleJsCallBack = jsCallback;
    }

    /**
     * 扫描baec 设备
     *
     * @param jsCallback 扫描回调
     */
    @JSMethod(uiThread = true)
    public void scanBAECDevice(final JSCallback jsCallback) {
        // Scan results go to the jsCallback passed here, not to handleJsCallBack, and it is kept
        // alive so each found device produces its own call.
        Map<String, WXSDKInstance> allInstances; //获取所有实例的Map :实例id和实例mWXSDKInstance
        //取第一个实例，并使用其上下文
        if (WXSDKManager.getInstance() != null) {
            allInstances = WXSDKManager.getInstance().getAllInstanceMap();
            // mWXSDKInstance is the field inherited from WXModule and is overwritten with
            // whichever instance the map's iterator yields first. The map must hold at least one
            // entry when this runs.
            mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(allInstances.keySet().iterator().next());
            if (mWXSDKInstance != null) {
                context = mWXSDKInstance.getContext();
                // The cast requires the instance's context to be an Activity; the adapter is
                // initialised before scanning starts.
                BluetoothLeUtils.initBluetoothAdapter((Activity) mWXSDKInstance.getContext());
                BluetoothLeUtils.scanBLEDevice(new BluetoothLeUtils.BLEDeviceScanResultCallback() {
                    @Override
                    public void onScanBLEDevice(BLEDeviceInfo data) {
                        HashMap<String, Object> map = new HashMap<>();
                        // The device name is sent as "deviceCode" and its address as "deviceMac";
                        // JS passes that address to connectBAECDevice or connectBAECDCDevice.
                        map.put("deviceCode", data.getDeviceName());
                        map.put("deviceMac", data.getDeviceAddress());
                        jsCallback.invokeAndKeepAlive(map);
                    }
                });
            }
        }
    }


    /**
     * 停止扫描baec 设备 方法
     */
    @JSMethod(uiThread = true)
    public void stopScanBAECDevice() {
        Log.e("BAECDC","stopScanBAECDevice");
        BluetoothLeUtils.cancelScanBleDevice();
    }

    /**
     * 连接体温枪设备
     *
     * @param mac 体温枪的mac地址
     */
    @JSMethod(uiThread = true)
    public void connectBAECDevice(String mac) {
        Log.e("BAECDC","conn");
        // Connecting through this method routes every device reply into blebaecTempDeviceCallback.
        // connectBAECDCDevice routes them into blebaecDeviceCallback instead.
        BluetoothLeUtils.connectBAECBLEDevice(mac, blebaecTempDeviceCallback);
    }

    /**
     * 设备连接成功后设置时间
     */
    @JSMethod(uiThread = true)
    public void setTimeBAECDevice() {
        Log.e("BAECDC","setTime");
        // Nothing is returned here; any answer reaches JS only through the callback object
        // supplied at connect time.
        BaecDeviceGen1.updateTime();
    }

    /**
     * 获取设备软件信息
     */
    @JSMethod(uiThread = true)
    public void getSoftwareDevice() {
        Log.d("BAECDC","getSoftwareDevice");
        // Fire-and-forget command; the device's software details reach JS through a getSoftWare
        // callback tagged "getSoftWare".
        BaecDeviceGen1.getDeviceSoftMessage();
    }

    /**
     * 获取设备时间
     */
    @JSMethod(uiThread = true)
    public void getTimeBAECDevice() {
        Log.e("BAECDC","getTime");
        BaecDeviceGen1.getTime();
    }

    /**
     * 获取 体温历史记录
     */
    @JSMethod(uiThread = true)
    public void getHistoryDataBAECDevice() {
        Log.e("BAECDC","getHistoryData");
        // Only sends the read command; this module forwards results solely through the callback
        // objects below.
        BaecDeviceGen1.sendReadHistoryTempCmd();
    }

    /**
     * 关机
     */
    @JSMethod(uiThread = true)
    public void shutDownBAECDevice() {
        Log.e("BAECDC","shutDownBAECDevice");
        // Calls BaecDeviceGen1.shutDownPpgData, while shutDownDevice calls
        // BaecDeviceGen1.shutdown; the two JS names reach different device commands.
        BaecDeviceGen1.shutDownPpgData();
    }

    /**
     * 关闭蓝牙连接
     */
    @JSMethod(uiThread = true)
    public void disConnectBleBAECDevice() {
        Log.e("BAECDC","disConnect");
        // Ends the current link; a connection-state change, if one is reported, arrives as
        // codeType "connState".
        BluetoothLeUtils.disconnectBLEDevice();
    }

    /**
     * 连接体温枪设备
     *
     * @param mac 体温枪的mac地址
     */
    @JSMethod(uiThread = true)
    public void connectBAECDCDevice(String mac) {
        Log.e("BAECDC","conn");
        // Same address format as connectBAECDevice, but replies are handled by
        // blebaecDeviceCallback, which covers the DC device's temperature, SpO2, ECG, PPG, step,
        // battery and blood-pressure events.
        BluetoothLeUtils.connectBAECDCBLEDevice(mac, blebaecDeviceCallback);
    }

    /**
     * 获取实时体温
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceRealTemp() {
        Log.e("BAECDC","getBAECDCDeviceRealTemp");
        // Start and stop commands come in pairs (temperature, SpO2, ECG, PPG, blood pressure); the
        // stream keeps arriving through the matching get... callback until the stop method is
        // called.
        BaecDeviceGen1.getRealTimeTemp();
    }

    /**
     * 停止实时接收体温
     */
    @JSMethod(uiThread = true)
    public void stopBAECDCDeviceRealTemp() {
        Log.e("BAECDC","stopBAECDCDeviceRealTemp");
        BaecDeviceGen1.stopRealTimeTemp();
    }

    /**
     * 获取Spo2   开
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceSpo2() {
        Log.e("BAECDC","getBAECDCDeviceSpo2");
        BaecDeviceGen1.getSpo2();
    }

    /**
     * 停止接收Spo2
     */
    @JSMethod(uiThread = true)
    public void stopBAECDCDeviceSpo2() {
        Log.e("BAECDC","stopBAECDCDeviceSpo2");
        BaecDeviceGen1.stopSpo2();
    }

    /**
     * 收到ECG
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceECG() {
        Log.e("BAECDC","getBAECDCDeviceECG");
        BaecDeviceGen1.getEcg();
    }

    /**
     * 停止接收ECG
     */
    @JSMethod(uiThread = true)
    public void stopBAECDCDeviceECG() {
        Log.e("BAECDC","stopBAECDCDeviceECG");
        BaecDeviceGen1.stopEcg();
    }

    /**
     * 收到心率和PPG信号
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDevicePpg() {
        Log.e("BAECDC","getBAECDCDevicePpg");
        BaecDeviceGen1.startPpgData();
    }

    /**
     * 停止接收心率和PPG信号
     */
    @JSMethod(uiThread = true)
    public void stopBAECDCDevicePpg() {
        Log.e("BAECDC","stopBAECDCDevicePpg");
        BaecDeviceGen1.stopPpgData();
    }

    /**
     * 获取血氧历史记录
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceHistorySpo2() {
        Log.e("BAECDC","getBAECDCDeviceHistorySpo2");
        BaecDeviceGen1.getHistorySpo2();
    }

    /**
     * 获取 ECG历史记录
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceHistoryECG() {
        Log.e("BAECDC","getBAECDCDeviceHistoryECG");
        BaecDeviceGen1.getHistoryEcg();
    }

    /**
     * 获取  PPG 历史记录
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceHistoryPPG() {
        Log.e("BAECDC","getBAECDCDeviceHistoryPPG");
        BaecDeviceGen1.getHistoryPpg();
    }

    /**
     * 获取 步数 历史记录
     */
    @JSMethod(uiThread = true)
    public void getBAECDCDeviceHistoryStep() {
        Log.e("BAECDC","getBAECDCDeviceHistoryStep");
        BaecDeviceGen1.getHistoryStep();
    }

    /**
     * 设置时间间隔
     */
    @JSMethod(uiThread = true)
    public void setTimeIntervalDeviceDC() {
        Log.e("BAECDC","setTimeIntervalDeviceDC");
        // Completion is reported through the setTimeInterval callback as codeType
        // "setTimeInterval" with a boolean status.
        BaecDeviceGen1.setTimeInterval();
    }

    /**
     * 设置 实时上传	1
     */
    @JSMethod(uiThread = true)
    public void setRealTimePPGDeviceDC() {
        Log.e("BAECDC","setRealTimePPGDeviceDC");
        // Real-time and timed upload modes are separate commands; the device's confirmation
        // arrives as codeType "setPpgMode".
        BaecDeviceGen1.setRealTimePPG();
    }

    /**
     * 设置定时上传
     */
    @JSMethod(uiThread = true)
    public void setTimingPPGDeviceDC() {
        Log.e("BAECDC","setTimingPPGDeviceDC");
        BaecDeviceGen1.setTimingPPG();
    }

    /**
     * 设置手动模式 开启
     */
    @JSMethod(uiThread = true)
    public void setEcgHandModelDeviceDC() {
        Log.e("BAECDC","setEcgHandModelDeviceDC");
        // Hand and auto ECG modes both confirm through setECGModel, tagged "setECGModel".
        BaecDeviceGen1.setEcgHandModel();
    }

    /**
     * 设置心电自动模式
     */
    @JSMethod(uiThread = true)
    public void setEcgAutoModelDeviceDC() {
        Log.e("BAECDC","setEcgAutoModelDeviceDC");
        BaecDeviceGen1.setEcgAutoModel();
    }

    /**
     * 设置spo2 手动模式
     */
    @JSMethod(uiThread = true)
    public void setSpo2HandModelDeviceDC() {
        Log.e("BAECDC","setSpo2HandModelDeviceDC");
        // Hand and auto SpO2 modes both confirm through setSpo2Model, tagged "setSpo2Model".
        BaecDeviceGen1.setSpo2HandModel();
    }

    /**
     * 设置 自动模式 SPO2
     */
    @JSMethod(uiThread = true)
    public void setSpo2AutoModelDeviceDC() {
        Log.e("BAECDC","setSpo2AutoModelDeviceDC");
        BaecDeviceGen1.setSpo2AutoModel();
    }

    /**
     * 获取 血氧，温度
     *
     * @param timeLine 时间段  18:00-18:05
     */
    @JSMethod(uiThread = true)
    public void getSpo2AndTempDeviceDC(List<Object> timeLine) {
        Log.e("BAECDC","getSpo2AndTemp");
        // Unlike the command methods, the result is computed synchronously here. The returned map
        // is then modified and pushed to handleJsCallBack rather than returned, so it must be a
        // mutable, non-null map. The time range is given as in the Javadoc, e.g. "18:00-18:05".
        HashMap<String, Object> spo2AndTemp = BaecDeviceGen1.getSpo2AndTemp(timeLine);
        spo2AndTemp.put("codeType", "getSpo2AndTemp");
        handleJsCallBack.invokeAndKeepAlive(spo2AndTemp);
    }



    /**
     * 4合1测量 多指标对齐
     * @param dataMap
     */
    @JSMethod(uiThread = true)
    public void multiParaAlineDeviceDC(HashMap<String, Object> dataMap) {
        Log.e("BAECDC","multiParaAline");
        // Same pattern as getSpo2AndTempDeviceDC: the combined result is tagged "multiParaAline"
        // and delivered through the shared callback instead of a return value.
        HashMap<String, Object> hashMap = BaecDeviceGen1.multiParaAline(dataMap);
        hashMap.put("codeType", "multiParaAline");
        handleJsCallBack.invokeAndKeepAlive(hashMap);
    }


    /**
     * dfu 空中升级
     */
    @JSMethod(uiThread = true)
    public void dfuUpgradeBleBAECDevice() {
        Log.e("BAECDC","dfuUpgradeBleBAECDevice");
        // Progress from this upgrade reaches JS only if registerDfuListener has been called first.
        BluetoothLeUtils.dfuUpdate();
    }

    /**
     * 获取bluetooth 版本
     */
    @JSMethod(uiThread = true)
    public void getBAECDeviceVersion() {
        Log.e("BAECDC","getBAECDeviceVersion");
        BaecDeviceGen1.getDeviceMessage();
    }

    /**
     * 关机
     */
    @JSMethod(uiThread = true)
    public void shutDownDevice() {
        Log.e("BAECDC","shutdownDevice");
        BaecDeviceGen1.shutdown();
    }

    /**
     * 获取设备固件
     *
     * @param mac 设备mac地址
     * @param downUrl 固件地址
     */
    @JSMethod(uiThread = true)
    public void getSoftWaraBleBAECDevice(String mac, String downUrl) {
        Log.e("BAECDC","getSoftWaraBleBAECDevice" +downUrl);
        // Proceeds only when a context exists and both arguments are non-empty. With no context,
        // nothing happens and no toast is shown.
        if (context != null&&!TextUtils.isEmpty(mac)&&!TextUtils.isEmpty(downUrl)) {
            BluetoothLeUtils.getSoftware(context, mac, downUrl);
        }else if (context != null) {
            // For example, mac "" with a valid URL shows a short toast echoing both values,
            // separated by "///".
            Toast.makeText(context,"参数异常"+mac+"///"+downUrl,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取心率指数
     * @param timeLine 时间段  18:00-18:05
     */
    @JSMethod(uiThread = true)
    public void getHrScore(List<Object> timeLine) {
        Log.e("BAECDC","getHrScore");
        // Synchronous like getSpo2AndTempDeviceDC; the score map is tagged "getHrScore" and sent
        // through handleJsCallBack.
        HashMap<String, Object> hrScore = BaecDeviceGen1.getHrScore(timeLine);
        hrScore.put("codeType", "getHrScore");
        handleJsCallBack.invokeAndKeepAlive(hrScore);
    }


    /**
     * get 电池电压
     */
    @JSMethod(uiThread = true)
    public void getBatteryVDeviceDC() {
        Log.e("BAECDC","getBatteryVDeviceDC");
        BaecDeviceGen1.getBatteryV();
    }


    /**
     * get 血压
     */
    @JSMethod(uiThread = true)
    public void getBloodPressureDeviceDC() {
        Log.e("BAECDC","getBloodPressureDeviceDC");
        BaecDeviceGen1.getBloodPressure();
    }

    /**
     * stop getBloodPressure
     */
    @JSMethod(uiThread = true)
    public void stopBloodPressureDeviceDC() {
        Log.e("BAECDC","stopBloodPressureDeviceDC");
        BaecDeviceGen1.stopBloodPressure();
    }


    /**
     * 是否在DFU模式
     */
    @JSMethod(uiThread = true)
    public void isDfuModelState(JSCallback jsCallback) {
        Log.e("BAECDC","isDfuModelState");
        Log.e("BAECDC",PrefsUtil.getDFUState() + "");
        HashMap<String,Object> stringObjectHashMap = new HashMap<>();
        // The stored DFU flag is read from preferences rather than asked from the device.
        stringObjectHashMap.put("dfuState",PrefsUtil.getDFUState());
        // invoke, not invokeAndKeepAlive, so the jsCallback passed here answers exactly once.
        jsCallback.invoke(stringObjectHashMap);
    }

    /**
     * 注册观察者
     *
     */
    @JSMethod(uiThread = true)
    public void registerDfuListener() {
        Log.e("BAECDC","registerDfuListener");
        // context is passed as it stands, so it is null if none of scanBAECDevice,
        // nativeKeepAppAliveService or getContext has resolved it yet.
        BluetoothLeUtils.registerDfu(context ,dfuProgressListener);
    }

    /**
     * 注销观察者
     *
     */
    @JSMethod(uiThread = true)
    public void unregisterDfuListener() {
        Log.e("BAECDC","unregisterDfuListener");
        BluetoothLeUtils.unregisterDfu(context ,dfuProgressListener);
    }

    /**
     * 启动KeepAppAliveService
     */
    @JSMethod(uiThread = true)
    public void nativeKeepAppAliveService() {
        // An already-known Activity is used directly. Otherwise the context is resolved from the
        // first Weex instance and the start is attempted once more.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, KeepAppAliveService.class);
            // From Android 8.0 (API 26) a service started from the background must use
            // startForegroundService, and the service is then required to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        } else {
            Map<String, WXSDKInstance> allInstances; //获取所有实例的Map :实例id和实例mWXSDKInstance
            //取第一个实例，并使用其上下文
            if (WXSDKManager.getInstance() != null) {
                allInstances = WXSDKManager.getInstance().getAllInstanceMap();
                // Same first-instance lookup as scanBAECDevice; the map must not be empty at this
                // point.
                mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(allInstances.keySet().iterator().next());
                if (mWXSDKInstance != null) {
                    context = mWXSDKInstance.getContext();
                }
            }
            // If the resolved context is still not an Activity, no service is started and nothing
            // is reported.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, KeepAppAliveService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
        }
    }

    /**
     * Receives events for a device connected through connectBAECDCDevice. Map-carrying events are
     * cast to HashMap, given a "codeType" entry in place and forwarded as they are. Boolean events
     * are wrapped in a new map holding "codeType" and "status". Overrides with empty bodies send
     * nothing to JS.
     */
    BluetoothLeUtils.BLEBAECDeviceCallback blebaecDeviceCallback = new BluetoothLeUtils.BLEBAECDeviceCallback() {
        @Override
        public void setTime(boolean status) {
            Log.e("BAECDC","setTime");
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setTime");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void setTimeInterval(boolean status) {
            Log.e("BAECDC","setTimeInterval");
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setTimeInterval");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getTime(Object object) {
            Log.e("BAECDC","getTime--");
            // The cast requires BluetoothLeUtils to deliver a mutable HashMap, since the codeType
            // is added to that same map.
            HashMap map = (HashMap) object;
            map.put("codeType", "getTime");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void shutDown(boolean status) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "shutDown");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void bleConnectStatus(Object object) {
            Log.e("BAECDC","bleConnectStatus");
            HashMap map = (HashMap) object;
            // The map must contain a "status" entry, because its value is converted with toString
            // for logging before being forwarded.
            Log.e("BAECDC",map.get("status").toString());
            // The temperature-gun callback uses the same "connState" tag, so JS can handle
            // connection changes from either device in one place.
            map.put("codeType", "connState");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getRealTemp(Object object) {
            Log.e("BAECDC","getRealTemp");
            HashMap map = (HashMap) object;
            map.put("codeType", "getRealTemp");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getTempHistory(Object object) {
            Log.e("BAECDC","getTempHistory");
            HashMap map = (HashMap) object;
            map.put("codeType", "getTempHistory");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getPpgData(Object object) {
            Log.e("BAECDC","getPpgData");
            HashMap map = (HashMap) object;
            map.put("codeType", "getPpgData");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getPpgHistory(Object object) {
            Log.e("BAECDC","getPpgHistory");
            HashMap map = (HashMap) object;
            map.put("codeType", "getPpgHistory");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void setPpgMode(boolean status) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setPpgMode");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getSpo2Data(Object object) {
            Log.e("BAECDC","getSpo2Data");
            HashMap map = (HashMap) object;
            map.put("codeType", "getSpo2Data");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getSpo2History(Object object) {
            Log.e("BAECDC","getSpo2History");
            HashMap map = (HashMap) object;
            map.put("codeType", "getSpo2History");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void setSpo2Model(boolean status) {
            Log.e("BAECDC","setSpo2Model");
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setSpo2Model");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getStepData(Object object) {
            Log.e("BAECDC","getStepData");
            HashMap map = (HashMap) object;
            map.put("codeType", "getStepData");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getStepHistory(Object object) {
            Log.e("BAECDC","getStepHistory");
            HashMap map = (HashMap) object;
            map.put("codeType", "getStepHistory");
            handleJsCallBack.invokeAndKeepAlive(map);

        }

        @Override
        public void getECGData(Object object) {
            Log.e("BAECDC","getECGData");
            HashMap map = (HashMap) object;
            map.put("codeType", "getECGData");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getECGDHistory(Object object) {
            Log.e("BAECDC","getECGDHistory");
            HashMap map = (HashMap) object;
            map.put("codeType", "getECGDHistory");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void setECGModel(boolean status) {
            Log.e("BAECDC","setECGModel");
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setECGModel");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getSoftWare(Object object) {
            Log.e("BAECDC","getSoftWare");
            HashMap map = (HashMap) object;
            map.put("codeType", "getSoftWare");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        // The flash, heart-rate, Bluetooth-name, six-axis, GZ and standard-temperature events are
        // accepted but never reach JS.
        @Override
        public void getFlash(boolean status) {

        }

        @Override
        public void setHeartRate(boolean status) {

        }

        @Override
        public void setBleName(boolean status) {

        }

        @Override
        public void getBatteryV(Object object) {
            Log.e("BAECDC","getBatteryV");
            HashMap map = (HashMap) object;
            map.put("codeType", "getBatteryV");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getBloodPressure(Object object) {
            Log.e("BAECDC","getBloodPressure");
            HashMap map = (HashMap) object;
            map.put("codeType", "getBloodPressure");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getSixAxisData(Object object) {

        }

        @Override
        public void stopSixAxisData(boolean status) {

        }

        @Override
        public void getGZPpgData(Object object) {

        }

        @Override
        public void getGZSpo2Data(Object object) {

        }

        @Override
        public void getGZDeviceState(Object object) {

        }

        @Override
        public void setStandardTemp(boolean status) {

        }

        @Override
        public void getWriteBle(boolean status) {
            // The status argument is dropped; JS only learns that a write event occurred.
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "getWriteBle");
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        // Called once per raw packet, after getSpo2HistoryOriginCount has set packetsLeft. The packet
        // goes to JS first and the counter is lowered after. For example, with a total of 5,
        // packetsLeft is 2 after the third packet and 0 after the last. The map must hold a "list" of
        // Integers, or the logging loop throws.
        @Override
        public void getSpo2HistoryOriginData(Object o) {
            HashMap map = (HashMap) o;
            // Tagged to pair with "replyBpSourceSize" from getSpo2HistoryOriginCount, so JS can
            // match each packet to the announced total.
            map.put("codeType", "replyBpSourcePack");
            handleJsCallBack.invokeAndKeepAlive(map);
            packetsLeft--;
            List<Integer> list = (List<Integer>) map.get("list");
            // Built only for logging. For example, a list [12, 7, 3] is logged as "12-7-3-".
            StringBuffer buffer = new StringBuffer();
            for (Integer value : list) {
                buffer.append(value + "-");
            }
            Log.d(TAG,"replyBpSourcePack: " + packetsLeft );
            Log.d(TAG,"replyBpSourcePack: " + buffer);
        }

        @Override
        public void deleteSpo2History(boolean status) {
            Log.d(TAG,"deleteSpo2History: " + status );
        }

        @Override
        public void getSpo2HistoryOriginCount(int size) {
            // Each count event resets the counter, so a new raw-history transfer starts counting
            // from its own total.
            packetsLeft = size;
            Log.d(TAG,"getSpo2HistoryOriginCount: 接受到总包数:" + size);
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "replyBpSourceSize");
            stringObjectHashMap.put("size",size);
            // This is the only place in the module that checks handleJsCallBack for null before
            // using it.
            if (handleJsCallBack != null) {
                handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
            }
        }
    };


    ////////////////////////BAEC-DC----温度枪--end///////////////////////////

    /////////////////////////BAEC-D-TEMP----温度枪--start////////////////////

    BluetoothLeUtils.BLEBAECTempDeviceCallback blebaecTempDeviceCallback = new BluetoothLeUtils.BLEBAECTempDeviceCallback() {
        // Handles replies for a device connected through connectBAECDevice. History and live
        // readings use the tags "historyData" and "realTimeData". setTime, getTime, getSoftWare,
        // shutDown and connState share their tags with the DC callback.
        @Override
        public void setTime(boolean status) {
            Log.e("BAECDC","setTime--");
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "setTime");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getTime(Object object) {
            Log.e("BAECDC","getTime--");
            HashMap map = (HashMap) object;
            map.put("codeType", "getTime");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void getSoftWare(Object object) {
            HashMap map = (HashMap) object;
            map.put("codeType", "getSoftWare");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        // Key-message and origin events are accepted but not forwarded.
        @Override
        public void getKeyMessage(Object o) {

        }

        @Override
        public void shutDown(boolean status) {
            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("codeType", "shutDown");
            stringObjectHashMap.put("status", status);
            handleJsCallBack.invokeAndKeepAlive(stringObjectHashMap);
        }

        @Override
        public void getOrigin(Object o) {

        }

        @Override
        public void getHistoryData(Object object) {
            Log.e("BAECDC","getHistoryData---");
            HashMap map = (HashMap) object;
            map.put("codeType", "historyData");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void setTimeInterval(boolean status) {
            // Logged only; JS receives no confirmation from this device type.
            Log.e("BAECDC","setTimeInterval");
        }

        @Override
        public void getRealTimeTemp(Object object) {
            Log.e("BAECDC","getRealTimeTemp");
            HashMap map = (HashMap) object;
            map.put("codeType", "realTimeData");
            handleJsCallBack.invokeAndKeepAlive(map);
        }

        @Override
        public void bleConnectStatus(Object object) {
            HashMap map = (HashMap) object;
            map.put("codeType", "connState");
            handleJsCallBack.invokeAndKeepAlive(map);
        }
    };
    /**
     * Set by getSpo2HistoryOriginCount and lowered by getSpo2HistoryOriginData; it is only read
     * for logging.
     */
    private int packetsLeft;


    /**
     * 开始获取血压原始数据
     */
    @JSMethod
    public void getBpSource () {
        Log.d(TAG,"getBpSource: 开始获取血压" );
        // Sends the request only; no result is produced in this method.
        BaecDeviceGen1.getSpo2OriginData();
    }


    /**
     * 处理血压原始数据
     */
    @JSMethod
    public void getBpSourceModel(Map<String, Object> bpList) {
        Log.d(TAG, "getBpSourceModel: " + bpList);
        // getContext() resolves a context if none is cached. handleJsCallBack is handed over as it
        // is at this moment, so a later initJSCallBack does not change the callback this run uses.
        new ExecuteDataPt(getContext(), handleJsCallBack ,bpList).start();
    }

    /**
     * 删除历史血压数据
     */
    @JSMethod
    public void deleteBpSource () {
        Log.d(TAG, "deleteBpSource: ");
        // Any outcome the device reports goes to deleteSpo2History, which only logs the status.
        BaecDeviceGen1.deleteHistory();
    }

    /**
     *  清空队列
     */
    @JSMethod
    public void clearQueue () {
        Log.d(TAG, "clearQueue: ");
        BaecDeviceGen1.clearQueue();
    }


    /**
     * 设置跳过  枪发送数据包
     * @param rate 波形跳过率
     */
    @JSMethod
    public void setHeartBeat(String rate){
        Log.d(TAG, "setHeartTate: " + rate);
        // The rate must be a whole-number string: "3" sets a skip of 3, while "2.5" or "" makes
        // Integer.parseInt throw NumberFormatException before any command is sent.
        BaecDeviceGen1.setSkip(Integer.parseInt(rate));
    }


    /**
     * Returns the cached context, resolving it only when it is still null. The result is null when
     * there is no Weex manager or the first instance is null.
     */
    public Context getContext() {
        if (context == null) {
            Map<String, WXSDKInstance> allInstances; //获取所有实例的Map :实例id和实例mWXSDKInstance
            //取第一个实例，并使用其上下文
            if (WXSDKManager.getInstance() != null) {
                allInstances = WXSDKManager.getInstance().getAllInstanceMap();
                // Uses the same first-instance rule as the other lookups; the instance map must
                // not be empty here.
                mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(allInstances.keySet().iterator().next());
                if (mWXSDKInstance != null) {
                    context = mWXSDKInstance.getContext();
                }
            }
        }
        return context;
    }

}
