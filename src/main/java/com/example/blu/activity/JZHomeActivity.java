/*
 * Android test screen for Bluetooth wearables: it lists device commands, sends the one the user
 * taps, and shows the device's replies in a second list. onCreate picks the command list from the
 * device type saved in PrefsUtil. Taps go to BaecDeviceGen1 static helpers for types "0" to "2",
 * or to an FBKApiArmBand instance for type "3". Armband replies arrive on m_apiArmBandCallBack and
 * pass through setJzHomeResponseList, which appends on the UI thread. A firmware-update path links
 * the DFU button, pickFile, onActivityResult, toScanBlueList and mDfuProgressListener; that
 * listener is registered only between onResume and onPause.
 */
package com.example.blu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.blu.R;
import com.example.blu.adapter.JZHomeAdapter;
import com.example.blu.adapter.ResponseAdapter;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.inter.ProgressCallBack;
import com.example.blu.model.BLEDeviceInfo;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.HexUtil;
import com.example.blu.untils.PermissionUtils;
import com.example.blu.untils.PrefsUtil;
import com.example.blu.view.DeviceDialog;
import com.example.blu.view.ProgressDialog;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.onecoder.fitblekit.API.ArmBand.FBKApiArmBand;
import com.onecoder.fitblekit.API.ArmBand.FBKApiArmBandCallBack;
import com.onecoder.fitblekit.API.Base.FBKApiBsaeMethod;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuProgressListener;

/**
 * Activity that also implements ProgressCallBack, so a progress dialog can hand it the
 * DonutProgress view used during firmware updates.
 */
public class JZHomeActivity extends AppCompatActivity implements ProgressCallBack {
    /**
     * Points at the most recently constructed activity, because each construction replaces it.
     */
    public static JZHomeActivity instance = null;

    TextView jzHomeDeviceId, jzHomeDfu;
    ListView jzHomeCharacterList, jzHomeResponseList;
    ImageButton jzHomeBack;
    TextView jzHomeBind, jzHomeClear;
    /**
     * Static so that the static bleDeviceCallback can reach the dialog opened by the bind button;
     * onDestroy sets it back to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static DeviceDialog dialog;
    /**
     * Holds the URI from the last file-picker result, or null after a cancel.
     */
    private Uri uri = null;
    /**
     * Stays empty until toScanBlueList finds the saved device; onError reuses whatever value it
     * holds.
     */
    private String deviceMac = "";
    /**
     * Labels for device type "0". Each index matches a position branch in the item click handler,
     * so reordering this array changes which command a row sends.
     */
    private String[] weiXinTemp = {"设置时间", "获取时间", "获取历史数据", "关机"};
    /**
     * Labels for device type "1". Its positions line up with the type "1" branches of the click
     * handler.
     */
    private String[] weiXinPpg = {"设置时间", "获取时间", "获取ppg心率数据", "停止获取ppg心率数据",
            "ppg手动测量模式", "ppg自动测量模式", "获取六轴加速度数据", "停止获取六轴加速度数据",
            "关机", "获取实时温度", "获取心率和加速度", "停止获取温度", "断开蓝牙", "获取电压",
            "获取血氧", "停止获取血氧", "获取ECG心电", "停止获取ECG心电",
            "设置血氧SPO2手动模式", "设置血氧SPO2自动模式", "设置心电ECG手动模式", "设置心电ECG自动模式",
            "获取历史SPO2血氧", "获取历史ECG心电", "获取历史步数", "获取历史ppg",
            "获取板卡全部信息", "获取六轴加速度角速度数据", "停止获取六轴加速度角速度数据",
            "获取历史温度", "设置温度时间间隔", "获取过滤值"};
    /**
     * Labels for device type "3", the armband, used when the saved type is none of "0", "1" or
     * "2".
     */
    private String[] boZhiTest = {"获取历史数据", "获取设备电量信息", "获取设备固件版本号", "获取设备硬件版本号",
            "获取设备软件版本号", "设置震动阈值", "获取震动阈值", "关闭震动", "设置最大心率区间", "设置呼吸灯的开关",
            "进入血氧模式(数据存库)", "进入测温模式(数据存库)", "获取设备mac地址", "获取设备版本", "进入OTA模式",
            "设置HRV模式时间", "进入HRV模式", "退出HRV模式"};
    /**
     * Labels for device type "2"; only the first three positions have handlers.
     */
    private String[] boZhi = {"设置时间", "获取全部历史数据", "获取实时心率"};
    /**
     * The array contents are copied into these lists in onCreate, and the lists back
     * JZHomeAdapter.
     */
    private List<String> weiXinTempList = new ArrayList<>();
    private List<String> weiXinPpgList = new ArrayList<>();
    private List<String> boZhiList = new ArrayList<>();
    private List<String> boZhiTestList = new ArrayList<>();
    /**
     * Reply lines shown in the lower list. Only UI-thread code changes it: setJzHomeResponseList
     * appends and the clear button empties it.
     */
    private List<String> resList = new ArrayList<>();
    private JZHomeAdapter adapter;
    /**
     * Created lazily by the first reply, so it can still be null when the clear button is pressed.
     */
    private ResponseAdapter resAdapter;
    private DonutProgress dfuProgress;
    /**
     * Created by the first DFU progress event. Completion or an error cancels it and sets it to
     * null, so the next update opens a new one.
     */
    private ProgressDialog dfuDialog;

    /**
     * Publishes the new activity through the static instance field before any lifecycle callback
     * runs.
     */
    public JZHomeActivity() {
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jzhome);
        jzHomeDeviceId = findViewById(R.id.jzHome_deviceId);
        jzHomeDfu = findViewById(R.id.jzHome_dfu);
        jzHomeCharacterList = findViewById(R.id.jzHome_characterList);
        jzHomeResponseList = findViewById(R.id.jzHome_responseList);
        jzHomeBack = findViewById(R.id.jzHome_back);
        jzHomeBind = findViewById(R.id.jzHome_bind);
        jzHomeClear = findViewById(R.id.jzHome_clear);
        // Resets the flag that controls real-time display to "0", so armband heart-rate and step
        // values are printed until a type "0" or "3" command sets it to "1".
        PrefsUtil.getInstance().edit().putString(PrefsUtil.IS_SHOW_REAL, "0").apply();

        // Copies each label array into its list so that JZHomeAdapter receives a List.
        for (int i = 0; i < weiXinTemp.length; i++) {
            weiXinTempList.add(weiXinTemp[i]);
        }
        for (int i = 0; i < weiXinPpg.length; i++) {
            weiXinPpgList.add(weiXinPpg[i]);
        }
        for (int i = 0; i < boZhi.length; i++) {
            boZhiList.add(boZhi[i]);
        }
        for (int i = 0; i < boZhiTest.length; i++) {
            boZhiTestList.add(boZhiTest[i]);
        }
        Log.e("66666666666", "PrefsUtil==" + PrefsUtil.getDeviceType());
        // Chooses the list by the saved type string: "0", "1" and "2" each get their own list, and
        // any other value, "3" included, gets the armband test list.
        if (PrefsUtil.getDeviceType().equals("0")) {
            adapter = new JZHomeAdapter(JZHomeActivity.this, weiXinTempList);
        } else if (PrefsUtil.getDeviceType().equals("1")) {
            adapter = new JZHomeAdapter(JZHomeActivity.this, weiXinPpgList);
        } else if (PrefsUtil.getDeviceType().equals("2")) {
            adapter = new JZHomeAdapter(JZHomeActivity.this, boZhiList);
        } else {
            adapter = new JZHomeAdapter(JZHomeActivity.this, boZhiTestList);
        }
        // The DFU button works only after the device label no longer reads the no-device text.
        jzHomeDfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jzHomeDeviceId.getText().toString().equals("暂无设备连接")) {
                    Toast.makeText(JZHomeActivity.this, "请先绑定设备", Toast.LENGTH_SHORT).show();
                } else {
                    // commit writes the upgrade flag synchronously, so "2" is stored before
                    // dfuUpdate starts; the DFU completion and error handlers set it back to "1".
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_DFU_MODEL_UPGRADE, "2").commit();
                    BluetoothLeUtils.dfuUpdate();
                }
            }
        });
        jzHomeCharacterList.setAdapter(adapter);
        // m_apiArmBandCallBack is a field initializer, so it already exists when this runs. The
        // receiver registered here is unregistered in onDestroy.
        m_apiArmBand = new FBKApiArmBand(this, m_apiArmBandCallBack);
        m_apiArmBand.registerBleListenerReceiver();
        // Each branch maps a tapped position to the command at that index in the list chosen above
        // for the same type string. Type is read again from PrefsUtil on every tap.
        jzHomeCharacterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blocks commands while the label still shows the no-device text; bleConnectStatus
                // replaces that text once any connection status arrives.
                if (jzHomeDeviceId.getText().toString().equals("暂无设备连接")) {
                    Toast.makeText(JZHomeActivity.this, "请先绑定设备", Toast.LENGTH_SHORT).show();
                } else if (PrefsUtil.getDeviceType().equals("0")) {
                    // For type "0" every tap sets the real-time flag to "1", which stops the
                    // armband callbacks from printing live heart rate and steps.
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.IS_SHOW_REAL, "1").apply();
                    if (position == 0) {//设置时间
                        BaecDeviceGen1.updateTime();
                    } else if (position == 1) {//获取时间
                        BaecDeviceGen1.getTime();
                    } else if (position == 2) {//获取历史数据
                        BaecDeviceGen1.sendReadHistoryTempCmd();
                    } else {//关机
                        // The final else catches every position from 3 upward; the type "0" list
                        // has four rows, so only the shutdown row reaches it.
                        BaecDeviceGen1.shutdown();
                    }
                } else if (PrefsUtil.getDeviceType().equals("1")) {
                    if (position == 0) {//设置时间
                        BaecDeviceGen1.updateTime();
                    } else if (position == 1) {//获取时间
                        BaecDeviceGen1.getTime();
                    } else if (position == 2) {//获取ppg心率数据
                        BaecDeviceGen1.startPpgData();
                    } else if (position == 3) {//停止获取ppg心率数据
                        BaecDeviceGen1.stopPpgData();
                    } else if (position == 4) {//ppg手动测量模式
                        BaecDeviceGen1.setRealTimePPG();
                    } else if (position == 5) {//ppg自动测量模式
                        BaecDeviceGen1.setTimingPPG();
                    } else if (position == 6) {//获取六轴加速度数据
                        BaecDeviceGen1.startSixAxisData();
                    } else if (position == 7) {//停止获取六轴加速度数据
                        BaecDeviceGen1.stopSixAxisData();
                    } else if (position == 8) {//关机
                        BaecDeviceGen1.shutDownPpgData();
                    } else if (position == 9) {//获取实时温度
                        BaecDeviceGen1.getRealTimeTemp();
                    } else if (position == 10) {//获取心率和加速度
                        // Sends the PPG start and the six-axis start one after the other, so both
                        // streams run together.
                        BaecDeviceGen1.startPpgData();
                        BaecDeviceGen1.startSixAxisData();
                    } else if (position == 11) {//停止获取温度
                        BaecDeviceGen1.stopRealTimeTemp();
                    } else if (position == 12) {//断开蓝牙
                        // Stores the upgrade flag as "2" before disconnecting, the same value the
                        // DFU button writes.
                        PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_DFU_MODEL_UPGRADE, "2").commit();
                        unbind();
                    } else if (position == 13) {
                        //获取电压
                        BaecDeviceGen1.getBatteryV();
                    } else if (position == 14) {
                        //获取血氧
                        BaecDeviceGen1.getSpo2();
                    } else if (position == 15) {
                        //停止获取血氧
                        BaecDeviceGen1.stopSpo2();
                    } else if (position == 16) {//获取ECG心电
                        BaecDeviceGen1.getEcg();
                    } else if (position == 17) {//停止获取ECG心电
                        BaecDeviceGen1.stopEcg();
                    } else if (position == 18) {//设置血氧SPO2手动模式
                        BaecDeviceGen1.setSpo2HandModel();
                    } else if (position == 19) {//设置血氧SPO2自动模式
                        BaecDeviceGen1.setSpo2AutoModel();
                    } else if (position == 20) {//设置心电ECG手动模式
                        BaecDeviceGen1.setEcgHandModel();
                    } else if (position == 21) {//设置心电ECG自动模式
                        BaecDeviceGen1.setEcgAutoModel();
                    } else if (position == 22) {//获取历史SPO2血氧
                        BaecDeviceGen1.getHistorySpo2();
                    } else if (position == 23) {//获取历史ECG心电
                        BaecDeviceGen1.getHistoryEcg();
                    } else if (position == 24) {//获取历史步数
                        BaecDeviceGen1.getHistoryStep();
                    } else if (position == 25) {//获取历史ppg
                        BaecDeviceGen1.getHistoryPpg();
                    } else if (position == 26) {//获取板卡全部信息
                        BaecDeviceGen1.getDeviceMessage();
                    } else if (position == 27) {//获取六轴加速度角速度数据
                        // Starts acceleration and then angular-speed streaming; position 28 stops
                        // them in the same order.
                        BaecDeviceGen1.startSixAxisData();
                        BaecDeviceGen1.startSixAxisSpeedData();
                    } else if (position == 28) {//停止获取六轴加速度角速度数据
                        BaecDeviceGen1.stopSixAxisData();
                        BaecDeviceGen1.stopSixAxisSpeedData();
                    } else if (position == 29) {//获取历史温度
                        BaecDeviceGen1.sendReadHistoryTempCmd();
                    } else if (position == 30) {//设置温度时间间隔
                        BaecDeviceGen1.setTimeInterval();
                    }
                } else if (PrefsUtil.getDeviceType().equals("2")) {
                    if (position == 0) {
                        // Logs the UTC time string from BaecDeviceGen1 before the type "2"
                        // set-time command is sent.
                        Log.e("66666666", BaecDeviceGen1.getUTCTimeStr());
                        BaecDeviceGen1.setBoZhiTime();
                    } else if (position == 1) {
                        BaecDeviceGen1.getBoZhiHostoryAll();
                    } else if (position == 2) {
                        BaecDeviceGen1.getBoZhiRealTimeHeart();
                    }
                } else if (PrefsUtil.getDeviceType().equals("3")) {
                    // The armband branch also turns off real-time printing before sending its
                    // command.
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.IS_SHOW_REAL, "1").apply();
                    if (position == 0) {//历史数据
                        m_apiArmBand.getArmBandRecord();
                    } else if (position == 1) {//电量
                        m_apiArmBand.readDeviceBatteryPower();
                    } else if (position == 2) {//固件版本
                        m_apiArmBand.readFirmwareVersion();
                    } else if (position == 3) {//硬件版本
                        m_apiArmBand.readHardwareVersion();
                    } else if (position == 4) {//软件版本
                        m_apiArmBand.readSoftwareVersion();
                    } else if (position == 5) {//设置震动
                        // Sends the fixed argument 80 to setShock; the reply arrives in
                        // setShockStatus.
                        m_apiArmBand.setShock(80);
                    } else if (position == 6) {//获取震动阈值
                        m_apiArmBand.getShock();
                    } else if (position == 7) {//关闭震动
                        m_apiArmBand.closeShock();
                    } else if (position == 8) {//设置最大心率
                        // Fixed argument 180; the result comes back through setMaxIntervalStatus.
                        m_apiArmBand.setMaxInterval(180);
                    } else if (position == 9) {//设置呼吸灯
                        m_apiArmBand.setLightSwitch(true);
                    } else if (position == 10) {//进入血氧模式
                        m_apiArmBand.enterSPO2Mode(true);
                    } else if (position == 11) {//进入测温模式
                        m_apiArmBand.enterTemperatureMode(true);
                    } else if (position == 12) {//设备mac
                        m_apiArmBand.getDeviceMacAddress();
                    } else if (position == 13) {//设备版本
                        m_apiArmBand.getDeviceVersion();
                    } else if (position == 14) {//进入OTA模式
                        m_apiArmBand.enterOTAMode();
                    } else if (position == 15) {//设置HRV模式时间
                        // Fixed argument 120 for HRV mode time; positions 16 and 17 then switch
                        // HRV mode on and off.
                        m_apiArmBand.setHrvTime(120);
                    } else if (position == 16) {//进入HRV模式
                        m_apiArmBand.enterHRVMode(true);
                    } else if (position == 17) {//退出HRV模式
                        m_apiArmBand.enterHRVMode(false);
                    }
                }
            }
        });

        jzHomeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every press disconnects first. The device dialog opens only when the button text equals
        // the bind label, and it receives the ID label and the armband API so it can connect with
        // them.
        jzHomeBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
                if (jzHomeBind.getText().equals("绑定设备")) {
                    dialog = new DeviceDialog(JZHomeActivity.this, jzHomeDeviceId, m_apiArmBand);
                    dialog.show();
                }
            }
        });

        jzHomeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared reply list. The adapter is refreshed only if a reply already
                // created it.
                resList.clear();
                if (resAdapter != null) {
                    resAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Disconnects the BLE link held by BluetoothLeUtils; the armband link is closed separately in
     * onDestroy.
     */
    private void unbind() {
        BluetoothLeUtils.disconnectBLEDevice();
    }

    /**
     * Forwards permission results to PermissionUtils after the framework's own handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Static callback for BluetoothLeUtils. Apart from two log lines, only bleConnectStatus acts,
     * by closing the static device dialog on any status change.
     */
    public static BluetoothLeUtils.BLEDeviceCallback bleDeviceCallback = new BluetoothLeUtils.BLEDeviceCallback() {
        @Override
        public void realTimeHeartRate(Object realTimeHeartRateData) {
            Log.e("88888888888888", "88888==");
        }

        @Override
        public void HRVResultData(Object hrvResultDataContent) {

        }

        @Override
        public void armBandTemperature(Object armBandTemperatureData) {
            Log.e("88888888888888", "88888=====");
        }

        @Override
        public void realTimeStepFrequency(Object realTimeStepData) {

        }

        @Override
        public void armBandRecord(Object armBandRecordData) {

        }

        @Override
        public void armBandSPO2(Object armBandSPO2Data) {

        }

        @Override
        public void batteryPower(int batteryPower) {

        }

        @Override
        public void firmwareVersion(String firmwareVersion) {

        }

        @Override
        public void hardwareVersion(String hardwareVersion) {

        }

        @Override
        public void softwareVersion(String softwareVersion) {

        }

        @Override
        public void protocolVersion(String protocolVersion) {

        }

        @Override
        public void totalVersion(Object version) {

        }

        @Override
        public void setShockStatus(boolean isSuccessful) {

        }

        @Override
        public void getShockStatus(Object shockData) {

        }

        @Override
        public void closeShockStatus(boolean isSuccessful) {

        }

        @Override
        public void setLightSwitchStatus(boolean isSuccessful) {

        }

        @Override
        public void deviceMacAddress(Object macStringData) {

        }

        @Override
        public void setMaxIntervalStatus(boolean isSuccessful) {

        }

        @Override
        public void bleConnectError(String connectErrorData) {

        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status) {
            // The null check covers status events that arrive before any bind dialog was opened or
            // after onDestroy cleared it.
            if (dialog != null) {
                dialog.cancel();
                dialog.hideProgressDialog();
            }
        }
    };
    private FBKApiArmBand m_apiArmBand;
    /**
     * Armband replies come as untyped objects, mostly HashMaps, and each handler turns one into a
     * line for setJzHomeResponseList. Values read with toString() must be present, or
     * get(...).toString() throws; values concatenated directly show "null" when missing.
     */
    private FBKApiArmBandCallBack m_apiArmBandCallBack = new FBKApiArmBandCallBack() {
        @Override
        public void realTimeHeartRate(Object realTimeHeartRateData, FBKApiArmBand baseMethod) {
            Log.e("66666666", "realTimeHeartRate");
            HashMap hashMap = (HashMap) realTimeHeartRateData;
            // The "heartRate" entry must be text of a whole number, or parseInt throws
            // NumberFormatException before anything is shown.
            realHeart = Integer.parseInt(hashMap.get("heartRate").toString());
            // Real-time values are listed only while the flag is "0": from onCreate until the
            // first type "0" or "3" command.
            if (PrefsUtil.isShowReal().equals("0")) {
                setJzHomeResponseList("实时心率值:" + hashMap.get("heartRate").toString());
            }
        }

        @Override
        public void realTimeStepFrequency(Object realTimeStepFrequencyData, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) realTimeStepFrequencyData;
            // Same rule as heart rate: "steps" must parse as an int, and display depends on the
            // flag being "0".
            realSteps = Integer.parseInt(hashMap.get("steps").toString());
            if (PrefsUtil.isShowReal().equals("0")) {
                setJzHomeResponseList("步数:" + hashMap.get("steps").toString());
            }
        }

        @Override
        public void armBandTemperature(Object armBandTemperature, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) armBandTemperature;
            // Needs all four temperature keys, because each is read with toString().
            setJzHomeResponseList("体温:" + hashMap.get("bodyTemperature").toString() +
                    "  体表温温:" + hashMap.get("surfaceTemperature").toString() +
                    "  环境温度:" + hashMap.get("ambientTemperature").toString() +
                    "  腋窝温度:" + hashMap.get("armpitTemperature").toString());
        }

        @Override
        public void armBandSPO2(Object armBandSPO2Data, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) armBandSPO2Data;
            setJzHomeResponseList("血氧值:" + hashMap.get("spo2").toString());
        }

        // Only logs from the UI thread; the HRV payload is not shown.
        @Override
        public void HRVResultData(Object HRVData, FBKApiArmBand baseMethod) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("66666666", "HRVResultData");
                }
            });
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void armBandRecord(Object armBandRecordData, FBKApiArmBand baseMethod) {
            Log.e("66666666", "armBandRecord");
            HashMap hashMap = (HashMap) armBandRecordData;
            Log.e("6666666666", hashMap.toString());
            // Records are read from the "hr2SRecord" entry; a missing entry is replaced with an
            // empty list, so the "no history" line is shown.
            List list = (List) hashMap.get("hr2SRecord");
            if (list == null) {
                Log.e("6666666666", "000000000000");
                list = new ArrayList();
            }
            Log.e("66666666", "armBandRecord" + list.size());
            // Only the first record's "heartRateNum" is displayed, whatever the list size.
            if (list.size() != 0) {
                Map map = (Map) list.get(0);
                setJzHomeResponseList("历史心率" + map.get("heartRateNum").toString());
            } else {
                setJzHomeResponseList("暂无历史数据");
            }
        }

        @Override
        public void setShockStatus(boolean isSuccessful, FBKApiArmBand baseMethod) {
            if (isSuccessful) {
                setJzHomeResponseList("设置震动阈值成功");
            } else {
                setJzHomeResponseList("设置震动阈值失败");
            }
        }

        @Override
        public void getShockStatus(Object shockData, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) shockData;
            // Concatenates the raw value, so a missing "shockNumber" prints "null" instead of
            // throwing.
            setJzHomeResponseList("当前震动阈值是:" + hashMap.get("shockNumber"));
        }

        @Override
        public void closeShockStatus(boolean isSuccessful, FBKApiArmBand baseMethod) {
            if (isSuccessful) {
                setJzHomeResponseList("关闭震动阈值成功");
            } else {
                setJzHomeResponseList("关闭震动阈值失败");
            }
        }

        @Override
        public void setLightSwitchStatus(boolean isSuccessful, FBKApiArmBand baseMethod) {
            // The log is posted to the UI thread while the result line is added on the calling
            // thread through setJzHomeResponseList, so the two may appear in either order.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("666666666666", "setLightSwitchStatus");
                }
            });
            if (isSuccessful) {
                setJzHomeResponseList("设置呼吸灯开关成功");
            } else {
                setJzHomeResponseList("设置呼吸灯开关失败");
            }
        }

        @Override
        public void deviceMacAddress(Object macStringData, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) macStringData;
            // Both "macString" and "OTAMacString" must be present, because each is read with
            // toString().
            setJzHomeResponseList("Mac地址:" + hashMap.get("macString").toString() +
                    "  OTAMac地址:" + hashMap.get("OTAMacString").toString());
        }

        @Override
        public void setMaxIntervalStatus(boolean isSuccessful, FBKApiArmBand baseMethod) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("666666666666", "setMaxIntervalStatus");
                }
            });
            if (isSuccessful) {
                setJzHomeResponseList("设置最大心率区间成功");
            } else {
                setJzHomeResponseList("设置最大心率区间失败");
            }
        }

        @Override
        public void totalVersion(Object versionData, FBKApiArmBand baseMethod) {
            HashMap hashMap = (HashMap) versionData;
            // Missing version keys print as "null" because the values are concatenated without
            // toString().
            setJzHomeResponseList("硬件版本:" + hashMap.get("hardwareVersion") +
                    "  固件版本:" + hashMap.get("firmwareVersion") +
                    "  软件版本:" + hashMap.get("softwareVersion"));
        }

        // Rewrites the device label on the UI thread: CONNECTED gives the saved name plus the
        // connected text, and every other status gives the disconnected text.
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus bleStatus, FBKApiBsaeMethod baseMethod) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bleStatus == FBKBleDeviceStatus.CONNECTED) {
                        jzHomeDeviceId.setText(PrefsUtil.getFBKDeviceName() + "连接成功");
                    } else {
                        jzHomeDeviceId.setText(PrefsUtil.getFBKDeviceName() + "断开连接");
                    }
                }
            });
        }

        @Override
        public void bleConnectError(String connectErrorData, FBKApiBsaeMethod baseMethod) {

        }

        // The integer is shown as a percentage line.
        @Override
        public void batteryPower(int batteryPower, FBKApiBsaeMethod baseMethod) {
            setJzHomeResponseList("剩余电量" + batteryPower + "%");
        }

        @Override
        public void firmwareVersion(String firmwareVersion, FBKApiBsaeMethod baseMethod) {
            setJzHomeResponseList("固件型号" + firmwareVersion);
        }

        @Override
        public void hardwareVersion(String hardwareVersion, FBKApiBsaeMethod baseMethod) {
            setJzHomeResponseList("硬件型号" + hardwareVersion);
        }

        @Override
        public void softwareVersion(String softwareVersion, FBKApiBsaeMethod baseMethod) {
            setJzHomeResponseList("软件型号" + softwareVersion);
        }

        @Override
        public void protocolVersion(String protocolVersion, FBKApiBsaeMethod baseMethod) {

        }
    };

    /**
     * Any thread may call this; the runnable does the list change and adapter work on the UI
     * thread, where the clear button also runs.
     */
    public void setJzHomeResponseList(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resList.add(data);
                // The first reply creates the adapter and attaches it to the list; later replies
                // only notify it, because it already wraps the same resList.
                if (resAdapter == null) {
                    resAdapter = new ResponseAdapter(JZHomeActivity.this, resList);
                    jzHomeResponseList.setAdapter(resAdapter);
                } else {
                    resAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Latest heart rate and step count parsed in the armband callbacks; both start at 0.
     */
    private int realHeart = 0;
    private int realSteps = 0;

    /**
     * Builds an 8-byte set-time payload from the local clock and writes it as a 0x94 frame made by
     * BaecDeviceGen1.deviceSendData.
     */
    @SuppressLint("SimpleDateFormat")
    private void updateTime() {
        Log.e("updateTime", "updateTime");
        byte[] updateTimeByte = new byte[8];
        // The 14-character pattern puts the year at characters 0 to 3, then two characters each
        // for month, day, hour, minute and second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        // Loop index i reads characters i*2-2 to i*2 and fills slot i-1. The year takes characters
        // 0 to 3 and slots 0 and 1, and the seconds take characters 12 to 13 and slot 6. Slot 7
        // keeps Java's default 0.
        for (int i = 1; i <= 7; i++) {
            if (i == 1) {
                // year as two bytes, low byte first, filling slots 0 and 1
                String yearHex = String.format("%04x", Integer.parseInt(time.substring(i * 2 - 2, i * 2 + 2), 10));
                byte[] bs = new byte[yearHex.length() / 2];
                for (int k = 0; k < yearHex.length() / 2; k++) {
                    bs[k] = (byte) Integer.parseInt(yearHex.substring(k * 2, k * 2 + 2), 16);
                }
                // If the year formats as the hex digits "abcd", then bs is {0xab, 0xcd}, slot 0
                // gets 0xcd and slot 1 gets 0xab.
                updateTimeByte[i - 1] = bs[1];
                updateTimeByte[i] = bs[0];
                // The extra increment skips i == 2, because the year already used the second pair
                // of characters and slot 1; the next pass starts at i == 3, the month.
                i++;
            } else {
                // The remaining fields are stored as their decimal values, not BCD: month "12"
                // becomes byte 12.
                updateTimeByte[i - 1] = (byte) Integer.parseInt(time.substring(i * 2 - 2, i * 2), 10);
            }
        }
        Log.e("666666666666", "设置时间==");
        // The frame from deviceSendData is hex-encoded, because writeBaecMethod takes a hex
        // string.
        String updateData = HexUtil.bytesToHex(BaecDeviceGen1.deviceSendData((byte) 0X94, (byte) 0X01, updateTimeByte));
        Log.e("UPDATA", updateData);
        Log.e("666666666666", "设置时间=====");
        BluetoothLeUtils.writeBaecMethod(updateData);

    }

    /**
     * Get-time request: slot 0 stays 0, slots 1 to 7 hold BaecDeviceGen1.pcb, and the payload is
     * sent as command 0x92.
     */
    public static void getTime() {
        byte[] getTimeByte = new byte[8];
        // Starts at 1, so slot 0 is left at its default 0.
        for (int i = 1; i <= 7; i++) {
            getTimeByte[i] = BaecDeviceGen1.pcb;
        }

        String command = HexUtil.bytesToHex(BaecDeviceGen1.deviceSendData((byte) 0X92, (byte) 0X01, getTimeByte));
        BluetoothLeUtils.writeBaecMethod(command);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onDestroy() {
        // Disconnects both links and unregisters the armband receiver registered in onCreate. It
        // also clears the static dialog so the static callback stops reaching this activity's
        // dialog.
        super.onDestroy();
        unbind();
        m_apiArmBand.disconnectBle();
        m_apiArmBand.unregisterBleListenerReceiver();
        dialog = null;
    }

    /**
     * History-temperature request: all 8 slots hold BaecDeviceGen1.pcb, sent as command 0x82.
     */
    private void sendReadHistoryTempCmd() {
        byte[] payload = new byte[8];
        for (int i = 0; i < 8; i++) {
            payload[i] = BaecDeviceGen1.pcb;
        }
        String command = HexUtil.bytesToHex(BaecDeviceGen1.deviceSendData((byte) 0X82, (byte) 0X01, payload));
        BluetoothLeUtils.writeBaecMethod(command);
    }


    /**
     * Scans and waits for a device whose name contains one of three substrings and also equals the
     * saved device name exactly. The first match stores its MAC, stops the scan and passes the MAC
     * to getSoftware.
     */
    public void toScanBlueList() {
        BluetoothLeUtils.scanBLEDevice(new BluetoothLeUtils.BLEDeviceScanResultCallback() {
            @Override
            public void onScanBLEDevice(BLEDeviceInfo bleDeviceInfo) {
                Log.e("888888", bleDeviceInfo.getDeviceName());
                // Names without one of these substrings are ignored, even if they equal the saved
                // name.
                if (bleDeviceInfo.getDeviceName().contains("baec") || bleDeviceInfo.getDeviceName().contains("MM")
                        || bleDeviceInfo.getDeviceName().contains("SMS")) {
                    if (PrefsUtil.getFBKDeviceName().equals(bleDeviceInfo.getDeviceName())) {
                        deviceMac = bleDeviceInfo.getDeviceAddress();
                        // The scan is cancelled before getSoftware runs, so later results do not
                        // start a second call.
                        BluetoothLeUtils.cancelScanBleDevice();
                        BluetoothLeUtils.getSoftware(JZHomeActivity.this, deviceMac, "");
                    }
                }
            }
        });
    }

    /**
     * Opens a file picker for any MIME type with request code 6; the result comes back in
     * onActivityResult.
     */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//无类型限制
        startActivityForResult(intent, 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer to BluetoothLeUtils' request to switch Bluetooth on goes back to it.
        if (requestCode == BluetoothLeUtils.REQUEST_ENABLE_BT) {
            BluetoothLeUtils.onActivityResult(resultCode, data);
            return;
        }
        // The result code is not checked. Any returned data URI starts the device scan, while a
        // cancel or empty result only shows the toast.
        Uri uri = data != null ? data.getData() : null;
        // The local variable hides the field, so this assignment is what updates the activity's
        // stored URI.
        this.uri = uri;
        if (uri != null) {

            Log.e("88888", uri.getPath());
            toScanBlueList();
        } else {
            Toast.makeText(JZHomeActivity.this, "用户未选择任何文件", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shutdown request: slot 0 holds 0x02 and slots 1 to 7 hold BaecDeviceGen1.pcb, sent as
     * command 0x8E.
     */
    private void shutdown() {
        byte[] shutdown = new byte[8];
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                shutdown[i] = (byte) 0X02;
            } else {
                shutdown[i] = BaecDeviceGen1.pcb;
            }
        }
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(BaecDeviceGen1.deviceSendData((byte) 0X8E, (byte) 0X01, shutdown)));
    }

    /**
     * Turns an object into a map from field name to value using reflection, and returns null for a
     * null object.
     */
    public static Map<String, Object> objectToMap(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // getDeclaredFields returns only this class's own fields, static ones included, and no
        // inherited fields. A subclass instance therefore yields only the subclass's fields.
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            // setAccessible lets private fields be read. A failure here or in get propagates
            // through the throws clause.
            field.setAccessible(true);
            map.put(field.getName(), field.get(obj));
        }

        return map;
    }

    @Override
    public void getProgressView(View view) {
        if (view != null) {
            // dfuProgress is only ever set here. onProgressChanged relies on this having supplied the
            // DonutProgress before the first progress event.
            dfuProgress = (DonutProgress) view;
        }
    }

    /**
     * Receives DFU service events. Most only log; progress drives the dialog, and completion or
     * error closes it and resets the upgrade flag.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.i("dfu", "onDeviceConnecting");
        }

        @Override//已连接
        public void onDeviceConnected(String deviceAddress) {
            Log.i("dfu", "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.i("dfu", "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.i("dfu", "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.i("dfu", "onEnablingDfuMode");
        }

        // Percent goes straight to the DonutProgress view; speed and part counts are logged only
        // through percent.
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.i("dfu", "onProgressChanged" + percent);
            // The dialog is created on the first progress event and reused afterwards. dfuProgress is
            // expected to come from this dialog through getProgressView.
            if (dfuDialog == null) {
                dfuDialog = new ProgressDialog(JZHomeActivity.this);
                dfuDialog.show();
            }
            dfuProgress.setProgress(percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.i("dfu", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.i("dfu", "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.i("dfu", "onDeviceDisconnected");
        }

        // Closes and forgets the dialog, stores the upgrade flag as "1", and shows the success
        // toast.
        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.i("dfu", "onDfuCompleted");
            if (dfuDialog != null) {
                dfuDialog.cancel();
                dfuDialog = null;
            }
            // commit stores "1" synchronously, so the flag is updated before the toast.
            PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_DFU_MODEL_UPGRADE, "1").commit();
            Toast.makeText(JZHomeActivity.this, "升级成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.i("dfu", "onDfuAborted");
        }

        // Cleans up the same way as completion, then calls getSoftware with the MAC stored during
        // the last scan to start again. That MAC is empty if no scan has matched yet.
        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.i("dfu", "onError");
            if (dfuDialog != null) {
                dfuDialog.cancel();
                dfuDialog = null;
            }
            PrefsUtil.getInstance().edit().putString(PrefsUtil.DEVICE_DFU_MODEL_UPGRADE, "1").commit();
            Toast.makeText(JZHomeActivity.this, "升级失败，请重新点击升级。", Toast.LENGTH_SHORT).show();
            BluetoothLeUtils.getSoftware(JZHomeActivity.this, deviceMac, "");
        }
    };

    @Override
    protected void onResume() {
        // Registering in onResume and unregistering in onPause means DFU events reach this
        // listener only while the activity is in the foreground.
        BluetoothLeUtils.registerDfu(this, mDfuProgressListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring onResume, which registers before
        // super.onResume.
        BluetoothLeUtils.unregisterDfu(this, mDfuProgressListener);
        super.onPause();
    }
}
