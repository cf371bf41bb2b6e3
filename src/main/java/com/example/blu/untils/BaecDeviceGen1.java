/*
 * Drives a framed command protocol for BLE devices and a second protocol whose packets begin with
 * 0xff. Static builders pack a command and sub-command into a frame, add a CRC and END, and hand
 * the hex to BluetoothLeUtils for writing. Instance methods take notifications, rebuild frames
 * split across packets and check their CRC. They decode temperature, PPG, SpO2, ECG, step,
 * battery, clock and version replies into maps for the BluetoothLeUtils callbacks and the
 * JZHomeActivity list. The shared static state includes the frame buffers, the reply-gated command
 * queue (isSendCmd, curCmd, cmdMap) and the mutable CMD_PUB_BACK and CMD_PUB_CARRENT arrays.
 * Further static helpers filter and smooth stored readings and fill a 24-hour chart from built-in
 * profiles.
 */
package com.example.blu.untils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import biz.source_code.dsp.filter.FilterPassType;
import biz.source_code.dsp.filter.IirFilterCoefficients;
import biz.source_code.dsp.filter.IirFilterDesignExstrom;
import biz.source_code.dsp.util.ArrayUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.blu.activity.JZHomeActivity;
import com.example.blu.blueth.BluetoothLeUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.TimeZone;

/**
 * Not tied to one device: an instance holds only the two callbacks plus the reassembly and
 * last-reading fields, while most command senders and the command queue are static and shared.
 */
public class BaecDeviceGen1 {

    /**
     * Scratch buffers reused by every frame build: data holds the header plus parameters, and rest
     * holds the finished frame with CRC and END. Each build replaces both with new arrays, so a
     * frame already returned is not overwritten by a later build.
     */
    private static byte[] data, rest;
    /**
     * Maps a command key to the four hex characters of the command and sub-command bytes of its
     * expected reply. parsing compares bytes 6-7 of every frame with cmdMap.get(curCmd) without a
     * null check, so the map must be assigned before the first frame arrives.
     */
    public static HashMap<String, String> cmdMap;
    /**
     * Key into cmdMap of the command whose reply is awaited; while no reply matches it, nothing is
     * released from queue.
     */
    public static String curCmd;
    //温度
    public static final byte REALTIME_TEMP = 0x02;
    public static final byte HISTORY_TEMP = 0x2c;
    public static final byte HISTORY_TEMP1 = 0x01;
    public static final byte CONNECT_INTERVAL = 2;
    public static final byte NOTCONNECT_INTERVAL = 5;
    /**
     * Not final, and written as parameter byte 2 by setEcgAutoModel and setTimingPPG, so changing
     * it at run time changes those two commands.
     */
    public static byte CMD_TIME_SPAN = 0x0f;
    /**
     * Parameter byte 2 of the frame sent by setSpo2AutoModel.
     */
    public static byte CMD_TIME_FIVE = 0x05;
    // 公共命令
    public static final byte CMD_SIGN = 0x10;
    /**
     * Byte 1 of every acknowledgement built by responseStepsData and responseVersionData. The same
     * value 0x20, under CMD_BOZHI_ACK_BIAOZHI, is what onBroadUnknownSensor looks for in byte 1 of
     * a 6-byte acknowledgement from the device.
     */
    public static final byte CMD_ACK_BACK = 0x20;//接收到应答
    public static final byte CMD_END = 0x01;
    public static final byte CMD_OWG = (byte)0xff;
    public static final byte CMD_GET_TIME = (byte) 0x92;//读获取设备时钟
    public static final byte CMD_SET_TIME = (byte) 0x94;//写设置时钟
    public static final byte CMD_SET_INTERVAL = (byte) 0x98;//设置时间间隔
    public static final byte CMD_GET_INTERVAL = (byte) 0x96;//获取时间间隔
    public static final byte CMD_TIME_KEY_HEADER1 = 0x01;
    public static final byte CMD_TIME_KEY_HEADER2 = 0x04;
    public static final byte CMD_TIME_COMMAND = 0x01;
    public static final byte CMD_TIME_COMMAND_KEY = 0x08;
    public static final byte CMD_TIME_LENGTH = 0x0f;//时钟指令的长度
    public static final byte CMD_HOSTORY_KEY_ALL_HEADER1 = 0x02;
    public static final byte CMD_HOSTORY_KEY_ALL_HEADER2 = 0x00;
    public static final byte CMD_HOSTORY_COMMAND = 0x04;
    public static final byte CMD_HOSTORY_COMMAND_KEY_ALL = 0x00;
    public static final byte CMD_HOSTORY_COMMAND_KEY_HEART = 0x14;
    public static final byte CMD_HOSTORY_COMMAND_KEY_STEPS = 0x09;
    /**
     * Sent with sub-command 0x01 and eight zero bytes, both by sendReadHistoryTempCmd and after
     * each history frame that is not the empty 11-byte one in the two history analysers.
     */
    public static final byte CMD_READ_TEMP = (byte)0x82;//获取一次存储realtime温度
    public static final byte CMD_HOSTORY_ALL_LENGTH = 0x0b;
    public static final byte CMD_SYSTEM_MODEL_CONTROL = (byte) 0x8e;//控制整个系统的状态
    public static final byte CMD_READ_ACTUAL_TEMP = (byte) 0x90;//实时温度的获取，或停止
    public static final byte CMD_REAL_TIME_COMMAND = 0X01;
    public static final byte CMD_BOZHI_SEND_BIAOZHI = 0X00;
    public static final byte CMD_BOZHI_ACK_BIAOZHI = 0X20;
    public static final byte CMD_BLUETOOTHLE_NAME = (byte) 0xA4;//修改蓝牙广播名称
    public static final byte CMD_RESETART_BLUETOOTHLE = (byte) 0xA6;//系统重启
    public static final byte CMD_READ_CARD_INFO = (byte) 0xA8;//读取卡片信息
    public static final byte CMD_TEMP_CALIBRATION_VALUE = (byte) 0xA2;//温度标定值
    public static final byte CMD_DELETE_TEMP_RECORD = (byte) 0x8c;//删除温度数据记录
    public static final byte CMD_SPEED_START = 0x02;
    public static final byte CMD_SPEED_STOP = 0x03;
    public static final int CMD_REAL_TIME_FE_TEMP = 0x01;
    public static final int CMD_REAL_TIME_FE_BLOOD = 0x02;
    /**
     * Packets of the current multi-packet 0xff-protocol transfer. It is cleared when a new history
     * header arrives and again after the closing continuation has been acknowledged.
     */
    private List<byte[]> dataList = new ArrayList<>();
    public static final byte CMD_PPG_START = 0x01;
    public static final byte CMD_PPG_END = 0x00;
    public static final byte CMD_VISON_BACK_LENGTH = 0x06;
    public static final byte CMD_VISON_BACK_XIAOYAN = 0x27;
    public static final byte CMD_PPG_PUB1 = 0x20;
    public static final byte CMD_PPG_PUB3 = 0x22;
    public static final byte CMD_PPG_PUB2 = 0x10;
    public static final byte CMD_PPG_END1 = 0x2b;
    /**
     * CMD_PPG_END1 and CMD_PPG_END2 fill the two CRC positions of the fixed frame from
     * deviceSendPpgData; they take the place of a value computed by CrcUtil.
     */
    public static final byte CMD_PPG_END2 = (byte) 0x8b;

    /**
     * The CMD_GZ_* pairs are sent through deviceSendDataToGz, whose header differs only in byte 3.
     * Their replies are matched in parsing like every other pair.
     */
    public static final int[] CMD_GZ_MAC_SET = {0x01,0x01};
    public static final int[] CMD_GZ_MAC_BACK = {0x02,0x01};
    public static final int[] CMD_GZ_DEVICE_STATE = {0x03,0x01};
    public static final int[] CMD_GZ_DEVICE_STATE_BACK = {0x04,0x01};
    public static final int[] CMD_GZ_GET_DATA = {0x05,0x01};
    public static final int[] CMD_GZ_GET_DATA_DATA = {0x0F,0x01};
    public static final int[] CMD_GZ_GET_PPG_DATA = {0x04,0x02};
    public static final int[] CMD_GZ_GET_SPO2_DATA = {0x06,0x02};
    public static final int[] CMD_GZ_SHUTDOWN = {0x13,0x01};
    public static final int[] CMD_DELETE_SAVE_HISTORY = {0x52,0x10};
    public static final int[] CMD_DELETE_SAVE_HISTORY_BACK = {0x53,0x10};
    public static final int[] CMD_SPO2_ORIGIN_START = {0x54,0x10};
    public static final int[] CMD_SPO2_ORIGIN_START_BACK = {0x55,0x10};
    public static final int[] CMD_SPO2_ORIGIN_HISTORY = {0x56,0x10};
    public static final int[] CMD_SPO2_ORIGIN_HISTORY_BACK = {0x57,0x10};
    public static final int[] CMD_SPO2_ORIGIN_HISTORY_DATA = {0x59,0x10};
    public static final int[] CMD_GET_FLASH = {0x60,0x10};
    public static final int[] CMD_GET_FLASH_BACK = {0x61,0x10};
    public static final int[] CMD_SET_HEART_RATE = {0x62,0x10};
    public static final int[] CMD_SET_HEART_RATE_BACK = {0x63,0x10};
    /**
     * Each int pair here is {command byte, sub-command byte}. A pair is compared with bytes 6 and
     * 7 of a received frame, or cast to bytes when a frame is built. A reply mostly carries the
     * request's first byte plus one, e.g. CMD_BATTERY_V {0x84,0x01} is answered by
     * CMD_BATTERY_V_BACK {0x85,0x01}.
     */
    public static final int[] CMD_GET_REALTIME  = {0x90,0x01};
    /**
     * Marker that ends the record area of a temperature or step history frame: a record whose
     * first two bytes are 0xf7 0x7f stops the decoding loop.
     */
    public static final int[] CMD_INVALID_PARA = {0xf7,0x7f};
    public static final int[] CMD_STOP_REALTIME   = {0x9a,0x01};
    public static final int[] CMD_BATTERY_V   = {0x84,0x01};
    public static final int[] CMD_SPO2  = {0x30,0x10};
    public static final int[] CMD_SPO2_MODEL  = {0x32,0x10};
    public static final int[] CMD_SPO2_MODEL_BACK  = {0x33,0x10};
    public static final int[] CMD_SPO2_HISTORY  = {0x34,0x10};
    public static final int[] CMD_SPO2_HISTORY_BACK  = {0x35,0x10};
    public static final int[] CMD_ECG_MODEL  = {0x38,0x10};
    public static final int[] CMD_ECG_MODEL_BACK  = {0x39,0x10};
    public static final int[] CMD_ECG_HISTORY  = {0x40,0x10};
    public static final int[] CMD_ECG_HISTORY_BACK  = {0x41,0x10};
    public static final int[] CMD_STEP_HISTORY  = {0x42,0x10};
    public static final int[] CMD_STEP_HISTORY_BACK  = {0x43,0x10};
    public static final int[] CMD_PPG_HISTORY  = {0x28,0x10};
    public static final int[] CMD_DEVICE_MESSAGE = {0x2a,0x10};
    public static final int[] CMD_DEVICE_KEY_MESSAGE = {0xb2,0x01};
    public static final int[] CMD_DEVICE_KEY_MESSAGE_BACK = {0xb3,0x01};
    public static final int[] CMD_DEVICE_MESSAGE_BACK = {0x2b,0x10};
    public static final int[] CMD_PPG_HISTORY_BACK= {0x29,0x10};
    /**
     * For realtime step frames, parsing skips the generic saveCommand entry, as it does for
     * CMD_SPO2_DATA and the realtime PPG pair. Those three branches save their own entry, labelled
     * with the decoded value.
     */
    public static final int[] CMD_STEP_REAlTIME  = {0x0b,0x00};
    public static final int[] CMD_SPO2_BACK  = {0x31,0x10};
    public static final int[] CMD_ECG    = {0x36,0x10};
    public static final int[] CMD_ECG_BACK    = {0x37,0x10};
    public static final int[] CMD_SPO2_DATA    = {0x09,0x00};
    public static final int[] CMD_ECG_DATA    = {0x07,0x00};
    public static final int[] CMD_BATTERY_V_BACK   = {0x85,0x01};
    public static final int[] CMD_REALTIME  = {0x91,0x01};
    public static final int[] CMD_HISTORY_DATA = {0x83,0x01};
    public static final int[] CMD_GET_TIME_DATA = {0x93,0x01};
    public static final int[] CMD_SET_TIME_DATA = {0x95,0x01};
    public static final int[] CMD_PPG_SHUTDOWN_DATA = {0x23,0x10};
    public static final int[] CMD_SET_INTERVAL_DATA = {0x99,0x01};
    public static final int[] CMD_SET_INTERVAL_TIME = {0x98,0x01};
    public static final int[] CMD_BLUETOOTHLE_NAME_DATA = {0xa5,0x01};
    public static final int[] CMD_RESETART_BLUETOOTHLE_DATA = {0xa7,0x01};
    public static final int[] CMD_READ_CARD_INFO_DATA = {0xa9,0x01};
    public static final int[] CMD_GET_DEVICE_MESSAGE = {0xa8,0x01};
    public static final int[] CMD_TEMP_CALIBRATION_VALUE_DATA = {0xa3,0x01};
    public static final int[] CMD_DELETE_TEMP_RECORD_DATA = {0x8d,0x01};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA = {0x8f,0x01};
    public static final int[] CMD_GET_INTERVAL_DATA = {0x97,0x01};
    //第一代设备
    public static final int[] CMD_NOTIFY_VISION_INFOR = {0x00,0x02};
    /**
     * The {0x05,0x00} pair is decoded by sixAxisSingleData and the {0x03,0x00} pair below by
     * sixAxisData.
     */
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_SINGLE_BACK = {0x05,0x00};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_SET = {0x24,0x10};
    /**
     * Sent by the six-axis start and stop commands. Parameter byte 0 is 1 to start, 0 to stop,
     * CMD_SPEED_START to start speed data and CMD_SPEED_STOP to stop it.
     */
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS = {0x26,0x10};
    /**
     * A realtime PPG frame: little-endian 32-bit samples followed by a 16-bit heart rate, decoded
     * in parsing.
     */
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_PPG = {0x01,0x00};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_BACK = {0x03,0x00};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_GET = {0x25,0x10};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_DATA = {0x26,0x10};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_DATA = {0x21,0x10};
    public static final int[] CMD_SYSTEM_MODEL_CONTROL_DATA_SHUTDWON = {0x23,0x10};
    //血压
    public static final int[] CMD_BLOOD_PRESSURE_DATA = {0x50,0x10};
    public static final int[] CMD_BLOOD_PRESSURE_DATA_BACK = {0x51,0x10};
    /**
     * Realtime blood-pressure frames carry 7-byte groups, each a 24-bit ECG sample followed by a
     * 32-bit PPG sample.
     */
    public static final int[] CMD_BLOOD_PRESSURE_DATA_REALTIME = {0x0d,0x00};
    //温度标定
    public static final int[] CMD_DEVICE_SET_TEMP = {0xA2,0x01};
    public static final int[] CMD_DEVICE_SET_TEMP_BACK = {0xa3,0x01};
    public static final int[] CMD_DEVICE_GET_TEMP = {0xaa,0x01};
    public static final int[] CMD_DEVICE_GET_TEMP_BACK = {0xab,0x01};
    public static final int[] CMD_DEVICE_SET_UPDATEBLUENAME = {0xa4,0x01};


    /*蓝牙CMD*/
    //设备广播特征值
    public static final int[] CMD_NOTIFY_VISION_INFOR_CMDID = {0x05,0x01};
    //活动数据
    public static final int[] CMD_NOTIFY_HOSTORY_STEPS = {0x04,0x09};
    //心率
    public static final int[] CMD_NOTIFY_HOSTORY_HEART = {0x04,0x08};
    //历史数据上传完成
    public static final int[] CMD_NOTIFY_HOSTORY_FINISH = {0x04,0xff};
    //步数
    public static final int[] CMD_NOTIFY_HOSTORY_STEPS_FRE = {0x01,0x02};
    //心率温度
    public static final int[] CMD_NOTIFY_REAL_TIME_TEMP = {0x03,0xfe};
    /**
     * From here to CMD_ALL_REAL_TIME_HEART the pairs are written as bytes 3 and 4 of 0xff-protocol
     * requests.
     */
    public static final int[] CMD_TIME_NUMBER = {0x00,0x01};
    public static final int[] CMD_ALL_HOSTORY = {0x00,0x02};
    public static final int[] CMD_ALL_HOSTORY_STEPS = {0x00,0x04};
    public static final int[] CMD_ALL_HOSTORY_HEART = {0x00,0x05};
    public static final int[] CMD_ALL_REAL_TIME_HEART = {0x00,0x06};
    /**
     * Same pair as CMD_SYSTEM_MODEL_CONTROL_DATA.
     */
    public static final int[] CMD_SHUTDOWN = {0x8f,0x01};
    /**
     * Declared final, but its two elements are overwritten with bytes 3 and 4 of each
     * 0xff-protocol header. responseStepsData echoes them back, so an acknowledgement always
     * refers to the last header stored.
     */
    public static final int[] CMD_PUB_BACK = {0x00,0x00};
    /**
     * Also mutated: holds bytes 5 and 7 of the last history or realtime header. It decides how
     * later packets without a recognised header are treated in onBroadUnknownSensor.
     */
    public static final int[] CMD_PUB_CARRENT = {0x00,0x00};
    /**
     * Sub-type byte 10 of the last realtime header, either CMD_REAL_TIME_FE_BLOOD or
     * CMD_REAL_TIME_FE_TEMP. It is consulted when the follow-up packet arrives.
     */
    public static int CMD_REAL_TIME_FE_PUB = 0x00;
    public static final int[] CMD_PPG_DATA = {0x20,0x10};
    public static final int[] CMD_PPG_START_DATA = {0x01,0x10};
    public static final int[] CMD_PPG_END_DATA = {0x00,0x00};
    /**
     * First byte of every framed-protocol frame. Together with END it lets onDeviceData tell a
     * complete frame from a fragment.
     */
    public static final int START = 0x5a;
    /**
     * Last byte of every framed-protocol frame, placed after the two CRC bytes.
     */
    public static final int END = 0xa5;
    /**
     * A 0xff-protocol continuation packet whose byte 1 is at least 0xc0 closes the transfer.
     */
    public static final int CMD_FINISH = 0xc0;
    public static final int RESERVES = 0x00;
    /**
     * First byte of every 0xff-protocol request and acknowledgement.
     */
    public static final int BOZHI_START = 0xff;
    /**
     * Zero filler for reserved header bytes and unused parameter bytes.
     */
    public static byte pcb = (byte) 0x00;
    /**
     * The value 1, written to header byte 3 only by deviceSendDataToGz.
     */
    public static byte pcb1 = (byte) 0x01;
    /**
     * Parameter count of the frame being built. deviceSendData and deviceSendDataToGz set it first
     * and then reuse it in their copy loops.
     */
    private static int data_length = 0;
    /**
     * Set back to true when a reply matches the awaited command, and by clearQueue.
     */
    public static boolean isSendCmd = true;
    /**
     * Hex strings of frames waiting to be written. parsing polls one each time a reply to curCmd
     * arrives, so queued commands go out one reply at a time.
     */
    public static Queue<String> queue = new LinkedList<>();
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that first
     * initialises this class. Message 0x01, posted by setSkip, disconnects the BLE device.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x01){
                BluetoothLeUtils.disconnectBLEDevice();
            }
        }
    };
    /**
     * Hourly offsets, one for each hour 0..23, that multiParaAline adds when filling hours without
     * readings; the type string selects which of the four profiles is used.
     */
    static double[] tempStandard = new double[]{0,-0.05,-0.1,-0.1,-0.15,-0.1,-0.08,0,0.05,0.1,0.14,0.18,0.2,0.32,0.3,0.25,0.2,0.16,0.12,0.07,0.05,0.0,-0.05,0};
    /**
     * Offsets used for type spo2.
     */
    static double[] spo2 = new double[]{0,0,0,0,0,1,1,1,1,1,1,1,0,0,0,0,0,1,1,1,1,1,1,1};
    /**
     * Offsets used for type hr.
     */
    static double[] heart = new double[]{0,-1,-2,-5,-4,-4,-2,3,1,0,4,2,4,6,4,6,3,3,1,0,-2,1,-2,0};
    /**
     * Offsets used for every type other than temp, spo2 and hr.
     */
    static double[] breathe = new double[]{0,-0.25,-0.5,-1.25,-1,-1,-0.5,0.75,0.25,0,1,0.5,1,1.5,1,1.5,0.75,0.75,0.25,0,-0.5,0.25,-0.5,0};

    //历史数据数组
    private byte[] historyDatas = null;
    /**
     * historyIndex and historyRemaining count the bytes already stored and still expected for the
     * frame being rebuilt. The boZhi fields keep the last realtime blood-oxygen value and three
     * temperatures from a 0xff-protocol header until its follow-up packet arrives.
     */
    private int historyIndex = 0, historyRemaining = 0, boZhiTemp = 0, boZhiTelTemp = 0, boZhiYeTemp = 0, boZhiBlood = 0;
    /**
     * Formats history sample times as yyyy-MM-dd HH:mm:ss in the default locale and time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Receives the realtime temperature as JSON from parsing; it may be null, which parsing checks
     * before use.
     */
    private BluetoothLeUtils.BLEDeviceDataCallback bleDeviceDataCallback;
    /**
     * Receives decoded 0xff-protocol values without a null check, so it must be non-null whenever
     * onBroadUnknownSensor handles a version, step, blood-oxygen or temperature packet.
     */
    private BluetoothLeUtils.BLEDeviceMessageCallback bleDeviceBoZhiDataCallback;

    /**
     * Both callbacks are stored as given; see the two fields for which one may be null.
     */
    public BaecDeviceGen1(BluetoothLeUtils.BLEDeviceDataCallback bleDeviceDataCallback,BluetoothLeUtils.BLEDeviceMessageCallback bleDeviceBoZhiDataCallback) {
        this.bleDeviceDataCallback = bleDeviceDataCallback;
        this.bleDeviceBoZhiDataCallback = bleDeviceBoZhiDataCallback;
    }

    /**
     * Builds a frame exactly as deviceSendData does, except that header byte 3 is 1 instead of 0;
     * the CMD_GZ_* commands are sent through it.
     */
    public static byte[] deviceSendDataToGz(byte cmdid, byte subcmdid, byte[] param) {
        data_length = param.length;
        int data_len = 8;
        if (null != param)
            data_len += data_length;

        // The decimal digits of param.length + 11 are read as hex, and the conversion at byte 4
        // turns them back, so byte 4 ends up as the total frame length. With 2 parameter bytes,
        // "13" is read as 0x13 = 19, toHexString gives "13", and the decimal parse returns 13.
        Integer hex = Integer.valueOf(String.valueOf(param.length + 11), 16);
        data = new byte[data_len];
        data[0] = START;
        data[1] = pcb;
        data[2] = pcb;
        data[3] = pcb1;
        data[4] = (byte) (Integer.valueOf(Integer.toHexString(hex)) & 0xff);
        data[5] = pcb;
        data[6] = cmdid;
        data[7] = subcmdid;
        for (int i = 0; i < data_length; i++) {
            data[i + 8] = param[i];
        }
        // The returned frame is a new array of param.length + 11 bytes: header, parameters, two
        // CRC bytes and END.
        return setParamCRC(data);
    }

    /**
     * Frame layout shared by every framed-protocol command: byte 0 START, bytes 1-3 zero, byte 4
     * total length, byte 5 zero, byte 6 command, byte 7 sub-command, then the parameters, two CRC
     * bytes and END. With the usual eight parameter bytes, the frame is 19 bytes and byte 4 holds
     * 19.
     */
    public static byte[] deviceSendData(byte cmdid, byte subcmdid, byte[] param) {
        data_length = param.length;
        int data_len = 8;
        if (null != param)
            data_len += data_length;

        // Through the same hex round trip, byte 4 receives (param.length + 11) & 0xff. The 32-byte
        // name field from updateBlueName therefore gives 43.
        Integer hex = Integer.valueOf(String.valueOf(param.length + 11), 16);
        data = new byte[data_len];
        data[0] = START;
        data[1] = pcb;
        data[2] = pcb;
        data[3] = pcb;
        data[4] = (byte) (Integer.valueOf(Integer.toHexString(hex)) & 0xff);
        data[5] = pcb;
        data[6] = cmdid;
        data[7] = subcmdid;
        for (int i = 0; i < data_length; i++) {
            data[i + 8] = param[i];
        }

        // The CRC is computed over the header and parameters only, before END is added.
        return setParamCRC(data);
    }

    /**
     * Builds a fixed 19-byte PPG start frame without CrcUtil. The command is CMD_PPG_PUB1 with
     * sub-command CMD_PPG_PUB2; parameter byte 0 is CMD_PPG_START and the other seven are zero.
     * Two constant bytes sit in the CRC positions, then END. Because those two bytes never change,
     * any change to the header or parameters must be matched by new values there.
     */
    public static byte[] deviceSendPpgData() {
        data_length = 8;
        int data_len = 8;
        data_len += data_length;
        // 0x13 goes through the same hex round trip and yields 19, the length of this frame.
        Integer hex = Integer.valueOf(String.valueOf(0x13), 16);
        // 16 bytes of header and parameters, plus two check bytes and END.
        data = new byte[data_len + 3];
        data[0] = START;
        data[1] = pcb;
        data[2] = pcb;
        data[3] = pcb;
        data[4] = (byte) (Integer.valueOf(Integer.toHexString(hex)) & 0xff);
        data[5] = pcb;
        data[6] = CMD_PPG_PUB1;
        data[7] = CMD_PPG_PUB2;
        data[8] = CMD_PPG_START;
        data[9] = pcb;
        for (int i = 0; i < 6; i++) {
            data[i + 10] = pcb;
        }
        //CRC16
        data[data_len] = CMD_PPG_END1;//CRC16
        data[data_len+1] = CMD_PPG_END2;//CRC16
        data[data_len+2] = (byte) END;//结束标志
        return data;
    }

    /**
     * Appends the two CrcUtil bytes in swapped order (index 1, then index 0), followed by END. The
     * CRC is read from the static data buffer, which is the same array every caller in this class
     * passes as param, so both refer to the same bytes.
     */
    public static byte[] setParamCRC(byte[] param) {
        byte[] crcBytes = CrcUtil.setParamCRC(data);
        rest = new byte[param.length + 3];
        for (int i = 0; i < param.length; i++) {
            rest[i] = param[i];
        }

        //CRC16
        rest[param.length] = crcBytes[1];//CRC16
        rest[param.length + 1] = crcBytes[0];//CRC16
        rest[param.length + 2] = (byte) END;//结束标志
        return rest;
    }


    /**
     * Shows the received packet as hex in the JZHomeActivity list and logs its length; nothing is
     * decoded. JZHomeActivity.instance is used without a null check, so it must exist.
     */
    public void onBroadDeviceData(byte[] param) {
        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
        Log.e("666666666", "长度" + param.length);

    }

    /**
     * Handles the 0xff-led protocol. A 6-byte packet with 0x20 in byte 1 is an acknowledgement.
     * Other packets of at most 8 bytes, and longer ones without a known header, are continuations
     * read according to CMD_PUB_CARRENT, which the last header set. Headers are recognised by
     * bytes 5 and 7: version, step history, heart history, history finished, realtime steps, and
     * realtime blood oxygen or temperature.
     */
    public void onBroadUnknownSensor(byte[] param) {
        HexUtil.bytesToHex(param);
        if (param.length > 0) {
            // Reports that the device acknowledged a request; an acknowledgement is never
            // answered.
            if (param.length == 6 && (param[1] & 0xff) == (CMD_BOZHI_ACK_BIAOZHI & 0xff)) {
                JZHomeActivity.instance.setJzHomeResponseList("发送成功");
            } else if (param.length <= 8) {
                // Continuation of a heart-history transfer: packets are collected, and once byte 1
                // reaches CMD_FINISH the transfer is acknowledged and the collection cleared.
                // Step-history continuations are handled the same way below.
                if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_HOSTORY_HEART[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_HOSTORY_HEART[1]){
                    dataList.add(param);
                    if((param[1] & 0xff) >= CMD_FINISH){
                        responseStepsData();
                        dataList.clear();
                        //解析完成
                    }
                }else if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_HOSTORY_STEPS[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_HOSTORY_STEPS[1]){
                    dataList.add(param);
                    if((param[1] & 0xff) >= CMD_FINISH){
                        responseStepsData();
                        dataList.clear();
                        //解析完成
                    }
                }else if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_REAL_TIME_TEMP[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_REAL_TIME_TEMP[1]){
                    // A short packet after a realtime header completes it. Blood oxygen is
                    // reported again from the stored value, the temperatures are formatted and
                    // reported, and the header is then acknowledged.
                    if(CMD_REAL_TIME_FE_PUB == CMD_REAL_TIME_FE_BLOOD){
                        bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeBloodOxygen(boZhiBlood);
                    } else if(CMD_REAL_TIME_FE_PUB == CMD_REAL_TIME_FE_TEMP){
                        String boZhiStr = boZhiTemp+"";
                        // Values with fewer than four digits, such as 987, are not reported. For
                        // 3652, a point is inserted after the first two digits, giving "36.52".
                        if(boZhiStr.length() >= 4){
                            String boZhiTelTempStr = boZhiTelTemp+"";
                            String boZhiYeTempStr = boZhiYeTemp+"";
                            boZhiStr = boZhiStr.substring(0,2)+"."+boZhiStr.substring(2,boZhiStr.length());
                            // The ambient value gets two decimals by scaling rather than by
                            // inserting a point: 2512 becomes "25.12" and 512 becomes "5.12".
                            boZhiTelTempStr = BigDecimal.valueOf(boZhiTelTemp, 2).toPlainString();
                            if(boZhiYeTempStr.length() >= 4){
                                boZhiYeTempStr = boZhiYeTempStr.substring(0,2)+"."+boZhiYeTempStr.substring(2,boZhiYeTempStr.length());
                            }
                            JZHomeActivity.instance.setJzHomeResponseList("体表:"+boZhiStr+" 环境:"+boZhiTelTempStr+" 腋窝:"+boZhiYeTempStr);
                            bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeTemp(boZhiStr);
                        }
                    }
                    // The acknowledgement is sent for both sub-types, and also when the stored
                    // sub-type matches neither.
                    responseStepsData();
                }
            } else {
                // Long packets carry their type in bytes 5 and 7; for a version packet, the value
                // of byte 10 is passed to the callback as the version string.
                if ((param[5] & 0xff) == CMD_NOTIFY_VISION_INFOR_CMDID[0] && (param[7] & 0xff) == CMD_NOTIFY_VISION_INFOR_CMDID[1]) {
                    bleDeviceBoZhiDataCallback.onBLEDeviceVersion((param[10] & 0xff) + "");
                    responseVersionData();
                    JZHomeActivity.instance.setJzHomeResponseList("版本号获取成功");
                }else if ((param[5] & 0xff) == CMD_NOTIFY_HOSTORY_STEPS[0] && (param[7] & 0xff) == CMD_NOTIFY_HOSTORY_STEPS[1]) {
                    // A new step-history transfer starts: earlier packets are dropped, and the
                    // header's bytes 3-4 and 5/7 are stored so that later continuations and
                    // acknowledgements refer to this header.
                    dataList.clear();
                    dataList.add(param);
                    CMD_PUB_BACK[0] = param[3];
                    CMD_PUB_BACK[1] = param[4];
                    CMD_PUB_CARRENT[0] = param[5] & 0xff;
                    CMD_PUB_CARRENT[1] = param[7] & 0xff;
                    // A header whose byte 9 is at most 0x09 is acknowledged at once; in either
                    // case, the closing continuation is acknowledged later.
                    if ((param[9] & 0xff) <= 0x09) {
                        responseStepsData();
                    }
                } else if ((param[5] & 0xff) == CMD_NOTIFY_HOSTORY_HEART[0] && (param[7] & 0xff) == CMD_NOTIFY_HOSTORY_HEART[1]) {
                    dataList.clear();
                    dataList.add(param);
                    CMD_PUB_BACK[0] = param[3];
                    CMD_PUB_BACK[1] = param[4];
                    CMD_PUB_CARRENT[0] = param[5] & 0xff;
                    CMD_PUB_CARRENT[1] = param[7] & 0xff;
                    if ((param[9] & 0xff) <= 0x09) {
                        responseStepsData();
                    }
                } else if ((param[5] & 0xff) == CMD_NOTIFY_HOSTORY_FINISH[0] && (param[7] & 0xff) == CMD_NOTIFY_HOSTORY_FINISH[1]) {
                    // End of all history: only the sequence bytes are stored, so CMD_PUB_CARRENT
                    // keeps its previous value.
                    CMD_PUB_BACK[0] = param[3];
                    CMD_PUB_BACK[1] = param[4];
                    responseStepsData();
                } else if ((param[5] & 0xff) == CMD_NOTIFY_HOSTORY_STEPS_FRE[0] && (param[7] & 0xff) == CMD_NOTIFY_HOSTORY_STEPS_FRE[1]) {
                    // Realtime step count, read as a 24-bit big-endian value from bytes 10-12:
                    // 0x00 0x01 0x2C gives 300.
                    int steps = ((param[10] & 0xff) << 16) | ((param[11] & 0xff) << 8) | (param[12] & 0xff);
                    bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeSteps(steps);
                } else if ((param[5] & 0xff) == CMD_NOTIFY_REAL_TIME_TEMP[0] && (param[7] & 0xff) == CMD_NOTIFY_REAL_TIME_TEMP[1]) {
                    // The realtime header is stored so that its follow-up packet is recognised;
                    // byte 10 selects blood oxygen or temperature.
                    CMD_PUB_BACK[0] = param[3];
                    CMD_PUB_BACK[1] = param[4];
                    CMD_PUB_CARRENT[0] = param[5] & 0xff;
                    CMD_PUB_CARRENT[1] = param[7] & 0xff;
                    CMD_REAL_TIME_FE_PUB = param[10] & 0xff;
                    // Blood oxygen is reported and acknowledged immediately from byte 11.
                    if((param[10] & 0xff) == CMD_REAL_TIME_FE_BLOOD){
                        boZhiBlood = param[11] & 0xff;
                        bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeBloodOxygen(boZhiBlood);
                        responseStepsData();
                    }
                    // The three temperatures are big-endian 16-bit values at bytes 11-12, 13-14
                    // and 15-16. They are only stored here and are reported with the follow-up
                    // packet.
                    if((param[10] & 0xff) == CMD_REAL_TIME_FE_TEMP){
                        boZhiTemp = (((param[11] & 0xff) << 8) | (param[12] & 0xff));
                        boZhiTelTemp = (((param[13] & 0xff) << 8) | (param[14] & 0xff));
                        boZhiYeTemp = (((param[15] & 0xff) << 8) | (param[16] & 0xff));
                    }
                }else if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_HOSTORY_HEART[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_HOSTORY_HEART[1]){
                    // Long continuation packets are handled like the short ones, keyed by
                    // CMD_PUB_CARRENT.
                    dataList.add(param);
                    if((param[1] & 0xff) >= CMD_FINISH){
                        responseStepsData();
                        dataList.clear();
                        //解析完成
                    }
                }else if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_HOSTORY_STEPS[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_HOSTORY_STEPS[1]){
                    dataList.add(param);
                    if((param[1] & 0xff) >= CMD_FINISH){
                        responseStepsData();
                        dataList.clear();
                        //解析完成
                    }
                }else if(((CMD_PUB_CARRENT[0]) == CMD_NOTIFY_REAL_TIME_TEMP[0]) && (CMD_PUB_CARRENT[1]) == CMD_NOTIFY_REAL_TIME_TEMP[1]){
                    if(CMD_REAL_TIME_FE_PUB == CMD_REAL_TIME_FE_BLOOD){
                        bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeBloodOxygen(boZhiBlood);
                    } else if(CMD_REAL_TIME_FE_PUB == CMD_REAL_TIME_FE_TEMP){
                        // This branch reports only the first temperature, with the same two-digit
                        // point insertion, and does not write to the activity list.
                        String boZhiStr = boZhiTemp+"";
                        if(boZhiStr.length() >= 4){
                            bleDeviceBoZhiDataCallback.onBLEDeviceRealTimeTemp(boZhiStr.substring(0,2)+"."+boZhiStr.substring(2,boZhiStr.length()));
                        }
                    }
                    responseStepsData();
                }
            }
        }
    }

    /**
     * 拼接分包数据，校验CRC后解析
     */
    public void onDeviceData(final byte[] param) {
        // Entry point for framed-protocol notifications. A packet that starts with START and ends
        // with END is parsed directly. Otherwise, a packet starting with START 0x00 0x00 opens a
        // new frame whose total length is little-endian in bytes 4-5. That packet and the
        // following ones are copied until the frame is complete; then the CRC is checked and the
        // frame parsed.
        Log.e("BAECDC",HexUtil.bytesToHex(param));
        PrefsUtil.getNavigationCurrentPage();
        HexUtil.bytesToHex(param);
        PrefsUtil.getUsername();
        PrefsUtil.getLastBleNumber();

        if (param.length > 0) {
            // A frame that arrives whole in one packet bypasses reassembly, so its CRC is not
            // checked here.
            if ((param[0] & 0xff) == START && (param[param.length - 1] & 0xff) == END) {
                parsing(param);
            } else {
                // A new frame header discards any partly rebuilt frame.
                if (param.length >= 6 && ((param[0] & 0xff) == START) && ((param[1] & 0xff) == 0x00) && ((param[2] & 0xff) == 0x00)) {
                    historyDatas = null;
                    historyIndex = 0;
                    historyRemaining = 0;
                    // Total length example: bytes 0x2C 0x00 give 44. A 20-byte first packet leaves
                    // 24 bytes to go, the second leaves 4, and the first 4 bytes of the third
                    // packet complete the frame.
                    historyRemaining = ((param[4] & 0xFF) | (param[5] & 0xff) << 8);
                    // A length below the 11-byte minimum frame is ignored, and the fragments that
                    // follow are dropped until a new header arrives.
                    if (historyRemaining < 11) {
                        historyRemaining = 0;
                    } else {
                        historyDatas = new byte[historyRemaining];
                    }
                }
                // Fragments that arrive while nothing is expected are ignored.
                if (historyRemaining > 0) {
                    for (int i = 0; i < param.length; i++) {
                        historyDatas[historyIndex] = param[i];
                        historyIndex += 1;
                        historyRemaining -= 1;
                        if (historyRemaining <= 0) {
                            // Without END as the last stored byte, the frame is neither checked
                            // nor parsed. Since historyRemaining is now 0, the fragments that
                            // follow are dropped until the next header.
                            if ((historyDatas[historyDatas.length - 1] & 0xff) == (END & 0xff)) {
                                Log.e("END", "end");
                                // The CRC covers everything except the two CRC bytes and END; the
                                // received CRC is compared, as a hex string, with the one CrcUtil
                                // computes.
                                byte[] body = new byte[historyDatas.length - 3];
                                byte[] receivedCrc = new byte[2];
                                System.arraycopy(historyDatas, 0, body, 0, historyDatas.length - 3);
                                byte[] computedCrc = CrcUtil.getParamCRC(body);
                                System.arraycopy(historyDatas, historyDatas.length - 3, receivedCrc, 0, 2);
                                String receivedCrcHex = HexUtil.bytesToHex(receivedCrc);
                                String computedCrcHex = HexUtil.bytesToHex(computedCrc);
                                Log.e("BAECDC","回复的CRC="+receivedCrcHex+"   CRC生成的CRC="+computedCrcHex);
                                // A frame that fails the check is kept but not parsed; the next
                                // header replaces it.
                                if (receivedCrcHex.equals(computedCrcHex)){
                                    Log.e("END", "succuss");
                                    parsing(historyDatas);
                                    historyDatas = null;
                                    historyIndex = 0;
                                    historyRemaining = 0;
                                }else {
                                    Log.e("END", "fail");
                                }
                            }
                            // Any bytes left in the packet after the frame is complete are
                            // discarded.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes one complete frame. It first releases the next queued command when bytes 6-7 match
     * the awaited reply. Then it forwards the raw hex to the temperature-device callback for
     * device type "0" and logs the frame through saveCommand. Finally it branches on the
     * command/sub-command pair; unknown pairs are only logged. In several branches, device type
     * "0" or "1" chooses between mBLEBAECTempDeviceCallback and mBLEBAECDeviceCallback.
     */
    public void parsing(byte[] param) {
        // Eleven bytes is the empty frame (8 header bytes, two CRC bytes and END), so every frame
        // that passes this check has bytes 6 and 7 to branch on.
        if (param == null || param.length < 11) {
            return;
        }
        PrefsUtil.getNavigationCurrentPage();
        String data = HexUtil.bytesToHex(param);
        // Characters 12-16 of the hex string are bytes 6 and 7, e.g. "9101" for 0x91 0x01. The
        // match is case-sensitive, so cmdMap values must use the letter case that
        // HexUtil.bytesToHex produces.
        if (data.substring(12,16).equals(cmdMap.get(curCmd))) {
            isSendCmd = true;
            if (!queue.isEmpty()) {
                BluetoothLeUtils.writeBaecMethod(queue.poll());
            }
        }
        PrefsUtil.getUsername();
        String macAddress = PrefsUtil.getLastBleNumber();
        //分开温度计数据
        if (PrefsUtil.getDeviceType().equals("0")) {
            BluetoothLeUtils.mBLEBAECTempDeviceCallback.getOrigin(data.toUpperCase());
        }

        if (param.length > 0) {
            if ((param[0] & 0xff) == START && (param[param.length - 1] & 0xff) == END) {
                if ((param[6] & 0xff) != (CMD_SYSTEM_MODEL_CONTROL_DATA_PPG[0]) && (param[6] & 0xff) != (CMD_SPO2_DATA[0]) && (param[6] & 0xff) != (CMD_STEP_REAlTIME[0])) {
                    // The label puts the sub-command first: bytes 6-7 of 0x85 0x01 give
                    // "RECV(0185)".
                    BluetoothLeUtils.saveCommand(data.toUpperCase(),"RECV("+data.substring(14,16)+data.substring(12,14)+")","");
                }
                if ((param[6] & 0xff) == (CMD_REALTIME [0]) && (param[7] & 0xff) == (CMD_REALTIME [1])) {
                    float temp, telTemp;
                    int power = 0;
                    int chargev = 0;
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        // getTemp takes the high byte first, so bytes 8-9 form a little-endian
                        // signed value in hundredths: 0x44 0x0E gives 0x0E44 = 3652, i.e. 36.52.
                        // The second reading is taken from bytes 10-11 the same way.
                        temp = getTemp(param[9], param[8]);
                        telTemp = getTemp(param[11], param[10]);
                        // Temperature devices also send a 16-bit little-endian battery value in
                        // bytes 12-13 and a charge flag in byte 20, so their frames must reach
                        // byte 20. For other devices both map entries stay 0.
                        power = (param[12] & 0xff) | ((param[13] & 0xff) << 8);
                        chargev = param[20] & 0xff;
                    } else {
                        temp = getTemp(param[9], param[8]);
                        telTemp = getTemp(param[11], param[10]);
                    }

                    DeviceTemp deviceTemp = new DeviceTemp();
                    deviceTemp.setTemperature(temp);
                    // The JSON callback receives only the first temperature, wrapped in DeviceTemp
                    // and serialised with Gson.
                    String s = new Gson().toJson(deviceTemp);
                    if (bleDeviceDataCallback != null) {
                        bleDeviceDataCallback.onBLEDeviceData(s);
                    }

                    // Both readings are rounded to two decimals through DecimalFormat and read
                    // back as Double before they go into the map.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String bodyTp = df.format(temp);
                    String envTp = df.format(telTemp);
                    Double bodyTemp = Double.valueOf(bodyTp);
                    Double envTemp = Double.valueOf(envTp);
                    HashMap map = new HashMap();
                    map.put("temp", bodyTemp);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    map.put("telTemp", envTemp);
                    map.put("battery", power);
                    map.put("charge", chargev);
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.getRealTimeTemp(map);
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                        }
                    } else {
                        // Device types other than "0" receive the same map through getRealTemp.
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getRealTemp(map);
                        String text = df.format(telTemp);
                        Double temp1 = Double.valueOf(text);
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                        }
                    }

                } else if ((param[6] & 0xff) == (CMD_HISTORY_DATA [0]) && (param[7] & 0xff) == (CMD_HISTORY_DATA [1])) {
                    // Type "0" history uses 2-byte signed records and type "1" uses 4-byte records
                    // holding two temperatures; other types are only logged.
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        analysisTempDeviceHistoryData(param);
                    } else if (PrefsUtil.getDeviceType().equals("1")) {
                        analysisHistoryData(param);
                    } else {
                        Log.e("66666666", "其他类型设备");
                    }
                } else if ((param[6] & 0xff) == (CMD_GET_TIME_DATA [0]) && (param[7] & 0xff) == (CMD_GET_TIME_DATA [1])) {
                    // Device clock reply: the year is little-endian in bytes 8-9, followed by
                    // month, day, hour, minute and second, one byte each.
                    int year = (param[8] & 0xff) | (param[9] & 0xff) << 8;
                    int month = (param[10] & 0xff);
                    int day = (param[11] & 0xff);
                    int hour = (param[12] & 0xff);
                    int min = (param[13] & 0xff);
                    int sec = (param[14] & 0xff);
                    Log.e("666666666", data);
                    Log.e("666666666", year + "");
                    // Builds a yyMMddHHmmss string from the last two digits of the year, padding
                    // single-digit fields to two, for the parser below. displayTime is the full
                    // yyyy-MM-dd HH:mm:ss form sent to the callbacks.
                    String yms = String.valueOf(year).substring(2, 4) + "" +
                            (month >= 10 ? month : "0" + month) + "" +
                            ((day >= 10 ? day : "0" + day)) + "" +
                            ((hour >= 10 ? hour : "0" + hour)) + "" +
                            ((min >= 10 ? min : "0" + min)) + "" +
                            ((sec >= 10 ? sec : "0" + sec));
                    String displayTime = String.valueOf(year)
                            + "-" + (month >= 10 ? month : "0" + month)
                            + "-" + ((day >= 10 ? day : "0" + day))
                            + " " + ((hour >= 10 ? hour : "0" + hour))
                            + ":" + ((min >= 10 ? min : "0" + min))
                            + ":" + ((sec >= 10 ? sec : "0" + sec));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
                    Date date = null;
                    try {
                        date = dateFormat.parse(yms);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed instant is only used for the log line.
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    long time = c.getTime().getTime();
                    Log.e("UPDATA", "校准时间后："+macAddress+"  " + time);

                    if (PrefsUtil.getDeviceType().equals("0")) {
                        HashMap map = new HashMap();
                        map.put("time", displayTime);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.getTime(map);
                    } else if (PrefsUtil.getDeviceType().equals("1")) {
                        HashMap map = new HashMap();
                        map.put("time", displayTime);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getTime(map);
                    } else {
                        Log.e("66666666", "其他类型设备");
                    }
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                    }

                } else if ((param[6] & 0xff) == (CMD_SET_TIME_DATA [0]) && (param[7] & 0xff) == (CMD_SET_TIME_DATA [1])) {
                    // Acknowledgement of a clock write; the frame carries nothing beyond the pair.
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.setTime(true);
                    } else if (PrefsUtil.getDeviceType().equals("1")) {
                        BluetoothLeUtils.mBLEBAECDeviceCallback.setTime(true);
                    } else {
                        Log.e("66666666", "其他类型设备");
                    }
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                    }
                } else if ((param[6] & 0xff) == (CMD_SET_INTERVAL_DATA [0]) && (param[7] & 0xff) == (CMD_SET_INTERVAL_DATA [1])) {
                    // Here every type other than "0" goes to the device callback, whereas the
                    // clock branches above handle only type "1".
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.setTimeInterval(true);
                    } else {
                        BluetoothLeUtils.mBLEBAECDeviceCallback.setTimeInterval(true);
                    }

                } else if ((param[6] & 0xff) == (CMD_GET_INTERVAL_DATA [0]) && (param[7] & 0xff) == (CMD_GET_INTERVAL_DATA [1])) {

                } else if ((param[6] & 0xff) == (CMD_BLUETOOTHLE_NAME_DATA [0]) && (param[7] & 0xff) == (CMD_BLUETOOTHLE_NAME_DATA [1])) {
                    // The rename acknowledgement always goes to the device callback, whatever the
                    // device type.
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setBleName(true);

                } else if ((param[6] & 0xff) == (CMD_RESETART_BLUETOOTHLE_DATA [0]) && (param[7] & 0xff) == (CMD_RESETART_BLUETOOTHLE_DATA [1])) {
                    // The restart acknowledgement only blocks the calling thread for one second;
                    // nothing is reported.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else if ((param[6] & 0xff) == (CMD_READ_CARD_INFO_DATA[0]) && (param[7] & 0xff) == (CMD_READ_CARD_INFO_DATA[1])) {
                    //获取固件版本信息
                    HashMap map = new HashMap();
                    // Card-information frame. Only type "0" is decoded, and it needs at least 80
                    // bytes, because the four version parts are read from bytes 79 down to 76,
                    // highest index first.
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        String version = (param[79] & 0xff) + "." + (param[78] & 0xff) + "." + (param[77] & 0xff) + "." + (param[76] & 0xff);
                        map.put("version", version);
                        map.put("hardWare", "");
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.getSoftWare(map);
                    }
                } else if ((param[6] & 0xff) == (CMD_GET_FLASH_BACK [0]) && (param[7] & 0xff) == (CMD_GET_FLASH_BACK [1])) {
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getFlash(true);

                } else if ((param[6] & 0xff) == (CMD_TEMP_CALIBRATION_VALUE_DATA [0]) && (param[7] & 0xff) == (CMD_TEMP_CALIBRATION_VALUE_DATA [1])) {
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setStandardTemp(true);

                } else if ((param[6] & 0xff) == (CMD_DELETE_TEMP_RECORD_DATA [0]) && (param[7] & 0xff) == (CMD_DELETE_TEMP_RECORD_DATA [1])) {

                } else if ((param[6] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA [0]) && (param[7] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA [1])) {
                    //系统复位关机
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.shutDown(true);
                    } else {
                        BluetoothLeUtils.mBLEBAECDeviceCallback.shutDown(true);
                    }

                } else if ((param[6] & 0xff) == (CMD_PPG_SHUTDOWN_DATA [0]) && (param[7] & 0xff) == (CMD_PPG_SHUTDOWN_DATA [1])) {
                    Log.e("666666666666", HexUtil.bytesToHex(param));
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                    }


                } else if ((param[6] & 0xff) == (CMD_DEVICE_MESSAGE_BACK [0]) && (param[7] & 0xff) == (CMD_DEVICE_MESSAGE_BACK [1])) {
                    int v4 = (param[11] & 0xff);
                    int v3 = (param[10] & 0xff);
                    int v2 = (param[9] & 0xff);
                    int v1 = (param[8] & 0xff);
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("软件版本号: " + v4 + "." + v3 + "." + v2 + "." + v1);
                    }

                    HashMap map = new HashMap();
                    map.put("version", v4 + "." + v3 + "." + v2 + "." + v1);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    if (PrefsUtil.getDeviceType().equals("0")) {
                        BluetoothLeUtils.mBLEBAECTempDeviceCallback.getSoftWare(map);
                    } else {
                        // Other device types also carry a hardware version in bytes 47 down to 44
                        // and an 8-byte id, so their frames must be at least 48 bytes long.
                        int v12 = (param[47] & 0xff);
                        int v13 = (param[46] & 0xff);
                        int v14 = (param[45] & 0xff);
                        int v15 = (param[44] & 0xff);
                        // The id is read backwards from byte 19 to byte 12, so byte 19 becomes the
                        // first hex pair.
                        byte[] idBytes = new byte[8];
                        for (int i = 0; i < idBytes.length; i++) {
                            idBytes[i] = param[19 - i];
                        }
                        String id = HexUtil.bytesToHex(idBytes);
                        map.put("id", id.toUpperCase());
                        map.put("hardWare", v12 + "." + v13 + "." + v14 + "." + v15);
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getSoftWare(map);
                    }

                }else if ((param[6] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_PPG [0]) && (param[7] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_PPG [1])) {//PPG实时返回心率
                    // Realtime PPG frame: little-endian 32-bit samples from byte 8, then a 16-bit
                    // little-endian heart rate just before the CRC. In a 53-byte frame, (53 - 13)
                    // / 4 = 10 samples fill bytes 8-47, the heart rate is in bytes 48-49, the CRC
                    // in 50-51 and END in 52.
                    Log.e("666666", HexUtil.bytesToHex(param));
                    int len = HexUtil.bytesToHex(param).length();
                    // Each byte takes two hex characters, so the pair ending eight characters from
                    // the end is byte n-4 and the pair before it is byte n-5. Joining them high
                    // byte first gives the heart rate.
                    String s = HexUtil.bytesToHex(param).substring(len-8,len-6)+(HexUtil.bytesToHex(param).substring(len-10,len-8));
                    int heart = Integer.parseInt(s,16);
                    if (JZHomeActivity.instance != null) {
                        String s1 = getCurrentTime();
                        // Only the clock part of the current time is shown, ahead of the hex.
                        String[] split = s1.split("\\s+");
                        JZHomeActivity.instance.setJzHomeResponseList(split[1]+"  \n"+(HexUtil.bytesToHex(param).toUpperCase()));
                    }
                    List ppgList = new ArrayList();
                    for (int i=0;i<(param.length-13)/4; i++){
                        int v1 = (param[8+i*4] & 0xff);
                        int v2 = (param[9+i*4] & 0xff)<<8;
                        int v3 = (param[10+i*4] & 0xff)<<16;
                        int v4 = (param[11+i*4] & 0xff)<<24;
                        int ppg = v1|v2|v3|v4;
                        Log.e("66666","第"+i+"个采集点值  "+ppg);
                        ppgList.add(ppg);
                    }
                    BluetoothLeUtils.saveCommand(data.toUpperCase(),"RECV("+data.substring(14,16)+data.substring(12,14)+")","PPG:"+heart+"bpm");
                    HashMap map = new HashMap();
                    map.put("time", getCurrentTime());
                    map.put("heart", heart);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    // A dash is appended to the origin string here and in a few other raw-data
                    // branches.
                    map.put("origin", origin+"-");
                    map.put("ppgList", ppgList);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getPpgData(map);

                }else if ((param[6] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_GET [0]) && (param[7] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_GET [1])) {//PPG模式设置应答
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("ppg设置方式成功");
                    }
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setPpgMode(true);

                }else if ((param[6] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_BACK [0]) && (param[7] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_BACK [1])) {//六轴完整一组数据
                    Log.e("66666666666", "六轴完整一组数据");
                    sixAxisData(param);

                }else if ((param[6] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_SINGLE_BACK [0]) && (param[7] & 0xff) == (CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS_SINGLE_BACK [1])) {//六轴加速度完整一组数据
                    Log.e("66666666666", "六轴加速度完整一组数据");
                    sixAxisSingleData(param);

                }else if ((param[6] & 0xff) == (CMD_SPO2_DATA [0]) && (param[7] & 0xff) == (CMD_SPO2_DATA [1])) {//血氧实时数据
                    // Realtime SpO2 frame: the heart rate is little-endian in bytes n-5 and n-4,
                    // and the SpO2 percentage is in byte n-6, where n is the frame length.
                    int len = HexUtil.bytesToHex(param).length();
                    String s = HexUtil.bytesToHex(param).substring(len-8,len-6)+(HexUtil.bytesToHex(param).substring(len-10,len-8));
                    String s1 = HexUtil.bytesToHex(param).substring(len-12,len-10);
                    int spo2 = Integer.parseInt(s1,16);
                    int heart = Integer.parseInt(s,16);
                    BluetoothLeUtils.saveCommand(data.toUpperCase(),"RECV("+data.substring(14,16)+data.substring(12,14)+")","SPO2:"+spo2+"%");
                    // A 14-byte frame is 8 header bytes, SpO2, two heart-rate bytes and the 3-byte
                    // trailer, so it carries no waveform. For longer frames, the callback receives
                    // the raw frame bytes under spo2List, and nothing is posted to the activity
                    // list.
                    if (param.length==14){
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                        }
                        HashMap map = new HashMap();
                        map.put("time", getCurrentTime());
                        map.put("heart", heart);
                        map.put("spo2", spo2);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2Data(map);
                    }else {
                        List list = new ArrayList();
                        for (int i=0;i<(param.length-14)/12; i++){
                            HashMap map1 = new HashMap();
                            int v1 = (param[8+i*12] & 0xff);
                            int v2 = (param[9+i*12] & 0xff)<<8;
                            int v3 = (param[10+i*12] & 0xff)<<16;
                            int v4 = (param[11+i*12] & 0xff)<<24;
                            int ppg = v1|v2|v3|v4;
                            Log.e("66666","第"+i+"个采集点值  "+ppg);
                            int ppg0 = (param[12+i*12] & 0xff)|(param[13+i*12] & 0xff)<<8|(param[14+i*12] & 0xff)<<16|(param[15+i*12] & 0xff)<<24;
                            int ppg1 = (param[16+i*12] & 0xff)|(param[17+i*12] & 0xff)<<8|(param[18+i*12] & 0xff)<<16|(param[19+i*12] & 0xff)<<24;
                            map1.put("point1", ppg);
                            map1.put("point2", ppg0);
                            map1.put("point3", ppg1);
                            list.add(map1);
                        }
                        HashMap map = new HashMap();
                        map.put("time", getCurrentTime());
                        map.put("heart", heart);
                        map.put("spo2", spo2);
                        map.put("spo2List", param);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase()+"-");
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2Data(map);
                    }
                }else if ((param[6] & 0xff) == (CMD_ECG_DATA [0]) && (param[7] & 0xff) == (CMD_ECG_DATA [1])) {//ECG实时数据
                    // Realtime ECG frame: 24-bit little-endian samples from byte 8, then a 16-bit
                    // little-endian heart rate at n-6/n-5 and a state byte at n-4. A 44-byte frame
                    // holds (44 - 14) / 3 = 10 samples in bytes 8-37, the heart rate in 38-39 and
                    // the state in 40.
                    int len = HexUtil.bytesToHex(param).length();
                    String s = HexUtil.bytesToHex(param).substring(len-10,len-8)+(HexUtil.bytesToHex(param).substring(len-12,len-10));
                    String state = HexUtil.bytesToHex(param).substring(len-8,len-6);
                    int stateValue = Integer.parseInt(state,16);
                    int heart = Integer.parseInt(s,16);
                    List list = new ArrayList();
                    for (int j=0;j<(param.length-14)/3; j++){
                        int ecg = (param[8+j*3] & 0xff)|(param[9+j*3] & 0xff)<<8|(param[10+j*3] & 0xff)<<16;
                        list.add(ecg);
                    }

                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                    }

                    HashMap map = new HashMap();
                    map.put("time", getCurrentTime());
                    map.put("heart", heart);
                    map.put("ecgList", list);
                    map.put("state", stateValue);
                    map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getECGData(map);
                }else if ((param[6] & 0xff) == (CMD_SPO2_MODEL_BACK [0]) && (param[7] & 0xff) == (CMD_SPO2_MODEL_BACK [1])) {
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("设置SPO2模式成功");
                    }
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setSpo2Model(true);
                }else if ((param[6] & 0xff) == (CMD_SPO2_ORIGIN_START_BACK [0]) && (param[7] & 0xff) == (CMD_SPO2_ORIGIN_START_BACK [1])) {
                }else if ((param[6] & 0xff) == (CMD_SET_HEART_RATE_BACK [0]) && (param[7] & 0xff) == (CMD_SET_HEART_RATE_BACK [1])) {
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setHeartRate(true);

                }else if ((param[6] & 0xff) == (CMD_SPO2_ORIGIN_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_SPO2_ORIGIN_HISTORY_BACK [1])) {
                    // Number of stored raw SpO2 records, read little-endian.
                    int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2HistoryOriginCount(count);
                }else if ((param[6] & 0xff) == (CMD_SPO2_ORIGIN_HISTORY_DATA [0]) && (param[7] & 0xff) == (CMD_SPO2_ORIGIN_HISTORY_DATA [1])) {
                    // Stored raw SpO2 block: a start time in bytes 8-13 with a two-digit year,
                    // then little-endian 32-bit samples from byte 14, then SpO2 at n-6 and the
                    // heart rate at n-5/n-4. That leaves room for (n - 20) / 4 samples.
                    int cursor = 14;
                    int year = (param[8] & 0xff);int month = (param[9] & 0xff);int day = (param[10] & 0xff);int hour = (param[11] & 0xff);int min = (param[12] & 0xff);int sec = (param[13] & 0xff);
                    int len = HexUtil.bytesToHex(param).length();
                    //历史数据开始时间
                    String startTime = "20"+year+"-"+checkTime(month)+"-"+checkTime(day)+" "+checkTime(hour)+":"+checkTime(min)+":"+checkTime(sec);
                    String s = HexUtil.bytesToHex(param).substring(len-8,len-6)+(HexUtil.bytesToHex(param).substring(len-10,len-8));
                    String s1 = HexUtil.bytesToHex(param).substring(len-12,len-10);
                    int heart = Integer.parseInt(s,16);
                    int spo2 = Integer.parseInt(s1,16);
                    List list = new ArrayList();
                    for (int j=0;j<(param.length-20)/4; j++){
                        int ppg = (param[cursor+j*4] & 0xff)|(param[cursor+1+j*4] & 0xff)<<8|((param[cursor+2+j*4] & 0xff)<<16)|((param[cursor+3+j*4] & 0xff)<<24);
                        list.add(ppg);
                    }
                    HashMap map = new HashMap();
                    map.put("list", list);
                    map.put("time", startTime);
                    map.put("heart", heart);
                    map.put("spo2", spo2);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2HistoryOriginData(map);
                }else if ((param[6] & 0xff) == (CMD_DELETE_SAVE_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_DELETE_SAVE_HISTORY_BACK [1])) {
                    BluetoothLeUtils.mBLEBAECDeviceCallback.deleteSpo2History(true);
                }else if ((param[6] & 0xff) == (CMD_GZ_GET_PPG_DATA [0]) && (param[7] & 0xff) == (CMD_GZ_GET_PPG_DATA [1])) {
                    HashMap map = new HashMap();
                    String ppg = "";
                    // Samples are 16-bit little-endian values from byte 8 up to the 3-byte
                    // trailer, joined into one string with a dash after each value: 0x10 0x00 0x20
                    // 0x00 gives "16-32-".
                    for (int i=0;i<(param.length-11)/2; i++){
                        int j=8+i*2;
                        int ppg_data = (param[j] & 0xff)|(param[j+1] & 0xff)<<8;
                        ppg = ppg + ppg_data + "-";
                    }
                    map.put("list", ppg);
                    map.put("origin", HexUtil.bytesToHex(param).toUpperCase()+"-");
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getGZPpgData(map);
                }else if ((param[6] & 0xff) == (CMD_GZ_DEVICE_STATE_BACK [0]) && (param[7] & 0xff) == (CMD_GZ_DEVICE_STATE_BACK [1])) {
                    List list = new ArrayList();
                    // Entries are three bytes each from byte 8 (a number, a connection byte and a
                    // state byte) up to the trailer; a 17-byte frame gives two entries.
                    for (int i=0;i<(param.length-11)/3; i++){
                        HashMap map = new HashMap();
                        int num = (param[8+i*3] & 0xff);
                        int connect = (param[9+i*3] & 0xff);
                        int state = (param[10+i*3] & 0xff);
                        map.put("num", num);
                        map.put("connect", connect);
                        map.put("state", state);
                        list.add(map);
                    }
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getGZDeviceState(list);
                }else if ((param[6] & 0xff) == (CMD_GZ_GET_SPO2_DATA [0]) && (param[7] & 0xff) == (CMD_GZ_GET_SPO2_DATA [1])) {
                    // The raw frame array is passed under "list"; nothing is decoded.
                    HashMap map = new HashMap();
                    map.put("list", param);
                    map.put("origin", HexUtil.bytesToHex(param).toUpperCase()+"-");
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getGZSpo2Data(map);
                } else if ((param[6] & 0xff) == (CMD_ECG_MODEL_BACK [0]) && (param[7] & 0xff) == (CMD_ECG_MODEL_BACK [1])) {
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("设置ECG模式成功");
                    }
                    BluetoothLeUtils.mBLEBAECDeviceCallback.setECGModel(true);
                }else if ((param[6] & 0xff) == (CMD_SPO2_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_SPO2_HISTORY_BACK [1])) {
                    // An 11-byte frame carries no data and ends the SpO2 history download with an
                    // empty list.
                    if (param.length == 11) {
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("暂无SPO2历史数据");
                        }
                        HashMap map = new HashMap();
                        map.put("spo2History", new ArrayList());
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2History(map);
                    } else {
                        Log.e("66666666", HexUtil.bytesToHex(param));
                        // Bytes 8-9 count 16-bit values, and each record holds two of them (heart
                        // rate and SpO2). So count / 2 records of 4 bytes are read from byte 20,
                        // stopping early if the frame is shorter. A count of 6 gives three
                        // records, at bytes 20-31.
                        int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;
                        int year = (param[10] & 0xff);int month = (param[11] & 0xff);int day = (param[12] & 0xff);int hour = (param[13] & 0xff);int min = (param[14] & 0xff);int sec = (param[15] & 0xff);
                        String startTime = "20"+year+"-"+checkTime(month)+"-"+checkTime(day)+" "+checkTime(hour)+":"+checkTime(min)+":"+checkTime(sec);
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("SPO2历史心率血氧开始时间"+startTime);
                        }
                        long startMs = timeToMs(startTime);

                        List listTime = new ArrayList();

                        for (int spo2i=0;spo2i<count/2 && 23+spo2i*4 < param.length;spo2i++){
                            int heart = (param[20+spo2i*4]& 0xff)|(param[20+spo2i*4+1]& 0xff)<<8;
                            int spo2 = (param[20+spo2i*4+2]& 0xff)|(param[20+spo2i*4+3]& 0xff)<<8;
                            if (JZHomeActivity.instance != null) {
                                JZHomeActivity.instance.setJzHomeResponseList("心率值"+(spo2i+1)+"="+heart+" 血氧值"+(spo2i+1)+"="+spo2);
                            }
                            // Records are placed one second apart from the start time, so the
                            // third record gets start + 2 s.
                            long ms = spo2i*1000+startMs;
                            HashMap spo2Map = new HashMap();
                            spo2Map.put("spo2", spo2);
                            spo2Map.put("heart", heart);
                            spo2Map.put("time", msToTime(ms));
                            listTime.add(spo2Map);
                        }

                        HashMap map = new HashMap();
                        map.put("spo2History", listTime);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getSpo2History(map);
                        // Each page with data requests the next one, so the download continues
                        // until an empty frame arrives.
                        getHistorySpo2();
                    }
                }else if ((param[6] & 0xff) == (CMD_ECG_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_ECG_HISTORY_BACK [1])) {
                    if (param.length == 11) {
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("暂无ECG历史数据");
                        }
                        HashMap map = new HashMap();
                        map.put("ecgHistory", new ArrayList());
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getECGDHistory(map);
                    } else {
                        Log.e("66666666", HexUtil.bytesToHex(param));
                        // ECG history: count heart-rate values of 2 bytes each from byte 20, after
                        // a start time in bytes 10-15.
                        int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;
                        int year = (param[10] & 0xff);int month = (param[11] & 0xff);int day = (param[12] & 0xff);int hour = (param[13] & 0xff);int min = (param[14] & 0xff);int sec = (param[15] & 0xff);
                        String startTime = "20"+year+"-"+checkTime(month)+"-"+checkTime(day)+" "+checkTime(hour)+":"+checkTime(min)+":"+checkTime(sec);
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("ECG历史心率开始时间"+startTime);
                        }
                        List listTime = new ArrayList();
                        long startMs = timeToMs(startTime);

                        for (int ecgi=0;ecgi<count && 21+ecgi*2 < param.length;ecgi++){
                            int heart = (param[20+ecgi*2]& 0xff)|(param[20+ecgi*2+1]& 0xff)<<8;
                            if (JZHomeActivity.instance != null) {
                                JZHomeActivity.instance.setJzHomeResponseList("心率值"+(ecgi+1)+"="+heart);
                            }
                            long dismiss = 600000;
                            long ms = 0;
                            // The first 45 values (indexes 0-44) are one second apart; from index
                            // 45 on, a further 600000 ms is added, so index 45 is placed at start
                            // + 45 s + 10 min.
                            if (ecgi <= 44){
                                ms = ecgi*1000+startMs;
                            }else {
                                ms = ecgi*1000+startMs+dismiss;
                            }
                            HashMap ecgMap = new HashMap();
                            ecgMap.put("heart", heart);
                            ecgMap.put("time", msToTime(ms));
                            listTime.add(ecgMap);
                        }

                        HashMap map = new HashMap();
                        map.put("ecgHistory", listTime);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getECGDHistory(map);
                        // Requests the next ECG history page, as the SpO2 branch does.
                        getHistoryEcg();
                    }

                }else if ((param[6] & 0xff) == (CMD_BLOOD_PRESSURE_DATA_REALTIME [0]) && (param[7] & 0xff) == (CMD_BLOOD_PRESSURE_DATA_REALTIME [1])) {
                    //血压实时数据
                    String ecg = "";
                    // Realtime blood pressure: (n - 12) / 7 groups, each a 24-bit little-endian
                    // ECG sample followed by a 32-bit little-endian PPG sample, then a state byte
                    // at n-4. A 26-byte frame holds two groups, in bytes 8-21.
                    String ppg = "";
                    for (int i = 0; i < (param.length - 12)/7; i++){
                        int ecgData = (param[8+i*7] & 0xff)|(param[9+i*7] & 0xff)<<8|(param[10+i*7] & 0xff)<<16;
                        int ppgData = (param[11+i*7] & 0xff)|(param[12+i*7] & 0xff)<<8|(param[13+i*7] & 0xff)<<16|(param[14+i*7] & 0xff)<<24;
                        Log.e("666",ecgData+"   "+ppgData);
                        ecg = ecg + ecgData + "-";
                        ppg = ppg + ppgData + "-";
                    }
                    // Drops the dash after the last value; a frame with at least one group is
                    // expected here.
                    ecg = ecg.substring(0,ecg.length()-1);
                    ppg = ppg.substring(0,ppg.length()-1);
                    int state = (param[param.length-4] & 0xff);
                    HashMap map = new HashMap();
                    map.put("ecgPoint", ecg);
                    map.put("ppgPoint", ppg);
                    map.put("state", state);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getBloodPressure(map);
                } else if ((param[6] & 0xff) == (CMD_PPG_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_PPG_HISTORY_BACK [1])) {
                    // PPG history mirrors the ECG history branch: an 11-byte frame is empty;
                    // otherwise 2-byte heart rates from byte 20 are timed from bytes 10-15, with
                    // the same 10-minute jump after index 44, and the next page is requested.
                    if (param.length == 11) {
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("暂无PPG历史数据");
                        }
                        HashMap map = new HashMap();
                        map.put("ppgHistory", new ArrayList());
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getPpgHistory(map);
                    } else {
                        Log.e("66666666", HexUtil.bytesToHex(param));
                        int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;
                        int year = (param[10] & 0xff);int month = (param[11] & 0xff);int day = (param[12] & 0xff);int hour = (param[13] & 0xff);int min = (param[14] & 0xff);int sec = (param[15] & 0xff);
                        String startTime = "20"+year+"-"+checkTime(month)+"-"+checkTime(day)+" "+checkTime(hour)+":"+checkTime(min)+":"+checkTime(sec);
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("PPG历史心率开始时间"+startTime);
                        }
                        List listTime = new ArrayList();

                        long startMs = timeToMs(startTime);
                        for (int ppgi=0;ppgi<count && 21+ppgi*2 < param.length;ppgi++){
                            int heart = (param[20+ppgi*2]& 0xff)|(param[20+ppgi*2+1]& 0xff)<<8;
                            if (JZHomeActivity.instance != null) {
                                JZHomeActivity.instance.setJzHomeResponseList("心率值"+(ppgi+1)+"="+heart);
                            }
                            long dismiss = 600000;
                            long ms = 0;
                            if (ppgi <= 44){
                                ms = ppgi*1000+startMs;
                            }else {
                                ms = ppgi*1000+startMs+dismiss;
                            }
                            HashMap ecgMap = new HashMap();
                            ecgMap.put("heart", heart);
                            ecgMap.put("time", msToTime(ms));
                            listTime.add(ecgMap);
                        }
                        HashMap map = new HashMap();
                        map.put("ppgHistory", listTime);
                        map.put("origin", HexUtil.bytesToHex(param).toUpperCase());
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getPpgHistory(map);
                        getHistoryPpg();
                    }
                }else if ((param[6] & 0xff) == (CMD_STEP_REAlTIME [0]) && (param[7] & 0xff) == (CMD_STEP_REAlTIME [1])) {//运动步数
                    // Bytes 8-12 pack two 20-bit little-endian seconds-of-day values. Start is the
                    // low nibble of byte 10 followed by bytes 9 and 8; end is bytes 12 and 11
                    // followed by the high nibble of byte 10. Bytes 10 0E 00 C2 01 give start
                    // 0x00E10 = 3600 and end 0x01C20 = 7200, shown as 01:00:00~02:00:00.
                    String start = getTimeHex(Integer.toHexString(param[10] & 0xff)).substring(1)+getTimeHex(Integer.toHexString(param[9] & 0xff))+getTimeHex(Integer.toHexString(param[8] & 0xff));
                    String end = getTimeHex(Integer.toHexString(param[12] & 0xff))+getTimeHex(Integer.toHexString(param[11] & 0xff))+getTimeHex(Integer.toHexString(param[10] & 0xff)).substring(0,1);
                    // Step count, a 24-bit little-endian value in bytes 13-15.
                    int step = (param[13] & 0xff)|(param[14] & 0xff)<<8|(param[15] & 0xff)<<16;
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("时间:"+getDateTime(Integer.valueOf(start,16))+"~"+getDateTime(Integer.valueOf(end,16))+"  步数:"+step);
                    }
                    BluetoothLeUtils.saveCommand(data.toUpperCase(),"RECV("+data.substring(14,16)+data.substring(12,14)+")","步数:"+step+"步");
                    HashMap map = new HashMap();
                    map.put("time", getDateTime(Integer.valueOf(start,16))+"~"+getDateTime(Integer.valueOf(end,16)));
                    map.put("step", step);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getStepData(map);

                }else if ((param[6] & 0xff) == (CMD_DEVICE_KEY_MESSAGE_BACK [0]) && (param[7] & 0xff) == (CMD_DEVICE_KEY_MESSAGE_BACK [1])) {//获取蓝牙端键值
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param).toUpperCase());
                    }
                    HashMap map = new HashMap();
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECTempDeviceCallback.getKeyMessage(map);
                }else if ((param[6] & 0xff) == (CMD_STEP_HISTORY_BACK [0]) && (param[7] & 0xff) == (CMD_STEP_HISTORY_BACK [1])) {//运动步数
                    // 0x0b is the empty-frame length; a longer frame carries a date in bytes 10-12
                    // followed by step records.
                    if (param.length != 0x0b) {
                        int year = (param[10] & 0xff);int month = (param[11] & 0xff);int day = (param[12] & 0xff);
                        String s = "20"+year+"-"+(month >= 10 ? month : "0" + month)+"-"+(day >= 10 ? day : "0" + day);
                        Log.e("66666666", HexUtil.bytesToHex(param));
                        List listTime = new ArrayList();
                        // The count in bytes 8-9 is divided by 4 to give the number of 8-byte
                        // records starting at byte 20. Each record packs its start and end times
                        // into its first 5 bytes, as the realtime frame does, and a 24-bit step
                        // count into its last 3.
                        int count = ((param[8] & 0xff)|(param[9] & 0xff)<<8)/4;
                        for (int j=0;j<count && 27+j*8 < param.length;j++){
                            int isInvalidPara = (param[20+j*8] & 0xff);
                            if ((isInvalidPara == CMD_INVALID_PARA[0])&&((param[21+j*8] & 0xff)==CMD_INVALID_PARA[1])){
                                break;
                            }
                            Log.e("6666666",getTimeHex(Integer.toHexString(param[22+j*8] & 0xff)).substring(1));
                            Log.e("6666666",getTimeHex(Integer.toHexString(param[21+j*8] & 0xff)));
                            Log.e("6666666",getTimeHex(Integer.toHexString(param[20+j*8] & 0xff)));
                            String start = getTimeHex(Integer.toHexString(param[22+j*8] & 0xff)).substring(1)+getTimeHex(Integer.toHexString(param[21+j*8] & 0xff))+getTimeHex(Integer.toHexString(param[20+j*8] & 0xff));
                            String end = getTimeHex(Integer.toHexString(param[24+j*8] & 0xff))+getTimeHex(Integer.toHexString(param[23+j*8] & 0xff))+getTimeHex(Integer.toHexString(param[22+j*8] & 0xff)).substring(0,1);

                            int step = (param[20+j*8+5] & 0xff)|(param[20+j*8+6] & 0xff)<<8|(param[20+j*8+7] & 0xff)<<16;
                            if (JZHomeActivity.instance != null) {
                                JZHomeActivity.instance.setJzHomeResponseList("时间:"+getDateTime(Integer.valueOf(start,16))+"~"+getDateTime(Integer.valueOf(end,16))+"  步数:"+step);
                            }
                            HashMap map = new HashMap();
                            map.put("step", step);
                            // Each entry's time puts the frame's date in front of both clock
                            // values.
                            map.put("time", s+" "+getDateTime(Integer.valueOf(start,16))+"~"+s+" "+getDateTime(Integer.valueOf(end,16)));
                            listTime.add(map);
                        }
                        HashMap map = new HashMap();
                        map.put("stepHistory", listTime);
                        map.put("time", s);
                        String origin = HexUtil.bytesToHex(param).toUpperCase();
                        map.put("origin", origin);
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getStepHistory(map);
                        // Requests the next step history page.
                        getHistoryStep();
                    } else {
                        if (JZHomeActivity.instance != null) {
                            JZHomeActivity.instance.setJzHomeResponseList("暂无步数历史数据");
                        }
                        HashMap map = new HashMap();
                        map.put("stepHistory", new ArrayList());
                        String origin = HexUtil.bytesToHex(param).toUpperCase();
                        map.put("origin", origin);
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getStepHistory(map);
                    }

                }else if ((param[6] & 0xff) == (CMD_BATTERY_V_BACK [0]) && (param[7] & 0xff) == (CMD_BATTERY_V_BACK [1])) {//电池电压数据
                    // Battery voltage in millivolts, little-endian in bytes 8-9, and a charging
                    // flag in byte 10 where 0 means not charging.
                    int power = (param[8] & 0xff)|((param[9] & 0xff)<<8);
                    int chargev = param[10] & 0xff;
                    String state = "";
                    int per;
                    if(chargev == 0){
                        state = "未充电";
                    }else {
                        state = "充电";
                    }

                    double d = (double) power/1000;
                    Log.e("666",d+"");
                    if (d <= 3.45) {
                        per = 0;
                    } else {
                        // Maps 3.45 V to 0 % and 3.45 + 0.715 = 4.165 V to 100 %, truncating: 3800
                        // mV gives 0.35 / 0.715 * 100 = 48.95, so 48. Anything above 4.165 V is
                        // clamped to 100.
                        per = (int) (((d - 3.45) / 0.7149999999999999) * 100);
                    }
                    if (per >= 100) {
                        per = 100;
                    }
                    HashMap map = new HashMap();
                    map.put("v", power);
                    map.put("percent", per);
                    map.put("state", state);
                    map.put("battery", chargev);
                    // True only for device type "1"; other types only get the activity-list line.
                    if (!PrefsUtil.getDeviceType().equals("0") && PrefsUtil.getDeviceType().equals("1")) {
                        BluetoothLeUtils.mBLEBAECDeviceCallback.getBatteryV(map);
                    }
                    if (JZHomeActivity.instance != null) {
                        JZHomeActivity.instance.setJzHomeResponseList("电池电压:"+power+"(mV)  充电状态: "+state);
                    }
                }else {
                    Log.e("66666666666", HexUtil.bytesToHex(param));
                }
            }
        }
    }


    /**
     * Needs more than 31 bytes. Six 4-byte groups from byte 8 to byte 31 are reversed into
     * big-endian hex strings, logged, and their bits read as IEEE floats with
     * Float.intBitsToFloat.
     */
    private void sixAxisData(byte[] param) {
        if (31 < param.length){
            Log.e("66666666666666666", HexUtil.byteToHex((param[8])));
            Log.e("66666666666666666", HexUtil.byteToHex((param[9])));
            Log.e("66666666666666666", HexUtil.byteToHex((param[10])));
            Log.e("66666666666666666", HexUtil.byteToHex((param[11])));
            // Putting byte 11 first makes the little-endian group 00 00 80 3F read as "3F800000",
            // which is 1.0f.
            String xx = (HexUtil.byteToHex((param[11])))+(HexUtil.byteToHex((param[10])))+(HexUtil.byteToHex((param[9])))+HexUtil.byteToHex((param[8]));
            String yy = (HexUtil.byteToHex((param[15])))+(HexUtil.byteToHex((param[14])))+(HexUtil.byteToHex((param[13])))+HexUtil.byteToHex((param[12]));
            String zz = (HexUtil.byteToHex((param[19])))+(HexUtil.byteToHex((param[18])))+(HexUtil.byteToHex((param[17])))+HexUtil.byteToHex((param[16]));
            String xx1 = (HexUtil.byteToHex((param[23])))+(HexUtil.byteToHex((param[22])))+(HexUtil.byteToHex((param[21])))+HexUtil.byteToHex((param[20]));
            String yy1 = (HexUtil.byteToHex((param[27])))+(HexUtil.byteToHex((param[26])))+(HexUtil.byteToHex((param[25])))+HexUtil.byteToHex((param[24]));
            String zz1 = (HexUtil.byteToHex((param[31])))+(HexUtil.byteToHex((param[30])))+(HexUtil.byteToHex((param[29])))+HexUtil.byteToHex((param[28]));
            Log.e("666666666", xx);
            Log.e("666666666", yy);
            Log.e("666666666", zz);
            Log.e("666666666", xx1);
            Log.e("666666666", yy1);
            Log.e("666666666", zz1);
            //把十六制字符串转换成十进制float
            float xlj = Float.intBitsToFloat(new BigInteger(xx, 16).intValue());
            float ylj = Float.intBitsToFloat(new BigInteger(yy, 16).intValue());
            float zlj = Float.intBitsToFloat(new BigInteger(zz, 16).intValue());

            float xljs = Float.intBitsToFloat(new BigInteger(xx1, 16).intValue());
            float yljs = Float.intBitsToFloat(new BigInteger(yy1, 16).intValue());
            float zljs = Float.intBitsToFloat(new BigInteger(zz1, 16).intValue());
        }
    }

    /**
     * Decodes (n - 11) / 12 samples of three little-endian floats x, y, z from byte 8. Each sample
     * is shown on the activity list, and all of them go to getSixAxisData in one list; a 47-byte
     * frame gives three samples.
     */
    private void sixAxisSingleData(byte[] param) {
        List list = new ArrayList();
        for (int i = 0;i < (param.length - 11)/12;i ++){
            String xx = (HexUtil.byteToHex((param[11+i*12])))+(HexUtil.byteToHex((param[10+i*12])))+(HexUtil.byteToHex((param[9+i*12])))+HexUtil.byteToHex((param[8+i*12]));
            String yy = (HexUtil.byteToHex((param[15+i*12])))+(HexUtil.byteToHex((param[14+i*12])))+(HexUtil.byteToHex((param[13+i*12])))+HexUtil.byteToHex((param[12+i*12]));
            String zz = (HexUtil.byteToHex((param[19+i*12])))+(HexUtil.byteToHex((param[18+i*12])))+(HexUtil.byteToHex((param[17+i*12])))+HexUtil.byteToHex((param[16+i*12]));
            Log.e("666666666",zz);
            //把十六制字符串转换成十进制float
            float xj = Float.intBitsToFloat(new BigInteger(xx, 16).intValue());
            float yj = Float.intBitsToFloat(new BigInteger(yy, 16).intValue());
            float zj = Float.intBitsToFloat(new BigInteger(zz, 16).intValue());
            HashMap map = new HashMap();
            map.put("x",xj);
            map.put("y",yj);
            map.put("z",zj);
            list.add(map);
            if (JZHomeActivity.instance != null) {
                JZHomeActivity.instance.setJzHomeResponseList("mg     x: " + xj + "   y: " + yj + "   z: " + zj);
            }
        }
        BluetoothLeUtils.mBLEBAECDeviceCallback.getSixAxisData(list);
    }

    /**
     * Sends CMD_SYSTEM_MODEL_CONTROL with parameter byte 0 set to 1; shutdown sends the same
     * command with 2.
     */
    private void restart () {
        byte[] param = new byte[8];
        for (int i = 0; i < param.length; i++) {
            if (i == 0) {
                param[i] = CMD_REAL_TIME_COMMAND;//参数
            } else {
                param[i] = pcb;
            }
        }
        byte[] bytes = deviceSendData(BaecDeviceGen1.CMD_SYSTEM_MODEL_CONTROL, (byte) 0x01, param);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Decodes a type "1" temperature history frame: count in bytes 8-9, start time in bytes 10-15,
     * sampling interval in seconds as 32-bit little-endian in bytes 16-19, then 4-byte records of
     * two unsigned little-endian values in hundredths. A frame whose header length is 11 yields an
     * empty history and no follow-up request. Any other frame, even with count 0, is followed by a
     * CMD_READ_TEMP request.
     */
    private void analysisHistoryData (byte[] param) {
        Log.e("66666666", "999999999");
        Log.e("66666666", HexUtil.bytesToHex(param));
        int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;//测量个数
        // The empty frame is detected from the length in header bytes 4-5, not from the array
        // length.
        int total = (param[4] & 0xFF)|(param[5] & 0xff)<<8;
        if (total !=0x0b) {
            Log.i("Constraints", "onDevciceData: 共采集" + count + "个");
            Log.i("Constraints", "onDevciceData: 数据" + HexUtil.bytesToHex(param));
            if (count != 0) {
                if (JZHomeActivity.instance != null) {
                    JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                }
                //开始时间
                byte[] num = new byte[6];
                for (int i = 0; i < 6; i++) {
                    num[i] = param[i + 10];
                }
                String start = startTime(num);
                Log.i("Constraints", "onDevciceData: 开始时间" + start);
                //采样间隔(秒)
                int time = ((param[16] & 0xFF) | (param[17] & 0xff) << 8 | (param[18] & 0xff) << 16 | (param[19] & 0xff) << 24);
                Log.i("Constraints", "onDevciceData: 采样间隔" + time + "秒");

                HashMap map = new HashMap();
                List list = new ArrayList();
                // i advances by 4 per record while it stays below count * 2, so count / 2 records
                // are read: a count of 4 gives records at i = 0 and i = 4. The length test stops
                // before a record would run past the frame.
                for (int i = 0; i < (count) * 2 && 23 + i < param.length; i += 4) {
                    int invalidPara = (param[20+i] & 0xff);
                    if ((invalidPara == CMD_INVALID_PARA[0])&&((param[21+i] & 0xff)==CMD_INVALID_PARA[1])){
                        break;
                    }
                    // 0x44 0x0E gives 3652 / 100 = 36.52. The values are read unsigned, so
                    // negative readings cannot be represented.
                    float tempNum = ((param[20+i] & 0xff) | (param[21+i] & 0xff) << 8) / 100.0f;
                    float telTempNum = ((param[22+i] & 0xff) | (param[23+i] & 0xff) << 8) / 100.0f;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String tp = df.format(tempNum);
                    String ttp = df.format(telTempNum);
                    Double temp = Double.valueOf(tp);
                    Double telTemp = Double.valueOf(ttp);
                    Log.i("Constraints", "onDevciceData: " + i + "---" + tempNum + "℃");

                    try {
                        //第一步:声明一个SimpleDateFormat
                        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
                        //输出时间的格式
                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        //第二步：使用SimpleDateFormat的parse()方法生成Date
                        Date date = format.parse(start);
                        // The start string is parsed again for every record; a ParseException
                        // skips only that record.
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        // Record k is placed k sampling intervals after the start: with a 60 s
                        // interval, the second record (i = 4) gets start + 60 s.
                        c.add(Calendar.SECOND, (i / 4) * time);
                        Date date2 = c.getTime();
                        Log.i("66666666", "onDevciceData: " + simpleDateFormat.format(date2));
                        Log.e("HOSTORYTEMP", temp + "");
                        HashMap map1 = new HashMap();
                        map1.put("temp", temp);
                        map1.put("telTemp", telTemp);
                        map1.put("time", simpleDateFormat.format(date2));
                        list.add(map1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("6789", list.size() + "");
                if (PrefsUtil.getDeviceType().equals("0")) {
                    map.put("history", list);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECTempDeviceCallback.getHistoryData(map);
                } else if (PrefsUtil.getDeviceType().equals("1")) {
                    map.put("history", list);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getTempHistory(map);
                }
            }
            //发送确认接收命令
            byte[] data2 = new byte[8];
            for (int i = 0; i < data2.length; i++) {
                data2[i] = pcb;
            }
            // Sent after every frame that is not the empty 11-byte one, including a frame with
            // count 0.
            byte[] bytes = BaecDeviceGen1.deviceSendData(BaecDeviceGen1.CMD_READ_TEMP, (byte) 0x01, data2);
            BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
        } else{
            // Header length 11: the callback still receives an empty history together with the raw
            // frame.
            HashMap map = new HashMap();
            List list = new ArrayList();
            Log.e("6789", list.size() + "");
            if (PrefsUtil.getDeviceType().equals("0")) {
                map.put("history", list);
                String origin = HexUtil.bytesToHex(param).toUpperCase();
                map.put("origin", origin);
                BluetoothLeUtils.mBLEBAECTempDeviceCallback.getHistoryData(map);
            } else if (PrefsUtil.getDeviceType().equals("1")) {
                map.put("history", list);
                String origin = HexUtil.bytesToHex(param).toUpperCase();
                map.put("origin", origin);
                BluetoothLeUtils.mBLEBAECDeviceCallback.getTempHistory(map);
            }

        }
    }

    /**
     * Decodes a type "0" temperature history frame. The header is the same as in
     * analysisHistoryData, but the records are 2 bytes, each a signed little-endian value in
     * hundredths read through getTemp.
     */
    private void analysisTempDeviceHistoryData (byte[] param) {
        Log.e("66666666", "999999999");
        Log.e("66666666", HexUtil.bytesToHex(param));
        int count = (param[8] & 0xff)|(param[9] & 0xff)<<8;//测量个数
        int total = (param[4] & 0xFF)|(param[5] & 0xff)<<8;
        if (total !=0x0b) {
            Log.i("Constraints", "onDevciceData: 共采集" + count + "个");
            Log.i("Constraints", "onDevciceData: 数据" + HexUtil.bytesToHex(param));
            if (count != 0) {
                if (JZHomeActivity.instance != null) {
                    JZHomeActivity.instance.setJzHomeResponseList(HexUtil.bytesToHex(param));
                }
                //开始时间
                byte[] num = new byte[6];
                for (int i = 0; i < 6; i++) {
                    num[i] = param[i + 10];
                }
                String start = startTime(num);
                Log.i("Constraints", "onDevciceData: 开始时间" + start);
                //采样间隔(秒)
                int time = ((param[16] & 0xFF) | (param[17] & 0xff) << 8 | (param[18] & 0xff) << 16 | (param[19] & 0xff) << 24);
                Log.i("Constraints", "onDevciceData: 采样间隔" + time + "秒");

                HashMap map = new HashMap();
                List list = new ArrayList();
                // Steps by 2 up to count * 2, so count records are read: a count of 3 gives i = 0,
                // 2, 4, timed at start, start + interval and start + 2 × interval.
                for (int i = 0; i < (count) * 2 && 21 + i < param.length; i += 2) {
                    int invalidPara = (param[20+i] & 0xff);
                    if ((invalidPara == CMD_INVALID_PARA[0])&&((param[21+i] & 0xff)==CMD_INVALID_PARA[1])){
                        break;
                    }
                    // Bytes 0x38 0xFF make 0xFF38 = -200 as a short, i.e. -2.00.
                    float temp1 = getTemp(param[21+i], param[20+i]);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String tp = df.format(temp1);
                    Double temp = Double.valueOf(tp);
                    Log.i("Constraints", "onDevciceData: " + i + "---" + temp1 + "℃");

                    try {
                        //第一步:声明一个SimpleDateFormat
                        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
                        //输出时间的格式
                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        //第二步：使用SimpleDateFormat的parse()方法生成Date
                        Date date = format.parse(start);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        c.add(Calendar.SECOND, (i / 2) * time);
                        Date date2 = c.getTime();
                        Log.i("66666666", "onDevciceData: " + simpleDateFormat.format(date2));
                        Log.e("HOSTORYTEMP", temp + "");
                        HashMap map1 = new HashMap();
                        map1.put("temp", temp);
                        map1.put("time", simpleDateFormat.format(date2));
                        list.add(map1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("6789", list.size() + "");
                if (PrefsUtil.getDeviceType().equals("0")) {
                    map.put("history", list);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECTempDeviceCallback.getHistoryData(map);
                } else if (PrefsUtil.getDeviceType().equals("1")) {
                    map.put("history", list);
                    String origin = HexUtil.bytesToHex(param).toUpperCase();
                    map.put("origin", origin);
                    BluetoothLeUtils.mBLEBAECDeviceCallback.getTempHistory(map);
                }
            }
            //发送确认接收命令
            byte[] data2 = new byte[8];
            for (int i = 0; i < data2.length; i++) {
                data2[i] = pcb;
            }
            byte[] bytes = BaecDeviceGen1.deviceSendData(BaecDeviceGen1.CMD_READ_TEMP, (byte) 0x01, data2);
            BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
        } else{
            HashMap map = new HashMap();
            List list = new ArrayList();
            Log.e("6789", list.size() + "");
            if (PrefsUtil.getDeviceType().equals("0")) {
                map.put("history", list);
                String origin = HexUtil.bytesToHex(param).toUpperCase();
                map.put("origin", origin);
                BluetoothLeUtils.mBLEBAECTempDeviceCallback.getHistoryData(map);
            } else if (PrefsUtil.getDeviceType().equals("1")) {
                map.put("history", list);
                String origin = HexUtil.bytesToHex(param).toUpperCase();
                map.put("origin", origin);
                BluetoothLeUtils.mBLEBAECDeviceCallback.getTempHistory(map);
            }

        }
    }

    /**
     * Turns six bytes into a yyMMddHHmmss string by writing each byte as a two-digit decimal: 0x18
     * becomes "24" and 0x05 becomes "05". A byte above 99 would give three digits and shift every
     * later field.
     */
    private String startTime(byte[] param){
        String hex = HexUtil.bytesToHex(param);
        String str = "";
        DecimalFormat df=new DecimalFormat("00");
        for (int i = 1; i<=6; i++){
            int bin = Integer.parseInt(hex.substring((i*2)-2, i*2), 16);
            str += df.format(bin);
        }
        return str;
    }

    /**
     * Requests the device clock; parsing decodes the reply and passes it to getTime of the
     * callbacks. Index 0 keeps its default 0, so all eight parameter bytes are zero.
     */
    public static void getTime(){
        byte[] data1 = new byte[8];
        for (int i=1; i <= 7; i++ ){
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData(CMD_GET_TIME, (byte) 0x01, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Requests stored temperature records with eight zero parameter bytes; the history branch of
     * parsing decodes the reply.
     */
    public static void sendReadHistoryTempCmd() {
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData(CMD_READ_TEMP, (byte) 0x01, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    /**
     * System-control command with parameter byte 0 set to 2; the reply is reported through
     * shutDown.
     */
    public static void shutdown(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            if (i == 0) {
                data1[i] = 0x02;
            } else {
                data1[i] = pcb;
            }
        }
        byte[] bytes = deviceSendData(CMD_SYSTEM_MODEL_CONTROL, (byte) 0x01, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Writes the fixed frame from deviceSendPpgData.
     */
    public static void sendPpgData() {
        byte[] bytes = deviceSendPpgData();
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Stores "1" under baec_device_ppg_set, then sends CMD_PPG_PUB1/CMD_PPG_PUB2 with parameter
     * byte 0 set to 1. stopPpgData sends the same pair with byte 0 left at 0 and stores "2".
     */
    public static void startPpgData(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","1").apply();
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = CMD_REAL_TIME_COMMAND;
        byte[] bytes = deviceSendData(CMD_PPG_PUB1, CMD_PPG_PUB2, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    /**
     * Sends CMD_PPG_PUB3/CMD_PPG_PUB2 with parameter byte 0 left at 0; reSetPpgData puts 1 in that
     * byte and shutDownAllPpgData puts 2.
     */
    public static void shutDownPpgData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData(CMD_PPG_PUB3, CMD_PPG_PUB2, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void reSetPpgData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = CMD_REAL_TIME_COMMAND;
        byte[] bytes = deviceSendData(CMD_PPG_PUB3, CMD_PPG_PUB2, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void shutDownAllPpgData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = 0x02;
        byte[] bytes = deviceSendData(CMD_PPG_PUB3, CMD_PPG_PUB2, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void stopPpgData(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","2").apply();
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData(CMD_PPG_PUB1, CMD_PPG_PUB2, data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Stores "1" under the same preference key the PPG commands use, then sends the six-axis pair
     * with byte 0 set to 1.
     */
    public static void startSixAxisData(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","1").apply();
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = CMD_REAL_TIME_COMMAND;
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void stopSixAxisData(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","2").apply();
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void getRealTimeTemp(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_GET_REALTIME[0], (byte) CMD_GET_REALTIME[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Same request as getRealTimeTemp, except that with isOwg the first four parameter bytes are
     * 0xff.
     */
    public static void getRealTimeTempOfOWG(boolean isOwg){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        if (isOwg) {
            data1[0] = CMD_OWG;
            data1[1] = CMD_OWG;
            data1[2] = CMD_OWG;
            data1[3] = CMD_OWG;
        }
        byte[] bytes = deviceSendData((byte) CMD_GET_REALTIME[0], (byte) CMD_GET_REALTIME[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void stopRealTimeTemp(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_STOP_REALTIME[0], (byte) CMD_STOP_REALTIME[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Sends {0xa8,0x01}; the reply {0xa9,0x01} is decoded in the card-information branch of
     * parsing. getDeviceCardMessage sends the same frame.
     */
    public static void getDeviceSoftMessage(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_GET_DEVICE_MESSAGE[0], (byte) CMD_GET_DEVICE_MESSAGE[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Drops every queued command and allows sending again, so a reply still in flight has nothing
     * left to release.
     */
    public static void clearQueue(){
        BaecDeviceGen1.isSendCmd = true;
        BaecDeviceGen1.queue.clear();
    }
    /**
     * The reply {0x85,0x01} is decoded into voltage, percentage and charge state.
     */
    public static void getBatteryV(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_BATTERY_V[0], (byte) CMD_BATTERY_V[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Starts realtime blood pressure with byte 0 = 1; stopBloodPressure sends the same pair with
     * all bytes 0.
     */
    public static void getBloodPressure(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendData((byte) CMD_BLOOD_PRESSURE_DATA[0], (byte) CMD_BLOOD_PRESSURE_DATA[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void stopBloodPressure(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_BLOOD_PRESSURE_DATA[0], (byte) CMD_BLOOD_PRESSURE_DATA[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Starts SpO2 with byte 0 = 1. getSpo2AllData also sets byte 1 to 1, and stopSpo2 sends all
     * zeros.
     */
    public static void getSpo2(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendData((byte) CMD_SPO2[0], (byte) CMD_SPO2[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void getSpo2AllData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        data1[1] = 1;
        byte[] bytes = deviceSendData((byte) CMD_SPO2[0], (byte) CMD_SPO2[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void stopSpo2(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SPO2[0], (byte) CMD_SPO2[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Starts ECG with byte 0 = 1; stopEcg sends the same pair with all zeros.
     */
    public static void getEcg(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendData((byte) CMD_ECG[0], (byte) CMD_ECG[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void stopEcg(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_ECG[0], (byte) CMD_ECG[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Byte 0 is 2, and bytes 4-5 are 0x2C 0x01, which read little-endian give 0x012C = 300.
     */
    public static void setTimeInterval(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 0x02;
        data1[4] = 0x2c;
        data1[5] = 0x01;
        byte[] bytes = deviceSendData((byte) CMD_SET_INTERVAL_TIME[0], (byte) CMD_SET_INTERVAL_TIME[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Same pair as setSpo2AutoModel but with all bytes 0; the auto variant sets byte 0 to 1 and
     * byte 2 to CMD_TIME_FIVE.
     */
    public static void setSpo2HandModel(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SPO2_MODEL[0], (byte) CMD_SPO2_MODEL[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void setSpo2AutoModel(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        data1[2] = CMD_TIME_FIVE;
        byte[] bytes = deviceSendData((byte) CMD_SPO2_MODEL[0], (byte) CMD_SPO2_MODEL[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * deleteHistory and saveHistory send the same pair and differ only in byte 0 (0 or 1).
     */
    public static void deleteHistory(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_DELETE_SAVE_HISTORY[0], (byte) CMD_DELETE_SAVE_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void saveHistory(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendData((byte) CMD_DELETE_SAVE_HISTORY[0], (byte) CMD_DELETE_SAVE_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The reply {0x61,0x10} is reported as getFlash(true).
     */
    public static void getFlash(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_GET_FLASH[0], (byte) CMD_GET_FLASH[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Starts raw SpO2 storage (byte 0 = 1); stopSpo2Save sends the same pair with all zeros to
     * stop it.
     */
    public static void startSpo2Save(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendData((byte) CMD_SPO2_ORIGIN_START[0], (byte) CMD_SPO2_ORIGIN_START[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void stopSpo2Save(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SPO2_ORIGIN_START[0], (byte) CMD_SPO2_ORIGIN_START[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The reply count arrives as {0x57,0x10} and the data as {0x59,0x10}; parsing decodes both.
     */
    public static void getSpo2OriginData(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SPO2_ORIGIN_HISTORY[0], (byte) CMD_SPO2_ORIGIN_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Puts the rate into bytes 0-1, low part first, by splitting its hex string. For 300 = "12c",
     * "2c" goes to byte 0 and "1", converted by HexUtil.hexTobytes, goes to byte 1. Values up to
     * 255 fill byte 0 only.
     */
    public static void setHeartRate(int heart){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        String s = Integer.toHexString(heart);
        Log.e("666",s);
        if (s.length()>2){
            String s1 = s.substring(0,1);
            String s2 = s.substring(1);
            byte[] bytes = HexUtil.hexTobytes(s1);
            data1[0] = HexUtil.hexTobytes(s2)[0];
            data1[1] = bytes[0];
        }else {
            data1[0] = HexUtil.hexTobytes(s)[0];
            data1[1] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SET_HEART_RATE[0], (byte) CMD_SET_HEART_RATE[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void setEcgHandModel(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_ECG_MODEL[0], (byte) CMD_ECG_MODEL[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Each value becomes a 16-bit little-endian pair: its low byte, then 0x00 for zero or positive
     * or 0xff for negative, so -5 is sent as 0xFB 0xFF. This equals the two's-complement value
     * only for inputs from -128 to 255.
     */
    public static void setStandardTemp(int heightStandard, int lowerStandard){
        byte[] data1 = new byte[8];
        for (int i = 0; i <= 7; i++) {
            data1[i] = pcb;
        }
        if (heightStandard >= 0){
            data1[0] = (byte) heightStandard;
            data1[1] = 0;
        }else {
            data1[0] = (byte) heightStandard;
            data1[1] = (byte) 0xff;
        }
        if (lowerStandard >= 0){
            data1[2] = (byte) lowerStandard;
            data1[3] = 0;
        }else {
            data1[2] = (byte) lowerStandard;
            data1[3] = (byte) 0xff;
        }
        byte[] bytes = deviceSendData((byte) CMD_DEVICE_SET_TEMP[0], (byte) CMD_DEVICE_SET_TEMP[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Sends {0xaa,0x01} with all parameter bytes zero.
     */
    public static void getStandardTemp(){
        byte[] data1 = new byte[8];
        for (int i = 0; i <= 7; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_DEVICE_GET_TEMP[0], (byte) CMD_DEVICE_GET_TEMP[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * ECG auto mode: byte 0 = 1 and byte 2 = CMD_TIME_SPAN.
     */
    public static void setEcgAutoModel(){
        byte[] data1 = new byte[8];
        for (int i = 1; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        data1[2] = CMD_TIME_SPAN;
        byte[] bytes = deviceSendData((byte) CMD_ECG_MODEL[0], (byte) CMD_ECG_MODEL[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Also sent by parsing after each SpO2 history page that holds data.
     */
    public static void getHistorySpo2(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SPO2_HISTORY[0], (byte) CMD_SPO2_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Also sent by parsing after each ECG history page that holds data.
     */
    public static void getHistoryEcg(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_ECG_HISTORY[0], (byte) CMD_ECG_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Also sent by parsing after each step history page that holds data.
     */
    public static void getHistoryStep(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_STEP_HISTORY[0], (byte) CMD_STEP_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The given bytes are sent unchanged as parameters, and the frame length byte follows
     * mac.length.
     */
    public static void setMacOfGz(byte[] mac){
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_MAC_SET[0], (byte) CMD_GZ_MAC_SET[1], mac);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    /**
     * Requests device states with two zero parameter bytes; the reply is a list of three-byte
     * entries.
     */
    public static void gzState(){
        byte[] data1 = new byte[2];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_DEVICE_STATE[0], (byte) CMD_GZ_DEVICE_STATE[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    /**
     * Builds the same two-byte, low-part-first value as setHeartRate from the hex string of the
     * seconds. For 600 = "258", "58" goes to byte 0 and "2", through HexUtil.hexTobytes, goes to
     * byte 1.
     */
    public static void gzShutDown(int second){
        String s = Integer.toHexString(second);
        Log.e("666",s);
        byte[] data1 = new byte[2];
        if (s.length()>2){
            String s1 = s.substring(0,1);
            String s2 = s.substring(1);
            byte[] bytes = HexUtil.hexTobytes(s1);
            data1[0] = HexUtil.hexTobytes(s2)[0];
            data1[1] = bytes[0];
        }else {
            data1[0] = HexUtil.hexTobytes(s)[0];
            data1[1] = pcb;
        }
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_SHUTDOWN[0], (byte) CMD_GZ_SHUTDOWN[1], data1);
        String s3 = HexUtil.bytesToHex(bytes);
        Log.e("666",s3);
        BluetoothLeUtils.writeBaecMethod(s3);
    }
    /**
     * getGZPPG and getGZSPO2 send CMD_GZ_GET_DATA with byte 0 set to 1 or 2.
     */
    public static void getGZPPG(){
        byte[] data1 = new byte[2];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 1;
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_GET_DATA[0], (byte) CMD_GZ_GET_DATA[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void getGZSPO2(){
        byte[] data1 = new byte[2];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        data1[0] = 2;
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_GET_DATA[0], (byte) CMD_GZ_GET_DATA[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The decimal digits of data are read as hex, and the hex string of that result is read back
     * as decimal, which returns data itself. So byte 0 is data & 0xff: 7 gives 7 and 300 gives 44.
     */
    public static void getGZSPO2AndPPGBack(int data){
        byte[] data1 = new byte[1];
        int i = Integer.valueOf(String.valueOf(data), 16);
        data1[0] = (byte) (Integer.valueOf(Integer.toHexString(i)) & 0xff);
        byte[] bytes = deviceSendDataToGz((byte) CMD_GZ_GET_DATA_DATA[0], (byte) CMD_GZ_GET_DATA_DATA[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Also sent by parsing after each PPG history page that holds data.
     */
    public static void getHistoryPpg(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_PPG_HISTORY[0], (byte) CMD_PPG_HISTORY[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Restarts the disconnect timer: any pending message 0x01 is removed and a new one is posted
     * second × 1000 ms later, so only the last call takes effect.
     */
    public static void setSkip(int second){
        handler.removeMessages(0x01);
        handler.sendEmptyMessageDelayed(0x01,second*1000);
    }

    /**
     * The reply {0x2b,0x10} carries the version fields that parsing decodes.
     */
    public static void getDeviceMessage(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_DEVICE_MESSAGE[0], (byte) CMD_DEVICE_MESSAGE[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The key bytes are sent as given, and their count sets the frame length.
     */
    public static void getKeyMessage(byte[] key){
        byte[] bytes = deviceSendData((byte) CMD_DEVICE_KEY_MESSAGE[0], (byte) CMD_DEVICE_KEY_MESSAGE[1], key);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * The name is UTF-8 encoded into a fixed 32-byte field, making a 43-byte frame. Longer names
     * are cut at 32 bytes, which can split a multi-byte character; shorter ones are padded with
     * zeros.
     */
    public static void updateBlueName(String value){
        byte[] data1 = new byte[32];
        byte[] name = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < name.length && i < 32; i++) {
            data1[i] = name[i];
        }
        for (int i = name.length; i < 32; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_DEVICE_SET_UPDATEBLUENAME[0], (byte) CMD_DEVICE_SET_UPDATEBLUENAME[1], data1);
        String s = HexUtil.bytesToHex(bytes);
        Log.e("6666666666666",s);
        BluetoothLeUtils.writeBaecMethod(s);
    }

    /**
     * Returns the UTF-16 code unit of x by widening, e.g. 'A' gives 65.
     */
    public static int strToASCII(char x) {
        return x;
    }

    public static void getDeviceCardMessage(){
        byte[] data1 = new byte[8];
        for (int i = 0; i < data1.length; i++) {
            data1[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_GET_DEVICE_MESSAGE[0], (byte) CMD_GET_DEVICE_MESSAGE[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Sends the six-axis pair with byte 0 = CMD_SPEED_START; stopSixAxisSpeedData sends
     * CMD_SPEED_STOP in that byte.
     */
    public static void startSixAxisSpeedData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = CMD_SPEED_START;
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }
    public static void stopSixAxisSpeedData(){
        byte[] data1 = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data1[i] = pcb;
        }
        data1[0] = CMD_SPEED_STOP;
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_SIX_AXIS[1], data1);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Seconds since the Unix epoch, as lowercase hex without padding. Setting the GMT zone does
     * not change getTimeInMillis, so only the epoch count matters.
     */
    public static String getUTCTimeStr() {
        final Calendar cal = Calendar.getInstance();//获取当前日期
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        final long nowTime = cal.getTimeInMillis() / 1000L;
        return Long.toHexString(nowTime);
    }

    /**
     * Acknowledges the 0xff-protocol packet recorded in CMD_PUB_BACK. The frame is 0xff, 0x20, the
     * length 6, the two stored bytes, and the check byte appended by getCheckNumber: six bytes, as
     * byte 2 states.
     */
    public static void responseStepsData(){
        byte[] data = new byte[5];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_ACK_BACK;
        data[2] = 0x06;
        data[3] = (byte) CMD_PUB_BACK[0];
        data[4] = (byte) CMD_PUB_BACK[1];
        String s = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(s);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    /**
     * Same acknowledgement layout, but echoing CMD_NOTIFY_VISION_INFOR instead of the stored
     * bytes.
     */
    public static void responseVersionData(){
        byte[] data = new byte[5];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_ACK_BACK;
        data[2] = 0x06;
        data[3] = (byte) CMD_NOTIFY_VISION_INFOR[0];
        data[4] = (byte) CMD_NOTIFY_VISION_INFOR[1];
        String str = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(str);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    /**
     * Eleven-byte request for realtime heart data, with bytes 8-10 all set to 1, followed by the
     * check byte.
     */
    public static void getBoZhiRealTimeHeart(){
        byte[] data = new byte[11];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_BOZHI_SEND_BIAOZHI;
        data[2] = CMD_HOSTORY_ALL_LENGTH;
        data[3] = (byte) CMD_ALL_REAL_TIME_HEART[0];
        data[4] = (byte) CMD_ALL_REAL_TIME_HEART[1];
        data[5] = CMD_REAL_TIME_COMMAND;
        data[6] = CMD_SIGN;
        data[7] = CMD_HOSTORY_COMMAND_KEY_HEART;
        data[8] = 1;
        data[9] = 1;
        data[10] = 1;
        String str = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(str);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    /**
     * Ten bytes plus the check byte make the eleven announced by CMD_HOSTORY_ALL_LENGTH in byte 2.
     * getBoZhiHostorySteps and getBoZhiHostoryAll use the same layout with other request pairs and
     * keys.
     */
    public static void getBoZhiHostoryHeart(){
        byte[] data = new byte[10];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_BOZHI_SEND_BIAOZHI;
        data[2] = CMD_HOSTORY_ALL_LENGTH;
        data[3] = (byte) CMD_ALL_HOSTORY_HEART[0];
        data[4] = (byte) CMD_ALL_HOSTORY_HEART[1];
        data[5] = CMD_HOSTORY_COMMAND;
        data[6] = CMD_SIGN;
        data[7] = CMD_HOSTORY_COMMAND_KEY_HEART;
        data[8] = 1;
        data[9] = 0;
        String str = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(str);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    public static void getBoZhiHostorySteps(){
        byte[] data = new byte[10];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_BOZHI_SEND_BIAOZHI;
        data[2] = CMD_HOSTORY_ALL_LENGTH;
        data[3] = (byte) CMD_ALL_HOSTORY_STEPS[0];
        data[4] = (byte) CMD_ALL_HOSTORY_STEPS[1];
        data[5] = CMD_HOSTORY_COMMAND;
        data[6] = CMD_SIGN;
        data[7] = CMD_HOSTORY_COMMAND_KEY_STEPS;
        data[8] = 1;
        data[9] = 0;
        String str = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(str);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    public static void getBoZhiHostoryAll(){
        byte[] data = new byte[10];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_BOZHI_SEND_BIAOZHI;
        data[2] = CMD_HOSTORY_ALL_LENGTH;
        data[3] = (byte) CMD_ALL_HOSTORY[0];
        data[4] = (byte) CMD_ALL_HOSTORY[1];
        data[5] = CMD_HOSTORY_COMMAND;
        data[6] = CMD_SIGN;
        data[7] = CMD_HOSTORY_COMMAND_KEY_ALL;
        data[8] = 2;
        data[9] = 0;
        String str = HexUtil.bytesToHex(data);
        String checkNumber = getCheckNumber(str);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    /**
     * Stores "1" under baec_device_ppg_set and sends the PPG mode pair with all parameter bytes 0.
     * setTimingPPG stores "2" and sets byte 0 to 1 and byte 2 to CMD_TIME_SPAN.
     */
    public static void setRealTimePPG(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","1").apply();
        byte[] data = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data[i] = pcb;
        }
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_SET[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_SET[1], data);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    public static void setTimingPPG(){
        PrefsUtil.getInstance().edit().putString("baec_device_ppg_set","2").apply();
        byte[] data = new byte[8];
        for (int i = 1; i <= 7; i++) {
            data[i] = pcb;
        }
        data[0] = 1;
        data[2] = CMD_TIME_SPAN;
        byte[] bytes = deviceSendData((byte) CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_SET[0], (byte) CMD_SYSTEM_MODEL_CONTROL_DATA_PPG_SET[1], data);
        BluetoothLeUtils.writeBaecMethod(HexUtil.bytesToHex(bytes));
    }

    /**
     * Builds the clock request: ten fixed bytes, then the epoch seconds as hex from getUTCTimeStr,
     * then the check byte. With an eight-digit hex time this makes 10 + 4 + 1 = 15 bytes, the
     * value CMD_TIME_LENGTH puts in byte 2.
     */
    public static void setBoZhiTime(){
        byte[] data = new byte[10];
        data[0] = (byte) BOZHI_START;
        data[1] = CMD_BOZHI_SEND_BIAOZHI;
        data[2] = CMD_TIME_LENGTH;
        data[3] = (byte) CMD_TIME_NUMBER[0];
        data[4] = (byte) CMD_TIME_NUMBER[1];
        data[5] = CMD_TIME_KEY_HEADER1 ;
        data[6] = CMD_SIGN;
        data[7] = CMD_TIME_COMMAND_KEY;
        data[8] = CMD_TIME_COMMAND;//参数
        data[9] = CMD_TIME_KEY_HEADER2 ;
        String str = HexUtil.bytesToHex(data);
        String str1 = str + getUTCTimeStr();
        String checkNumber = getCheckNumber(str1);
        BluetoothLeUtils.writeBozhiMethod(checkNumber);
    }

    /**
     * Appends the last two hex characters of HexUtil.getCheckStr(str) to str; a check string
     * shorter than two characters is appended as it is.
     */
    public static String getCheckNumber(String str){
        String checkStr = HexUtil.getCheckStr(str);
        if (checkStr.length() >= 2) {
            checkStr = checkStr.substring(checkStr.length() - 2, checkStr.length());
        }
        return str + checkStr;
    }

    /**
     * Sends the phone's local time with CMD_SET_TIME, in the layout the clock reply uses. The year
     * is 16-bit little-endian in bytes 0-1, followed by month, day, hour, minute and second in
     * bytes 2-6; byte 7 stays zero.
     */
    public static void updateTime() {
        Log.e("updateTime", "updateTime");
        byte[] data = new byte[8];
        Date date = new Date();
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = simple.format(date);

        for (int i = 1; i <= 7; i++) {
            if (i == 1) {
                // For i = 1, the four year digits are read as decimal, formatted as four hex
                // digits and split into two bytes, stored low byte first. i is then advanced to 3,
                // so the loop continues with the month at characters 4-5.
                String substring = now.substring((i * 2) - 2, (i * 2) + 2);
                String hex = String.format("%04x", Integer.valueOf(substring));
                byte[] bytes = new byte[hex.length() / 2];

                for (int j = 0; j < hex.length() / 2; j++) {
                    String s = hex.substring(j * 2, j * 2 + 2);
                    int value = Integer.parseInt(s, 16);
                    bytes[j] = (byte) value;
                }
                data[i - 1] = bytes[1];
                data[i] = bytes[0];
                i += 1;
            } else {
                // For i = 3..7, characters i*2-2 to i*2 are two decimal digits, stored at index i
                // - 1: the month in byte 2 through the seconds in byte 6.
                int bin = Integer.parseInt(now.substring((i * 2) - 2, i * 2), 10);
                data[i - 1] = (byte) bin;
            }
        }
        String s1 = HexUtil.bytesToHex(deviceSendData(BaecDeviceGen1.CMD_SET_TIME, (byte) 0x01, data));
        Log.e("UPDATA", s1);
        BluetoothLeUtils.writeBaecMethod(s1);
    }

    /**
     * Pads a one-character hex string such as "e" to "0e", so joined bytes keep their positions.
     */
    public String getTimeHex(String s){
        if (s.length() == 1){
            s = "0"+s;
        }
        return s;
    }

    /**
     * Turns seconds into HH:mm:ss with zero padding: 3725 gives 01:02:05. Hours do not wrap, so
     * 90000 gives 25:00:00.
     */
    public String getDateTime(int timestamps)
    {
        int hour = timestamps/3600;
        String hourStr;
        if (hour <= 9){
            hourStr = "0"+hour;
        }else {
            hourStr = hour+"";
        }
        int secondsInHour = timestamps-(3600*hour);
        int min = secondsInHour/60;
        String minStr;
        if (min <= 9){
            minStr = "0"+min;
        }else {
            minStr = min+"";
        }
        int s = secondsInHour - (60*min);
        String sStr;
        if (s <= 9){
            sStr = "0"+s;
        }else {
            sStr = s+"";
        }
        return hourStr+":"+minStr+":"+sStr;
    }

    /**
     * Pads values up to 9 with a leading zero, e.g. 5 gives "05".
     */
    public String checkTime(int time){
        if (time <= 9){
            return "0"+time;
        }else {
            return ""+ time;
        }

    }

    /**
     * Current local time as yyyy-MM-dd HH:mm:ss.
     */
    public String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 时间转毫秒
     */
    public long timeToMs(String stringDate) {
        // Parses yyyy-MM-dd HH:mm:ss in the default time zone; on a ParseException the calendar
        // keeps the current time, and that is what is returned.
        Calendar c1 = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            c1.setTime(sdf.parse(stringDate));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return c1.getTimeInMillis();
    }

    /**
     * 毫秒转时间
     */
    public String msToTime(long ms) {
        // Inverse of timeToMs, in the default time zone.
        Date date = new Date(ms);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(date);
        return sd;
    }

    /**
     * 去除基线后计算心率
     * @param pulseData 待计算的脉搏数据
     */
    public static int getPPGValue(double[] pulseData, int sampleRate) {
        // Removes the baseline with a 20-sample moving average before counting beats. Output i -
        // 10 is pulseData[i] minus the mean of pulseData[i-10..i+9], for i from 10 to length - 11,
        // so the result is 20 samples shorter and the input needs at least 20 samples.
        double[] signalIIR = new double[pulseData.length - 20];
        for (int i = 10; i < pulseData.length - 10; i++) {
            double[] copy = Arrays.copyOfRange(pulseData, i - 10, i + 10);
            int sum = 0;
            for (int j = 0; j < copy.length; j++) {
                // The compound assignment into an int truncates after each addition, and the
                // average uses integer division, so the subtracted mean is a whole number: adding
                // 1.5 then 2.5 gives 1, then 3.
                sum += copy[j];
            }
            int avg = sum / copy.length;
            signalIIR[i - 10] = pulseData[i] - avg;
        }
        return getPPGData(signalIIR, 2, sampleRate);
    }

    /**
     * Counts beats as troughs and divides their count by the time between the first and last local
     * maximum. A trough is a negative value below every value within samplesPerSecond samples on
     * each side, more than 25 samples after the previous counted trough. One is subtracted from
     * the trough count before the rate is computed.
     */
    public static int getPPGData(double[] timeSeries, int samplesPerSecond, int sampleRate) {
        int lastPeak = -1;
        int numHb = 0;
        double timeAtFirstHb = sampleRate;
        double timeAtLastHb = 0;
        for (int i = samplesPerSecond; i < timeSeries.length - samplesPerSecond; i++) {
            if (timeSeries[i] > timeSeries[i - 1] && timeSeries[i] > timeSeries[i + 1]) {
                // The time index is i divided by the integer number of samples per unit
                // (timeSeries.length / sampleRate), so that quotient must not be 0. With 400
                // samples and sampleRate 10 it is 40, and a maximum at i = 85 gets time 2.
                timeAtFirstHb = Math.min(timeAtFirstHb, i / (timeSeries.length / sampleRate));
                timeAtLastHb = Math.max(timeAtLastHb, i / (timeSeries.length / sampleRate));
            }
            double[] preRange = Arrays.copyOfRange(timeSeries, i - samplesPerSecond, i);
            double[] postRange = Arrays.copyOfRange(timeSeries, i + 1, i + samplesPerSecond + 1);
            double minBeforePeak = Collections.min(Arrays.asList(ArrayUtils.toObject(preRange)));
            double minAfterPeak = Collections.min(Arrays.asList(ArrayUtils.toObject(postRange)));
            // The 25-sample gap keeps one wide trough from being counted more than once.
            if (timeSeries[i] < minBeforePeak && timeSeries[i] < minAfterPeak && (timeSeries[i] < 0) && (i - lastPeak) > 25) {
                numHb += 1;
                lastPeak = Math.max(i, lastPeak);
            }
        }
        numHb = numHb - 1;
        // numHb * 60 over the span between the first and last maximum: 11 troughs give numHb 10,
        // and maxima at times 2 and 10 give 10 * 60 / 8 = 75.
        int pulse = (int) Math.max((numHb * 60) / (timeAtLastHb - timeAtFirstHb), 0);
        // Outside 60..110 (also when no two beats were found) the count is no pulse: -1.
        if (pulse < 60 || pulse > 110) {
            pulse = -1;
        }
        return pulse;
    }


    /**
     * Copies heart, time, codeType, origin and ppgList of the last entry into the result. It then
     * joins the ppgList arrays of all entries into one series, low-pass filters it, and stores the
     * heart-rate estimate under ivalue, using the entry count as sampleRate. Entries must be
     * fastjson JSONObjects, and the list must not be empty.
     */
    public static HashMap<String, Object> getHrScore(List<Object> all) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject entity = (JSONObject) all.get(all.size() - 1);

        List ppgList = new ArrayList();
        try {
            String heart = entity.getString("heart");
            String time = entity.getString("time");
            String codeType = entity.getString("codeType");
            String origin = entity.getString("origin");
            JSONArray jsonArray = entity.getJSONArray("ppgList");
            for (int i = 0;i<jsonArray.size();i++){
                // The last entry's samples must be stored as Integer, since each is cast before
                // being added.
                ppgList.add(((Integer) jsonArray.get(i)).intValue());
            }
            map.put("heart", heart);
            map.put("time", time);
            map.put("codeType", codeType);
            map.put("ppgList", ppgList);
            map.put("origin", origin.toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first pass counts every sample so the series array can be sized; the second pass
        // fills it in list order.
        int num = 0;
        for (int i = 0; i < all.size(); i++) {
            JSONObject entity1 = (JSONObject) all.get(i);
            try {
                JSONArray jsonArray = entity1.getJSONArray("ppgList");
                num = num + jsonArray.size();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        double[] data = new double[num];
        int k = 0;
        for (int i = 0; i < all.size(); i++) {
            JSONObject entity1 = (JSONObject) all.get(i);
            try {
                JSONArray jsonArray = entity1.getJSONArray("ppgList");
                for (int j = 0; j < jsonArray.size(); j++) {
                    data[k] = Double.valueOf(jsonArray.get(j).toString());
                    k++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        double f = 0.035;
        // Designs eighth-order low-pass coefficients with 0.035 for both cut-off arguments; the
        // coefficients are logged and then applied by IIRFilter.
        IirFilterCoefficients iirFilterCoefficients = IirFilterDesignExstrom.design(FilterPassType.lowpass, 8, f, f);
        for (int i = 0; i < iirFilterCoefficients.a.length; i++) {
            double a = iirFilterCoefficients.a[i];
            Log.e("666", "A[" + i + "]:" + a);
        }
        for (int i = 0; i < iirFilterCoefficients.b.length; i++) {
            double b = iirFilterCoefficients.b[i];
            Log.e("666", "B[" + i + "]:" + b);
        }
        double[] iirData = IIRFilter(data, iirFilterCoefficients.a, iirFilterCoefficients.b);
        // all.size(), the number of entries, is passed as sampleRate, so beats are timed in entry
        // units before the per-minute scaling.
        int ivalue = BaecDeviceGen1.getPPGValue(iirData, all.size());
        map.put("ivalue", ivalue);
        return map;
    }

    /**
     * Direct-form filter starting from zero history: y(n) is the B-weighted sum of the current and
     * earlier inputs minus the A-weighted sum of earlier outputs. A[0] is never used, so the
     * coefficients must be normalised with A[0] = 1, and A needs at least two entries for the
     * output shift.
     */
    static public synchronized double[] IIRFilter(double Data[], double A[], double B[]) {
        double mSmoothedData[] = new double[Data.length];
        int buffer_b_size = B.length;
        int buffer_a_size = A.length;

        // Buffers corresponding to x(n-k) and y(n-k) in the IIR filter structure
        double buffer_x[] = new double[buffer_b_size];
        double buffer_y[] = new double[buffer_a_size - 1];

        for (int k = 0; k < Data.length; k++) {
            // move one data forward which will be the latest data
            System.arraycopy(buffer_x, 0, buffer_x, 1, buffer_b_size - 1);
            // After the shift, buffer_x[0] is the newest input and buffer_x[k] the input from k
            // steps back.
            buffer_x[0] = Data[k];

            double yn = 0;
            // y(n) = b[0]*x(n) + ... + b[nb-1]*x(n-nb+1) - a[1]*y(n-1) - ... - a[na-1]*y(n-na+1)
            for (int i = 0; i < B.length; i++) {
                yn += B[i] * buffer_x[i];
            }
            for (int j = 0; j < A.length - 1; j++) {
                yn -= A[j + 1] * buffer_y[j];
            }

            // Outputs are shifted only after yn has been computed, so the sum above still read
            // y(n-1) at index 0.
            System.arraycopy(buffer_y, 0, buffer_y, 1, buffer_a_size - 2);

            mSmoothedData[k] = yn;
            buffer_y[0] = yn;
        }
        return mSmoothedData;
    }

    /**
     * 平滑滤波
     * 1. s, 滤波Type, s代表Spo2, h代表HeartRate，t代表Temperature;
     * 2. length, int类型，指Buffer的长度（如10）;
     * 3. alpha, double类型，取值范围是（0，1]
     */
    public static double smoothing(double[] dataBuffer, char s, int length, double alpha) {
        // Returns -1.0 for an unknown type, a null or empty buffer, a length of zero or less, or
        // an alpha outside (0, 1]; it also returns -1.0 if anything throws.
        double rt = -1.0;
        try {
            // 参数校验
            if ((s != 's' && s != 'h' && s != 't') || dataBuffer==null || dataBuffer.length==0|| length <= 0 || alpha <= 0) {
                return rt;
            }
            if (alpha > 1) {
                return rt;
            }
            // 定义滤波器可取的最大当前值
            double vMax = 36.3d;
            // 定义滤波器可取的最小当前值
            double vMin = 35.5d;
            // 定义滤波器可取的最大Buffer值
            double tMax = 40.0d;
            // 血氧
            if (s == 's') {
                vMax = 98.0d;
                vMin = 85.0d;
                tMax = 100.0d;
            }
            // 心跳
            if (s == 'h') {
                vMax = 75.0d;
                vMin = 50.0d;
                tMax = 120.0d;
            }
            // 最算值
            double dt = 0.0d;
            // 权重
            double wi = 1.0d;
            // 权重累级和
            double w = 0.0d;
            // 数据集
            double dataChip = 0.0d;
            // Weighted mean of the first length entries with weights 1, alpha, alpha², …; a
            // missing entry, or one outside [vMin, tMax], counts as vMax. For 't' with length 3,
            // alpha 0.5 and [36.6, 30.0, 36.8], 30.0 becomes 36.3, so (36.6 + 18.15 + 9.2) / 1.75
            // = 36.54, returned as 36.5.
            for (int i = 0; i < length; i++) {

                if (i < dataBuffer.length && dataBuffer[i] >= vMin && dataBuffer[i] <= tMax) {
                    dataChip = dataChip + (dataBuffer[i] * wi);
                } else {
                    dataChip = dataChip + (vMax * wi);
                }

                w = w + wi;
                wi = wi * alpha;
            }
            if (w > 0) {
                // Rounds to one decimal by formatting with DecimalFormat and parsing the text
                // back.
                dt = Double.parseDouble(new DecimalFormat("0.0").format(dataChip / w));
            } else {
                dt = rt;
            }
            return dt;
        } catch (Exception e) {
            return rt;
        }
    }

    /**
     * Chooses by the codeType of the last entry: getRealTemp, getSpo2Data or getECGData. The
     * result copies that entry's fields, sets codeType to getSpo2AndTemp, and adds ivalue, the
     * smoothed temperature, SpO2 or heart rate over the ten newest entries. Any other codeType
     * returns an empty map.
     */
    public static HashMap<String, Object> getSpo2AndTemp(List<Object> all) {
        HashMap<String, Object> map = new HashMap<>();

        double[] data = new double[all.size()];
        JSONObject entity = (JSONObject) all.get(all.size() - 1);

        if (entity.getString("codeType").equals("getRealTemp")){
            String temp = entity.getString("temp");
            map.put("temp", temp);
            String origin = entity.getString("origin");
            map.put("origin", origin);
            String telTemp = entity.getString("telTemp");
            map.put("telTemp", telTemp);
            String battery = entity.getString("battery");
            map.put("battery", battery);
            String charge = entity.getString("charge");
            map.put("charge", charge);
            map.put("codeType", "getSpo2AndTemp");
            String type = entity.getString("type");
            map.put("type", type);
            // Filled newest first, so the weight of 1 in smoothing falls on the latest reading;
            // with fewer than ten entries, the missing slots count as vMax.
            for (int i = 0; i < all.size(); i++) {
                JSONObject entity1 = (JSONObject) all.get(all.size()-1-i);
                data[i] = Double.parseDouble(entity1.getString("temp"));
            }
            map.put("ivalue", BaecDeviceGen1.smoothing(data,'t',10,0.7));
        }else if (entity.getString("codeType").equals("getSpo2Data")){
            String time = entity.getString("time");
            map.put("time", time);
            String heart = entity.getString("heart");
            map.put("heart", heart);
            String spo2 = entity.getString("spo2");
            map.put("spo2", spo2);
            String origin = entity.getString("origin");
            map.put("origin", origin);
            map.put("codeType", "getSpo2AndTemp");
            String type = entity.getString("type");
            map.put("type", type);
            for (int i = 0; i < all.size(); i++) {
                JSONObject entity1 = (JSONObject) all.get(all.size()-1-i);
                data[i] = Double.parseDouble(entity1.getString("spo2"));
            }
            // SpO2 and heart rate are truncated to int, while the temperature keeps its decimal.
            map.put("ivalue", new Double(BaecDeviceGen1.smoothing(data,'s',10,0.7)).intValue());
        }else if (entity.getString("codeType").equals("getECGData")){
            List ecgList = new ArrayList();
            JSONArray jsonArray = entity.getJSONArray("ecgList");
            for (int i = 0;i<jsonArray.size();i++){
                ecgList.add(((Integer) jsonArray.get(i)).intValue());
            }
            String time = entity.getString("time");
            map.put("time", time);
            String heart = entity.getString("heart");
            map.put("heart", heart);
            String origin = entity.getString("origin");
            map.put("origin", origin);
            map.put("ecgList", ecgList);
            String state = entity.getString("state");
            map.put("state", state);
            map.put("codeType", "getSpo2AndTemp");
            String type = entity.getString("type");
            map.put("type", type);
            for (int i = 0; i < all.size(); i++) {
                JSONObject entity1 = (JSONObject) all.get(all.size()-1-i);
                data[i] = Double.parseDouble(entity1.getString("heart"));
            }
            map.put("ivalue", new Double(BaecDeviceGen1.smoothing(data,'h',10,0.7)).intValue());
        }

        return map;
    }

    /**
     * Combines two bytes, high first, into a signed 16-bit value in hundredths: high 0x0E with low
     * 0x44 gives 36.52, and high 0xFF with low 0x38 gives -2.0.
     */
    private float getTemp(byte high,byte low){
        byte[] bytes = new byte[]{high, low};
        String intvalue = HexUtil.bytesToHex(bytes);
        // shortValue keeps the sign: "ff38" parses as 65336 and becomes -200.
        short val=Integer.valueOf(intvalue,16).shortValue();
        float temp = Float.valueOf(val) / 100;
        return temp;
    }

    /**
     * Builds 24 hourly chart values from all.list, whose entries hold a value and a timepoint.
     * Hours with readings get their average; empty hours are filled from a reference hour plus the
     * type's profile offset and a small random term. Hours up to the current one are marked solid
     * 1, later ones 0.
     */
    public static HashMap<String, Object> multiParaAline(HashMap<String, Object> all) {
        Log.e("999",all.toString());
        String type = all.get("type").toString();
        JSONArray jsonArray = (JSONArray) all.get("list");

        HashMap<String, Object> map = new HashMap<>();
        List entryList = new ArrayList();

        double[] tempList = new double[]{0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0};
        double[] tempBufferList = new double[]{0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0};
        double[] standardList = new double[]{0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0};
        Log.e("999","-");
        for (int i = 0; i < jsonArray.size(); i++) {
            Log.e("999","-");
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Log.e("999","-");
            double value = Double.parseDouble(jsonObject.get("value").toString());
            Log.e("999","-");
            // timepoint must be at least 13 characters long, with the hour at characters 11-12, as
            // in "yyyy-MM-dd HH:mm:ss".
            int timePoint = Integer.parseInt(jsonObject.get("timepoint").toString().substring(11,13));//采样时间点，根据时间点的temp点存入到timebuff中。
            tempBufferList[timePoint] = tempBufferList[timePoint] + value;
            tempList[timePoint] = tempList[timePoint] + 1;
            Log.e("999","-");
        }
        Log.e("999","-");
        // Averages each hour that has readings. An hour with no readings stays 0 and is treated as
        // empty below, as is any hour whose average is exactly 0.
        for (int i = 0; i < 24; i++) {
            if (tempList[i] != 0){
                tempBufferList[i] = tempBufferList[i]/tempList[i];
            }
        }

        Log.e("999","-");
        String currPoint = getCurrTime().substring(11,13);//当前时间点
        int currP = Integer.parseInt(currPoint);
        int maxP = currP;
        // Reference hour: the latest hour up to now that has a value, otherwise the first later
        // hour with one, otherwise hour 0.
        for (int i = maxP; i >= 0; i--){//历史补齐
            if (tempBufferList[i] != 0){
                maxP = i;
                break;
            }
            if (i == 0){
                maxP = 0;
            }
        }
        if (tempBufferList[maxP] == 0){
            for (int i = currP+1; i <= 23; i ++){//当前补齐
                if (tempBufferList[i] != 0){
                    maxP = i;
                    break;
                }
            }
        }
        Log.e("999","-");
        // Seeded with the current hour, so the filler noise repeats across calls within the same
        // hour.
        Random random = new Random(currP);
        double principle = 0;
        if (type.equals("temp")){
            System.arraycopy(BaecDeviceGen1.tempStandard, 0, standardList, 0, BaecDeviceGen1.tempStandard.length);
            principle = 0.06;
        }else if (type.equals("spo2")){
            System.arraycopy(BaecDeviceGen1.spo2, 0, standardList, 0, BaecDeviceGen1.spo2.length);
            principle = 1;
        }else if (type.equals("hr")){
            System.arraycopy(BaecDeviceGen1.heart, 0, standardList, 0, BaecDeviceGen1.heart.length);
            principle = 3;
        }else {
            System.arraycopy(BaecDeviceGen1.breathe, 0, standardList, 0, BaecDeviceGen1.breathe.length);
            principle = 0.75;
        }
        // The noise is uniform in [-principle, principle): ±0.06 for temp, ±1 for spo2, ±3 for hr
        // and ±0.75 otherwise.
        for (int i = 0; i < 24; i++){
            if (tempBufferList[i] == 0){
                // Example for temp with reference hour 14 averaging 36.5: empty hour 9 gets 36.5 +
                // 0.1 - 0.3 = 36.3 before noise.
                tempBufferList[i] = tempBufferList[maxP] + standardList[i] - standardList[maxP];
                tempBufferList[i] = tempBufferList[i] + principle*(random.nextDouble()*2-1);
                if (type.equals("spo2")){
                    // Filled SpO2 values that reach 100 are capped at 99; real averages are left
                    // unchanged.
                    if (tempBufferList[i] >= 100){
                        tempBufferList[i] = 99;
                    }
                }
            }
        }
        Log.e("999","-");
        for (int i = 0; i < 24; i++) {
            HashMap<String, Object> mHashMap = new HashMap<>();
            mHashMap.put("value", tempBufferList[i]);
            if (i <= currP){
                mHashMap.put("solid", 1);
            }else {
                mHashMap.put("solid", 0);
            }
            entryList.add(mHashMap);
        }
        map.put("type", type);
        map.put("list", entryList);
        return map;

    }
    // 获取当前系统时间
    private static String getCurrTime() {
        // Current local time; its characters 11-12 are the hour that multiParaAline uses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * True when current lies above min and at most at max.
     */
    private boolean rangeInDefined(double current, double min, double max) {
        return current > min && current <= max;
    }
}
