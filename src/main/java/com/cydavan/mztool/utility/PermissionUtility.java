/*
 * Checks runtime permission grants through the PackageManager, asks for the storage, phone-state
 * and camera permissions in one request, and opens system settings pages so a user can grant them
 * by hand. checkPermission decides what shouldShowRequestPermissionRationale returns.
 * toPermissionSetting picks between the app details page and the general settings page, and falls
 * back to the latter when the former throws. Every member is static, and the class keeps no state
 * between calls.
 */
package com.cydavan.mztool.utility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionUtility {
    /**
     * 程序需要使用到的权限
     */
    public final static String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final static String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public final static String CAMERA = Manifest.permission.CAMERA;
    public final static String CALL_PHONE = Manifest.permission.CALL_PHONE;

    /**
     * Request code passed to ActivityCompat.requestPermissions; Android hands it back to the
     * activity's onRequestPermissionsResult, so a result handler can match on 0.
     */
    public static final int REQUEST_PERMISSION =  0;

    /* 检查判断指定权限是否已经允许 */
    public static Boolean hasPermission(Context context, String permissions) {
        Boolean permissionRes = false;
        Boolean allp = false;
        PackageManager pm = context.getPackageManager();
        boolean externalstorage = (pm.checkPermission(permissions,context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Below API 23 (M) the method returns true whatever the PackageManager said, because
        // permissions there are granted at install time; from M on it returns the PackageManager
        // result for the given permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (externalstorage == false) {
                allp=false;
            }else{
                allp=true;
            }
        }else{
            allp=true;
        }

        permissionRes =  allp;

        return permissionRes;
    }

    /* 检查判断权限 有任一权限未允许时返回true */
    public static Boolean checkPermission(Context context) {
        Boolean permissionRes = false;
        Boolean allp = false;
        PackageManager pm = context.getPackageManager();
        // Each of the four checks queries this app's own package by the raw permission string,
        // which equals the matching Manifest constant declared above.
        boolean externalstorage = (pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE",context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean writestorage = (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean readphonestate = (pm.checkPermission("android.permission.READ_PHONE_STATE",context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean camera =(pm.checkPermission("android.permission.CAMERA",context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Only the read-storage result is gated by API level; the other three are checked on every
        // version. Example: on API 21 with read storage denied and the rest granted, allp stays
        // false; with camera also denied it becomes true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (externalstorage == false) {
                allp=true;
            }else{
                allp=false;
            }
        }else{
            allp=false;
        }

        allp = (allp || !writestorage || !readphonestate || !camera);

        permissionRes =  allp;
        return permissionRes;
    }



    //权限授权与回调统一处理
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity) {
        // Requests the same four permissions that checkPermission inspects, in one dialog; the
        // trailing comma in the initializer adds no element.
        String[] PERMISSIONS={READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,READ_PHONE_STATE,CAMERA,};
        ActivityCompat.requestPermissions(activity, PERMISSIONS,REQUEST_PERMISSION);
    }

    //判定是否需要提示用户
    @TargetApi(Build.VERSION_CODES.M)
    public static Boolean shouldShowRequestPermissionRationale(Activity activity){
        Boolean should=true;
        // should is true exactly when checkPermission reports at least one of the four permissions
        // missing, and false once all are granted.
        if (checkPermission(activity)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PHONE_STATE);
            }
        } else {
            should=false;
        }
        return should;
    }

    public static void toPermissionSetting(Activity activity){
        // API 22 and below go straight to the general settings screen. Newer versions try the app
        // details page and fall back to general settings if starting it throws, for example
        // ActivityNotFoundException when no activity handles the intent.
        if (Build.VERSION.SDK_INT <= 22) {
            toSystemConfig(activity);
        } else {
            try {
                toApplicationInfo(activity);
            }catch (Exception e){
                e.printStackTrace();
                toSystemConfig(activity);
            }
        }
    }


    /**
     * 打开系统配置页面
     */
    public static void toSystemConfig(Activity activity) {
        try {
            // A failure to start the settings screen is only logged, so callers get no signal that
            // nothing opened.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);// 系统配置页面
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开app应用信息页面
     */
    public static void toApplicationInfo(Activity activity) {// 注意提供一个跳到应用信息的界面，方便用户手动设置应用权限
        // The data URI built below is package:<this app's package name>, which selects this app's
        // own details page; errors from startActivity are not caught here and reach the caller,
        // which toPermissionSetting catches.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

}
