/*
 * Builds signed request URLs and a login code by MD5-hashing request fields together with an app
 * secret read from the application object. GetRequestParams gathers the user id, a timestamp in
 * seconds, media code, API and app versions and app key, and adds an MD5 digest of the JSON body,
 * or "blank" when StringUtility.isNotNull rejects it. It then calls GetSign, which joins sorted
 * key=URL-encoded-value pairs, appends the secret and hashes the result. The fields and the
 * signature are then appended to the URL as path segments. getbody wraps JSON as an OkHttp body,
 * and getLoginCode hashes a fixed concatenation that includes the device IMEI and the password.
 */
package com.cydavan.mztool.utility;

import android.content.Context;

import com.cydavan.mztool.base.CustumApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求签名相关的工具方法
 */
public class SignUtility {

    /**
     * 根据请求内容生成带签名的请求地址
     *
     * @param context    上下文
     * @param requestUrl 地址
     * @param jsondata   请求内容
     * @return 拼接签名参数后的地址
     */
    public static String GetRequestParams(Context context, String requestUrl, String jsondata) {
        // The cast requires the application object to be a CustumApplication, otherwise it throws
        // ClassCastException.
        CustumApplication custumApplication = (CustumApplication) context.getApplicationContext();

        String userid = String.valueOf(custumApplication.GetUserInfo(context).getUserid());
        // Integer division truncates to whole seconds, e.g. 1234567 ms becomes 1234.
        Long timestamp = System.currentTimeMillis() / 1000;//当前时间，单位为秒
        String mediacode = AppUtility.getMediaCode(context);
        String apiversionid = custumApplication.GetApiVersionId(context);
        String appversionid = AppUtility.getVersionName(context);
        String appkey = custumApplication.GetWWYAppKey(context);
        String appsecret = custumApplication.GetWWYAppSecret(context);
        //请求内容取md5，为空时用 "blank"
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtility.isNotNull(jsondata)) {
            String postcontent_md5 = Md5Utility.md5_32_lower(jsondata);
            map.put("postcontent", postcontent_md5);
        } else {
            map.put("postcontent", "blank");
        }
        map.put("userid", userid);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("mediacode", mediacode);
        map.put("apiversionid", apiversionid);
        map.put("appversionid", appversionid);
        map.put("appkey", appkey);
        // The secret only enters the hash and never appears in the URL; postcontent is signed but
        // is not appended to the path.
        String sign = GetSign(map, appsecret);
        // The path order here differs from the sorted order used for signing, and these values are
        // appended raw, while the signature saw them URL-encoded.
        requestUrl += "/" + apiversionid + "/" + userid + "/" + mediacode + "/" + appversionid + "/" + timestamp + "/" + appkey + "/" + sign;
        return requestUrl;
    }


    public static String GetSign(Map<String, String> map, String appsecret) {
        String sortmap = GetSortMap(map);
        return Md5Utility.md5_32_lower(sortmap + appsecret);
    }

    // 参数按 "key=urlencode(value)" 排序后用 & 连接
    private static String GetSortMap(Map<String, String> map) {
        StringBuffer sbStr = new StringBuffer();
        try {
            List<String> keys = new ArrayList<String>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String strParam = entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                keys.add(strParam);
            }
            // Sorting compares whole "key=value" strings, so with these keys the order follows the
            // key names, e.g. "apiversionid=…" sorts before "appkey=…" because 'i' precedes 'p'.
            Collections.sort(keys);
            for (int index = 0; index < keys.size(); index++) {
                sbStr.append(keys.get(index) + "&");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Removes the trailing '&'; this needs at least one pair, since an empty buffer gives
        // index -1 and throws StringIndexOutOfBoundsException.
        sbStr.deleteCharAt(sbStr.length() - 1);
        return sbStr.toString();
    }

    public static RequestBody getbody(String jsondata) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsondata);
        return body;
    }

    public static String getLoginCode(Context context, String password) {

        CustumApplication applicationContext = (CustumApplication) context.getApplicationContext();
        String userid = String.valueOf(applicationContext.GetUserInfo(context).getUserid());
        String appkey = applicationContext.GetWWYAppKey(context);
        String appsecret = applicationContext.GetWWYAppSecret(context);
        String imei = DeviceUtility.getIMEI(context);

        // There are no separators, so the digest depends on this exact field order.
        String signstr = appkey + userid + imei + password + appsecret;

        String logincode = Md5Utility.md5_32_lower(signstr);
        return logincode;
    }


}
