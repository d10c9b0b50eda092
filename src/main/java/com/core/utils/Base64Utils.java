/*
 * Reversible string encoding: UTF-8 bytes are XORed with a repeating key, Base64-encoded without
 * line breaks, and prefixed with the key itself, so myDecode reads the first five characters back
 * as the key and undoes both steps.
 */
package com.core.utils;

import android.util.Base64;

import com.core.AdLog;

import java.util.Random;

/**
 * Base64加密解密
 */
public class Base64Utils {
    private static final String TAG = "Base64Utils";

    static String keyChars = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static byte[] xor(byte[] content, String keyStr) throws Exception {

        // The key repeats over the content: with a two-byte key, content bytes 0, 1, 2 use key
        // bytes 0, 1, 0.
        byte[] key = keyStr.getBytes("UTF-8");
        int index = 0;
        byte[] result = new byte[content.length];
        int i = 0;
        for (byte temp : content) {
            result[i] = (byte) (key[index] ^ temp);
            index++;
            if (index == key.length) {
                index = 0;
            }
            i++;
        }

        return result;
    }

    /**
     * 生成5位随机字母的异或密钥
     */
    public static String genKey() {
        StringBuilder sb = new StringBuilder(5);
        Random r = new Random();
        // The capacity of 5 does not grow while five characters are appended, so the loop runs
        // exactly five times.
        for (int i = 0; i < sb.capacity(); i++) {
            sb.append(keyChars.charAt(r.nextInt(keyChars.length())));
        }
        AdLog.i(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * 对字符串进行加密
     *
     * @param str      明文字符串
     * @param xorValue 异或进行二次加密的字符串
     */
    public static String myEncode(String str, String xorValue) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] xorByte = xor(str.getBytes("UTF-8"), xorValue);
        String b64 = Base64.encodeToString(xorByte, Base64.NO_WRAP);
        // Decoding only works when the key is exactly five characters, as genKey produces, since
        // myDecode splits the string at index 5.
        sb.append(xorValue).append(b64);
        return sb.toString();
    }

    /**
     * 功能描述：
     * 对字符串进行解密
     */
    public static String myDecode(String str) throws Exception {
        String xorValue = str.substring(0, 5);
        byte[] baseByte = Base64.decode(str.substring(5), Base64.DEFAULT);
        byte[] xorByte = xor(baseByte, xorValue);
        String s = new String(xorByte);
        return s;
    }
}
