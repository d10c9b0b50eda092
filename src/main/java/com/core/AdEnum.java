package com.core;

public class AdEnum {
    /**
     * connValue runs 0 to 4, and permValue is the single bit 1 << connValue, so types can be ORed
     * into a mask. For example, WIFI | NET_4G = 2 | 16 = 18.
     */
    public enum NetworkType {
        //不知道
        UNKNOWN(0, 1 << 0, "unknown"),
        //wifi
        WIFI(1, 1 << 1, "wifi"),
        //2g
        NET_2G(2, 1 << 2, "2g"),
        //3g
        NET_3G(3, 1 << 3, "3g"),
        //4g
        NET_4G(4, 1 << 4, "4g");

        private int connValue;
        private int permValue;
        private String nameValue;

        private NetworkType(int connValue, int permValue, String nameValue) {
            this.connValue = connValue;
            this.permValue = permValue;
            this.nameValue = nameValue;
        }

        public final int getConnValue() {
            return connValue;
        }

        public final int getPermValue() {
            return this.permValue;
        }

        public final String getNameValue() {
            return this.nameValue;
        }
    }

    /**
     * UNKNOWN carries 3 while its ordinal is 0, so use getValue(), not ordinal(), when a numeric
     * carrier code is needed.
     */
    public enum Carrier {
        //未知
        UNKNOWN(3),
        //移动
        CMCC(0),
        //联通
        CUCC(1),
        //电信
        CTCC(2);

        private int value = 0;

        private Carrier(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Ad types are strings, so compare them with equals().
     */
    public class AdType {
        public static final String SPLASH_AD = "0";
        public static final String BANNER_AD = "1";
        public static final String INTERSTITIA_AD = "2";
        public static final String NATIVE_AD = "3";
    }

    /**
     * Here the values happen to equal the ordinals.
     */
    public enum ClickAction {
        //无交互，点击无相应
        Interaction(0),
        //用内置浏览器打开链接地址
        ShowWebView(1),
        //下载app应用
        DownLoadApp(2);

        private int value = 0;

        private ClickAction(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Source codes are not contiguous, and SSP stands far apart at 10000.
     */
    public class AdSource {
        public static final int GDT = 1;
        public static final int TT = 9;
        public static final int SSP = 10000;
        public static final int CHUANGBIAN = 3;
        public static final int YUWANXIONG = 4;
        public static final int WANGMAI = 5;
        public static final int HUZHONG = 6;
        public static final int LIZI = 8;
    }

    public class SDKType {
        public static final String ZJ = "0";
        public static final String ZJ_GDT = "1";
        public static final String ZJ_TT = "2";
    }

}
