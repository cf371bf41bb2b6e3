/*
 * Shows a Bluetooth device picker: it scans, lists devices whose names pass a filter chosen by the
 * stored device type, and on a tap stops scanning and connects to the chosen device. Type "3" uses
 * the FBK scanner and fbkBleDeviceList. Every other type uses the standard scanner and
 * mBluetoothDeviceList. While connecting, a progress dialog is shown. Except for type "3", whose
 * result goes to a callback in JZHomeActivity, a connection callback then hides the progress
 * dialog, closes this dialog and writes the outcome into the TextView the caller passed in.
 */
package com.example.blu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.blu.R;
import com.example.blu.activity.JZHomeActivity;
import com.example.blu.adapter.DeviceDialogAdapter;
import com.example.blu.adapter.FBKBluAdapter;
import com.example.blu.blueth.BluetoothLeUtils;
import com.example.blu.model.BLEDeviceInfo;
import com.example.blu.untils.PrefsUtil;
import com.onecoder.fitblekit.API.ArmBand.FBKApiArmBand;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceDialog extends Dialog {


    private Context context;
    ListView deviceDialogList;
    /**
     * Backs DeviceDialogAdapter for every type except "3", and is created by initData. Clicks
     * index it by list position, so items must only be appended, keeping the order the adapter
     * shows.
     */
    private List<BLEDeviceInfo> mBluetoothDeviceList;

    private android.app.ProgressDialog progressDialog;
    private DeviceDialogAdapter adapter;
    private int stopStatus = 0;
    private FBKApiArmBand m_apiArmBand;
    /**
     * Backs FBKBluAdapter for type "3". It is created here so the FBK scan callback can append to
     * it from the first batch.
     */
    private List<FBKBleDevice> fbkBleDeviceList = new ArrayList<>();
    private FBKBluAdapter fbkBluAdapter;
    /**
     * A view owned by the caller, set to the device name plus a connected or disconnected suffix
     * when a connection callback reports.
     */
    private TextView deviceId;

    /**
     * The context must be an Activity, because it is cast to one below and any other Context
     * throws ClassCastException.
     */
    public DeviceDialog(Context context, TextView textView, FBKApiArmBand m_apiArmBand) {
        super(context);
        setContentView(R.layout.devicedialog);
        deviceDialogList = findViewById(R.id.deviceDialog_list);
        this.context = context;
        this.m_apiArmBand = m_apiArmBand;
        deviceId = textView;
        Activity activity = (Activity) context;
        // The scanner is chosen once here, but the click listener re-reads the type on each tap to
        // decide which list to index. Both must see the same stored type.
        if (PrefsUtil.getDeviceType().equals("3")) {
            BluetoothLeUtils.initFBKApiScan(activity);
            toScanFBKBlueList();
        } else {
            BluetoothLeUtils.initBluetoothAdapter(activity);
            // Prepares the list before scanning starts, so the scan callback has a list to append
            // to.
            initData();

            //搜索蓝牙
            toScanBlueList();
        }

        // The clicked position is used directly as an index into the list that backs the current
        // adapter.
        deviceDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PrefsUtil.getDeviceType().equals("3")) {
                    // Scanning stops before connecting, so scan results no longer arrive while the
                    // connection is being made.
                    BluetoothLeUtils.cancelFBKScanBleDevice();
                    showProgressDialog("提示", "正在连接设备,请稍候......");
                    // The chosen name is stored in preferences under FBK_DEVICE_NAME in every
                    // branch. The BoZhi callbacks read it back to build their status text, because
                    // they are not given the device.
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.FBK_DEVICE_NAME, fbkBleDeviceList.get(position).getDeviceName()).apply();
                    BluetoothLeUtils.initConnect(context);
                    // The result of this connection goes to JZHomeActivity.bleDeviceCallback, so
                    // nothing in this class hides the progress dialog for type "3".
                    BluetoothLeUtils.connectBaecBLEDevice(fbkBleDeviceList.get(position).getMacAddress(), JZHomeActivity.bleDeviceCallback);
                } else if(PrefsUtil.getDeviceType().equals("2")) {
                    stopSearch();
                    stopStatus = 1;
                    // Drops any current standard BLE connection before opening a new one.
                    unbind();
                    showProgressDialog("提示", "正在连接设备,请稍候......");
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.FBK_DEVICE_NAME, mBluetoothDeviceList.get(position).getDeviceName()).apply();
                    BluetoothLeUtils.connectBoZhiBLEDevice(mBluetoothDeviceList.get(position).getDeviceAddress(), mBleDeviceBoZhiDataCallback);
                } else if(PrefsUtil.getDeviceType().equals("1")){
                    stopSearch();
                    // Here and in the last branch, commit() writes the preference synchronously,
                    // whereas the first two branches use apply(), which returns before the write
                    // reaches disk.
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.FBK_DEVICE_NAME, mBluetoothDeviceList.get(position).getDeviceName()).commit();
                    stopStatus = 1;
                    unbind();
                    showProgressDialog("提示", "正在连接设备,请稍候......");
                    connectDCDevice(mBluetoothDeviceList.get(position));
                }else{
                    stopSearch();
                    PrefsUtil.getInstance().edit().putString(PrefsUtil.FBK_DEVICE_NAME, mBluetoothDeviceList.get(position).getDeviceName()).commit();
                    stopStatus = 1;
                    unbind();
                    showProgressDialog("提示", "正在连接设备,请稍候......");
                    connectDevice(mBluetoothDeviceList.get(position));
                }

            }
        });

    }

    /**
     * Connects to the chosen device. Of the callbacks below, only bleConnectStatus changes the UI,
     * and the rest just log or do nothing.
     */
    private void connectDCDevice(BLEDeviceInfo bleDeviceInfo) {
        BluetoothLeUtils.connectBAECDCBLEDevice(bleDeviceInfo.getDeviceAddress(), new BluetoothLeUtils.BLEBAECDeviceCallback() {
            @Override
            public void setTime(boolean readSucc) {
                Log.e("BAEC", "setTime");
            }

            @Override
            public void getTime(Object object) {
                Log.e("BAEC", "getTime");

            }

            @Override
            public void shutDown(boolean shutDownSucc) {
                Log.e("BAEC", "shutDown");
            }

            @Override
            public void getPpgData(Object object) {
                Log.e("BAEC", "getPpgData");
            }

            @Override
            public void setPpgMode(boolean setPpgSucc) {
                Log.e("BAEC", "setPpgMode");

            }

            @Override
            public void setStandardTemp(boolean setStandardTempSucc) {

            }

            @Override
            public void deleteSpo2History(boolean deleteSpo2Succ) {

            }

            @Override
            public void stopSixAxisData(boolean stopSixAxisSucc) {

            }

            @Override
            public void getSixAxisData(Object object) {

            }

            @Override
            public void getFlash(boolean isFlash) {

            }

            @Override
            public void getSpo2HistoryOriginCount(int count) {

            }

            @Override
            public void getSpo2HistoryOriginData(Object object) {

            }

            @Override
            public void getGZDeviceState(Object object) {

            }

            @Override
            public void getGZPpgData(Object object) {

            }

            @Override
            public void getGZSpo2Data(Object object) {

            }

            @Override
            public void getBloodPressure(Object object) {

            }

            @Override
            public void bleConnectStatus(Object object) {
                // The callback object is expected to be a HashMap with a "status" key. Its value
                // compared as a string decides the outcome.
                HashMap bleStatus = (HashMap) object;
                Log.e("66666666", bleStatus.get("status").toString());
                // Only the exact value "connected" counts as success. For example, "disconnected",
                // or any other text, takes the else branch.
                if (bleStatus.get("status").toString().equals("connected")) {
                    hideProgressDialog();
                    // cancel() closes this picker. That stops it, and onStop then cancels the
                    // scan.
                    cancel();
                    deviceId.setText(bleDeviceInfo.getDeviceName() + "连接成功");
                } else {
                    hideProgressDialog();
                    cancel();
                    deviceId.setText(bleDeviceInfo.getDeviceName() + "断开连接");
                    // On a failed or lost connection, the standard BLE link is also torn down.
                    unbind();
                }
            }

            @Override
            public void getWriteBle(boolean writeBleStatus) {

            }

            @Override
            public void getSoftWare(Object object) {
                Log.e("BAEC", "getSoftWare");

            }

            @Override
            public void setHeartRate(boolean setHeartRateStatus) {

            }

            @Override
            public void setSpo2Model(boolean setSpo2ModelStatus) {
                Log.e("BAEC", "setSpo2Model");

            }

            @Override
            public void getTempHistory(Object object) {
                Log.e("BAEC", "getTempHistory");

            }

            @Override
            public void getStepData(Object object) {
                Log.e("BAEC", "getStepData");

            }

            @Override
            public void getStepHistory(Object object) {
                Log.e("BAEC", "getStepHistory");

            }

            @Override
            public void getPpgHistory(Object object) {
                Log.e("BAEC", "getPpgHistory");

            }

            @Override
            public void getECGData(Object object) {
                Log.e("BAEC", "getECGData");

            }

            @Override
            public void getECGDHistory(Object object) {
                Log.e("BAEC", "getECGDHistory");

            }

            @Override
            public void setTimeInterval(boolean readSucc) {
                Log.e("BAEC", "setTimeInterval");

            }

            @Override
            public void setBleName(boolean setBleNameStatus) {

            }

            @Override
            public void setECGModel(boolean readSucc) {
                Log.e("BAEC", "setECGModel");
            }

            @Override
            public void getRealTemp(Object readSucc) {
                Log.e("BAEC", "getRealTemp");
            }

            @Override
            public void getSpo2History(Object readSucc) {
                Log.e("BAEC", "getSpo2History");
            }

            @Override
            public void getSpo2Data(Object readSucc) {
                Log.e("BAEC", "getSpo2Data");
            }

            @Override
            public void getBatteryV(Object object) {

            }
        });
    }

    /**
     * A field initializer, so it is assigned before the constructor body runs and is already set
     * when the click listener uses it for type "2". It is public, so other code can reach the same
     * callback instance.
     */
    public BluetoothLeUtils.BLEDeviceMessageCallback mBleDeviceBoZhiDataCallback = new BluetoothLeUtils.BLEDeviceMessageCallback() {

        @Override
        public void onBLEDeviceRealTimeSteps(int resultData) {


        }

        @Override
        public void onBLEDeviceRealTimeHeart(String resultData) {


        }

        @Override
        public void onBLEDeviceRealTimeTemp(String realTimeData) {

        }

        // Only logs the value; real-time readings are not shown in this dialog.
        @Override
        public void onBLEDeviceRealTimeBloodOxygen(int realTimeData) {
            Log.e("6666666666", "血氧=" + realTimeData);
        }

        @Override
        public void onBLEDeviceHistorySteps(String resultData) {


        }

        @Override
        public void onBLEDeviceHistoryHeart(String resultData) {


        }

        @Override
        public void onBLEDeviceVersion(String versionData) {


        }

        // Runs once the type "2" connection succeeds. It closes both dialogs and reports success
        // using the name stored at the tap.
        @Override
        public void onBLEDeviceConnected() {

            Log.e("666666666666", "博智连接成功");
            hideProgressDialog();
            cancel();
            deviceId.setText(PrefsUtil.getFBKDeviceName() + "连接成功");
        }

        // Unlike the other two connection callbacks, the disconnect path here does not call
        // unbind().
        @Override
        public void onBLEDeviceDisconnected() {

            Log.e("666666666666", "博智断开连接");
            hideProgressDialog();
            cancel();
            deviceId.setText(PrefsUtil.getFBKDeviceName() + "连接断开");
        }


    };

    /**
     * 体温连接
     */
    private void connectDevice(BLEDeviceInfo deviceInfo) {
        // Connects through the BAEC temperature callback interface. As in connectDCDevice, only
        // bleConnectStatus closes the dialogs and updates deviceId.
        BluetoothLeUtils.connectBAECBLEDevice(deviceInfo.getDeviceAddress(), new BluetoothLeUtils.BLEBAECTempDeviceCallback() {
            @Override
            public void setTimeInterval(boolean setTimeIntervalStatus) {

            }

            @Override
            public void setTime(boolean setTimeStatus) {
                Log.e("66666666", "setTime--");
            }

            @Override
            public void shutDown(boolean shutDownStatus) {
                Log.e("66666666", "shutDown");
            }

            @Override
            public void getTime(Object object) {
                // Expects a HashMap with a "time" key. The value is only logged.
                HashMap timeStatus = (HashMap) object;
                Log.e("66666666", timeStatus.get("time").toString());
                Log.e("66666666", "getTime++");

            }

            @Override
            public void getRealTimeTemp(Object object) {
                HashMap tempStatus = (HashMap) object;
                // The "temp" value is parsed from its string form. For example, "36.5" becomes
                // 36.5, while a non-numeric string throws NumberFormatException.
                double temp = Double.parseDouble(tempStatus.get("temp").toString());
                Log.e("66666666", temp + "");
                Log.e("66666666", "getRealTimeTemp");
            }

            @Override
            public void getHistoryData(Object object) {

                Log.e("66666666", "getHistoryData");

            }

            @Override
            public void getKeyMessage(Object object) {

            }

            @Override
            public void bleConnectStatus(Object object) {
                HashMap bleStatus = (HashMap) object;
                Log.e("66666666", bleStatus.get("status").toString());
                // Same rule as in connectDCDevice: "connected" is success, and any other status is
                // reported as disconnected and followed by unbind().
                if (bleStatus.get("status").toString().equals("connected")) {
                    hideProgressDialog();
                    cancel();
                    deviceId.setText(deviceInfo.getDeviceName() + "连接成功");
                } else {
                    hideProgressDialog();
                    cancel();
                    deviceId.setText(deviceInfo.getDeviceName() + "断开连接");
                    unbind();
                }

            }

            @Override
            public void getOrigin(Object object) {

            }

            @Override
            public void getSoftWare(Object object) {

            }
        });
    }


    /**
     * Reuses the existing list instance when there is one, so an adapter already bound to it keeps
     * seeing the same object after the clear.
     */
    private void initData() {
        if (mBluetoothDeviceList == null) {
            mBluetoothDeviceList = new ArrayList<>();
        } else {
            mBluetoothDeviceList.clear();
        }
    }

    private void toScanFBKBlueList() {
        // FBK results arrive in batches as lists. Each batch is merged into fbkBleDeviceList
        // rather than replacing it.
        BluetoothLeUtils.scanFBKBLEDevice(new BluetoothLeUtils.BLEDeviceScanFBKResultCallback() {
            @Override
            public void onScanFBkBLEDevice(List<FBKBleDevice> devices) {

                for (int i = 0; i < devices.size(); i++) {

                    Log.e("666666666", devices.get(i).getDeviceName());
                    //707T
                    if (devices.get(i).getDeviceName().startsWith("707T")) {

                        boolean newDevice = true;
                        // De-duplicates by name against everything kept so far, including items
                        // added earlier in the same batch. For example, a batch [707T-A, X,
                        // 707T-A] on an empty list adds 707T-A once.
                        for (int j = 0; j < fbkBleDeviceList.size(); j++) {
                            if (fbkBleDeviceList.get(j).getDeviceName().equals(devices.get(i).getDeviceName())) {
                                newDevice = false;
                            }
                        }
                        if (newDevice) {
                            fbkBleDeviceList.add(devices.get(i));
                        }

                    }
                }
                // The adapter is created and bound on the first batch, even if nothing matched.
                // Later batches only notify, since the adapter holds the same list reference.
                if(fbkBluAdapter==null){
                    fbkBluAdapter = new FBKBluAdapter(context, fbkBleDeviceList);
                    deviceDialogList.setAdapter(fbkBluAdapter);
                }else {
                    fbkBluAdapter.notifyDataSetChanged();
                }


            }
        });

    }


    private void toScanBlueList() {


        // Each standard scan result arrives singly. The stored device type picks the name filter:
        // "0" keeps names containing "SMS", "1" keeps "baec", "MMM" or "MY", and every other type
        // keeps "707T".
        BluetoothLeUtils.scanBLEDevice(new BluetoothLeUtils.BLEDeviceScanResultCallback() {
            @Override
            public void onScanBLEDevice(BLEDeviceInfo deviceInfo) {


                Log.e("6666666666", deviceInfo.getDeviceName());
                stopStatus = 0;

                if (PrefsUtil.getDeviceType().equals("0")) {

                    if (deviceInfo.getDeviceName().contains("SMS")) {
                        try {
                            boolean newDevice = true;
                            // Matching is by name alone. Two devices with the same name but
                            // different addresses show once, and the first one seen wins.
                            for (int i = 0; i < DeviceDialog.this.mBluetoothDeviceList.size(); i++) {
                                if (DeviceDialog.this.mBluetoothDeviceList.get(i).getDeviceName().equals(deviceInfo.getDeviceName())) {
                                    newDevice = false;
                                    break;
                                }
                            }
                            if (newDevice) {

                                DeviceDialog.this.mBluetoothDeviceList.add(deviceInfo);
                                Log.e("LISTSIZE", DeviceDialog.this.mBluetoothDeviceList.get(DeviceDialog.this.mBluetoothDeviceList.size() - 1).getDeviceName());
                                // The adapter is created lazily on the first matching device, so
                                // the list view stays empty until a match arrives.
                                if (adapter == null) {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter = new DeviceDialogAdapter(context, DeviceDialog.this.mBluetoothDeviceList);
                                    deviceDialogList.setAdapter(adapter);
                                } else {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        } catch (Exception e) {
                            // Any exception while updating the list or adapter is logged with the
                            // device name, and the result is dropped.
                            Log.d("Constraints", "toScanBlueList() returned: " + deviceInfo.getDeviceName());
                        }
                    }

                } else if(PrefsUtil.getDeviceType().equals("1")){


                    // The matches are case-sensitive substring checks. For example, "BAEC01" does
                    // not match "baec".
                    if (deviceInfo.getDeviceName().contains("baec") ||
                                    deviceInfo.getDeviceName().contains("MMM")||
                                    deviceInfo.getDeviceName().contains("MY")
                    ) {
                        try {
                            boolean newDevice = true;
                            for (int i = 0; i < DeviceDialog.this.mBluetoothDeviceList.size(); i++) {
                                if (DeviceDialog.this.mBluetoothDeviceList.get(i).getDeviceName().equals(deviceInfo.getDeviceName())) {
                                    newDevice = false;
                                    break;
                                }
                            }
                            if (newDevice) {
                                DeviceDialog.this.mBluetoothDeviceList.add(deviceInfo);
                                Log.e("LISTSIZE", DeviceDialog.this.mBluetoothDeviceList.get(DeviceDialog.this.mBluetoothDeviceList.size() - 1).getDeviceName());
                                if (adapter == null) {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter = new DeviceDialogAdapter(context, DeviceDialog.this.mBluetoothDeviceList);
                                    deviceDialogList.setAdapter(adapter);
                                } else {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Constraints", "toScanBlueList() returned: " + deviceInfo.getDeviceName());
                        }
                    }

                }


                else {
                    // This branch covers type "2" and any type other than "0" and "1". Type "3"
                    // never reaches here because it uses the FBK scan.
                    if ((deviceInfo.getDeviceName().contains("707T") )){
                        try {
                            boolean newDevice = true;
                            for (int i = 0; i < DeviceDialog.this.mBluetoothDeviceList.size(); i++) {
                                if (DeviceDialog.this.mBluetoothDeviceList.get(i).getDeviceName().equals(deviceInfo.getDeviceName())) {
                                    newDevice = false;
                                    break;
                                }
                            }
                            if (newDevice) {
                                DeviceDialog.this.mBluetoothDeviceList.add(deviceInfo);
                                Log.e("LISTSIZE", DeviceDialog.this.mBluetoothDeviceList.get(DeviceDialog.this.mBluetoothDeviceList.size() - 1).getDeviceName());
                                if (adapter == null) {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter = new DeviceDialogAdapter(context, DeviceDialog.this.mBluetoothDeviceList);
                                    deviceDialogList.setAdapter(adapter);
                                } else {
                                    Log.e("6666666666", "=================" + DeviceDialog.this.mBluetoothDeviceList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Constraints", "toScanBlueList() returned: " + deviceInfo.getDeviceName());
                        }
                    }

                }


            }
        });
    }


    /**
     * Cancels only the standard scan. The FBK scan is cancelled separately through
     * cancelFBKScanBleDevice.
     */
    public void stopSearch() {
        BluetoothLeUtils.cancelScanBleDevice();

    }

    /**
     * Disconnects whatever standard BLE device is currently connected.
     */
    private void unbind() {
        BluetoothLeUtils.disconnectBLEDevice();

    }

    /**
     * The first call creates an indeterminate, non-cancelable dialog; later calls change the text
     * only while it is showing, so a hidden dialog is shown again with its old text.
     */
    public void showProgressDialog(String title, String message) {
        // ProgressDialog.show both creates and shows the dialog as indeterminate and
        // non-cancelable, so the show() call below has no visible effect on this first call.
        if (progressDialog == null) {
            progressDialog = android.app.ProgressDialog.show(context, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses the dialog but keeps the instance, so the next showProgressDialog reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("666666666", "onstop");
        // Type "3" scans through FBK; the other types use the standard scan.
        if (PrefsUtil.getDeviceType().equals("3")) {
            BluetoothLeUtils.cancelFBKScanBleDevice();
        } else {
            stopSearch();
        }

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        BluetoothLeUtils.cancelFBKScanBleDevice();
    }
}
