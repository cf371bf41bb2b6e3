/*
 * Static helpers that convert between bytes and hexadecimal text, pack an int into 4 big-endian
 * bytes, split an int into 2 little-endian bytes and build a byte-sum checksum string. The hex
 * parsers treat odd length, null and empty input differently. hexTobytes keeps an odd last digit
 * as its own byte, toBytes and hexStringToBytes drop it, and hexStr2Byte pads a leading zero.
 * Callers must pick the parser whose edge behaviour they rely on.
 */
package com.example.blu.untils;

import java.nio.ByteBuffer;

public class HexUtil {

    /**
     * 将一个字节转成十六进制
     */
    public static String byteToHex(byte b) {
        // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff". Byte 0x0A
        // gives "a", which is then padded to "0a".
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * 十六进制字符串转成字节数组，奇数长度时最后一个字符单独成一个字节
     */
    public static byte[] hexTobytes(String hexStr) {

        // Empty input returns null; null input throws NullPointerException when length() is
        // called.
        if (hexStr.length() < 1) {
            return null;
        }
        // Example: "abc" (3 chars) needs 3/2 + 1 = 2 bytes, giving 0xab and then the lone "c" as
        // 0x0c.
        int offset = hexStr.length() % 2 == 0 ? 0 : 1;
        byte[] result = new byte[hexStr.length() / 2 + offset];
        int h = 0;
        for (int i = 0; i < hexStr.length(); ) {
            if (i + 2 > hexStr.length()) {
                result[h++] = (byte) Integer.parseInt(hexStr.substring(i), 16);
            } else {
                result[h++] =
                        (byte) Integer.parseInt(hexStr.substring(i, i + 2), 16);
            }

            i += 2;
        }

        return result;
    }

    /**
     * 将字节数组转成 16进制字符串
     */
    public static String bytesToHex(byte b[]) {
        if (b != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                String ch = Integer.toHexString(b[i] & 0xFF);
                if (ch.length() < 2) {
                    // append(0) adds the int 0 as the character '0', so each byte still gets two
                    // digits.
                    buffer.append(0);
                }
                buffer.append(ch);
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * 把16进制字符串转换成字节数组
     *
     * @param hexString
     * @return byte[]
     */
    public static byte[] toBytes(String hexString) {
        // Whitespace-only input also gives an empty array. An odd trailing digit is ignored, so
        // "abc" gives {0xab}, and a non-hex pair throws NumberFormatException.
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }

        byte[] bytes = new byte[hexString.length() / 2];
        String subStr;

        for (int i = 0; i < hexString.length() / 2; i++) {
            subStr = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }

        return bytes;
    }


    /**
     * 各字节之和的十六进制字符串
     */
    public static String getCheckStr(String hexString) {
        if (hexString == null || hexString.trim().equals("")) {
            return "";
        }

        String subStr;
        int count = 0;
        // Each pair is added as an unsigned 0–255 value with no modulo, so the result can run past
        // two digits: "ffff" gives 255+255 = 510 = "1fe".
        for (int i = 0; i < hexString.length() / 2; i++) {
            subStr = hexString.substring(i * 2, i * 2 + 2);
            count += Integer.parseInt(subStr, 16);
        }

        return Integer.toHexString(count);
    }

    /**
     * 16进制字符串 转换为byte数组
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-casing lets lowercase a–f match the uppercase table in charToByte.
        hex = hex.toUpperCase();
        int length = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // indexOf returns -1 for any character outside 0-9 and A-F, and no exception is thrown.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Reads the first four bytes big-endian, and any bytes after index 3 are ignored:
     * {0x00,0x00,0x01,0x02} gives 258.
     */
    public static int byte4ToInt(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException("Input bytes is null");
        } else if (value.length < 4) {
            throw new IllegalArgumentException("No enough length of bytes, expect 4 but got " + value.length);
        }

        int v0 = (((int) value[3]) & 0xFF);
        int v1 = ((((int) value[2]) & 0xFF) << 8);
        int v2 = ((((int) value[1]) & 0xFF) << 16);
        int v3 = ((((int) value[0]) & 0xFF) << 24);

        return v0 | v1 | v2 | v3;
    }

    /**
     * Inverse of byte4ToInt, with the most significant byte first: 258 gives {0,0,1,2}.
     */
    public static byte[] intToByte4(int val) {
        byte[] b = new byte[4];
        b[0] = (byte) (val >> 24 & 0xFF);
        b[1] = (byte) (val >> 16 & 0xFF);
        b[2] = (byte) (val >> 8 & 0xFF);
        b[3] = (byte) (val & 0xFF);

        return b;
    }
    /**
     * Returns only the low two bytes, least significant first: 258 gives {0x02,0x01}, and any
     * higher bytes are dropped.
     */
    public static byte[] intToBytes4L(int val) {
        byte[] b = new byte[2];
        b[0] = (byte) (val  & 0xFF);
        b[1] = (byte) (val >> 8 & 0xFF);

        return b;
    }

    public static byte[] hexStr2Byte(String hexString) {
        if (hexString == null) return new byte[]{};
        // Odd length is padded at the front, so "abc" becomes "0abc" and gives {0x0a,0xbc}.
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        int length = hexString.length();
        ByteBuffer buffer = ByteBuffer.allocate(length / 2);
        for (int i = 0; i < length; i++) {
            // The ++i uses up the second digit inside the loop body, so together with the loop's
            // own i++ each pass moves two characters.
            String hex = "" + hexString.charAt(i) + hexString.charAt(++i);
            buffer.put((byte) Integer.parseInt(hex, 16));
        }
        return buffer.array();
    }

    /**
     * Gives the same output as bytesToHex: two lowercase digits per byte, and an empty string for
     * null.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            b.append(byteToHex(bytes[i]));
        }
        return b.toString();
    }



}
