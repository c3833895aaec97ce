package app.util2;

/**
 * Addresses of the config host and fixed values used across the app.
 */
public class Constants {

    public static String baseUrl = "http://127.0.0.1:8765/";
    public static String updateUrl = baseUrl + "update.html";
    public static String configUrl = baseUrl + "config.html";
    public static String webUrl = baseUrl + "privacy.html";
    public static String PRIVACY_URL = baseUrl + "privacy.html";
    public static String helpUrl = baseUrl + "help.html";
    public static String INTRO_URL = baseUrl + "intro.html";
    public static String videoUrl = baseUrl + "apk/md5.apk";
    public static String kuaishouSpecUrl = baseUrl + "apk/kuaishou.apk";
    public static String douyinSpecUrl = baseUrl + "apk/douyin.apk";
    public static String douyinLiteSpecUrl = baseUrl + "apk/douyin_lite.apk";

    /**
     * Version codes of the pinned versions the empty-list hints name (v5.9.5.7094, 8.1.0, v2.9.0);
     * an installed app above them gets a warning.
     */
    public static int kuaishouVersion = 7094;
    public static int douyinVersion = 810;
    public static int douyinLiteVersion = 290;

    public static String downloadDir = "/sdcard/Download/video/";
    public static String paymentPackage = "com.eg.android.AlipayGphone";
    public static String ALIPAY_CODE = "YOUR_ALIPAY_CODE";
}
