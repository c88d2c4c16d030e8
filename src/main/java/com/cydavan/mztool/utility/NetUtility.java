/*
 * Wraps one shared OkHttp client for JSON posts, plain gets and multipart uploads, plus a
 * connectivity check. Every request goes through execute, which blocks until the reply is read, so
 * callers must stay off the main thread, where Android rejects network calls.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls made from the callers' own threads; each returns the reply body, or "" when
 * the request fails. Uploads are multipart with the file in the part "file".
 */
public class NetUtility {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType ZIP = MediaType.parse("application/zip");

    /**
     * One client is reused by every call, so connections and threads are pooled. Connecting may
     * take up to 30 s, and reading or writing up to 60 s, before the call fails and yields an
     * empty string.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Checks only that the active network reports itself connected, not that any server is
        // reachable.
        return info != null && info.isConnected();
    }

    private static String execute(Request request) {
        // try-with-resources closes the response. The status code is not checked, so an error
        // page's body is returned like any other reply; only an exception or a missing body gives
        // an empty string.
        try (Response response = client.newCall(request).execute()) {
            if (response.body() == null)
                return "";
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // POST JSON，返回应答内容
    public static String request_post(String url, String json) {
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        return execute(new Request.Builder().url(url).post(body).build());
    }

    public static String request_get(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * Builds a form with an optional bookuuid text part and the file part. An empty path or a
     * missing file returns an empty string without sending anything.
     */
    private static String post_multipart(String url, String bookuuid, String filepath, MediaType type) {
        if (StringUtility.isNullOrEmpty(filepath))
            return "";
        File file = new File(filepath);
        if (!file.exists())
            return "";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (bookuuid != null)
            builder.addFormDataPart("bookuuid", bookuuid);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
        return execute(new Request.Builder().url(url).post(builder.build()).build());
    }

    // 上传文件（图片、文档）
    public static String post_file(String url, String filepath) {
        return post_multipart(url, null, filepath, STREAM);
    }

    // 上传 zip 文件
    public static String post_zipfile(String url, String filepath) {
        return post_multipart(url, null, filepath, ZIP);
    }

    // 上传某本书的 zip 文件
    public static String post_zipfile(String url, String bookuuid, String filepath) {
        return post_multipart(url, bookuuid, filepath, ZIP);
    }
}
