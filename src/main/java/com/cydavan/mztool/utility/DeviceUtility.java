package com.cydavan.mztool.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts sent with logins and shown on the about page.
 */
public class DeviceUtility {

    /**
     * A stable id of this device: the system's ANDROID_ID, or, where there is none, an id made
     * once and kept in the app's preferences.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtility.isNotNull(id))
            return id;
        SharedPreferences sp = context.getSharedPreferences("mzds_device", Context.MODE_PRIVATE);
        id = sp.getString("deviceid", "");
        if (StringUtility.isNullOrEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceid", id).commit();
        }
        return id;
    }

    // 手机厂商
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // 手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // 系统版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
