/*
 * Stores and reads app settings as key/value pairs in the default SharedPreferences of a Context
 * that setContext must supply before any other call, since every access goes through getInstance.
 * Most methods pair one key constant with a default value, and most writes use apply; removals and
 * the full clear use commit. Lists and sets are kept as JSON strings that Gson writes and parses.
 * Per-device values use keys built by joining a constant or a device number with a suffix.
 * getNfCUUID and setDataList read a stored value and then write it back changed.
 */
package com.example.blu.untils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PrefsUtil {
    /**
     * Key names in the shared preferences file; renaming one orphans data already stored under the
     * old name, because readers then fall back to their defaults.
     */
    public static final String FIRST_RUN = "first_run";
    public static final String USER_INFO = "user_info";
    public static final String TOKEN = "token";
    public static final String USERNAME = "username";
    public static final String USERPWD = "userpwd";
    public static final String REMEMBERME = "rememberme";
    public static final String LAST_NFC_UUID = "LAST_NFC_UUID";
    public static final String LAST_NFC_START_TIME = "LAST_NFC_START_TIME";
    public static final String update_get = "update_get";
    public static final String NFC_DATA = "nfc_data";
    public static final String TEMP_MINIMUM_LINE = "temp_minimum_line";
    public static final String GEN4_SAVE_DATA_TIME = "gen4_save_data_time";
    public static final String TEMP_UPLOAD_TIME = "temp_upload_time";
    public static final String TEMP_BATCH_LAST_NAME = "temp_batch_last_name";
    public static final String NAME_MANAGE_LAST_NAME = "name_manage_last_name";
    public static final String BLUETOOTHLE_CONNECT_MAC = "bluetoothle_connect_mac";
    public static final String BLUETOOTHLE_CONNECT_STATUS = "bluetoothle_connect_status";
    public static final String BLUETOOTHLE_NAME = "bluetoothLe_name";
    public static final String NAVIGATION_CURRENT_PAGE = "navigation_current_page";
    public static final String SEARCH_RECORD = "search_record";
    public static final String THERMOMETER_PAGE_LAST_NAME = "Thermometer_last_name";
    public static final String ACCEPT_AGREEMENT_STATUS = "acceptAgreementStatus";
    public static final String LOGIN_ROLE = "login_role";
    public static final String FAIL_HISTORY_TMP_DATA = "fail_history_tmp_data";
    public static final String WARRANTY_VERSION = "warranty_version";
    public static final String WARRANTY_KEY = "warranty_key";
    public static final String WARRANTY_STATUS = "warranty_status";
    private static final String FOUR_HOUR_SIMPLE = "four_hour_simple";
    public static final String LAST_BLE_MAC_ADDRESS = "last_ble_mac_address";
    public static final String LAST_BLE_NUMBER = "last_ble_number";
    public static final String LAST_BLE_VERSION = "last_ble_version";
    private static final String KEY_DEPARTMENTS = "key_departments";
    public static final String LAST_FOOT_POINT = "LAST_FOOT_POINT";
    public static final String BAEC_DEVICE_PPG_SET = "baec_device_ppg_set";
    public static final String FBK_DEVICE_NAME = "fbk_device_name";
    public static final String FBK_DEVICE_BLOOD = "fbk_device_blood";
    public static final String FBK_DEVICE_STEPS = "fbk_device_steps";
    public static final String FBK_DEVICE_TEMP = "fbk_device_temp";
    public static final String FBK_DEVICE_HEART = "fbk_device_heart";
    public static final String KEY_MB_USER_INFO = "key_mb_user_info";
    public static final String KEY_USER_INFO = "key_user_info";
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_NUMBER = "device_number";
    public static final String DEVICE_DFU_MODEL = "device_dfu_model";
    public static final String INSTALL_POSITION = "installPosition";
    public static final String PAD_PASSWORD = "pad_password";
    public static final String PAD_INIT = "pad_init";
    public static final String PAD_STARTHOUR = "pad_startHour";
    public static final String PAD_STARTMIN = "pad_startMin";
    public static final String PAD_ENDHOUR = "pad_endHour";
    public static final String PAD_ENDMIN = "pad_endMin";
    public static final String PAD_MIN = "pad_min";
    public static final String IS_SHOW_REAL = "is_show_real";
    public static final String DEVICE_DFU_MODEL_UPGRADE = "device_dfu_model_upgrade";
    public static final String battery_v_top = "battery_v_top";
    public static final String battery_v_bottom = "battery_v_bottom";
    public static final String work_v_top = "work_v_top";
    public static final String work_v_bottom = "work_v_bottom";
    public static final String chip_temp_top = "chip_temp_top";
    public static final String chip_temp_bottom = "chip_temp_bottom";
    public static final String temp_top = "temp_top";
    public static final String temp_bottom = "temp_bottom";
    /**
     * Shared by every accessor through getInstance; it stays null until setContext runs, so
     * setContext must come before any read or write.
     */
    private static Context con;

    /**
     * Looks up the default preferences again on each call instead of keeping a reference, so a
     * later setContext takes effect for every following access.
     */
    public static SharedPreferences getInstance() {
        return PreferenceManager.getDefaultSharedPreferences(con);
    }
    public static void setContext(Context context) {
        con = context;
    }
    public static int getFBKBlood() {
        return getInstance().getInt(FBK_DEVICE_BLOOD, 0);
    }
    public static int getFBKSteps() {
        return getInstance().getInt(FBK_DEVICE_STEPS, 0);
    }
    public static int getFBKHeart() {
        return getInstance().getInt(FBK_DEVICE_HEART, 0);
    }
    /**
     * The top/bottom getters return int bounds with built-in defaults when unset: 4300/3800 here,
     * 3100/2900 for work, 40/20 for temp and 40/20 for chip; nothing here checks that a stored top
     * exceeds its bottom.
     */
    public static int getBatteryTop() {
        return getInstance().getInt(battery_v_top, 4300);
    }
    public static int getBatteryBottom() {
        return getInstance().getInt(battery_v_bottom, 3800);
    }
    /**
     * Unlike the other FBK getters this value is a String defaulting to "0"; in SharedPreferences,
     * reading a key that was written with a different type throws ClassCastException.
     */
    public static String getFBKTemp() {
        return getInstance().getString(FBK_DEVICE_TEMP, "0");
    }
    public static boolean isUpdate() {
        return getInstance().getBoolean(update_get, false);
    }
    public static int getWorkTop() {
        return getInstance().getInt(work_v_top, 3100);
    }
    public static int getWorkBottom() {
        return getInstance().getInt(work_v_bottom, 2900);
    }
    public static int getTempTop() {
        return getInstance().getInt(temp_top, 40);
    }
    public static int getTempBottom() {
        return getInstance().getInt(temp_bottom, 20);
    }
    public static int getChipTop() {
        return getInstance().getInt(chip_temp_top, 40);
    }
    public static int getChipBottom() {
        return getInstance().getInt(chip_temp_bottom, 20);
    }
    public static String getTempBatchLastName() {
        return getInstance().getString(TEMP_BATCH_LAST_NAME, "");
    }
    public static String getFBKDeviceName() {
        return getInstance().getString(FBK_DEVICE_NAME, "");

    }
    public static void saveTempBatchLastName(String name) {
        getInstance().edit().putString(TEMP_BATCH_LAST_NAME, name).apply();
    }

    public static String getNameManageLastName() {
        return getInstance().getString(NAME_MANAGE_LAST_NAME, "");
    }
    public static String getBaecPpgMode() {
        return getInstance().getString(BAEC_DEVICE_PPG_SET, "");

    }
    public static String getDeviceType() {
        return getInstance().getString(DEVICE_TYPE, "0");
    }
    /**
     * Returns the stored String, not a boolean, defaulting to "0", so callers compare text.
     */
    public static String isShowReal() {
        return getInstance().getString(IS_SHOW_REAL, "0");

    }
    /**
     * Falls back to a fixed built-in value until another one is saved under PAD_PASSWORD.
     */
    public static String getPadPassWord() {
        return getInstance().getString(PAD_PASSWORD, "123456");

    }
    /**
     * With nothing saved, the start/end getters give 7:00 and 21:30, and getPadMin gives 30.
     */
    public static int getPadStartHour() {
        return getInstance().getInt(PAD_STARTHOUR, 7);
    }
    public static int getPadStartMin() {
        return getInstance().getInt(PAD_STARTMIN, 0);
    }
    public static int getPadEndHour() {
        return getInstance().getInt(PAD_ENDHOUR, 21);
    }
    public static int getPadEndMin() {
        return getInstance().getInt(PAD_ENDMIN, 30);
    }
    public static int getPadMin() {
        return getInstance().getInt(PAD_MIN, 30);
    }
    public static void saveNameManageLastName(String name) {
        getInstance().edit().putString(NAME_MANAGE_LAST_NAME, name).apply();
    }

    /**
     * String flag defaulting to "1"; getDFUState reads the neighbouring DEVICE_DFU_MODEL key as a
     * boolean instead.
     */
    public static String getDeviceDFUModelUpgrade() {
        return getInstance().getString(DEVICE_DFU_MODEL_UPGRADE, "1");
    }

    public static boolean getDFUState() {
        return getInstance().getBoolean(DEVICE_DFU_MODEL, false);
    }

    public static String getThermometerPageLastName() {
        return getInstance().getString(THERMOMETER_PAGE_LAST_NAME, "");
    }

    public static void saveThermometerPageLastName(String name) {
        getInstance().edit().putString(THERMOMETER_PAGE_LAST_NAME, name).apply();
    }

    public static String getNavigationCurrentPage() {
        return getInstance().getString(NAVIGATION_CURRENT_PAGE, "");
    }
    /**
     * Defaults to 1 when PAD_INIT has never been written.
     */
    public static int getPadInit() {
        return getInstance().getInt(PAD_INIT, 1);
    }


    public static void saveNavigationCurrentPage(String type) {
        getInstance().edit().putString(NAVIGATION_CURRENT_PAGE, type).apply();
    }

    /**
     * Read-modify-write of the JSON list: List.remove(Object) drops only the first equal entry.
     * The list is written back even when name was absent, keeping the same entries.
     */
    public static void removeSearchRecord(String name) {
        List<String> list = getSearchRecord();
        list.remove(name);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        getInstance().edit().putString(SEARCH_RECORD, json).apply();
    }

    /**
     * Returns a new empty ArrayList when the key is missing or empty; otherwise Gson rebuilds the
     * list, and the anonymous TypeToken subclass carries the List<String> element type that
     * erasure would drop.
     */
    public static List<String> getSearchRecord() {
        List<String> list = new ArrayList<>();
        String json = getInstance().getString(SEARCH_RECORD, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Same JSON-list decoding as getSearchRecord; once deleteBluetoothleConnectMacHistory removes
     * the key, it yields an empty list.
     */
    public static List<String> getBluetoothleConnectMac() {
        List<String> list = new ArrayList<>();
        String json = getInstance().getString(BLUETOOTHLE_CONNECT_MAC, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    public static boolean getBluetoothleConnectStatus() {
        return getInstance().getBoolean(BLUETOOTHLE_CONNECT_STATUS, false);
    }

    public static void saveBluetoothleConnectStatus(boolean status) {
        getInstance().edit().putBoolean(BLUETOOTHLE_CONNECT_STATUS, status).apply();
    }

    public static String getBluetoothleName() {
        return getInstance().getString(BLUETOOTHLE_NAME, "");
    }

    public static void saveBluetoothleName(String name) {
        getInstance().edit().putString(BLUETOOTHLE_NAME, name).apply();
    }

    public static String getTempUploadTime() {
        return getInstance().getString(TEMP_UPLOAD_TIME, "");
    }

    public static void saveTempUploadTime(String time) {
        getInstance().edit().putString(TEMP_UPLOAD_TIME, time).apply();
    }

    public static String getGen4SaveDataTime() {
        return getInstance().getString(GEN4_SAVE_DATA_TIME, "");
    }

    public static void saveGen4SaveDataTime(String time) {
        getInstance().edit().putString(GEN4_SAVE_DATA_TIME, time).apply();
    }

    public static boolean getTempMinimumLine() {
        return getInstance().getBoolean(TEMP_MINIMUM_LINE, false);
    }

    public static void saveTempMinimumLine(boolean status) {
        getInstance().edit().putBoolean(TEMP_MINIMUM_LINE, status).apply();
    }

    public static String getToken() {
        return getInstance().getString(TOKEN, "");
    }

    public static String getUsername() {
        return getInstance().getString(USERNAME, "");
    }

    public static String getUserpwd() {
        return getInstance().getString(USERPWD, "");
    }

    /**
     * Stored as text; "false" is returned until saveRememberme writes something else.
     */
    public static String getRememberme() {
        return getInstance().getString(REMEMBERME, "false");
    }
    /**
     * Keys are per device: number "A1" reads "installPosition_A1", which is what
     * saveInstallPosition writes for the same device number.
     */
    public static String getInstallPosition(String number) {
        return getInstance().getString(INSTALL_POSITION + "_" + number, "");
    }
    public static void saveInstallPosition(String deviceNumber, String position) {
        getInstance().edit().putString(INSTALL_POSITION + "_" + deviceNumber, position).apply();
    }
    public static boolean getAcceptAgreementStatus() {
        return getInstance().getBoolean(ACCEPT_AGREEMENT_STATUS, false);
    }

    public static void saveAcceptAgreementStatus(boolean status) {
        getInstance().edit().putBoolean(ACCEPT_AGREEMENT_STATUS, status).apply();
    }

    /**
     * clear() empties the whole preferences file, not just the username: token, password,
     * agreement status, NFC UUID and first-run flag all go too. Afterwards isFirstRun reports true
     * and getNfCUUID makes a new id. commit writes synchronously, unlike the apply calls
     * elsewhere.
     */
    public static void delUsername() {
        getInstance().edit().clear().commit();
    }

    public static void saveToken(String token) {
        getInstance().edit().putString(TOKEN, token).apply();
    }

    public static void saveUsername(String username) {
        getInstance().edit().putString(USERNAME, username).apply();
    }

    public static void saveUserpwd(String userpwd) {
        getInstance().edit().putString(USERPWD, userpwd).apply();
    }

    public static void saveRememberme(String rememberme) {
        getInstance().edit().putString(REMEMBERME, rememberme).apply();
    }

    /**
     * Writes the text "false" rather than a boolean, so the key must be read with getString, as
     * isFirstRun does.
     */
    public static void saveFirstRun() {
        getInstance().edit().putString(FIRST_RUN, "false").apply();
    }

    public static String getLoginRole() {
        return getInstance().getString(LOGIN_ROLE, "");
    }

    public static void saveLoginRole(String loginRole) {
        getInstance().edit().putString(LOGIN_ROLE, loginRole).apply();
    }

    /**
     * Keyed per imei: imei "123" reads "LAST_NFC_START_TIME_123".
     */
    public static String getLastNfcStartTime(String imei){
        return getInstance().getString(LAST_NFC_START_TIME+"_"+imei, "");
    }

    /**
     * The default is null, not "", so the method can tell a never-set id from a stored one. The
     * first call stores 32 hex characters from a random UUID with its four hyphens removed. Later
     * calls return that same value until the file is cleared.
     */
    public static String getNfCUUID() {
        String uuid = getInstance().getString(LAST_NFC_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            getInstance().edit().putString(LAST_NFC_UUID, uuid).apply();
        }
        return uuid;
    }


    /**
     * Existing entries always come from NFC_DATA, while the merged set is written under key, so
     * the two stay in step only when key is NFC_DATA.
     */
    public static void setDataList(String key ,String data) {
        Set<String>  value = getDataList(NFC_DATA);
        // getDataList yields null when the stored JSON is the literal null, so both null and empty
        // start from a fresh set.
        if (value == null || value.size() <= 0) {
            value = new HashSet<String>();
        }
        List list = new ArrayList<String>(value);
        // With 8 or more entries, only the element at index 0 is removed, since i == 0 matches on
        // one pass only. The order comes from a HashSet, so the removed entry is not the oldest by
        // insertion. Example: 8 stored plus a new distinct value gives 7 + 1 = 8; a value equal to
        // one of the remaining seven leaves 7.
        if(list.size() >= 8) {
            for (int i = 0; i < list.size(); i++) {
                String str = (String) list.get(i);
                if(i == 0) {
                    list.remove(str);
                }
            }
        }
        Set set = new HashSet<String>();
        set.addAll(list);
        set.add(data);
        Gson gson = new Gson();
        String json = gson.toJson(set);
        getInstance().edit().clear();
        getInstance().edit().putString(key,json).apply();
        getInstance().edit().commit();
    }

    /**
     * A missing key returns an empty HashSet; unlike readObject, malformed JSON is not caught
     * here, so Gson's JsonSyntaxException reaches the caller.
     */
    public static Set<String>  getDataList(String key) {
        Set<String>  list = new HashSet<>();
        String json = getInstance().getString(key, null);
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<Set<String> >() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * True both when FIRST_RUN is absent and when it holds any text other than "false"; this is
     * the one instance method, so it needs an object to call.
     */
    public boolean isFirstRun() {
        String firstRun = getInstance().getString(FIRST_RUN, null);
        return firstRun == null || !firstRun.equals("false");
    }

    /**
     * Any object goes through Gson, so a null object is stored as the text "null"; readObject with
     * the same key and class restores it.
     */
    public static void saveObject(String key, Object object) {
        SharedPreferences.Editor editor = getInstance().edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(object));
        editor.apply();
    }

    /**
     * Returns null when the key is missing or empty, when the JSON is the literal null, or when
     * Gson throws. The exception is only printed, so callers must check for null.
     */
    public static <T> T readObject(String key, Class<T> objClass) {
        String objectStr = getInstance().getString(key, "");
        T obj = null;
        if (!TextUtils.isEmpty(objectStr)) {
            try {
                obj = new Gson().fromJson(objectStr, objClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
    public static String getLastBleNumber() {
        return getInstance().getString(LAST_BLE_NUMBER, "");
    }

    public static void saveLastBleNumber(String ble) {
        getInstance().edit().putString(LAST_BLE_NUMBER, ble).apply();
    }

    public static String getFailHistoryTmpData() {
        return getInstance().getString(FAIL_HISTORY_TMP_DATA, "");
    }

    public static void saveFailHistoryTmpData(String data) {
        getInstance().edit().putString(FAIL_HISTORY_TMP_DATA, data).apply();
    }

    /**
     * Warranty and four-hour keys are the device number followed directly by a suffix with no
     * separator: number "12" gives "12status", "12list", "12version" and "12FourSimple".
     */
    public static String getWarrantyStatus(String number) {

        return getInstance().getString(number+"status", "");
    }

    public static void saveWarrantyStatus(String number, String status) {
        getInstance().edit().putString(number+"status", status).apply();
    }
    public static String getWarrantyList(String number) {

        return getInstance().getString(number+"list", "");
    }
    public static void saveWarrantyList(String number, String status) {
        getInstance().edit().putString(number+"list", status).apply();
    }

    public static String getWarrantyVersion(String number) {

        return getInstance().getString(number+"version", "");
    }

    public static void saveWarrantyVersion(String number, String status) {
        getInstance().edit().putString(number+"version", status).apply();
    }

    public static String getFourHourSimple(String number) {

        return getInstance().getString(number+"FourSimple", "");
    }

    public static void saveFourHourSimple(String number, String status) {
        getInstance().edit().putString(number+"FourSimple", status).apply();
    }


    public static String getLastMacAddress() {
        return getInstance().getString(LAST_BLE_MAC_ADDRESS, "");
    }

    public static void saveLastMacAddress(String mac) {
        getInstance().edit().putString(LAST_BLE_MAC_ADDRESS, mac).apply();
    }

    /**
     * Defaults to "3" when no version has been saved.
     */
    public static String getLastBleVersion() {
        return getInstance().getString(LAST_BLE_VERSION, "3");
    }

    public static void saveLastBleVersion(String version) {
        getInstance().edit().putString(LAST_BLE_VERSION, version).apply();
    }
    public static String getDepartments() {
        return getInstance().getString(KEY_DEPARTMENTS, "");
    }

    public static void saveDepartments(String deps) {
        getInstance().edit().putString(KEY_DEPARTMENTS, deps).apply();
    }
    /**
     * Removes only the MAC-list key and commits synchronously.
     */
    public static void deleteBluetoothleConnectMacHistory() {
        SharedPreferences.Editor sp = getInstance().edit();
        sp.remove(BLUETOOTHLE_CONNECT_MAC);
        sp.commit();
    }

    /**
     * Removes whatever key name is passed and commits synchronously; an unknown key leaves the
     * file unchanged.
     */
    public static void delTest(String test) {
        SharedPreferences.Editor sp = getInstance().edit();
        sp.remove(test);
        sp.commit();
    }

}
