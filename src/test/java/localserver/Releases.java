package localserver;

import com.alibaba.fastjson.JSONObject;

/** Lets a test put a newer app release (the "update" entry checkversionup compares with) on the local server. */
public class Releases {
    /** Publishes the release with its package served by the server; returns the entry it replaced. */
    public static Object publish(String version, String intro, byte[] apk, String base) {
        synchronized (LocalServer.LOCK) {
            JSONObject old = LocalServer.data.getJSONObject("update");
            LocalServer.data.put("update", LocalServer.obj("version", version, "intro", intro,
                    "appurl", LocalServer.storeFile(apk, ".apk", base)));
            return old;
        }
    }

    public static void restore(Object old) {
        synchronized (LocalServer.LOCK) {
            LocalServer.data.put("update", old);
        }
    }
}
