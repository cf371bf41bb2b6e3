/*
 * Static helper that runs Bluetooth LE work for an Activity. It finds the adapter and scans
 * through either the platform LE scan or an FBKApiScan. It connects either by binding
 * BluetoothLeService or through an FBKApiArmBand, writes commands to fixed GATT characteristics,
 * and updates firmware by downloading a zip and handing it to the DFU library's DfuService. All
 * state lives in static fields shared by every caller, notably mContext, mBluetoothAdapter, the
 * mScanning flag, the bound mBluetoothLeService and the last target BleAddress, so init methods
 * must run before scanning or connecting: initBluetoothAdapter or initWXBAECBleAdapter for the
 * adapter, initFBKApiScan for the FBK scanner and initConnect for the arm band API. Scans that
 * need Bluetooth turned on pause until the host Activity passes the enable-request result to
 * onActivityResult, and commands sent through writeBaecMethod are also appended to a daily text
 * log.
 */
package com.example.blu.blueth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.example.blu.MyApplication;
import com.example.blu.model.BLEDeviceInfo;
import com.example.blu.service.BluetoothLeService;
import com.example.blu.service.DfuService;
import com.example.blu.service.KeepLifeService;
import com.example.blu.untils.BaecDeviceGen1;
import com.example.blu.untils.DeviceConfig;
import com.example.blu.untils.HexUtil;
import com.example.blu.untils.PermissionUtils;
import com.example.blu.untils.PrefsUtil;
import com.example.blu.untils.ReadUtilGen4;
import com.onecoder.fitblekit.API.ArmBand.FBKApiArmBand;
import com.onecoder.fitblekit.API.ArmBand.FBKApiArmBandCallBack;
import com.onecoder.fitblekit.API.Base.FBKApiBsaeMethod;
import com.onecoder.fitblekit.API.ScanDevices.FBKApiScan;
import com.onecoder.fitblekit.API.ScanDevices.FBKApiScanCallBack;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDevice;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 操作BLE蓝牙的工具类
 */
public class BluetoothLeUtils
{
    //扫描到的设备
    private static BLEDeviceScanResultCallback mBLEDeviceScanResultCallback;
    //扫描到的设备
    private static BLEDeviceScanFBKResultCallback mBLEDeviceScanFBKResultCallback;
    //手环连接,获取数据回调
    public static BLEDeviceDataCallback mBleDeviceDataCallback;
    // 手环连接获取数据回调--波智
    public static BLEDeviceMessageCallback mBleDeviceBoZhiDataCallback;
    // 手环连接获取数据回调--百益EAC（方数接口）
    public static BLEDeviceCallback mBleDeviceCallback;
    // 手环连接获取数据回调--百益EAC
    public static BLEBAECTempDeviceCallback mBLEBAECTempDeviceCallback;
    // 手环连接获取数据回调--百益EAC（方数接口）
    public static BLEBAECDeviceCallback mBLEBAECDeviceCallback;
    //开关蓝牙后的回调
    private static JudgeBluetoothEnabledCallback mJudgeBluetoothEnabledCallback;
    /**
     * Host Activity shared by all methods, set only by initBluetoothAdapter and initFBKApiScan;
     * service binding, the enable request, the permission request, PrefsUtil setup and the log
     * file location all read it.
     */
    private static Activity mContext;
    /**
     * Set by initBluetoothAdapter or initWXBAECBleAdapter; the scan and stop methods call it
     * without a null check, so one of those must run first.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * One flag for both scan paths: the platform LE scan and the FBKApiScan both set it, and each
     * stop or connect method clears it, although each of those stops only one of the two scanners.
     */
    private static boolean mScanning;
    /**
     * Bound service instance, non-null from onServiceConnected until disconnectBLEDevice or
     * onServiceDisconnected; each GATT write method skips its write while this or its
     * mBluetoothGatt is null.
     */
    public static BluetoothLeService mBluetoothLeService;
    private List<FBKBleDevice> fbkBleDeviceList = new ArrayList<>();
    /**
     * Arm band API created by initConnect; connectBaecBLEDevice and disconnectBaecBLEDevice do
     * nothing while it is null.
     */
    private static FBKApiArmBand m_apiArmBand;
    private static Intent gattServiceIntent;
    public static BluetoothGattCharacteristic mNotifyCharacteristic;

    private static List<ScanFilter> scanFilterList;
    private static ScanFilter.Builder scanFilterBuilder;

    private static ScanSettings.Builder scanSettingBuilder;

    /**
     * Builds a one-entry filter list matching advertisements that list the given service UUID;
     * each call replaces the static list and builder fields instead of reusing them.
     */
    private static List<ScanFilter> buildScanFilters() {
        scanFilterList = new ArrayList<>();
        scanFilterBuilder = new ScanFilter.Builder();
        // Comment out the below lines to see all BLE devices around you
        ParcelUuid parcelUuid = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        scanFilterBuilder.setServiceUuid(parcelUuid);

        scanFilterList.add(scanFilterBuilder.build());
        return scanFilterList;
    }

    /**
     * Settings favour discovery speed: low-latency scanning, aggressive matching so fewer
     * advertisements are needed before a match is reported, and a callback for every matching
     * advertisement rather than only first-match or lost events.
     */
    private static ScanSettings buildScanSettings() {
        scanSettingBuilder = new ScanSettings.Builder();

            scanSettingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            scanSettingBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
            scanSettingBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return scanSettingBuilder.build();
    }

    /**
     * 百益的初始化连接
     *
     * @param context
     */
    public static void initConnect(Context context) {
        // Each call builds a new FBKApiArmBand tied to m_apiArmBandCallBack and registers its
        // listener receiver, so arm band events flow into that callback and on to
        // mBleDeviceCallback.
        m_apiArmBand = new FBKApiArmBand(context, m_apiArmBandCallBack);
        m_apiArmBand.registerBleListenerReceiver();
    }


    /**
     * Must run before scanFBKBLEDevice, which uses m_scanner without a null check; it also sets
     * mContext, which judgeBluetoothEnabled needs when Bluetooth is off.
     */
    public static void initFBKApiScan(Activity context) {
        mContext = context;
        m_scanner = new FBKApiScan();
    }

    /**
     * 蓝牙初始化
     *
     * @param context
     */
    public static void initBluetoothAdapter(Activity context)
    {
        // The Activity is kept even if no adapter is fetched, because the connect, permission and
        // log paths use it independently of the adapter.
        mContext = context;
        //判断蓝牙版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mContext != null)
        {
            // If the adapter stays null, judgeBluetoothEnabled reports Bluetooth as on, because
            // its disabled check needs a non-null adapter.
            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }


    /**
     * Local path of the last firmware zip written by downloadFile; empty means no usable file, and
     * getSoftware checks this before starting DFU.
     */
    private static String dfuPath = "";

    /**
     * 给手环发dfu升级数据
     *
     * @param datas
     */
    public static void writeDFUCharacteristic(byte[] datas) {
        // Needs a bound service with an open GATT; otherwise nothing is written and the
        // device_dfu_model preference keeps whatever value it had.
        if (mBluetoothLeService != null && mBluetoothLeService.mBluetoothGatt != null) {
            BluetoothGattService RxService = mBluetoothLeService.mBluetoothGatt.getService(
                    UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb"));
            if (RxService == null) {
                Log.e("88888", "RxService=null");
                return;
            } else {
                Log.d("888888", "writeDFUCharacteristic=");
            }
            BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(
                    UUID.fromString("8ec90003-f315-4f60-9fb8-838830daea50"));
            if (RxChar == null) {
                Log.d("888888", "RxChar=null");
                return;
            } else {
                Log.d("888888", "writeDFUCharacteristic==");
            }
            // The write type is not set here, so the characteristic's current write type is used.
            RxChar.setValue(datas);
            // status only says whether writeCharacteristic started the write, not whether the
            // device accepted it; commit stores it synchronously so it can be read as soon as this
            // returns.
            boolean status = mBluetoothLeService.mBluetoothGatt.writeCharacteristic(RxChar);
            PrefsUtil.getInstance().edit().putBoolean("device_dfu_model", status).commit();
            Log.d("888888", "write TXchar - status=" + status);
        } else {
            Log.d("8888888", "null");
        }
    }

    public static void dfuUpdate() {
        // Clearing the flag first means it ends up true only if this one-byte write is started; a
        // missing service or characteristic leaves it false.
        PrefsUtil.getInstance().edit().putBoolean("device_dfu_model", false).commit();
        writeDFUCharacteristic(new byte[]{(byte) 1});
    }

    /**
     * dfu固件升级
     *
     * @param context
     * @param mAddress
     */
    public static void getSoftware(Context context, String mAddress, String load) {
        // Blocks the calling thread throughout: a 3 s pause after dropping the bound GATT link,
        // the whole download through latch.await, then another 1 s before handing off to
        // DfuService.
        disconnectBLEDevice();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // A fresh single-use latch for each call; downloadFile counts down whichever latch is
            // in the field when it finishes, so calls must not overlap.
            latch = new CountDownLatch(1);
            // Reset so that a failed download leaves the path empty and the update is skipped.
            dfuPath = "";
            // latch.await below returns only after this thread's downloadFile reaches its finally
            // block, whether the download worked or not.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(load);
                }
            }, "t1").start();
            // 等待固件下载完成
            latch.await();

            Thread.sleep(1000);
            // An empty path means downloadFile failed or threw before picking a name, so no DFU
            // starts and the caller is not told.
            if (!dfuPath.equals("")) {
                // The DFU service's Android notification is turned off; progress and errors still
                // reach listeners added through registerDfu.
                final DfuServiceInitiator starter = new DfuServiceInitiator(mAddress)
                        .setDisableNotification(true);

                // From Android O a notification channel must exist, so the library's channel is
                // created before the service starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DfuServiceInitiator.createDfuNotificationChannel(context);
                }
                // The downloaded file is handed over as a zip package, and DfuService then updates
                // the device at mAddress in the background.
                starter.setZip(dfuPath);
                starter.start(context, DfuService.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册dfu更新事件监听
     *
     * @param context
     * @param listener
     */
    public static void registerDfu(Context context, DfuProgressListener listener) {
        // The listener receives DfuService progress and error events until unregisterDfu is called
        // with the same instance.
        DfuServiceListenerHelper.registerProgressListener(context, listener);
    }

    /**
     * 反注册
     *
     * @param context
     * @param listener
     */
    public static void unregisterDfu(Context context, DfuProgressListener listener) {
        DfuServiceListenerHelper.unregisterProgressListener(context, listener);
    }

    /**
     * Replaced by getSoftware before each download; downloadFile always counts down the current
     * one in its finally block.
     */
    private static CountDownLatch latch = new CountDownLatch(1);

    /**
     * 开始同步的下载文件
     *
     * @param load
     */
    public static void downloadFile(String load) {
        // Resets the process-wide default HTTPS socket factory before opening the connection.
        handleSSLHandshake();

        // The zip is written to the root of shared external storage, not to the app's own
        // directory.
        String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            long startTime = System.currentTimeMillis();
            Log.i("DOWNLOAD", "startTime=" + startTime);
            // The name is the text after the last slash, so a load ending in /fw/firmware.zip
            // gives firmware.zip; with no slash, lastIndexOf returns -1 and the whole string is
            // used.
            String name = load.substring(load.lastIndexOf("/") + 1);

            URL url = new URL(load);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            // getContentLength gives -1 when the length is unknown, so a response without a
            // positive length is treated as a failure and dfuPath ends up empty.
            if (conn.getContentLength() <= 0) {

                throw new RuntimeException("无法获知文件大小 ");
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            File file = new File(SDCardRoot);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Set before the copy starts; if the copy throws, the catch block clears it again, so
            // getSoftware sees either a finished file's path or an empty string.
            dfuPath = SDCardRoot + "/" + name;
            // 输入流到缓冲数组
            fos = new FileOutputStream(SDCardRoot + "/" + name);
            byte buf[] = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream; only the count
            // actually read is written, so the last partial chunk is not padded.
            do {
                int numread = is.read(buf);

                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
            } while (true);
            Log.i("DOWNLOAD", "download success");
            long endTime = System.currentTimeMillis();
            Log.i("DOWNLOAD", "totalTime=" + (endTime - startTime));
            is.close();
            fos.close();
        } catch (Exception ex) {
            dfuPath = "";
            Log.e("DOWNLOAD", "error: " + ex.getMessage(), ex);
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Counting down in finally releases getSoftware's await on every outcome, exceptions
            // included.
            latch.countDown();
        }
    }

    /**
     * 使用系统默认的证书校验初始化 https 连接
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, seeded by a
            // fresh SecureRandom.
            sc.init(null, null, new SecureRandom());
            // This changes the default for every later HttpsURLConnection in the process, not only
            // this download; any failure is swallowed and the previous default stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    //连接成功后的地址
    public static String BleAddress;

    /**
     * 初始化百益的连接(方数接口)
     */
    public static void initWXBAECBleAdapter() {
        //判断蓝牙版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 no BLE adapter is fetched and the field keeps its old value.
            return;
        }
        // Uses the application context, so no Activity is needed here, but mContext is not set,
        // and the connect and enable-check paths still need it.
        Context ctx = MyApplication.getInstance().getApplicationContext();
        BluetoothManager bluetoothManager =
                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 停止蓝牙扫描
     */
    public static void cancelScanBleDevice() {
        // Only the platform LE scan is stopped; an FBKApiScan scan that set mScanning keeps
        // running while the flag is cleared.
        if (mScanning == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mScanning = false;
        }
    }

    /**
     * 停止蓝牙扫描
     */
    public static void cancelFBKScanBleDevice() {
        // The flag is cleared even when m_scanner is null.
        if (mScanning == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (m_scanner != null) {
                m_scanner.stopScan();
            }
            mScanning = false;
        }
    }

    private static FBKApiScan m_scanner;

    /**
     * 扫描百益的手环 (方数接口)
     */
    public static void scanFBKBLEDevice(BLEDeviceScanFBKResultCallback callback) {
        mBLEDeviceScanFBKResultCallback = callback;
        // Scanning waits for judgeBluetoothEnabled; if Bluetooth is off, this resumes only when
        // the Activity forwards the enable result through onActivityResult, and stops there if the
        // user declined.
        judgeBluetoothEnabled(new JudgeBluetoothEnabledCallback() {
            @Override
            public void onResult(boolean isOpen) {
                Log.e("66666666666", "onResult");
                if (!isOpen) {
                    return;
                }
                //判断蓝牙版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Results arrive through m_apiScanCallBack, which passes them to the callback
                    // stored above.
                    mScanning = true;
                    m_scanner.startScan(m_apiScanCallBack);
                    Log.e("66666666666", "蓝牙开启,扫描");
                }
            }
        });
    }

    /**
     * 结束扫描
     */
    public static void toStopLeScan() {
        // Unlike cancelScanBleDevice, this clears the flag even below API 18.
        if (mScanning == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            mScanning = false;
        }
    }

    /**
     * 扫描百益的手环 (方数接口)
     */
    public static void scanWXBAECBLEDevice(BLEDeviceScanResultCallback callback) {
        mBLEDeviceScanResultCallback = callback;
        // Starts the platform scan at once, with no enable check or permission request, and sets
        // mScanning even on API levels where no scan is started.
        mScanning = true;
        //判断蓝牙版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.e("66666666666", "蓝牙开启,扫描");
        }
    }

    /**
     * 扫描手环
     */
    public static void scanBLEDevice(BLEDeviceScanResultCallback callback)
    {
        mBLEDeviceScanResultCallback = callback;
        judgeBluetoothEnabled(new JudgeBluetoothEnabledCallback() {
            @Override
            public void onResult(boolean isOpen)
            {
                if (!isOpen)
                {
                    return;
                }
                // Fine location permission is asked for only after Bluetooth is confirmed on; if
                // it is refused, onFailed does nothing and no scan starts.
                PermissionUtils.requestPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSucceed() {
                        // mLeScanCallback then passes each named device it sees to the stored
                        // callback.
                        mScanning = true;
                        //判断蓝牙版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        {
                            mBluetoothAdapter.startLeScan(mLeScanCallback);
                            Log.e("66666666666", "蓝牙开启,扫描");
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
    }

    /**
     * 连接百益BLE设备(方数接口)
     *
     * @param address  MAC地址
     */
    public static void connectBAECBLEDevice(String address, BLEBAECTempDeviceCallback callback) {
        // The caller's callback is only stored in this public field; connectBLEDevice gets
        // baecCallBack instead, so mBleDeviceDataCallback becomes the logging-only callback.
        mBLEBAECTempDeviceCallback = callback;
        Log.e("6666666", "获取Context" );
        // PrefsUtil is pointed at mContext before use, so mContext must already be set by an init
        // method.
        PrefsUtil.setContext(mContext);
        Log.e("6666666", "获取Context成功" );
        // KeepLifeService is started only on this path, not in connectBAECDCBLEDevice.
        mContext.startService(new Intent(mContext, KeepLifeService.class));
        // Value 0 marks this connection kind and connectBAECDCBLEDevice writes 1 to the same key;
        // apply updates the in-memory value at once and writes to disk later.
        PrefsUtil.getInstance().edit().putString("device_type", "0").apply();
        Log.e("6666666", "设置类型" );
        connectBLEDevice(address, baecCallBack);
    }

    /**
     * 连接百益BLE设备(方数接口)
     *
     * @param address  MAC地址
     */
    public static void connectBAECDCBLEDevice(String address, BLEBAECDeviceCallback callback) {
        // Same as connectBAECBLEDevice apart from the stored callback, the device_type value 1 and
        // not starting KeepLifeService.
        mBLEBAECDeviceCallback = callback;

        Log.e("6666666", "获取Context" );
        PrefsUtil.setContext(mContext);
        Log.e("6666666", "获取Context成功" );
        PrefsUtil.getInstance().edit().putString("device_type", "1").apply();
        Log.e("6666666", "设置类型" );
        connectBLEDevice(address, baecCallBack);
    }

    /**
     * 连接设备
     *
     * @param address        MAC地址
     * @param bleDeviceCallback
     */
    public static void connectBLEDevice(String address, BLEDeviceDataCallback bleDeviceCallback)
    {
        // Both fields are set before binding, because onServiceConnected reads BleAddress to
        // connect; the new callback replaces any earlier one.
        mBleDeviceDataCallback = bleDeviceCallback;
        BleAddress = address;
        // Only the platform LE scan is stopped here, and the calling thread then sleeps 2 s before
        // binding.
        if (mScanning == true) {
            //判断蓝牙版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                try
                {
                    //延时2秒执行
                    Thread.sleep(2000);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }

            }
            mScanning = false;
        }
        gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // BIND_AUTO_CREATE creates the service if needed; the device connection is made later in
        // mServiceConnection once the binder arrives, not in this method.
        mContext.bindService(gattServiceIntent, mServiceConnection, BluetoothLeService.BIND_AUTO_CREATE);
    }

    /**
     * 连接波智设备
     *
     * @param address        MAC地址
     * @param bleDeviceCallback
     */
    public static void connectBoZhiBLEDevice(String address,
                                             BLEDeviceMessageCallback bleDeviceCallback)
    {
        // Leaves mBleDeviceDataCallback unchanged and stores the message callback instead;
        // stopping the scan and binding match connectBLEDevice.
        mBleDeviceBoZhiDataCallback = bleDeviceCallback;
        BleAddress = address;
        if (mScanning == true) {
            //判断蓝牙版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                try {
                    //延时2秒执行
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            mScanning = false;
        }
        gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        mContext.bindService(gattServiceIntent, mServiceConnection, BluetoothLeService.BIND_AUTO_CREATE);
    }

    /**
     * 连接百益的设备
     *
     * @param address        MAC地址
     * @param bleDeviceCallback
     */
    public static void connectBaecBLEDevice(String address, BLEDeviceCallback bleDeviceCallback) {
        // This path goes through the arm band API instead of BluetoothLeService; if initConnect
        // has not run, it only records the address and callback.
        mBleDeviceCallback = bleDeviceCallback;
        BleAddress = address;
        if (m_apiArmBand != null) {
            m_apiArmBand.connecBluetooth(address);
        }
    }


    /*
     * 断开BLE设备
     */
    public static void disconnectBLEDevice() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            // The field is cleared here because unbindService does not call onServiceDisconnected;
            // an unbind error, such as when nothing is bound, is ignored.
            mBluetoothLeService = null;
            try {
                mContext.unbindService(mServiceConnection);
            }catch (Exception e){

            }
        }
    }

    /*
     * 断开百益BLE设备
     */
    public static void disconnectBaecBLEDevice() {
        // Unregisters the receiver that initConnect registered; m_apiArmBand itself is kept.
        if (m_apiArmBand != null) {
            m_apiArmBand.disconnectBle();
            m_apiArmBand.unregisterBleListenerReceiver();
        }
    }

    /**
     * 写输出接口
     */
    public static void writeDataToMobileDevice(String senddata)
    {
        // Each call looks up the service and characteristic again and returns without sending if
        // any is missing, so a write made before service discovery is dropped.
        if (mBluetoothLeService == null || mBluetoothLeService.mBluetoothGatt == null)
        {
            return;
        }
        BluetoothGattService mBluetoothGattService =
                mBluetoothLeService.mBluetoothGatt.getService(UUID.fromString(
                        DeviceConfig.YSRDGEN3_mUUIDServiceWrite));
        if (mBluetoothGattService == null)
        {
            return;
        }
        BluetoothGattCharacteristic WriteBluetoothGattCharacteristic;
        WriteBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(
                DeviceConfig.YSRDGEN3_mUUIDCharacteristicWrite));
        if (WriteBluetoothGattCharacteristic == null)
        {
            return;
        }
        //打开通知
        mBluetoothLeService.mBluetoothGatt.setCharacteristicNotification(WriteBluetoothGattCharacteristic, true);
        // Notifications are turned on for the write characteristic itself before every write; the
        // string's bytes use the platform default charset.
        WriteBluetoothGattCharacteristic.setValue(senddata.getBytes());
        WriteBluetoothGattCharacteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Sent without response, and the boolean from writeCharacteristic is not read here.
        mBluetoothLeService.mBluetoothGatt.writeCharacteristic(WriteBluetoothGattCharacteristic);
    }

    /**
     * Placed in mBleDeviceDataCallback by both BAEC connect methods; it only logs on connect and
     * ignores data and disconnect events.
     */
    public static BLEDeviceDataCallback baecCallBack = new BLEDeviceDataCallback() {
        @Override
        public void onBLEDeviceData(String data) {
        }

        @Override
        public void onBLEDeviceConnected() {
            Log.e("6666666666666","连接连");
        }

        @Override
        public void onBLEDeviceDisconnected() {
        }
    };

    /**
     * 写输出接口(方数)
     */
    public static void writeBaecMethod(String sendCmd) {
        // The reply map is built on first use and then kept.
        if(BaecDeviceGen1.cmdMap == null){
            BaecDeviceGen1.cmdMap = getCMDMap();
        }
        Log.e("BAECDC",sendCmd);
        // Every command is logged before any check, so queued and dropped commands appear too. If
        // characters 12 to 15 are 1020, the label is SEND(2010) and curCmd becomes 1020; a command
        // shorter than 16 characters makes substring throw.
        saveCommand(sendCmd.toUpperCase(),"SEND(" + sendCmd.substring(14,16) + sendCmd.substring(12,14) + ")","");
        // 上一条命令未完成时先入队
        if(!BaecDeviceGen1.isSendCmd){
            // While isSendCmd is false the command goes to the queue instead of the device; within
            // this class the flag is only ever set to false, just before a send.
            BaecDeviceGen1.queue.offer(sendCmd);
            return;
        }
        // A missing GATT, service or characteristic returns after logging but before the flag
        // changes, so the command is neither queued nor sent.
        if (mBluetoothLeService == null || mBluetoothLeService.mBluetoothGatt == null)
        {
            return;
        }
        BluetoothGattService mBluetoothGattService =
                mBluetoothLeService.mBluetoothGatt.getService(UUID.fromString(
                        DeviceConfig.WEIXIN_SERVICE_UUID));
        if (mBluetoothGattService == null)
        {
            return;
        }
        BluetoothGattCharacteristic WriteBluetoothGattCharacteristic;
        WriteBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(
                DeviceConfig.WEIXIN_CHARACTERISTIC_WRITE_UUID_BAEC));
        if (WriteBluetoothGattCharacteristic == null)
        {
            return;
        }
        // Cleared before the write, so any following command is queued.
        BaecDeviceGen1.isSendCmd = false;
        // curCmd keeps characters 12 to 15 in their sent order, the reverse of the pair order in
        // the log label.
        BaecDeviceGen1.curCmd = sendCmd.substring(12,14) + sendCmd.substring(14,16);
        //打开通知
        mBluetoothLeService.mBluetoothGatt.setCharacteristicNotification(WriteBluetoothGattCharacteristic, true);
        // The hex text is turned into raw bytes by ReadUtilGen4.hexString2Bytes before writing.
        WriteBluetoothGattCharacteristic.setValue(ReadUtilGen4.hexString2Bytes(sendCmd));
        WriteBluetoothGattCharacteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothLeService.mBluetoothGatt.writeCharacteristic(WriteBluetoothGattCharacteristic);

    }


    /**
     * 广播或者15指令 的写
     * @param sendCmd
     */
    public static void writeBozhiMethod(String sendCmd) {
        Log.d(">>> Hex---------------------",sendCmd);
        // Same lookup and write steps as writeDataToMobileDevice, but on a different service and
        // characteristic, with the text parsed as hex by HexUtil.toBytes.
        if (mBluetoothLeService == null || mBluetoothLeService.mBluetoothGatt == null)
        {
            return;
        }
        BluetoothGattService mBluetoothGattService =
                mBluetoothLeService.mBluetoothGatt.getService(UUID.fromString(
                        DeviceConfig.BROAD_UNKNOWN_SERVICE_UUID));
        if (mBluetoothGattService == null)
        {
            return;
        }
        BluetoothGattCharacteristic WriteBluetoothGattCharacteristic;
        WriteBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(
                DeviceConfig.BROAD_UNKNOWN_CHARACTERISTIC_WRITE_UUID));
        if (WriteBluetoothGattCharacteristic == null)
        {
            return;
        }
        //打开通知
        mBluetoothLeService.mBluetoothGatt.setCharacteristicNotification(WriteBluetoothGattCharacteristic, true);
        Log.d("666666666", "Send CMD:" + sendCmd);
        WriteBluetoothGattCharacteristic.setValue(HexUtil.toBytes(sendCmd));
        WriteBluetoothGattCharacteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothLeService.mBluetoothGatt.writeCharacteristic(WriteBluetoothGattCharacteristic);
    }


    /**
     * 写入校准时间，获取细项校准数据
     * @param time
     */
    public static void writeCalibrationTime(String time) {
        // Same lookup and write steps again; the time string is first turned into hex text by
        // ReadUtilGen4.toHexStringTime and then into bytes.
        if (mBluetoothLeService == null || mBluetoothLeService.mBluetoothGatt == null)
        {
            return;
        }
        BluetoothGattService mBluetoothGattService =
                mBluetoothLeService.mBluetoothGatt.getService(UUID.fromString(
                        DeviceConfig.YSRDGEN4_mUUIDServiceWriteCalibrationTime));
        if (mBluetoothGattService == null)
        {
            return;
        }
        BluetoothGattCharacteristic WriteBluetoothGattCharacteristic;
        WriteBluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(
                DeviceConfig.YSRDGEN4_mUUIDCharacteristicWriteCalibrationTime));
        if (WriteBluetoothGattCharacteristic == null)
        {
            return;
        }
        //打开通知
        mBluetoothLeService.mBluetoothGatt.setCharacteristicNotification(WriteBluetoothGattCharacteristic, true);
        WriteBluetoothGattCharacteristic.setValue(ReadUtilGen4.hexString2Bytes(ReadUtilGen4.toHexStringTime(time)));
        WriteBluetoothGattCharacteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothLeService.mBluetoothGatt.writeCharacteristic(WriteBluetoothGattCharacteristic);
    }

    /**
     * 扫描手环(方数接口)
     */
    private static ScanCallback scanCallback = new ScanCallback() {
        // Passes named devices from a ScanResult on as BLEDeviceInfo, with callbackType as the
        // third argument where mLeScanCallback passes rssi; mBLEDeviceScanResultCallback must be
        // set before results arrive.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String deviceName = device.getName();
            String deviceAddress = device.getAddress();
            Log.e("666", "onScanResult=" + deviceName);
            BLEDeviceInfo bleDeviceInfo;
            if (!TextUtils.isEmpty(deviceName)) {
                bleDeviceInfo = new BLEDeviceInfo(deviceName, deviceAddress, callbackType, false);
                //将扫描到的蓝牙返回
                mBLEDeviceScanResultCallback.onScanBLEDevice(bleDeviceInfo);
            }
        }

        // A failed scan is only logged and the caller's callback is not told.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e("66666666666", "扫描出错" + errorCode);

        }
    };

    /**
     * 扫描手环(方数接口)
     */
    private static FBKApiScanCallBack m_apiScanCallBack = new FBKApiScanCallBack() {

        @Override
        public void bleScanResult(List<FBKBleDevice> vDeviceList, FBKApiScan vFBKApiScan) {
            // A null list is skipped; a non-null list, even an empty one, is passed on whole.
            if (vDeviceList != null) {
                mBLEDeviceScanFBKResultCallback.onScanFBkBLEDevice(vDeviceList);
            }
        }

        @Override
        public void bleScanAvailable(Boolean vAvailable, FBKApiScan vFBKApiScan) {

        }
    };

    /**
     * 蓝牙Scan结果的处理
     */
    private static BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback()
    {
        // The platform calls this for each advertisement report during startLeScan; devices with
        // no name are dropped.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            String deviceAddress = device.getAddress();

            Log.e("666", "onLeScan=" + deviceName);

            if (!TextUtils.isEmpty(deviceName)) {
                //将扫描到的蓝牙返回
                mBLEDeviceScanResultCallback.onScanBLEDevice(new BLEDeviceInfo(deviceName,
                        deviceAddress, rssi, false));
            }
        }
    };

    /**
     * 扫描结果回调
     *
     */
    public interface BLEDeviceScanResultCallback
    {
        /**
         * Called by the scan callbacks only for devices with a non-empty name.
         */
        void onScanBLEDevice(BLEDeviceInfo mBLEDeviceInfo);
    }

    /**
     * 扫描结果回调(百益)
     *
     */
    public interface BLEDeviceScanFBKResultCallback
    {
        /**
         * Receives the whole device list each time FBKApiScan reports one.
         */
        void onScanFBkBLEDevice(List<FBKBleDevice> fbkBleDeviceList);
    }

    /**
     * 手环连接，获取数据回调
     *
     */
    public interface BLEDeviceDataCallback
    {
        /**
         * baecCallBack is the only implementation in this class, and its connect method only logs.
         */
        void onBLEDeviceConnected();

        void onBLEDeviceDisconnected();

        void onBLEDeviceData(String data);
    }

    /**
     * 手环连接，获取数据回调(波智)
     *
     */
    public interface BLEDeviceMessageCallback
    {
        /**
         * Stored by connectBoZhiBLEDevice; this class calls none of these methods itself.
         */
        void onBLEDeviceConnected();

        void onBLEDeviceDisconnected();

        void onBLEDeviceVersion(String data);

        /**
         * 返回实时数据（步数）
         */
        void onBLEDeviceRealTimeSteps(int data);

        /**
         * 返回历史数据（步数）
         */
        void onBLEDeviceHistorySteps(String data);


        // 返回实时数据（心率）
        void onBLEDeviceRealTimeHeart(String data);

        //返回历史数据（心率）
        void onBLEDeviceHistoryHeart(String data);

        //返回实时数据（血氧）
        void onBLEDeviceRealTimeBloodOxygen(int data);


        //返回实时数据（体温）
        void onBLEDeviceRealTimeTemp(String data);
    }

    /**
     * 手环连接，获取数据回调(方数接口)
     */
    public interface BLEDeviceCallback
    {
        /**
         * 连接状态信息回调
         *
         * @param fbkBleDeviceStatus      连接状态码
         */
        void bleConnectStatus(FBKBleDeviceStatus fbkBleDeviceStatus);

        /**
         * 连接功能错误回调
         *
         * @param errorString  错误信息
         */
        void bleConnectError(String errorString);

        /**
         * MAC地址，方法回调
         * @param object  设备MAC地址
         */
        void deviceMacAddress(Object object);
        /**
         * 电量信息
         *
         * @param power 电量百分比
         */
        void batteryPower(int power);

        /**
         * 实时步频信息回调
         *
         * @param object  实时步频信息
         */
        void realTimeStepFrequency(Object object);

        /**
         * 实时心率信息回调
         *
         * @param object  实时心率信息
         */
        void realTimeHeartRate(Object object);

        /**
         * HRV检测，结果信息回调
         *
         * @param object  HRV检测结果信息
         */
        void HRVResultData(Object object);

        /**
         * 运动数据信息回调
         *
         * @param object  运动数据
         */
        void armBandRecord(Object object);

        /**
         * 总数据信息回调
         *
         * @param object  总数据信息
         */
        void totalVersion(Object object);

        /**
         * 震动开启信息回调
         *
         * @param status  是否开启
         */
        void setShockStatus(boolean status);

        /**
         * 震动状态信息回调，需要获取当前模式
         *
         * @param object  震动模式
         */
        void getShockStatus(Object object);

        /**
         * 震动关闭信息回调
         *
         * @param status  是否关闭
         */
        void closeShockStatus(boolean status);

        /**
         * 血氧数据信息回调
         *
         * @param object  血氧信息
         */
        void armBandSPO2(Object object);

        /**
         * 体温信息回调
         *
         * @param object  体温信息
         */
        void armBandTemperature(Object object);

        /**
         * 设置背光模式信息回调
         *
         * @param status  状态
         */
        void setLightSwitchStatus(boolean status);

        /**
         * 固件版本信息
         *
         * @param string  固件版本信息
         */
        void firmwareVersion(String string);

        /**
         * 硬件板本信息
         *
         * @param string  硬件板本信息
         */
        void hardwareVersion(String string);

        /**
         * 软件板本信息
         *
         * @param string  软件版本信息
         */
        void softwareVersion(String string);

        /**
         * 协议板本信息
         *
         * @param string  协议版本信息
         */
        void protocolVersion(String string);

        /**
         * 设置手环最大间隔时间
         *
         * @param status  状态
         */
        void setMaxIntervalStatus(boolean status);
    }

    /**
     * 手环连接，获取数据回调(百益)
     */
    private static FBKApiArmBandCallBack m_apiArmBandCallBack = new FBKApiArmBandCallBack() {

        // Only connection status, step frequency, heart rate and temperature are forwarded to
        // mBleDeviceCallback, and the other events stop here; forwarding needs
        // connectBaecBLEDevice to have set mBleDeviceCallback first.
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus vBleStatus, FBKApiBsaeMethod vFBKApiBsaeMethod) {
            mBleDeviceCallback.bleConnectStatus(vBleStatus);
        }

        @Override
        public void bleConnectError(String error, FBKApiBsaeMethod vFBKApiBsaeMethod) {

        }

        @Override
        public void deviceMacAddress(Object vMacAddress, FBKApiArmBand vFBKApiArmBand) {
        }
        @Override
        public void batteryPower(int power, FBKApiBsaeMethod vFBKApiBsaeMethod) {
        }

        @Override
        public void realTimeStepFrequency(Object vFrequency, FBKApiArmBand vFBKApiArmBand) {
            mBleDeviceCallback.realTimeStepFrequency(vFrequency);
        }

        @Override
        public void realTimeHeartRate(Object vHeartRate, FBKApiArmBand vFBKApiArmBand) {
            mBleDeviceCallback.realTimeHeartRate(vHeartRate);
        }

        @Override
        public void HRVResultData(Object vHRVResultData, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void armBandRecord(Object vArmBandRecord, FBKApiArmBand vFBKApiArmBand) {
        }

        /**
         * 总数据回调
         * @param vInfo 数据信息
         * @param vFBKApiArmBand API管理
         */
        @Override
        public void totalVersion(Object vInfo, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void setShockStatus(boolean isSat, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void getShockStatus(Object vInfo, FBKApiArmBand vFBKApiArmBand) {
            HashMap<String, Object> dict = (HashMap<String, Object>) vInfo;
            }

        @Override
        public void closeShockStatus(boolean vClose, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void armBandSPO2(Object vSPO2, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void armBandTemperature(Object vTemperature, FBKApiArmBand vFBKApiArmBand) {
            mBleDeviceCallback.armBandTemperature(vTemperature);
        }

        @Override
        public void setLightSwitchStatus(boolean status, FBKApiArmBand vFBKApiArmBand) {
        }

        @Override
        public void firmwareVersion(String vVersion, FBKApiBsaeMethod vFBKApiBsaeMethod) {
        }

        @Override
        public void hardwareVersion(String vVersion, FBKApiBsaeMethod vFBKApiBsaeMethod) {
        }

        @Override
        public void softwareVersion(String vVersion, FBKApiBsaeMethod vFBKApiBsaeMethod) {
        }

        @Override
        public void protocolVersion(String vVersion, FBKApiBsaeMethod vFBKApiBsaeMethod) {
        }

        @Override
        public void setMaxIntervalStatus(boolean status, FBKApiArmBand vFBKApiArmBand) {
        }

    };

    /**
     * 蓝牙服务连接
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs on the main thread once bindService completes; the binder is cast to the service's
        // local binder, so the service must run in this process.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // When initialize fails, no connect is tried and mBluetoothLeService stays set;
            // otherwise it connects to the BleAddress stored by the last connect call.
            if (!mBluetoothLeService.initialize()) {
                return;
            }
            // Automatically connects to the device upon successful start-up initialization.
            mBluetoothLeService.connect(BleAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called only when the service's process goes away unexpectedly, not on unbindService.
            mBluetoothLeService = null;
        }
    };

    /**
     * 重新连接
     */
    public static void reconnectBLEDevice() {
        // Reuses the bound service and the last BleAddress; does nothing when no service is bound.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(BleAddress);
        }
    }

    /**
     * Stored by connectBAECDCBLEDevice in mBLEBAECDeviceCallback; this class calls none of its
     * methods itself.
     */
    public interface BLEBAECDeviceCallback {
        /**
         * 连接状态信息回调
         *
         * @param fbkBleDeviceStatus      连接状态码
         */
        void bleConnectStatus(Object fbkBleDeviceStatus);
        //  软件版本号、Mac地址读取回调;

        void getSoftWare(Object object);
        //  电池电压读取回调;
        void getBatteryV(Object object);
        void getTime(Object object);
        void setTime(boolean flag);
        void setTimeInterval(boolean flag);
        void setStandardTemp(boolean flag);
        void getRealTemp(Object object);
        void getTempHistory(Object object);
        void getStepData(Object object);
        void getStepHistory(Object object);

        //读取原始数据
        void getSpo2Data(Object object);
        void getSpo2HistoryOriginData(Object object);
        //获取原始数据的条形数
        void getSpo2HistoryOriginCount(int count);
        //设置血氧模式
        void setSpo2Model(boolean flag);
        void setPpgMode(boolean flag);
        void getPpgData(Object object);
        //读取血氧历史数据
        void getSpo2History(Object object);
        //删除血氧历史数据
        void deleteSpo2History(boolean flag);
        //ECG
        void getECGData(Object object);
        void getECGDHistory(Object object);
        void setECGModel(boolean flag);
        void getPpgHistory(Object object);
        void getBloodPressure(Object object);

        void shutDown(boolean flag);
        void setHeartRate(boolean flag);
        void getSixAxisData(Object object);
        void stopSixAxisData(boolean flag);
        void getWriteBle(boolean flag);
        void setBleName(boolean flag);
        void getFlash(boolean flag);
        void getGZDeviceState(Object object);
        //获取实时心率和血氧
        void getGZPpgData(Object object);
        void getGZSpo2Data(Object object);


    }
    /**
     * 手环连接，获取数据回调(百益)
     */
    public interface BLEBAECTempDeviceCallback
    {
        /**
         * 连接状态信息回调
         *
         * @param fbkBleDeviceStatus      连接状态码
         */
        void bleConnectStatus(Object fbkBleDeviceStatus);

//获取密钥
        void getKeyMessage(Object object);
//        软件版本号、Mac地址读取回调;
        void getSoftWare(Object object);
        /**
         * Stored by connectBAECBLEDevice in mBLEBAECTempDeviceCallback; this class calls none of
         * these methods itself.
         */
        void getTime(Object object);
        void setTime(boolean flag);
        void setTimeInterval(boolean flag);
        void getRealTimeTemp(Object object);
        void getHistoryData(Object object);
        void getOrigin(Object object);
        void shutDown(boolean flag);


    }

    //判断蓝牙是否开启的回调
    private interface JudgeBluetoothEnabledCallback
    {
        /**
         * isOpen is false only after onActivityResult receives result code 0.
         */
        void onResult(boolean isOpen);
    }

    /**
     * Request code for the enable-Bluetooth intent; onActivityResult does not check it, so the
     * Activity must match it before forwarding a result.
     */
    public static final int REQUEST_ENABLE_BT = 1003;

    /**
     * 判断蓝牙是否开启
     */
    private static void judgeBluetoothEnabled(JudgeBluetoothEnabledCallback callback)
    {
        // Kept in a static field so that onActivityResult can resume the same pending action after
        // the system dialog closes.
        mJudgeBluetoothEnabledCallback = callback;
        //若蓝牙状态为未开启
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Opens the system dialog on mContext and returns; the callback runs later, from
            // onActivityResult.
            mContext.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // Reached when Bluetooth is already on or the adapter is null.
        mJudgeBluetoothEnabledCallback.onResult(true);
    }

    /**
     * 设置蓝牙是否开启
     *
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int resultCode, Intent data)
    {
        //关闭获取不成功
        if (resultCode == 0)
        {
            // 0 is Activity.RESULT_CANCELED, and every other code, RESULT_OK included, counts as
            // enabled; a prior judgeBluetoothEnabled call must have set the callback.
            mJudgeBluetoothEnabledCallback.onResult(false);
        }
        //关闭获取成功
        else
        {
            mJudgeBluetoothEnabledCallback.onResult(true);
        }
    }
    /**
     * Appends one line per call. With cmd AB12, label SEND(2010) at 14:03:05 and an empty cutDate,
     * the line is 14:03:05, two spaces, SEND(2010), two spaces, AB 12 with its trailing space,
     * four spaces, then CRLF.
     */
    public static void saveCommand(String cmd, String sndOrRrv,String cutDate)
    {
        //需要内容格式 时间 + 空格 + 命令 + 空格 + snd 和 rrv + 空格 + 短注释(码表的命令 + 说明) + 回车
        String cmdText = getFileAddSpace(cmd);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // Splitting on whitespace puts the date at index 0 and the time at index 1; both come from
        // the same Date, so the line and the file name agree even across midnight.
        String[] dateAndTime = formatter.format(date).split("\\s+");
        String newCutInfo = dateAndTime[1] + "  " + sndOrRrv + "  " + cmdText + "    " + cutDate;

        // App-specific external directory, which needs mContext to be set.
        File fileDir =  mContext.getExternalFilesDir(null);

        // One file per day under documents/BleLogs, named by the yyyy-MM-dd date followed by
        // Log.txt.
        File file = new File(fileDir, "documents" + File.separator +
                "BleLogs"+ File.separator + formatter.format(date).split("\\s+")[0]+"Log.txt");
        // Parent folders are created before the empty file; a creation failure is only printed,
        // and the append below then tries on its own.
        if(!file.exists()){
            File logDir = new File(file.getParent());
            logDir.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            // Opened in append mode and closed after each line, so no handle is held between
            // calls.
            fos = new FileOutputStream(file,true);
            fos.write(newCutInfo.getBytes());
            fos.write("\r\n".getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * 返回请求命令对应的返回命令
     * @return
     */
    public static HashMap<String,String> getCMDMap(){
        // A new map on each call; keys and values are lower-case hex, and HashMap lookups are
        // case-sensitive, so a key must be built in lower case to match.
        HashMap<String ,String> cmdHashMap = new HashMap<>();
        //倒计时服务
        cmdHashMap.put("9401","9501");
        //获取倒计时服务
        cmdHashMap.put("9201","9301");
        //设置时间
        cmdHashMap.put("2010","2110");
        //设置血氧模式
        cmdHashMap.put("2410","2510");
        //读取设备时间
        cmdHashMap.put("9001","9101");
        //长按血氧
        cmdHashMap.put("9a01","9b01");
        //关机/复位命令
        cmdHashMap.put("8401","8501");
        cmdHashMap.put("8e01","8f01");
        cmdHashMap.put("2210","2310");
        //设置标准温度
        cmdHashMap.put("3010","3110");
        //设置测温间隔
        cmdHashMap.put("3610","3710");
        cmdHashMap.put("3210","3310");
        cmdHashMap.put("3810","3910");
        cmdHashMap.put("3410","3510");
        cmdHashMap.put("4010","4110");
        cmdHashMap.put("4210","4310");
        cmdHashMap.put("2810","2910");
        cmdHashMap.put("5010","5110");
        //血氧心率前端数据(实时 血氧 心率)
        cmdHashMap.put("a401","a501");
        //自动筛选开关
        cmdHashMap.put("a601","a701");
        //删除所有样本数据
        cmdHashMap.put("8201","8301");
        //读取设备按键当前版本
        cmdHashMap.put("9801","9901");
        //（交换手环和APP数据，打开将要发送缓存的对用数据）
        cmdHashMap.put("a201","a301");
        //App切换界面时stepverify为true;切换界面5秒内没有收到有效发送的血氧原始数据或当有新的血氧原始数据产生时stepverify为false（与a4系列指令相互作用）
        cmdHashMap.put("a001","a101");
        //App时间同步,设备获取后满足固定时间间隔时返回给App
        cmdHashMap.put("a801","a901");
        //体温模型(获取体温校准标志位)
        cmdHashMap.put("2a10","2b10");
        //(获取响应类型与说明文档顺序一致)  新旧协议均支持
//        01默认 02:体温模型 03：血压模型 04：心率模型
        cmdHashMap.put("5210","5310");
        //Mac地址更改
        cmdHashMap.put("5610","5710");

        return cmdHashMap;
    }
    /**
     * 解析后的字符串添加空格
     */
    public static String getFileAddSpace(String str) {
        // Inserts a space after every two characters: AB12 gives AB 12 with a trailing space, and
        // an odd-length ABC gives AB C because the last lone character has no pair.
        return str.replaceAll("(.{2})", "$1 ");
    }

}
