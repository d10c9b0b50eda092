package com.core.utils;

public class EncrypMD5Utils {

    public enum EncryptLength {
        // 16位：32位MD5的中间16位
        EL_16
    }

    public static String calcMD5(String str, EncryptLength length) {
        return Md5Tools.getMD5(str).substring(8, 24);
    }
}
