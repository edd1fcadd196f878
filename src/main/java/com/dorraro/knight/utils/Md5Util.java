/*
 * Computes MD5 digests and renders them as 32-character lowercase hexadecimal text, from either a
 * String or a byte array. A 16-character uppercase variant is cut from the middle of the
 * 32-character form. Any failure is printed and returned as null rather than thrown.
 */
package com.dorraro.knight.utils;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * 算出数据包的 MD5 校验值，返回校验值的 16 进制字符串
     *
     * @return 16进制字符串
     */
    public static String getMD5(String data) {
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(data.getBytes());
            byte digest[] = md.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // Each byte yields two characters; the shift plus the 0xf mask picks the high
                // nibble even for negative bytes, so byte 0xAB becomes "ab".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getMD5_16(String data) {
        String md5 = getMD5(data);

        // Keeps characters 8 to 23, which are digest bytes 4 to 11, and uppercases them; if getMD5
        // returns null, this line throws NullPointerException.
        return md5.substring(8, 24).toUpperCase();
    }

    public static String getMD5(byte[] data) {
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null array throws inside the try block, which prints the error and makes the
            // method return null.
            md.update(data);
            byte digest[] = md.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
