// Stand-in for the DCloud uniMP SDK: the mini-app host. initialize calls back; releasing a mini app's .wgt file remembers it (its version read from the package's manifest.json) and calls back on the main thread; there is no uni-app runtime here, so opening one logs what it was given.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;

public class DCUniMPSDK {

    private static final String TAG = "DCUniMPSDK";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private boolean initialized;
    /** Released mini apps: app id -> path of its .wgt package. */
    private final Map<String, String> released = new ConcurrentHashMap<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        initialized = true;
        Log.i(TAG, "initialize " + config);
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public boolean isInitialize() {
        return initialized;
    }

    /** Whether the app was released and its package is still on disk. */
    public boolean isExistsApp(String appid) {
        String path = released.get(appid);
        return path != null && new File(path).isFile();
    }

    /** The "version" object ({"name": ..., "code": ...}) of the released package's manifest.json, or null. */
    public JSONObject getAppVersionInfo(String appid) {
        String path = released.get(appid);
        if (path == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new JSONObject(out.toString("UTF-8")).optJSONObject("version");
        } catch (Exception e) {
            Log.w(TAG, "no version in " + path, e);
            return null;
        }
    }

    /** Calls back 1 with the path when the package file is there, else -1 with the reason. */
    public void releaseWgtToRunPathFromePath(final String appid, final String wgtPath, final ICallBack callback) {
        final boolean found = wgtPath != null && new File(wgtPath).isFile();
        if (found) {
            released.put(appid, wgtPath);
        }
        Log.i(TAG, "release " + appid + " from " + wgtPath + (found ? "" : ": no such file"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    callback.onCallBack(1, wgtPath);
                } else {
                    callback.onCallBack(-1, "no such file: " + wgtPath);
                }
            }
        });
    }

    public void openUniMP(Context context, String appid) {
        Log.i(TAG, "open mini app " + appid + " (" + released.get(appid) + "): there is no uni-app runtime here, it does not run");
    }
}
