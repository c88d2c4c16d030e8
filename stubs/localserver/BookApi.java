// Stand-in for the app's own server: books, chapters, versions and history, zip tasks, chapter import and ideas (book/, bkimport/, idea/, file/conflicbookdata).
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static localserver.LocalServer.*;

class BookApi {
    /** Item kinds: the basic part (outline, plot, role, other) and the chapter part (volume, chapter). */
    static final String[] BASIC = {"outline", "plot", "role", "other"};
    static final String[] CHAPTER = {"volume", "chapter"};
    /** Fields that say nothing about an item's content: server-set, times, and client view state. */
    static final List<String> NOT_CONTENT = Arrays.asList("versionid", "synctime", "uptime", "logtime", "basicwholeversionid",
            "basicwholeuptime", "basicwholesynctime", "chapterwholeversionid", "chapterwholeuptime", "chapterwholesynctime",
            "isselect", "location", "expand", "check");
    static final int KEEP_VERSIONS = 30;

    static class Book {
        String uuid;
        int userid;
        JSONObject basic = new JSONObject();
        Map<String, Map<String, JSONObject>> items = new HashMap<>();
        long basicver, chapterver;
        String basicsync = "", chaptersync = "";
        List<JSONObject> snapshots = new ArrayList<>();              // {ossversionid, datatime, wordcnt, chaptercnt, gz}
        Map<String, List<JSONObject>> chaptersnaps = new HashMap<>(); // chapter uuid -> {ossversionid, datatime, chapterwordcnt, chapter}

        Book(String uuid, int userid) {
            this.uuid = uuid;
            this.userid = userid;
            for (String k : BASIC) items.put(k, new LinkedHashMap<>());
            for (String k : CHAPTER) items.put(k, new LinkedHashMap<>());
        }
    }

    static class Ideas {
        Map<String, JSONObject> classes = new LinkedHashMap<>(), contents = new LinkedHashMap<>();
        long ver;
        String sync = "2000-01-01 00:00:00";
    }

    static final Map<String, Book> books = new LinkedHashMap<>();
    static final Map<Integer, Ideas> ideas = new HashMap<>();
    static final Map<String, JSONObject> tasks = new HashMap<>();   // taskuuid -> {tasktype, userid, taskstatus, zipurl}

    static int bookCount(int userid) {
        int n = 0;
        for (Book b : books.values()) if (b.userid == userid) n++;
        return n;
    }

    static int ideaCount(int userid) {
        Ideas i = ideas.get(userid);
        return i == null ? 0 : i.contents.size();
    }

    static JSONObject handle(Req r) throws Exception {
        switch (r.method) {
            case "getbooksystemdata": return ok(data.getJSONArray("bookcategories"));
            case "getchaptersharethemelist": return ok(data.getJSONObject("sharethemes").getJSONArray("chapter"));
            case "getideasharethemelist": return ok(data.getJSONObject("sharethemes").getJSONArray("idea"));
            default:
        }
        if (!UserApi.users.containsKey(r.userid)) return fail(1000, "请先登录");
        JSONObject b = r.body;
        switch (r.method) {
            case "getwholeversioninfo": {
                if (str(b, "listtype").equals("chapter")) {
                    Book bk = books.get(str(b, "bookuuid"));
                    if (bk != null && bk.userid != r.userid) return fail(1, "作品不属于当前用户");
                    return ok(obj("chapterwholeversionid", bk == null ? "0" : String.valueOf(bk.chapterver),
                            "chapterwholesynctime", bk == null ? "" : bk.chaptersync, "chapterwholeuptime", bk == null ? "" : bk.chaptersync));
                }
                JSONArray list = new JSONArray();
                for (Book bk : books.values()) {
                    if (bk.userid != r.userid) continue;
                    list.add(obj("bookuuid", bk.uuid, "basicwholeversionid", String.valueOf(bk.basicver), "basicwholesynctime", bk.basicsync,
                            "chapterwholeversionid", String.valueOf(bk.chapterver), "chapterwholesynctime", bk.chaptersync));
                }
                return list.isEmpty() ? fail(999, "没有线上作品") : ok(list);
            }
            case "batchbookdata": return batchbookdata(r, b);
            case "getbookbasicinfo": {
                JSONArray out = new JSONArray();
                for (Object o : arr(b, "booklist")) {
                    JSONObject q = (JSONObject) o;
                    Book bk = own(r, str(q, "bookuuid"));
                    if (bk == null) continue;
                    long since = parseTime(str(q, "basicwholesynctime"));
                    out.add(obj("basicinfo", bookJson(bk), "outlinedata", changed(bk, "outline", since), "plotdata", changed(bk, "plot", since),
                            "roledata", changed(bk, "role", since), "otherdata", changed(bk, "other", since)));
                }
                return ok(out);
            }
            case "getbookchapterlist": {
                Book bk = own(r, str(b, "bookuuid"));
                if (bk == null) return fail(1, "作品不存在");
                long since = parseTime(str(b, "chapterwholesynctime"));
                JSONArray chapters = new JSONArray();
                for (Object o : changed(bk, "chapter", since)) {
                    JSONObject c = (JSONObject) ((JSONObject) o).clone();
                    c.remove("chaptercontent");                   // content comes with getbookchaptercontent
                    chapters.add(c);
                }
                return ok(obj("changevolumnlist", changed(bk, "volume", since), "changechapterlist", chapters));
            }
            case "getbookchaptercontent": {
                Book bk = own(r, str(b, "bookuuid"));
                JSONObject c = bk == null ? null : bk.items.get("chapter").get(str(b, "chapteruuid"));
                return c == null ? fail(1, "章节不存在") : ok(c);
            }
            case "getsyncconflictinfo": {
                JSONArray out = new JSONArray();
                for (String id : str(b, "bookuuidlist").split(",")) {
                    Book bk = own(r, id.trim());
                    if (bk == null) continue;
                    int[] cnt = counts(bk);
                    out.add(obj("type", 0, "bookuuid", bk.uuid, "bookname", str(bk.basic, "bookname"), "volumecnt", String.valueOf(live(bk, "volume").size()),
                            "chaptercnt", String.valueOf(cnt[1]), "wordcnt", String.valueOf(cnt[0]),
                            "lastuptime", bk.basicsync.compareTo(bk.chaptersync) > 0 ? bk.basicsync : bk.chaptersync));
                }
                return ok(out);
            }
            case "getbooklatestdata": {
                Book bk = own(r, str(b, "bookuuid"));
                if (bk == null) return fail(1, "线上没有该作品");
                return ok(obj("taskuuid", zipTask(r, bk, "1", null)));
            }
            case "getbookzipdatataskstatus": {
                JSONObject t = tasks.get(str(b, "taskuuid"));
                if (t == null || t.getIntValue("userid") != r.userid) return ok(obj("taskstatus", "3", "zipurl", ""));
                return ok(obj("taskstatus", str(t, "taskstatus"), "zipurl", str(t, "zipurl")));
            }
            case "getversionlist": return versionlist(r, b);
            case "backversion": return backversion(r, b);
            case "createtask": return importTask(r, b);
            case "conflicbookdata": return conflict(r);
            case "getidealatestversioninfo": {
                Ideas i = ideas(r.userid);
                return ok(obj("wholeversionid", String.valueOf(i.ver), "wholesynctime", i.sync, "wholeuptime", i.sync));
            }
            case "getuserideasyncdata": {
                Ideas i = ideas(r.userid);
                long since = parseTime(str(b, "wholesynctime"));
                return ok(obj("classlist", since(i.classes, since), "contentlist", since(i.contents, since)));
            }
            case "batchuploadideadata": return batchidea(r, b);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ book storage

    static Book own(Req r, String uuid) {
        Book bk = books.get(uuid);
        return bk != null && bk.userid == r.userid ? bk : null;
    }

    /** Stores one item; true when its content differs from what was stored. */
    static boolean put(Map<String, JSONObject> map, JSONObject in, String bookuuid) {
        String id = str(in, "uuid");
        if (id.isEmpty()) return false;
        JSONObject old = map.get(id);
        JSONObject merged = old == null ? new JSONObject() : (JSONObject) old.clone();
        merged.putAll(in);
        if (bookuuid != null) merged.put("bookuuid", bookuuid);
        if (old != null && content(old).equals(content(merged))) return false;
        map.put(id, merged);
        return true;
    }

    static JSONObject content(JSONObject o) {
        JSONObject c = (JSONObject) o.clone();
        for (String k : NOT_CONTENT) c.remove(k);
        return c;
    }

    /** Marks items as changed now: they get the part's new version and sync time. */
    static void stamp(List<JSONObject> changed, long ver, String sync) {
        for (JSONObject o : changed) {
            o.put("versionid", String.valueOf(ver));
            o.put("synctime", sync);
            if (str(o, "uptime").isEmpty()) o.put("uptime", sync);
            if (str(o, "logtime").isEmpty()) o.put("logtime", sync);
        }
    }

    /**
     * Raises the whole version of the parts that changed, stamps their changed items and keeps a
     * snapshot for the history screen.
     */
    static void commit(Book bk, List<JSONObject> basicChanged, boolean basicInfoChanged, List<JSONObject> chapterChanged) {
        if (basicInfoChanged || !basicChanged.isEmpty()) {
            bk.basicver++;
            bk.basicsync = now();
            stamp(basicChanged, bk.basicver, bk.basicsync);
        }
        if (!chapterChanged.isEmpty()) {
            bk.chapterver++;
            bk.chaptersync = now();
            stamp(chapterChanged, bk.chapterver, bk.chaptersync);
            for (JSONObject c : chapterChanged) {
                if (!c.containsKey("chaptername")) continue;           // volumes
                List<JSONObject> list = bk.chaptersnaps.computeIfAbsent(str(c, "uuid"), k -> new ArrayList<>());
                JSONObject last = list.isEmpty() ? null : list.get(list.size() - 1).getJSONObject("chapter");
                if (last != null && str(last, "chaptercontent").equals(str(c, "chaptercontent"))
                        && str(last, "chaptername").equals(str(c, "chaptername"))) continue;
                list.add(obj("ossversionid", uuid(), "datatime", bk.chaptersync, "chapterwordcnt", chapterWords(c), "chapter", c.clone()));
                if (list.size() > KEEP_VERSIONS) list.remove(0);
            }
        }
        if (basicInfoChanged || !basicChanged.isEmpty() || !chapterChanged.isEmpty()) {
            int[] cnt = counts(bk);
            bk.snapshots.add(obj("ossversionid", uuid(), "datatime", bk.basicsync.compareTo(bk.chaptersync) > 0 ? bk.basicsync : bk.chaptersync,
                    "wordcnt", String.valueOf(cnt[0]), "chaptercnt", String.valueOf(cnt[1]), "gz", gzip(stateJson(bk))));
            if (bk.snapshots.size() > KEEP_VERSIONS) bk.snapshots.remove(0);
        }
    }

    static String chapterWords(JSONObject c) {
        String n = str(c, "chapterwordcnt");
        return n.isEmpty() ? String.valueOf(wordCount(str(c, "chaptercontent").replaceAll("<[^>]*>", ""))) : n;
    }

    /** {words, chapters} over the chapters not deleted. */
    static int[] counts(Book bk) {
        int words = 0;
        List<JSONObject> ch = live(bk, "chapter");
        for (JSONObject c : ch) words += num(chapterWords(c));
        return new int[]{words, ch.size()};
    }

    static List<JSONObject> live(Book bk, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : bk.items.get(kind).values()) if (!"1".equals(str(o, "isdel"))) out.add(o);
        return out;
    }

    /** The book row as the client stores it, with both parts' whole version fields. */
    static JSONObject bookJson(Book bk) {
        JSONObject o = (JSONObject) bk.basic.clone();
        o.put("uuid", bk.uuid);
        o.put("versionid", String.valueOf(bk.basicver));
        o.put("synctime", bk.basicsync);
        o.putAll(wholedata(bk));
        return o;
    }

    static JSONObject wholedata(Book bk) {
        return obj("basicwholeversionid", String.valueOf(bk.basicver), "basicwholeuptime", bk.basicsync, "basicwholesynctime", bk.basicsync,
                "chapterwholeversionid", String.valueOf(bk.chapterver), "chapterwholeuptime", bk.chaptersync, "chapterwholesynctime", bk.chaptersync);
    }

    /**
     * Items of a kind changed at or after since (all when since is 0). Times have whole seconds, so
     * the second itself is included: an item sent again is only stored again by the client.
     */
    static JSONArray changed(Book bk, String kind, long since) {
        return since(bk.items.get(kind), since);
    }

    static JSONArray since(Map<String, JSONObject> map, long since) {
        JSONArray out = new JSONArray();
        for (JSONObject o : map.values()) if (since == 0 || parseTime(str(o, "synctime")) >= since) out.add(o);
        return out;
    }

    static final String[][] BATCH_KEYS = {{"outline", "outlinedata", "changeoutline"}, {"plot", "plotdata", "changeplot"},
            {"role", "roledata", "changerole"}, {"other", "otherdata", "changeother"}, {"volume", "volumedata", "changevolume"},
            {"chapter", "chapterdata", "chapterdata"}};

    /** Upserts a book's basic info and changed items; answers what the client lacks and the new whole versions. */
    private static JSONObject batchbookdata(Req r, JSONObject b) {
        JSONObject info = b.getJSONObject("basicinfo");
        String uuid = str(b, "bookuuid").isEmpty() ? str(info, "uuid") : str(b, "bookuuid");
        if (uuid.isEmpty()) return fail(1, "缺少作品uuid");
        Book bk = books.get(uuid);
        if (bk != null && bk.userid != r.userid) return fail(1, "作品不属于当前用户");
        boolean isnew = bk == null;
        if (isnew) bk = new Book(uuid, r.userid);
        boolean infoChanged = isnew;
        if (info != null) {
            JSONObject merged = (JSONObject) bk.basic.clone();
            merged.putAll(info);
            merged.put("uuid", uuid);
            infoChanged |= !content(merged).equals(content(bk.basic));
            bk.basic = merged;
        }
        List<JSONObject> basicChanged = new ArrayList<>(), chapterChanged = new ArrayList<>();
        for (String[] k : BATCH_KEYS) {
            for (Object o : arr(b, k[1])) {
                Map<String, JSONObject> map = bk.items.get(k[0]);
                if (put(map, (JSONObject) o, uuid)) {
                    (k[0].equals("volume") || k[0].equals("chapter") ? chapterChanged : basicChanged).add(map.get(str((JSONObject) o, "uuid")));
                }
            }
        }
        if (isnew) books.put(uuid, bk);
        commit(bk, basicChanged, infoChanged, chapterChanged);
        long basicSince = parseTime(str(b, "basicwholesynctime")), chapterSince = parseTime(str(b, "chapterwholesynctime"));
        JSONObject out = obj("changebookbasic", bookJson(bk));
        for (String[] k : BATCH_KEYS) {
            out.put(k[2], changed(bk, k[0], k[0].equals("volume") || k[0].equals("chapter") ? chapterSince : basicSince));
        }
        out.put("wholedata", wholedata(bk));
        return ok(out);
    }

    // ------------------------------------------------------------------ history

    /** The whole book as one JSON text: {basic, outline, plot, role, other, volume, chapter}. */
    static String stateJson(Book bk) {
        JSONObject s = obj("basic", bk.basic);
        for (Map.Entry<String, Map<String, JSONObject>> e : bk.items.entrySet()) s.put(e.getKey(), new ArrayList<>(e.getValue().values()));
        return s.toJSONString();
    }

    private static JSONObject versionlist(Req r, JSONObject b) {
        Book bk = own(r, str(b, "bookuuid"));
        if (bk == null) return ok(new JSONArray());
        JSONArray out = new JSONArray();
        if (str(b, "listtype").equals("chapter")) {
            List<JSONObject> list = bk.chaptersnaps.getOrDefault(str(b, "chapteruuid"), new ArrayList<>());
            for (int i = list.size() - 1; i >= 0; i--) {
                JSONObject s = list.get(i);
                out.add(obj("ossversionid", str(s, "ossversionid"), "datatime", str(s, "datatime"), "wordcnt", str(s, "chapterwordcnt"),
                        "chaptercnt", "1", "chapterwordcnt", str(s, "chapterwordcnt")));
            }
        } else {
            for (int i = bk.snapshots.size() - 1; i >= 0; i--) {
                JSONObject s = bk.snapshots.get(i);
                out.add(obj("ossversionid", str(s, "ossversionid"), "datatime", str(s, "datatime"), "wordcnt", str(s, "wordcnt"),
                        "chaptercnt", str(s, "chaptercnt"), "chapterwordcnt", ""));
            }
        }
        return ok(out);
    }

    /**
     * Restores a snapshot. A chapter: its name and content come back as a new chapter version. A book:
     * every item comes back as it was, items made later are marked deleted, and a zip task of the
     * result is answered.
     */
    private static JSONObject backversion(Req r, JSONObject b) throws Exception {
        Book bk = own(r, str(b, "bookuuid"));
        if (bk == null) return fail(1, "作品不存在");
        String id = str(b, "ossversionid");
        if (str(b, "listtype").equals("chapter")) {
            for (JSONObject s : bk.chaptersnaps.getOrDefault(str(b, "chapteruuid"), new ArrayList<>())) {
                if (!str(s, "ossversionid").equals(id)) continue;
                JSONObject old = s.getJSONObject("chapter");
                JSONObject cur = bk.items.get("chapter").get(str(old, "uuid"));
                JSONObject restored = cur == null ? (JSONObject) old.clone() : (JSONObject) cur.clone();
                for (String k : new String[]{"chaptername", "chaptercontent", "chapterwordcnt", "volumeuuid", "isdel"}) {
                    if (old.containsKey(k)) restored.put(k, old.get(k));
                }
                restored.put("uptime", now());
                bk.items.get("chapter").put(str(old, "uuid"), restored);
                commit(bk, new ArrayList<>(), false, new ArrayList<>(Arrays.asList(restored)));
                JSONObject w = wholedata(bk);
                return ok(obj("taskuuid", "", "chapterwholeversionid", w.get("chapterwholeversionid"),
                        "chapterwholesynctime", w.get("chapterwholesynctime"), "chapterwholeuptime", w.get("chapterwholeuptime")));
            }
            return fail(1, "历史版本不存在");
        }
        for (JSONObject s : bk.snapshots) {
            if (!str(s, "ossversionid").equals(id)) continue;
            JSONObject state = JSON.parseObject(gunzip(s.getBytes("gz")));
            JSONObject info = state.getJSONObject("basic");
            boolean infoChanged = !content(info).equals(content(bk.basic));
            bk.basic = info;
            List<JSONObject> basicChanged = new ArrayList<>(), chapterChanged = new ArrayList<>();
            for (String kind : bk.items.keySet()) {
                Map<String, JSONObject> map = bk.items.get(kind);
                Map<String, JSONObject> was = new HashMap<>();
                for (Object o : arr(state, kind)) was.put(str((JSONObject) o, "uuid"), (JSONObject) o);
                List<JSONObject> target = kind.equals("volume") || kind.equals("chapter") ? chapterChanged : basicChanged;
                for (JSONObject cur : new ArrayList<>(map.values())) {
                    if (!was.containsKey(str(cur, "uuid")) && !"1".equals(str(cur, "isdel"))) {
                        cur.put("isdel", "1");
                        target.add(cur);
                    }
                }
                for (JSONObject old : was.values()) if (put(map, old, bk.uuid)) target.add(map.get(str(old, "uuid")));
            }
            commit(bk, basicChanged, infoChanged, chapterChanged);
            return ok(obj("taskuuid", zipTask(r, bk, "1", null), "chapterwholeversionid", String.valueOf(bk.chapterver),
                    "chapterwholesynctime", bk.chaptersync, "chapterwholeuptime", bk.chaptersync));
        }
        return fail(1, "历史版本不存在");
    }

    // ------------------------------------------------------------------ zip tasks

    /**
     * Builds the book zip the client reads (bookinfo.json, volumelist.json, chapterlist.json and
     * chapter_<uuid>.json) and records it as a finished task. chapters limits the chapter files
     * (null: all).
     */
    static String zipTask(Req r, Book bk, String type, List<JSONObject> chapters) throws Exception {
        List<JSONObject> vols = new ArrayList<>(bk.items.get("volume").values());
        vols.sort(Comparator.comparingInt(v -> num(str(v, "sortorder"))));
        Map<String, Integer> volOrder = new HashMap<>();
        for (int i = 0; i < vols.size(); i++) volOrder.put(str(vols.get(i), "uuid"), i);
        List<JSONObject> chs = new ArrayList<>(chapters != null ? chapters : bk.items.get("chapter").values());
        chs.sort(Comparator.comparingInt((JSONObject c) -> volOrder.getOrDefault(str(c, "volumeuuid"), Integer.MAX_VALUE))
                .thenComparingInt(c -> num(str(c, "sortorder"))));
        JSONArray list = new JSONArray();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream zo = new ZipOutputStream(bo)) {
            zipEntry(zo, "bookinfo.json", bookJson(bk).toJSONString());
            zipEntry(zo, "volumelist.json", JSON.toJSONString(vols));
            for (JSONObject c : chs) {
                JSONObject meta = (JSONObject) c.clone();
                meta.remove("chaptercontent");
                list.add(meta);
                zipEntry(zo, "chapter_" + str(c, "uuid") + ".json", c.toJSONString());
            }
            zipEntry(zo, "chapterlist.json", list.toJSONString());
        }
        String taskuuid = uuid();
        String url = storeFile(bo.toByteArray(), ".zip", r.base);
        tasks.put(taskuuid, obj("tasktype", type, "userid", r.userid, "taskstatus", chs.isEmpty() ? "3" : "2", "zipurl", url));
        return taskuuid;
    }

    static void zipEntry(ZipOutputStream zo, String name, String text) throws Exception {
        zo.putNextEntry(new ZipEntry(name));
        zo.write(text.getBytes(StandardCharsets.UTF_8));
        zo.closeEntry();
    }

    static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        Map<String, byte[]> out = new LinkedHashMap<>();
        try (ZipInputStream zi = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
                if (!e.isDirectory()) out.put(e.getName().substring(e.getName().lastIndexOf('/') + 1), readAll(zi));
            }
        }
        return out;
    }

    /**
     * file/conflicbookdata: the client's copy of a conflicting book (bookinfo.json, volumnlist.json,
     * chapterlist.json, chapter_*.json, outlinelist.json ...) wins; answered with a type-3 task
     * whose zip is the merged result.
     */
    private static JSONObject conflict(Req r) throws Exception {
        if (r.uploads.isEmpty()) return fail(1, "没有收到冲突数据");
        Map<String, byte[]> zip = unzip((byte[]) r.uploads.get(0)[1]);
        JSONObject info = zip.containsKey("bookinfo.json") ? JSON.parseObject(new String(zip.get("bookinfo.json"), StandardCharsets.UTF_8)) : null;
        String uuid = r.fields.getOrDefault("bookuuid", info == null ? "" : str(info, "uuid"));
        if (uuid.isEmpty()) return fail(1, "缺少作品uuid");
        JSONObject batch = obj("bookuuid", uuid, "basicinfo", info);
        String[][] files = {{"outlinedata", "outlinelist.json"}, {"plotdata", "plotlist.json"}, {"roledata", "rolelist.json"},
                {"otherdata", "otherlist.json"}, {"volumedata", "volumnlist.json"}, {"volumedata", "volumelist.json"}};
        for (String[] f : files) {
            if (zip.containsKey(f[1])) batch.put(f[0], JSON.parseArray(new String(zip.get(f[1]), StandardCharsets.UTF_8)));
        }
        JSONArray chapters = new JSONArray();
        for (Map.Entry<String, byte[]> e : zip.entrySet()) {
            if (e.getKey().startsWith("chapter_")) chapters.add(JSON.parseObject(new String(e.getValue(), StandardCharsets.UTF_8)));
        }
        batch.put("chapterdata", chapters);
        JSONObject res = batchbookdata(r, batch);
        if (res.getIntValue("code") != 0) return res;
        return ok(obj("uuid", zipTask(r, books.get(uuid), "3", null)));
    }

    // ------------------------------------------------------------------ chapter import

    static final Pattern HEADING = Pattern.compile("^\\s*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|序章|楔子|序言|引子|尾声|番外|chapter\\s*\\d+).{0,30}$",
            Pattern.CASE_INSENSITIVE);

    /**
     * bkimport/createtask: reads the uploaded document (a text file, or a zip holding one), cuts it
     * into chapters at chapter headings (or every smartbreakword words at a paragraph end when it has
     * none; longer chapters are cut again past smartbreakwordmax, paragraphs past forcebreakword),
     * appends them to the book's last volume and answers a type-2 task with the new chapters.
     */
    private static JSONObject importTask(Req r, JSONObject b) throws Exception {
        Book bk = own(r, str(b, "bookuuid"));
        if (bk == null) return fail(1, "请先同步作品");
        byte[] doc = fileByUrl(str(b, "bookdoc"));
        if (doc == null) return fail(1, "找不到上传的文档");
        if (doc.length > 1 && doc[0] == 'P' && doc[1] == 'K') {
            byte[] inner = null;
            for (Map.Entry<String, byte[]> e : unzip(doc).entrySet()) {
                if (inner == null || e.getKey().toLowerCase().endsWith(".txt")) inner = e.getValue();
            }
            if (inner == null) return fail(1, "文档为空");
            doc = inner;
        }
        int soft = Math.max(500, num(str(b, "smartbreakword"))), max = Math.max(soft, num(str(b, "smartbreakwordmax")));
        int force = Math.max(200, num(str(b, "forcebreakword")));
        List<String[]> parts = split(decode(doc), soft, max, force);   // {title, paragraphs joined by \n}

        List<JSONObject> vols = live(bk, "volume");
        vols.sort(Comparator.comparingInt(v -> num(str(v, "sortorder"))));
        List<JSONObject> changed = new ArrayList<>();
        JSONObject vol;
        if (vols.isEmpty()) {
            vol = obj("uuid", uuid(), "bookuuid", bk.uuid, "volumename", "第一卷", "sortorder", "1", "isdel", "0", "uptime", now(), "logtime", now());
            bk.items.get("volume").put(str(vol, "uuid"), vol);
            changed.add(vol);
        } else {
            vol = vols.get(vols.size() - 1);
        }
        int order = 0;
        for (JSONObject c : bk.items.get("chapter").values()) {
            if (str(c, "volumeuuid").equals(str(vol, "uuid"))) order = Math.max(order, num(str(c, "sortorder")));
        }
        List<JSONObject> added = new ArrayList<>();
        for (String[] p : parts) {
            StringBuilder html = new StringBuilder("<div class=\"mz_chaptercontent\">");
            for (String para : p[1].split("\n")) {
                if (!para.trim().isEmpty()) html.append("<div class=\"mz_paragraph\">").append(escape(para.trim())).append("</div>");
            }
            html.append("</div>");
            JSONObject c = obj("uuid", uuid(), "bookuuid", bk.uuid, "volumeuuid", str(vol, "uuid"), "chaptername", p[0],
                    "chaptercontent", html.toString(), "chapterwordcnt", String.valueOf(wordCount(p[1])), "sortorder", String.valueOf(++order),
                    "isdel", "0", "uptime", now(), "logtime", now());
            bk.items.get("chapter").put(str(c, "uuid"), c);
            added.add(c);
        }
        changed.addAll(added);
        if (added.isEmpty()) return fail(1, "文档中没有可导入的内容");
        bk.basic.put("wordcnt", String.valueOf(counts(bk)[0]));
        commit(bk, new ArrayList<>(), true, changed);
        log("imported " + added.size() + " chapters into " + bk.uuid);
        return ok(obj("taskuuid", zipTask(r, bk, "2", added)));
    }

    static String decode(byte[] doc) {
        try {
            String s = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(doc)).toString();
            return s.startsWith("\uFEFF") ? s.substring(1) : s;
        } catch (Exception e) {
            return new String(doc, Charset.forName("GB18030"));
        }
    }

    static List<String[]> split(String text, int soft, int max, int force) {
        List<String> paras = new ArrayList<>();
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            String t = line.replace('\u3000', ' ').trim();
            while (wordCount(t) > force) {                         // a paragraph too long is cut
                int cut = Math.min(t.length(), force);
                paras.add(t.substring(0, cut));
                t = t.substring(cut);
            }
            if (!t.isEmpty()) paras.add(t);
        }
        List<String[]> chapters = new ArrayList<>();
        boolean headed = false;
        for (String p : paras) headed |= HEADING.matcher(p).matches();
        String title = null;
        List<String> body = new ArrayList<>();
        for (String p : paras) {
            if (headed && HEADING.matcher(p).matches()) {
                flush(chapters, title, body, max, soft);
                title = p;
                body = new ArrayList<>();
            } else {
                body.add(p);
            }
        }
        flush(chapters, title, body, headed ? max : soft, soft);
        return chapters;
    }

    /** Adds one chapter, cut at paragraph ends into pieces of about soft words when past limit. */
    static void flush(List<String[]> chapters, String title, List<String> body, int limit, int soft) {
        if (title == null && body.isEmpty()) return;
        int words = 0;
        for (String p : body) words += wordCount(p);
        List<List<String>> pieces = new ArrayList<>();
        if (words <= limit) {
            pieces.add(body);
        } else {
            List<String> cur = new ArrayList<>();
            int n = 0;
            for (String p : body) {
                cur.add(p);
                n += wordCount(p);
                if (n >= soft) {
                    pieces.add(cur);
                    cur = new ArrayList<>();
                    n = 0;
                }
            }
            if (!cur.isEmpty()) pieces.add(cur);
        }
        for (int i = 0; i < pieces.size(); i++) {
            String name = title != null ? (pieces.size() > 1 ? title + "（" + (i + 1) + "）" : title)
                    : chapters.isEmpty() && pieces.size() == 1 ? "第1章" : "第" + (chapters.size() + 1) + "章";
            chapters.add(new String[]{name, String.join("\n", pieces.get(i))});
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] gzip(String s) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(bo)) {
                g.write(s.getBytes(StandardCharsets.UTF_8));
            }
            return bo.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String gunzip(byte[] b) throws Exception {
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(b))), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ ideas

    static Ideas ideas(int userid) {
        return ideas.computeIfAbsent(userid, k -> new Ideas());
    }

    /** Upserts idea classes and ideas, raises the whole version when anything changed, answers the changes since the batch's sync time. */
    private static JSONObject batchidea(Req r, JSONObject b) {
        Ideas i = ideas(r.userid);
        List<JSONObject> changed = new ArrayList<>();
        for (Object o : arr(b, "classlist")) if (put(i.classes, (JSONObject) o, null)) changed.add(i.classes.get(str((JSONObject) o, "uuid")));
        for (Object o : arr(b, "contentlist")) if (put(i.contents, (JSONObject) o, null)) changed.add(i.contents.get(str((JSONObject) o, "uuid")));
        if (!changed.isEmpty()) {
            i.ver++;
            i.sync = now();
            stamp(changed, i.ver, i.sync);
        }
        long since = parseTime(str(b, "batchwholesynctime"));
        return ok(obj("wholeverion", obj("wholeversionid", String.valueOf(i.ver), "wholesynctime", i.sync, "wholeuptime", i.sync),
                "changedata", obj("classlist", since(i.classes, since), "contentlist", since(i.contents, since))));
    }
}
