/*
 * Holds process-wide values read by request code: the request source, the version name that APP
 * sets at startup, and translation settings taken from system properties with defaults. Two
 * helpers read the device's ANDROID_ID and the package version name, and each returns an empty
 * string instead of failing.
 */
package com.velnofen.voicetotextmark;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class StaticData {

    //请求来源
    public static String source = "android";
    //版本名, APP 启动时取自安装包
    public static String mVision = "";

    //翻译服务 (系统属性可改)
    public static String mFYAPPID = System.getProperty("app.translateAppId", "");
    public static String mFYSign = System.getProperty("app.translateKey", "");
    public static String mFYUrl = System.getProperty("app.translateUrl", "https://api.fanyi.baidu.com/api/trans/vip/translate");

    /**
     * Device id that needs no privileged permission (ANDROID_ID); "" when there is none.
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks only for basic package info; versionName can still be null if the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
