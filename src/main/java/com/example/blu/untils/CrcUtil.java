package com.example.blu.untils;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial 0xFFFF, no reflection, no final xor) of the
 * frames exchanged with the wristband and the thermometer.
 */
public class CrcUtil {

    private static int crc16(byte[] param) {
        int crc = 0xFFFF;
        for (byte b : param) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * The CRC high byte first; BaecDeviceGen1.setParamCRC writes [1] then [0] into the frame.
     */
    public static byte[] setParamCRC(byte[] param) {
        int crc = crc16(param);
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /**
     * The CRC in frame order, low byte first, to compare with a received frame's CRC bytes.
     */
    public static byte[] getParamCRC(byte[] param) {
        int crc = crc16(param);
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }
}
