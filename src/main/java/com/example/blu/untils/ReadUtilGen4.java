/*
 * Converts between byte arrays, hex strings and device values in a packed binary layout: integers,
 * MAC addresses, IEEE-754 single-precision floats, temperatures and timestamps. bytesToHexString
 * is the first step for byteToDoubleTmp and byteToStringTime, which then slice fixed character
 * ranges. A timestamp is a two-byte little-endian year, then month and day stored one less than
 * calendar value, then hour, minute and second, one byte each. toHexStringTime builds that layout
 * and byteToStringTime reads it back. All methods are static and keep no state.
 */
package com.example.blu.untils;

import java.util.Locale;

public class ReadUtilGen4 {
    /**
     * Uppercase only, so indexOf lookups need uppercased input, as hexStr2Str and hexString2Bytes
     * provide.
     */
    private static final String mHexStr =  "0123456789ABCDEF";
    //获取（指定包中指定位置的字节）
    public static byte[] readByteOff(byte[] src,int start,int length){
        // Copies src[start] through src[start+length-1]; if start+length is past src.length, it
        // throws ArrayIndexOutOfBoundsException.
        int j=0;
        byte[] bs = new byte[length];
        for(int i=start;i<length+start;i++){
            bs[j++] = src[i];
        }
        return bs;
    }

    /**
     * Each byte is masked to 0..255 and written as two uppercase digits; hex += 0 appends the
     * character '0' for values below 16, so {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHexString(byte[] src){
        String hex = "";
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                hex += 0;
            }
            hex += hv.toUpperCase();
        }
        return hex;
    }

    /**
     * Spaces are removed and each digit pair becomes one byte, decoded with the platform default
     * charset; an odd trailing digit is dropped because the byte count is length / 2.
     */
    public static String hexStr2Str(String hexStr)
    {
        String hexString = hexStr.trim().replace(" ", "").toUpperCase(Locale.US);
        char[] hexs = hexString.toCharArray();
        byte[] bytes = new byte[hexString.length() / 2];
        for (int iterator = 0; iterator < bytes.length; iterator++)
        {
            int n = (mHexStr.indexOf(hexs[(2 * iterator)]) << 4) | mHexStr.indexOf(hexs[(2 * iterator + 1)]);
            bytes[iterator] = (byte)(n & 0xFF);
        }
        return new String(bytes);
    }

    /**
     * A 9-digit string gets a leading '0', so "123456789" becomes bytes 01 23 45 67 89; other odd
     * lengths lose their last digit.
     */
    public static byte[] change(String string) {
        if(string.length() == 9){
            string = 0+string;
        }
        byte[] byteArray = new byte[string.length() / 2];

        for (int i = 0; i < string.length() / 2; i++) {
            byteArray[i] = (byte) (Integer.parseInt(string.substring(2 * i, 2 * i + 2), 16) & 0xFF);
        }
        return byteArray;
    }
    /**
     * Returns null for null, empty or odd-length input rather than padding it as change does.
     */
    public static byte[] hexString2Bytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        int length = hexString.length();
        if(length % 2 != 0) {
            return null;
        }
        hexString = hexString.toUpperCase();
        length = length / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Gives 0..15 for 0-9 and A-F and -1 for any other character, including lowercase, which is
     * why callers uppercase first.
     */
    private static byte charToByte(char c) {
        return (byte) mHexStr.indexOf(c);
    }

    /**
     * time must be yyyyMMddHHmmss digits with a year of 256 to 65535, so it has 3 or 4 hex digits
     * for the swap. Example "20240315100530": 2024 is 7e8, padded to 07e8 and swapped to e807.
     * Month 3-1 gives 02, day 15-1 gives 0e, then come 0a, 05 and 1e. The result is
     * "e807020e0a051e", in lowercase.
     */
    public static String toHexStringTime(String time) {
        String hexStr = Integer.toHexString(Integer.parseInt(time.substring(0,4)));
        if (hexStr.length() == 3) {
            hexStr = "0" + hexStr;
        }

        String result = hexStr;
        result = hexStr.substring(2,4) + result.substring(0,2);

        hexStr = Integer.toHexString(Integer.parseInt(time.substring(4,6)) - 1);
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        result += hexStr;
        hexStr = Integer.toHexString(Integer.parseInt(time.substring(6,8)) - 1);
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        result += hexStr;
        hexStr = Integer.toHexString(Integer.parseInt(time.substring(8,10)));
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        result += hexStr;
        hexStr = Integer.toHexString(Integer.parseInt(time.substring(10,12)));
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        result += hexStr;
        hexStr = Integer.toHexString(Integer.parseInt(time.substring(12,14)));
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }

        result += hexStr;
        return result;
    }

    /**
     * Big-endian read of four bytes at offset; a set top bit makes the int negative, so FF FF FF
     * FE gives -2.
     */
    public static int bytesToInt4(byte[] src, int offset) {
        return ((src[offset] & 0xFF)<<24)
                | ((src[offset+1] & 0xFF)<<16)
                | ((src[offset+2] & 0xFF)<<8)
                | (src[offset+3] & 0xFF);
    }

    /**
     * Groups keep their order, one byte each; more than six groups throws, and fewer leave
     * trailing zero bytes.
     */
    public static byte[] getMacBytes(String mac){
        byte[] mbyte = new byte[6];
        //12:34:56:78:9A:BC
        String[] strs = mac.split(":");
        for(int i=0;i<strs.length;i++){
            mbyte[i] =(byte) getUint8(Integer.parseInt(strs[i],16));
        }
        return mbyte;
    }
    /**
     * Reverses the group order, so "AA:BB:CC" becomes "CC:BB:AA"; the text of each group is
     * unchanged.
     */
    public static String getBackMAC(String mac){
        String[] strs = mac.split(":");
        StringBuffer sb = new StringBuffer();
        for(int i=strs.length-1;i>=0;i--){
            if(i==0) {
                sb.append(strs[i]);
            }else{
                sb.append(strs[i]+":");
            }
        }
        return sb.toString();
    }

    /**
     * Needs at least six groups; each becomes a short from 0 to 255, in original order.
     */
    public static short[] getMacShorts16(String mac) {
        short[] macb = new short[6];
        String[] s = mac.split(":");
        for(int n = 0; n < 6;n++) {
            macb[n] = (short) Integer.parseInt(s[n],16);
        }
        return macb;
    }
    /*转换成double型*/
    public static double transfer(String x){
        // x holds big-endian IEEE-754 single-precision bits as 8 hex digits; temp becomes their
        // 32-character binary form.
        StringBuffer temp = new StringBuffer();
        for(int i = 0;i < x.length();i += 2){
            int number = Integer.parseInt(x.substring(i, i + 2),16);
            // toBinaryString drops leading zeros; parsing its digits as a decimal int and printing
            // with %08d restores them, so 0x05 becomes "101", then 101, then "00000101".
            temp.append(String.format("%08d",Integer.parseInt(Integer.toBinaryString(number))));

        }
        // Bit 0 is the sign, bits 1-8 are the biased exponent, and the rest is the fraction,
        // summed as powers of one half. Example "3FC00000": exponent 127 - 127 = 0, fraction 0.5,
        // result 1.5.
        int exps = Integer.parseInt(temp.substring(1, 9),2);
        String exp = temp.substring(9,temp.length());
        double dec = 0;
        for(int i = 1;i <= exp.length();i++){
            if(exp.charAt(i-1) =='1' )
                dec += Math.pow((double)1/2,i) ;
        }
        exps = exps-127;
        // A zero exponent field (zero, subnormals) has no implicit leading 1.
        dec = (exps == -127 ? 2*dec : 1+dec)*Math.pow(2,exps);
        return temp.charAt(0) == '1' ? -dec : dec;
    }

    /**
     * Same big-endian read as bytesToInt4 at offset 0, widened to double after the int is formed,
     * so FF FF FF FF gives -1.0.
     */
    public static double bytes4ToInt(byte[] bytes){
        return ((bytes[0] & 0xff)<<24) |
                ((bytes[1] & 0xff)<<16) |
                ((bytes[2] & 0xff)<<8) |
                (bytes[3] & 0xff);
    }
    public static double byteToDoubleTmp(byte[] bytes){

        // Hex digits 2..7, which are bytes 1-3, form a little-endian 24-bit count of tenths.
        // Example bytes 00 6E 01 00: "6E0100" reversed by byte is "00016E" = 366, giving 36.6. A
        // raw 3660 gives 366.0, which the >100 test scales down to 36.6.
        String hex = bytesToHexString(bytes);
        String tempHex = hex.substring(2, 8);

        int raw = Integer.valueOf(tempHex.substring(4)+tempHex.substring(2,4)+tempHex.substring(0,2), 16);

        double temp = raw/10.0;
        if (temp > 100) {
            temp = temp/10;
        }


        return temp;
    }

    public static String byteToStringTime(byte[] bytes) {

        String hex = bytesToHexString(bytes);

        // Hex digits 10..23 are bytes 5-11: a two-byte little-endian year, then month, day, hour,
        // minute and second, read back as yyyyMMddHHmmss. Example: E8 07 02 0E 0A 05 1E gives
        // "20240315100530".
        String timeHex = hex.substring(10, 24);

        int value = Integer.valueOf(timeHex.substring(2,4)+timeHex.substring(0,2), 16);

        String time = "" + value;

        // month and day are stored zero-based
        value = Integer.valueOf(timeHex.substring(4,6), 16);

        value += 1;

        String part = "" + value;

        if (part.length() == 1) {
            part = "0" + part;
        }

        time += part;

        value = Integer.valueOf(timeHex.substring(6,8), 16);

        value += 1;

        part = "" + value;

        if (part.length() == 1) {
            part = "0" + part;
        }

        time += part;

        value = Integer.valueOf(timeHex.substring(8,10), 16);

        part = "" + value;

        if (part.length() == 1) {
            part = "0" + part;
        }

        time += part;

        value = Integer.valueOf(timeHex.substring(10,12), 16);

        part = "" + value;

        if (part.length() == 1) {
            part = "0" + part;
        }

        time += part;

        value = Integer.valueOf(timeHex.substring(12,14), 16);

        part = "" + value;

        if (part.length() == 1) {
            part = "0" + part;
        }

        time += part;

        return time;

    }

    /**
     * The masks keep the low 16, 32 or 8 bits; casting back to short makes getUint16 values above
     * 32767 negative, while getUint8 always fits 0..255.
     */
    public static short getUint16(int value) {
        return(short)(value&0xFFFF);
    }
    public static long getUint32(long value){
        return value&0xFFFFFFFFL;
    }
    public static short getUint8(int value){
        return(short)(value&0xFF);
    }
    /**
     * Writes the int little-endian into result[0..3]; result[4] stays 0, so 0x01020304 gives 04 03
     * 02 01 00.
     */
    public static byte[] intToBytes5(int value){
        byte[] result = new byte[5];
        result[0] = (byte)(value & 0xff);
        result[1] = (byte)((value >> 8) & 0xff);
        result[2] = (byte)((value >> 16) & 0xff);
        result[3] = (byte)((value >> 24) & 0xff);
        return result;
    }


}
