/*
 * Holds the Bluetooth LE service, characteristic and descriptor UUID strings for several device
 * families (YSRDGEN3, YSRDGEN4, WEIXIN and two "broad" sensor kinds) and sorts a given UUID into
 * one of them. One eagerly created instance owns the read-service and read-characteristic lists
 * that its private constructor fills. The is* checks compare a string by exact, case-sensitive
 * equality against each family's constants. getHeartRateMeasurement chains those checks in a fixed
 * order to choose a characteristic UUID.
 */
package com.example.blu.untils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConfig {
    /**
     * Eager singleton: it is created when the class loads, and the private constructor makes it
     * the only instance, so its public lists are shared by every caller.
     */
    public static DeviceConfig instance = new DeviceConfig();

    /**
     * Holds the same string as BROAD_HEART_RATE_MEASUREMENT; getHeartRateMeasurement returns it
     * for any Gen3 match.
     */
    public static final String YSRDGEN3_HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb"; //心率测量
    /**
     * Holds the same string as YSRDGEN4_mUUIDCharacteristicRead, so a Gen4 lookup gives back the
     * Gen4 read characteristic itself.
     */
    public static final String YSRDGEN4_TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb"; //温度

    /**
     * Also the value of YSRDGEN4_mUUIDServiceWriteCalibrationTime, so isYSRDGen3 returns true for
     * that Gen4 calibration service as well.
     */
    public static final String YSRDGEN3_mUUIDServiceRead = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String WEIXIN_SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String BROAD_SENSOR_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BROAD_SENSOR_CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String BROAD_SENSOR_CHARACTERISTIC_WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    public static final String BROAD_UNKNOWN_SERVICE_UUID = "0000fd00-0000-1000-8000-00805f9b34fb";
    public static final String BROAD_UNKNOWN_CHARACTERISTIC_UUID = "0000fd19-0000-1000-8000-00805f9b34fb";
    public static final String BROAD_UNKNOWN_CHARACTERISTIC_WRITE_UUID = "0000fd1a-0000-1000-8000-00805f9b34fb";

    public static final String BROAD_HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb"; //心率测量

    public static final String YSRDGEN3_mUUIDServiceWrite = "0000ffe5-0000-1000-8000-00805f9b34fb";

    public static final String YSRDGEN3_mUUIDCharacteristicWrite = "0000ffe9-0000-1000-8000-00805f9b34fb";

    public static final String YSRDGEN3_mUUIDCharacteristicRead = "0000ffe4-0000-1000-8000-00805f9b34fb";

    public static final String YSRDGEN4_mUUIDServiceWriteCalibrationTime = "0000ffe0-0000-1000-8000-00805f9b34fb";

    public static final String YSRDGEN4_mUUIDServiceRead = "00001809-0000-1000-8000-00805f9b34fb";

    public static final String YSRDGEN4_mUUIDCharacteristicWriteCalibrationTime = "0000ffe2-0000-1000-8000-00805f9b34fb";

    //温度
    public static final String YSRDGEN4_mUUIDCharacteristicRead = "00002a1c-0000-1000-8000-00805f9b34fb";

   public static final String WEIXIN_CHARACTERISTIC_READ_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e"; // 接收数据
   /**
    * Holds the same 2902 value as both CLIENT_CHARACTERISTIC_CONFIG fields, so isWXDevice counts
    * that descriptor UUID as a WEIXIN match.
    */
   public static final String WEIXIN_CHARACTERISTIC_WRITE_UUID = "00002902-0000-1000-8000-00805f9b34fb"; // 写入数据

    public static final String WEIXIN_CHARACTERISTIC_WRITE_UUID_BAEC = "6e400002-b5a3-f393-e0a9-e50e24dcca9e"; // 写入数据

    public static String GEN4_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static String GEN3_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    Map<String, String> characteristicMap = new HashMap<>();
    /**
     * Public and mutable, and filled only by the constructor in the order Gen3, Gen4, WEIXIN,
     * broad sensor, broad unknown; the broad unknown service is added twice, so the list holds six
     * entries.
     */
    public List<String> SERVICE_READ_UUIDS = new ArrayList<>();
    /**
     * Filled by the constructor with five entries; for the broad unknown family it holds both fd19
     * and fd1a.
     */
    public List<String> CHARACTERISTIC_READ_UUIDS = new ArrayList<>();
    public String lastServiceUUID;

    private DeviceConfig() {
        SERVICE_READ_UUIDS.add(YSRDGEN3_mUUIDServiceRead);
        SERVICE_READ_UUIDS.add(YSRDGEN4_mUUIDServiceRead);
        SERVICE_READ_UUIDS.add(WEIXIN_SERVICE_UUID);

        SERVICE_READ_UUIDS.add(BROAD_SENSOR_SERVICE_UUID);
        SERVICE_READ_UUIDS.add(BROAD_UNKNOWN_SERVICE_UUID);
        SERVICE_READ_UUIDS.add(BROAD_UNKNOWN_SERVICE_UUID);

        CHARACTERISTIC_READ_UUIDS.add(YSRDGEN3_mUUIDCharacteristicRead);
        CHARACTERISTIC_READ_UUIDS.add(YSRDGEN4_mUUIDCharacteristicRead);
        CHARACTERISTIC_READ_UUIDS.add(WEIXIN_CHARACTERISTIC_READ_UUID);

        CHARACTERISTIC_READ_UUIDS.add(BROAD_UNKNOWN_CHARACTERISTIC_UUID);
        CHARACTERISTIC_READ_UUIDS.add(BROAD_UNKNOWN_CHARACTERISTIC_WRITE_UUID);
    }

    /**
     * A null uuid gives false, because the constant is the receiver of equals. The match is
     * case-sensitive: "0000FFE4-…" in upper case returns false.
     */
    public boolean isYSRDGen3(String uuid) {
        if (YSRDGEN3_mUUIDCharacteristicRead.equals(uuid)
                || YSRDGEN3_mUUIDServiceRead.equals(uuid)) {
            return true;

        }
        return false;
    }

    public boolean isBroadSensor(String uuid) {
        if (BROAD_SENSOR_SERVICE_UUID.equals(uuid)
                || BROAD_SENSOR_CHARACTERISTIC_UUID.equals(uuid)) {
            return true;

        }
        return false;
    }

    public boolean isBroadUnknownSensor(String uuid) {
        if (BROAD_UNKNOWN_SERVICE_UUID.equals(uuid)
                || BROAD_UNKNOWN_CHARACTERISTIC_UUID.equals(uuid)) {
            return true;
        }
        return false;
    }

    /**
     * Also true for the 2a1c temperature characteristic, which the Gen4 read characteristic
     * shares.
     */
    public boolean isYSRDGen4(String uuid) {
        if (YSRDGEN4_mUUIDCharacteristicRead.equals(uuid)
                || YSRDGEN4_mUUIDServiceRead.equals(uuid)) {
            return true;

        }
        return false;
    }

    /**
     * The negated AND returns false unless uuid equals one of the three WEIXIN strings, which
     * makes it a plain OR of those three matches.
     */
    public boolean isWXDevice(String uuid) {
        if (!WEIXIN_CHARACTERISTIC_READ_UUID.equals(uuid)
                && !WEIXIN_CHARACTERISTIC_WRITE_UUID.equals(uuid)
                && !WEIXIN_SERVICE_UUID.equals(uuid)) {
            return false;
        }
        return true;
    }

    /**
     * Maps a service or characteristic UUID to a characteristic UUID for its family. Checks run
     * Gen3, Gen4, broad sensor, broad unknown, and the first match wins. Anything else, including
     * null, falls through to WEIXIN_CHARACTERISTIC_READ_UUID. For example, "0000fff0-…" gives
     * BROAD_SENSOR_CHARACTERISTIC_UUID.
     */
    public String getHeartRateMeasurement(String serviceUUID) {
        // Order matters where families overlap: "0000ffe0-…" is both the Gen3 read service and the
        // Gen4 calibration service, and the Gen3 branch claims it first.
        if (isYSRDGen3(serviceUUID)) {
            return YSRDGEN3_HEART_RATE_MEASUREMENT;
        } else if (isYSRDGen4(serviceUUID)) {
            return YSRDGEN4_TEMPERATURE_MEASUREMENT;
        } else if (isBroadSensor(serviceUUID)) {
            return BROAD_SENSOR_CHARACTERISTIC_UUID;
        } else if (isBroadUnknownSensor(serviceUUID)) {
            return BROAD_UNKNOWN_CHARACTERISTIC_UUID;
        }
        return WEIXIN_CHARACTERISTIC_READ_UUID;
    }

}
