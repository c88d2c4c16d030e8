// Stand-in for the app's own server: a small working local replacement (JDK HttpServer + fastjson), in memory; fixed content in localserver.json.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server as its callers use it (see shared SERVER.md): every call is
 * POST /{group}/{method}/{apiversionid}/{userid}/{mediacode}/{appversionid}/{timestamp}/{appkey}/{sign}
 * with a JSON body, answered with {"code":int,"message":string,"data":...}. The sign is checked the
 * way SignUtility makes it, with the appkey/appsecret read from src/main/res/values/strings.xml.
 * Uploaded files and built zips are served back with GET /file/get/{name}.
 * State lives in memory for the life of the JVM; start/stop only open and close the port.
 */
public class LocalServer {
    public static final int DEFAULT_PORT = 18080;
    static final String DATA_FILE = "stubs/localserver/localserver.json";
    static final String STRINGS_FILE = "src/main/res/values/strings.xml";

    private static HttpServer server;
    static String appkey;
    static String appsecret;
    /** Fixed content read from localserver.json at start. */
    static JSONObject data;
    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();

    /** Files uploaded or built here, by id. */
    static final Map<String, StoredFile> files = new HashMap<>();

    static class StoredFile {
        byte[] bytes;
        String ext;
        StoredFile(byte[] bytes, String ext) { this.bytes = bytes; this.ext = ext; }
    }

    /** A request as the handlers see it. */
    static class Req {
        String group, method, appversionid, base;
        int userid;
        byte[] raw;
        JSONObject body = new JSONObject();
        Map<String, String> fields = new HashMap<>();
        List<Object[]> uploads = new ArrayList<>();   // {filename, bytes}
    }

    public static boolean start(int port) {
        return start(port, null, null);
    }

    /**
     * Starts listening on 127.0.0.1:port. Returns at once when this JVM already serves; returns false
     * (and skips) when another process holds the port. Key and secret may be null: then they are
     * read from strings.xml.
     */
    public static synchronized boolean start(int port, String key, String secret) {
        if (server != null) {
            return true;
        }
        try {
            File root = projectRoot();
            appkey = key != null ? key : System.getProperty("localserver.appkey", stringRes(root, "appkey"));
            appsecret = secret != null ? secret : System.getProperty("localserver.appsecret", stringRes(root, "appsecret"));
            if (data == null) {
                data = JSON.parseObject(new String(Files.readAllBytes(new File(root, DATA_FILE).toPath()), StandardCharsets.UTF_8));
            }
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", LocalServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            log("listening on http://127.0.0.1:" + port + "/");
            return true;
        } catch (BindException e) {
            log("port " + port + " is already in use, not started here");
            return false;
        } catch (IOException e) {
            throw new IllegalStateException("localserver could not start: " + e.getMessage(), e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            log("stopped");
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** Standalone start: [port] [--appkey=K] [--appsecret=S]. */
    public static void main(String[] args) throws InterruptedException {
        int port = DEFAULT_PORT;
        String key = null, secret = null;
        for (String a : args) {
            if (a.startsWith("--appkey=")) key = a.substring(9);
            else if (a.startsWith("--appsecret=")) secret = a.substring(12);
            else port = Integer.parseInt(a);
        }
        if (start(port, key, secret)) {
            Thread.currentThread().join();
        }
    }

    /** The folder holding stubs/localserver: -Dlocalserver.root, the working folder or one above it, or above the classes. */
    static File projectRoot() {
        List<File> starts = new ArrayList<>();
        if (System.getProperty("localserver.root") != null) starts.add(new File(System.getProperty("localserver.root")));
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(LocalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File f : starts) {
            for (File d = f; d != null; d = d.getParentFile()) {
                if (new File(d, DATA_FILE).isFile()) return d;
            }
        }
        throw new IllegalStateException("localserver: " + DATA_FILE + " not found from " + starts);
    }

    static String stringRes(File root, String name) throws IOException {
        String xml = new String(Files.readAllBytes(new File(root, STRINGS_FILE).toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IllegalStateException("localserver: string " + name + " not in " + STRINGS_FILE);
        return m.group(1);
    }

    // ------------------------------------------------------------------ transport

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && seg.length == 3 && seg[0].equals("file") && seg[1].equals("get")) {
                serveFile(ex, seg[2]);
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && seg.length == 2 && seg[0].equals("page")) {
                servePage(ex, seg[1]);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || seg.length != 9) {
                reply(ex, 404, fail(404, "未知的请求"));
                return;
            }
            Req r = new Req();
            r.group = seg[0];
            r.method = seg[1];
            r.appversionid = seg[5];
            r.raw = raw;
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, StandardCharsets.UTF_8);
            List<String> postcontents = new ArrayList<>();
            if (r.group.equals("file")) {
                // The body signed for an upload is not the file body sent: an empty one or "{}".
                postcontents.add("blank");
                postcontents.add(md5("{}"));
            }
            if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
                parseMultipart(raw, ctype, r);
            } else {
                String t = text.trim();
                postcontents.add(t.isEmpty() || t.equalsIgnoreCase("null") ? "blank" : md5(text));
                if (t.startsWith("{")) {
                    r.body = JSON.parseObject(t);
                } else if (!t.isEmpty() && r.group.equals("file")) {
                    r.uploads.add(new Object[]{"upload", raw});
                }
            }
            if (!seg[7].equals(appkey) || !signOk(seg, postcontents)) {
                log("bad sign: " + ex.getRequestURI().getPath());
                reply(ex, 200, fail(1001, "签名错误"));
                return;
            }
            try {
                r.userid = Integer.parseInt(seg[3]);
            } catch (NumberFormatException e) {
                r.userid = 0;
            }
            JSONObject out;
            synchronized (LOCK) {
                out = dispatch(r);
            }
            reply(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, fail(500, "服务器错误：" + e));
        }
    }

    private static JSONObject dispatch(Req r) throws Exception {
        log(r.group + "/" + r.method + " user " + r.userid);
        JSONObject out = null;
        switch (r.group) {
            case "user":
            case "fuli":
            case "message":
            case "data":
            case "miniapp":
                out = UserApi.handle(r);
                break;
            case "book":
            case "bkimport":
            case "idea":
                out = BookApi.handle(r);
                break;
            case "file":
                out = r.method.equals("conflicbookdata") ? BookApi.handle(r) : upload(r);
                break;
            default:
        }
        return out != null ? out : fail(404, "未知的接口：" + r.group + "/" + r.method);
    }

    static boolean signOk(String[] seg, List<String> postcontents) throws Exception {
        for (String pc : postcontents) {
            Map<String, String> m = new HashMap<>();
            m.put("postcontent", pc);
            m.put("apiversionid", seg[2]);
            m.put("userid", seg[3]);
            m.put("mediacode", seg[4]);
            m.put("appversionid", seg[5]);
            m.put("timestamp", seg[6]);
            m.put("appkey", seg[7]);
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, String> e : m.entrySet()) {
                keys.add(e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            Collections.sort(keys);
            if (md5(String.join("&", keys) + appsecret).equals(seg[8])) return true;
        }
        return false;
    }

    static void reply(HttpExchange ex, int status, JSONObject out) throws IOException {
        byte[] b = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** Splits a multipart body into text fields and uploaded files. */
    static void parseMultipart(byte[] body, String ctype, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                          // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int cstart = headEnd + 4, cend = Math.max(cstart, next - 2);    // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, cstart, cend);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "";
            if (fm.find()) {
                r.uploads.add(new Object[]{fm.group(1), content});
            } else {
                r.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ files

    /** file/pic1, pic2, pic3, bookdoc, userbackup: stores the upload and answers its URL. */
    private static JSONObject upload(Req r) {
        if (r.uploads.isEmpty()) {
            // A JSON post names a picture that is already online: it stays where it is.
            String url = r.body.getString("filedata");
            if (url != null && url.startsWith("http")) return ok(obj("fileurl", url));
            return fail(1, "没有收到文件");
        }
        Object[] up = r.uploads.get(0);
        String name = (String) up[0];
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        if (ext.isEmpty()) ext = r.method.startsWith("pic") ? ".jpg" : r.method.equals("bookdoc") || r.method.equals("userbackup") ? ".zip" : ".bin";
        String url = storeFile((byte[]) up[1], ext, r.base);
        log("stored " + r.method + " upload " + name + " (" + ((byte[]) up[1]).length + " bytes) at " + url);
        return ok(obj("fileurl", url));
    }

    static String storeFile(byte[] bytes, String ext, String base) {
        String id = uuid();
        files.put(id, new StoredFile(bytes, ext));
        return base + "file/get/" + id + ext;
    }

    /** A picture shipped beside localserver.json, named there by its file name: served like an upload. */
    static String fixedFile(String name, String base) throws IOException {
        if (name.isEmpty() || name.startsWith("http")) return name;
        String id = name.substring(0, name.lastIndexOf('.'));
        if (!files.containsKey(id)) {
            byte[] bytes = Files.readAllBytes(new File(projectRoot(), "stubs/localserver/" + name).toPath());
            files.put(id, new StoredFile(bytes, name.substring(name.lastIndexOf('.'))));
        }
        return base + "file/get/" + name;
    }

    /** The stored bytes behind a URL this server handed out, or null. */
    static byte[] fileByUrl(String url) {
        if (url == null) return null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        StoredFile f = files.get(dot >= 0 ? name.substring(0, dot) : name);
        return f == null ? null : f.bytes;
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        StoredFile f;
        synchronized (LOCK) {
            int dot = name.indexOf('.');
            f = files.get(dot >= 0 ? name.substring(0, dot) : name);
        }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = f.ext.equals(".jpg") || f.ext.equals(".jpeg") ? "image/jpeg" : f.ext.equals(".png") ? "image/png"
                : f.ext.equals(".zip") ? "application/zip" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(f.bytes);
        }
    }

    /** The app's web pages (agreement, privacy, help, SDK list): plain text from the data file. */
    private static void servePage(HttpExchange ex, String name) throws IOException {
        JSONObject page = data.getJSONObject("pages").getJSONObject(name);
        if (page == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>"
                + page.getString("title") + "</h3><p>" + page.getString("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(html);
        }
    }

    // ------------------------------------------------------------------ shared helpers

    static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    static JSONObject ok(Object data, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String today() {
        return fmt(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    static String dayOffset(int days) {
        return fmt(System.currentTimeMillis() + days * 86400000L, "yyyy-MM-dd");
    }

    /**
     * A client time as milliseconds: "" or "0" is 0, digits are milliseconds (or seconds when
     * short), otherwise "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
     */
    static long parseTime(String s) {
        if (s == null) return 0;
        s = s.trim();
        if (s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("null")) return 0;
        if (s.matches("\\d+")) {
            long v = Long.parseLong(s);
            return s.length() <= 10 ? v * 1000 : v;
        }
        for (String p : new String[]{TIME, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p).parse(s).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** Counts words the way the editor does: Chinese characters, punctuation and English words/numbers. */
    static int wordCount(String text) {
        if (text == null) return 0;
        text = text.replaceAll("\\s*", "");
        return count(text, "[\\u4e00-\\u9fa5]")
                + count(text, "([1-9]\\d*[\\.\\u3002]?\\d*)|(0\\.\\d*[1-9])|[a-z]+[\\-\\']?[a-z]*")
                + count(text, "[\\u2018\\u2019\\u3002\\uff1b\\uff01\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\u300c\\u300d\\u300e\\u300f\\u3010\\u3011\\u2014\\u2026]");
    }

    private static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    static void log(String s) {
        System.out.println("[localserver] " + s);
    }
}
