// Stand-in for the app's own server: accounts, welfare, messages, writing statistics and tools (user/, fuli/, message/, data/, miniapp/).
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static localserver.LocalServer.*;

class UserApi {
    /** The key PhoneUtility encrypts phone numbers with ("ph_" + AES): md5 of its fixed string. */
    static final String PHONE_KEY = LocalServer.md5(System.getProperty("localserver.phonekey", "PHONE_KEY_PLACEHOLDER"));

    static class User {
        int userid;
        String phone = "", passmd5 = "", userhash, nickname = "", headimg = "", sex = "2", intro = "", regtime;
        String referercode = "", giftcode = "";
        boolean needpass, subscribed, autologin = true;
        int gold;
        Map<String, String> openids = new HashMap<>();          // opensite -> openid
        Map<String, String> claimed = new HashMap<>();          // task id -> day claimed
        Set<String> signdays = new HashSet<>();                 // days a sign-in slot was claimed
        List<JSONObject> goldlog = new ArrayList<>();
        Set<String> readmsgs = new HashSet<>();
        List<JSONObject> mymessages = new ArrayList<>();        // listtype 2, about this user
        Map<String, JSONObject> reports = new LinkedHashMap<>(); // loguuid -> reported writing
    }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, String[]> codes = new HashMap<>();  // verifytype:phone -> {code, expiry ms}
    static int nextUserid = 10001;
    static final Map<String, String> miniappUrls = new HashMap<>();

    static JSONObject handle(Req r) throws Exception {
        JSONObject b = r.body;
        User u = users.get(r.userid);
        switch (r.method) {
            // ---------------------------------------------------------- no login needed
            case "userlogin": return userlogin(b);
            case "userhashlogin": {
                boolean valid = u != null && u.autologin && u.userhash.equals(str(b, "userhash"))
                        && md5(appkey + r.userid + str(b, "deviceid") + u.userhash + appsecret).equals(str(b, "logincode"));
                return valid ? ok("", "登录成功") : fail(1, "登录已失效，请重新登录");
            }
            case "getphoneverifycode": return sendCode(u, decodePhone(str(b, "phone")), str(b, "verifytype"));
            case "userresetpassword": {
                String phone = decodePhone(str(b, "phone"));
                User p = byPhone(phone);
                if (p == null) return fail(1, "该手机号未注册");
                if (!checkCode("2", phone, str(b, "verifycode"))) return fail(1, "验证码错误或已过期");
                if (str(b, "userpass").isEmpty()) return fail(1, "密码不能为空");
                p.passmd5 = str(b, "userpass");
                p.needpass = false;
                return ok("", "密码重置成功");
            }
            case "getcontactinfo": return ok(data.getJSONObject("contact"));
            case "getqqgroupdata": return ok(data.getJSONArray("groups"));
            case "checkversionup": {
                JSONObject up = data.getJSONObject("update");
                boolean newer = compareVersion(str(up, "version"), r.appversionid) > 0;
                return ok(obj("needup", newer ? "1" : "0", "intro", str(up, "intro"), "appurl", str(up, "appurl")));
            }
            case "getsplashdata": return ok(data.getJSONObject("splash"));
            case "getuserprovedata": return ok(data.getJSONObject("prove"));
            case "gettoolindex": return ok(data.getJSONArray("tools"));
            case "getminiappinfo": return miniapp(r, str(b, "miniappid"));
            case "getfuligzhqrcode": {
                JSONObject g = data.getJSONObject("gzh");
                return ok(obj("qrcodeurl", fixedFile(str(g, "qrcodeurl"), r.base), "qrcodetext", str(g, "qrcodetext"), "guideimages", arr(g, "guideimages")));
            }
            default:
        }
        if (u == null) {
            return fail(1000, "请先登录");
        }
        switch (r.method) {
            case "userbindphone": {
                String phone = decodePhone(str(b, "phone"));
                User other = byPhone(phone);
                if (other != null && other != u) return fail(1, "该手机号已绑定其他账号");
                if (!checkCode("3", phone, str(b, "verifycode"))) return fail(1, "验证码错误或已过期");
                u.phone = phone;
                return ok("", "绑定成功");
            }
            case "perfectusernickname": {
                if (str(b, "nickname").isEmpty()) return fail(1, "昵称不能为空");
                if (str(b, "userpass").isEmpty()) return fail(1, "密码不能为空");
                u.nickname = str(b, "nickname");
                u.passmd5 = str(b, "userpass");
                u.referercode = str(b, "referercode");
                u.needpass = false;
                return ok(userInfo(u, ""));
            }
            case "getusercenterinfo": return ok(userInfo(u, ""));
            case "updateuserinfo": {
                for (String k : new String[]{"headimg", "nickname", "sex", "intro"}) {
                    if (b.containsKey(k)) {
                        String v = str(b, k);
                        if (k.equals("headimg")) u.headimg = v;
                        else if (k.equals("nickname")) u.nickname = v;
                        else if (k.equals("sex")) u.sex = v;
                        else u.intro = v;
                    }
                }
                return ok(userInfo(u, ""), "修改成功");
            }
            case "getotheraccoutstatus":
                return ok(obj("bindphonestatus", u.phone.isEmpty() ? "0" : "1",
                        "bindwxstatus", u.openids.containsKey("weixin") ? "1" : "0",
                        "bindqqstatus", u.openids.containsKey("qq") ? "1" : "0"));
            case "bindthirdlogin": {
                String site = str(b, "opensite"), openid = str(b, "openid");
                if (site.isEmpty() || openid.isEmpty()) return fail(1, "第三方账号信息不完整");
                User other = byOpenid(site, openid);
                if (other != null && other != u) return fail(1, "该第三方账号已绑定其他用户");
                u.openids.put(site, openid);
                return ok(null, "绑定成功");
            }
            case "getmazitaidata": {
                JSONObject m = data.getJSONObject("mazitai");
                return ok(obj("todayword", String.valueOf(dayTotal(u, today(), "writecnt")),
                        "toprecom", m.getJSONObject("toprecom"), "recomlist", arr(m, "recomlist")));
            }
            case "getwidgetdata": {
                JSONArray tips = data.getJSONArray("widgettips");
                String tip = tips.isEmpty() ? "" : tips.getString((int) (System.currentTimeMillis() / 86400000L % tips.size()));
                return ok(obj("todayword", String.valueOf(dayTotal(u, today(), "writecnt")),
                        "yesterdayword", String.valueOf(dayTotal(u, dayOffset(-1), "writecnt")), "tip", tip));
            }
            case "bindusergiftcode": {
                if (!u.giftcode.isEmpty()) return fail(1, "您已绑定过礼包码");
                for (Object o : data.getJSONArray("giftcodes")) {
                    JSONObject g = (JSONObject) o;
                    if (str(g, "code").equalsIgnoreCase(str(b, "giftcode").trim())) {
                        u.giftcode = str(g, "code");
                        return ok(award(u, str(g, "reason"), num(str(g, "gold"))), "绑定成功");
                    }
                }
                return fail(1, "礼包码无效");
            }
            // ---------------------------------------------------------- data/
            case "reportwritedata": {
                String loguuid = str(b, "loguuid");
                if (loguuid.isEmpty()) return ok(obj("issave", "false"));
                JSONObject old = u.reports.get(loguuid);
                JSONObject rep = obj("loguuid", loguuid, "bookuuid", str(b, "bookuuid"), "clienttype", str(b, "clienttype"),
                        "writetime", num(str(b, "writetime")), "freetime", num(str(b, "freetime")),
                        "writecnt", num(str(b, "writecnt")), "isfinish", str(b, "isfinish"),
                        "day", old != null ? old.getString("day") : today());
                u.reports.put(loguuid, rep);
                return ok(obj("issave", "true"));
            }
            case "getstatisticaldata": return ok(statistics(u, str(b, "listtype"), str(b, "datatime")));
            // ---------------------------------------------------------- message/
            case "getmymessagelist": {
                String type = str(b, "listtype");
                JSONArray list = new JSONArray();
                int[] unread = new int[3];
                for (JSONObject m : messages(u)) {
                    int t = num(str(m, "listtype"));
                    boolean read = u.readmsgs.contains(str(m, "messageid"));
                    if (!read && t >= 0 && t < 3) unread[t]++;
                    if (str(m, "listtype").equals(type)) {
                        list.add(obj("messageid", str(m, "messageid"), "title", str(m, "title"), "content", str(m, "content"),
                                "isread", read ? "1" : "0", "logtime", str(m, "logtime"), "imgurl", str(m, "imgurl")));
                    }
                }
                return ok(obj("systemmescnt", String.valueOf(unread[0]), "actionmescnt", String.valueOf(unread[1]),
                        "mymescnt", String.valueOf(unread[2]), "messages", list));
            }
            case "getmessageinfo": {
                for (JSONObject m : messages(u)) {
                    if (str(m, "messageid").equals(str(b, "messageid"))) {
                        u.readmsgs.add(str(m, "messageid"));
                        return ok(obj("recom", m.getJSONObject("recom")));
                    }
                }
                return fail(1, "消息不存在");
            }
            // ---------------------------------------------------------- fuli/
            case "getfuliindex": return ok(obj("totalgold", String.valueOf(u.gold), "goldname", goldname(),
                    "daydatas", signSlots(u), "newuser", tasks(u, "newuser"), "taskdatas", tasks(u, "tasks")));
            case "reportaction": return reportaction(u, str(b, "actiontype"), str(b, "actioncode"));
            case "getusergoldlog": {
                int size = Math.max(1, num(str(b, "pagesize"))), page = Math.max(1, num(str(b, "pageindex")));
                JSONArray list = new JSONArray();
                for (int i = u.goldlog.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                    list.add(u.goldlog.get(i));
                }
                return ok(obj("goldname", goldname(), "golddatas", list));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private static JSONObject userlogin(JSONObject b) {
        String type = str(b, "logintype");
        User u;
        if (type.equals("1")) {
            u = byPhone(decodePhone(str(b, "phone")));
            if (u == null || u.passmd5.isEmpty() || !u.passmd5.equalsIgnoreCase(str(b, "userpass"))) {
                return fail(1, "手机号或密码错误");
            }
        } else if (type.equals("3")) {
            String site = str(b, "opensite"), openid = str(b, "openid");
            if (site.isEmpty() || openid.isEmpty()) return fail(1, "第三方账号信息不完整");
            u = byOpenid(site, openid);
            if (u == null) {
                u = newUser(str(b, "nickname"));
                u.headimg = str(b, "headimg");
                if (!str(b, "sex").isEmpty()) u.sex = str(b, "sex");
                u.openids.put(site, openid);
            }
        } else if (type.equals("4")) {
            String phone = decodePhone(str(b, "phone"));
            if (phone.isEmpty()) return fail(1, "请输入手机号");
            if (!checkCode("4", phone, str(b, "verifycode"))) return fail(1, "验证码错误或已过期");
            u = byPhone(phone);
            if (u == null) {
                u = newUser("");
                u.phone = phone;
                u.needpass = true;
            }
        } else {
            return fail(1, "不支持的登录方式");
        }
        if (!type.equals("3")) u.autologin = !str(b, "isautologin").matches("0|false");   // the last password/code login's 自动登录 box
        return ok(userInfo(u, str(b, "deviceid")), "登录成功");
    }

    private static User newUser(String nickname) {
        User u = new User();
        u.userid = nextUserid++;
        u.userhash = uuid();
        u.regtime = now();
        u.nickname = nickname.isEmpty() ? "码字用户" + u.userid : nickname;
        u.mymessages.add(obj("messageid", "u" + u.userid + "-1", "listtype", "2", "title", "欢迎加入",
                "content", "欢迎你，" + u.nickname + "！开始你的第一部作品吧。", "logtime", u.regtime, "imgurl", "", "recom", null));
        users.put(u.userid, u);
        log("new account " + u.userid);
        return u;
    }

    static JSONObject userInfo(User u, String deviceid) {
        String month = today().substring(0, 7);
        int todaycnt = 0, monthcnt = 0, totalcnt = 0;
        for (JSONObject rep : u.reports.values()) {
            int n = rep.getIntValue("writecnt");
            totalcnt += n;
            if (str(rep, "day").startsWith(month)) monthcnt += n;
            if (str(rep, "day").equals(today())) todaycnt += n;
        }
        JSONObject o = obj("userid", u.userid, "userhash", u.userhash,
                "passhash", u.passmd5.isEmpty() ? "" : md5(u.passmd5 + deviceid + u.userhash),
                "nickname", u.nickname, "headimg", u.headimg, "levelimg", "", "needprefectpass", u.needpass ? "1" : "0",
                "sex", u.sex, "intro", u.intro, "regtime", u.regtime, "phone", u.phone, "isvip", "0", "gradename", "",
                "giftcodebindstatus", u.giftcode.isEmpty() ? "0" : "1", "todaycnt", String.valueOf(todaycnt),
                "monthcnt", String.valueOf(monthcnt), "totalcnt", String.valueOf(totalcnt), "provetype", "0",
                "needbindphone", u.phone.isEmpty() ? "1" : "0");
        return o;
    }

    static User byPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    static User byOpenid(String site, String openid) {
        for (User u : users.values()) if (openid.equals(u.openids.get(site))) return u;
        return null;
    }

    /** Stand-in for the SMS service: the code it would send is printed to the log. */
    private static JSONObject sendCode(User current, String phone, String type) {
        if (!phone.matches("\\d{5,15}")) return fail(1, "手机号格式不正确");
        User owner = byPhone(phone);
        if (type.equals("2") && owner == null) return fail(1, "该手机号未注册");
        if (type.equals("3") && owner != null && owner != current) return fail(1, "该手机号已绑定其他账号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(type + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        log("SMS to " + phone + ": verification code " + code + " (verifytype " + type + ")");
        return ok("", "验证码已发送");
    }

    private static boolean checkCode(String type, String phone, String code) {
        String[] c = codes.get(type + ":" + phone);
        if (c == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1])) return false;
        codes.remove(type + ":" + phone);
        return true;
    }

    /**
     * Phones come raw or as "ph_" + AES (PhoneUtility.getencodephone). The AES form is tried with the
     * usual layouts (ECB or CBC, 32- or 16-byte key from the md5 text, Base64 or hex); when none
     * gives digits, the encoded text itself serves as the account's phone key.
     */
    static String decodePhone(String p) {
        p = p.trim();
        if (!p.startsWith("ph_")) return p;
        String enc = p.substring(3);
        List<byte[]> inputs = new ArrayList<>();
        try { inputs.add(Base64.getDecoder().decode(enc)); } catch (Exception ignored) { }
        try { inputs.add(Base64.getUrlDecoder().decode(enc)); } catch (Exception ignored) { }
        try { inputs.add(Base64.getMimeDecoder().decode(enc)); } catch (Exception ignored) { }
        if (enc.matches("([0-9a-fA-F]{2})+")) {
            byte[] h = new byte[enc.length() / 2];
            for (int i = 0; i < h.length; i++) h[i] = (byte) Integer.parseInt(enc.substring(2 * i, 2 * i + 2), 16);
            inputs.add(h);
        }
        byte[] full = PHONE_KEY.getBytes(StandardCharsets.UTF_8);
        for (byte[] key : new byte[][]{full, java.util.Arrays.copyOf(full, 16)}) {
            for (String mode : new String[]{"AES/ECB/PKCS5Padding", "AES/CBC/PKCS5Padding", "AES/CBC/PKCS5Padding#0"}) {
                for (byte[] in : inputs) {
                    try {
                        Cipher c = Cipher.getInstance(mode.replace("#0", ""));
                        SecretKeySpec ks = new SecretKeySpec(key, "AES");
                        if (mode.startsWith("AES/ECB")) c.init(Cipher.DECRYPT_MODE, ks);
                        else c.init(Cipher.DECRYPT_MODE, ks, new IvParameterSpec(mode.endsWith("#0") ? new byte[16] : java.util.Arrays.copyOf(key, 16)));
                        String out = new String(c.doFinal(in), StandardCharsets.UTF_8).trim();
                        if (out.matches("\\d{5,15}")) return out;
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return p;
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ------------------------------------------------------------------ welfare and gold

    static String goldname() {
        return str(data, "goldname");
    }

    /** Adds gold with a log line; the reply body of reportaction and bindusergiftcode. */
    private static JSONObject award(User u, String reason, int gold) {
        u.gold += gold;
        u.goldlog.add(obj("taskname", reason, "gold", String.valueOf(gold), "logtime", now()));
        return obj("gifttype", "1", "giftdata", obj("goldname", goldname(), "gold", String.valueOf(gold),
                "goldreason", reason, "totalgold", String.valueOf(u.gold)));
    }

    /** Length of the run of consecutive sign-in days ending today or yesterday. */
    private static int streak(User u) {
        int n = 0;
        int from = u.signdays.contains(today()) ? 0 : -1;
        while (u.signdays.contains(dayOffset(from - n))) n++;
        return n;
    }

    /** The seven sign-in slots: 2 claimed, 1 claimable today, 0 not yet. */
    private static JSONArray signSlots(User u) {
        JSONArray golds = data.getJSONArray("signin");
        boolean signedToday = u.signdays.contains(today());
        int s = streak(u);
        int pos = signedToday ? (s - 1) % 7 : s % 7;
        JSONArray out = new JSONArray();
        for (int i = 0; i < 7; i++) {
            String status = i < pos || (signedToday && i == pos) ? "2" : (!signedToday && i == pos ? "1" : "0");
            out.add(obj("id", "sign" + (i + 1), "taskname", "第" + (i + 1) + "天", "taskdesc", "连续签到第" + (i + 1) + "天可领取",
                    "taskicon", "", "gold", golds.getString(i), "status", status, "actiontype", "signin"));
        }
        return out;
    }

    /** Welfare tasks with their state: 2 claimed, 1 done and claimable, 3 still to do. */
    private static JSONArray tasks(User u, String list) {
        JSONArray out = new JSONArray();
        for (Object o : data.getJSONObject("welfare").getJSONArray(list)) {
            JSONObject t = (JSONObject) o;
            String id = str(t, "id");
            String claimedOn = u.claimed.get(id);
            boolean claimed = claimedOn != null && (!"1".equals(str(t, "daily")) || claimedOn.equals(today()));
            String status = claimed ? "2" : done(u, str(t, "condition")) ? "1" : "3";
            out.add(obj("id", id, "taskname", str(t, "taskname"), "taskdesc", str(t, "taskdesc"), "taskicon", str(t, "taskicon"),
                    "gold", str(t, "gold"), "status", status, "actiontype", str(t, "actiontype")));
        }
        return out;
    }

    /** Whether a task's condition holds: bindphone, perfectinfo, daywords:N, newbook, newidea, subscribe. */
    private static boolean done(User u, String cond) {
        if (cond.equals("bindphone")) return !u.phone.isEmpty();
        if (cond.equals("perfectinfo")) return !u.headimg.isEmpty() && !u.intro.isEmpty();
        if (cond.startsWith("daywords:")) return dayTotal(u, today(), "writecnt") >= num(cond.substring(9));
        if (cond.equals("newbook")) return BookApi.bookCount(u.userid) > 0;
        if (cond.equals("newidea")) return BookApi.ideaCount(u.userid) > 0;
        if (cond.equals("subscribe")) return u.subscribed;
        return false;
    }

    private static JSONObject reportaction(User u, String type, String code) {
        if (type.equals("2")) {
            // The follow-account code (the account's auto reply; here it is in localserver.json).
            if (!str(data.getJSONObject("gzh"), "code").equalsIgnoreCase(code.trim())) return fail(1, "兑换码无效");
            if (u.subscribed) return fail(1, "该兑换码已使用");
            u.subscribed = true;
            for (Object o : data.getJSONObject("welfare").getJSONArray("tasks")) {
                JSONObject t = (JSONObject) o;
                if (str(t, "condition").equals("subscribe")) {
                    u.claimed.put(str(t, "id"), today());
                    return ok(award(u, str(t, "taskname"), num(str(t, "gold"))), "领取成功");
                }
            }
            return ok(obj("gifttype", "0", "giftdata", null), "兑换成功");
        }
        for (Object o : signSlots(u)) {
            JSONObject s = (JSONObject) o;
            if (str(s, "id").equals(code)) {
                if (!str(s, "status").equals("1")) return fail(1, "今日不可领取该签到奖励");
                u.signdays.add(today());
                return ok(award(u, "签到" + str(s, "taskname"), num(str(s, "gold"))), "签到成功");
            }
        }
        for (String list : new String[]{"newuser", "tasks"}) {
            for (Object o : tasks(u, list)) {
                JSONObject t = (JSONObject) o;
                if (str(t, "id").equals(code)) {
                    if (!str(t, "status").equals("1")) return fail(1, str(t, "status").equals("2") ? "奖励已领取" : "任务尚未完成");
                    u.claimed.put(code, today());
                    return ok(award(u, str(t, "taskname"), num(str(t, "gold"))), "领取成功");
                }
            }
        }
        return fail(1, "任务不存在");
    }

    // ------------------------------------------------------------------ messages

    private static List<JSONObject> messages(User u) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : data.getJSONArray("messages")) all.add((JSONObject) o);
        all.addAll(u.mymessages);
        return all;
    }

    // ------------------------------------------------------------------ writing statistics

    /** Sum of a report field (writecnt or writetime) over one day, optionally one client kind. */
    static int dayTotal(User u, String day, String field) {
        return dayTotal(u, day, field, null);
    }

    static int dayTotal(User u, String day, String field, Boolean app) {
        int n = 0;
        for (JSONObject rep : u.reports.values()) {
            if (!str(rep, "day").equals(day)) continue;
            if (app != null && app != str(rep, "clienttype").equals("3")) continue;
            n += rep.getIntValue(field);
        }
        return n;
    }

    private static int speed(User u, String day) {
        int secs = dayTotal(u, day, "writetime");
        return secs == 0 ? 0 : (int) Math.round(dayTotal(u, day, "writecnt") * 3600.0 / secs);
    }

    private static String value(User u, String type, String day) {
        if (type.equals("time")) return String.valueOf(dayTotal(u, day, "writetime"));
        if (type.equals("speed")) return String.valueOf(speed(u, day));
        return String.valueOf(dayTotal(u, day, "writecnt"));
    }

    /**
     * word / time (seconds) / speed (words per hour): today, yesterday, yesterday's rank among all
     * writers, total and the last 30 days, oldest first; calendar: every day of datatime's month.
     */
    private static JSONObject statistics(User u, String type, String datatime) {
        List<String> days = new ArrayList<>();
        if (type.equals("calendar")) {
            long first = parseTime(datatime.length() >= 7 ? datatime.substring(0, 7) + "-01" : today().substring(0, 7) + "-01");
            String month = fmt(first, "yyyy-MM");
            for (long t = first; fmt(t, "yyyy-MM").equals(month); t += 86400000L) days.add(fmt(t, "yyyy-MM-dd"));
        } else {
            for (int i = -29; i <= 0; i++) days.add(dayOffset(i));
        }
        JSONArray daydatas = new JSONArray();
        for (String d : days) {
            daydatas.add(obj("datatime", d, "datavalue", value(u, type, d),
                    "pcwritecnt", String.valueOf(dayTotal(u, d, "writecnt", false)),
                    "appwritecnt", String.valueOf(dayTotal(u, d, "writecnt", true))));
        }
        String yesterday = dayOffset(-1);
        int mine = num(value(u, type, yesterday)), rank = 1;
        for (User o : users.values()) if (o != u && num(value(o, type, yesterday)) > mine) rank++;
        long totalwords = 0, totaltime = 0;
        for (JSONObject rep : u.reports.values()) {
            totalwords += rep.getIntValue("writecnt");
            totaltime += rep.getIntValue("writetime");
        }
        String total = type.equals("word") || type.equals("calendar") ? String.valueOf(totalwords) : String.valueOf(totaltime);
        return obj("todaydata", value(u, type.equals("calendar") ? "word" : type, today()),
                "yesterdaydata", value(u, type.equals("calendar") ? "word" : type, yesterday),
                "yesterdayrank", String.valueOf(rank), "totaldata", total,
                "pcwritecnt", String.valueOf(dayTotal(u, today(), "writecnt", false)),
                "appwritecnt", String.valueOf(dayTotal(u, today(), "writecnt", true)), "daydatas", daydatas);
    }

    // ------------------------------------------------------------------ mini apps

    /** A mini app's package (.wgt: a zip with manifest.json and its pages), built once from localserver.json. */
    private static JSONObject miniapp(Req r, String id) throws Exception {
        for (Object o : data.getJSONArray("miniapps")) {
            JSONObject m = (JSONObject) o;
            if (!str(m, "miniappid").equals(id)) continue;
            String url = miniappUrls.get(id);
            if (url == null) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream zo = new ZipOutputStream(bo)) {
                    zo.putNextEntry(new ZipEntry("manifest.json"));
                    zo.write(obj("id", str(m, "dcloudappid"), "name", str(m, "name"),
                            "version", obj("name", str(m, "version"), "code", "1")).toJSONString().getBytes(StandardCharsets.UTF_8));
                    JSONObject pages = m.getJSONObject("pages");
                    if (pages != null) {
                        for (String page : pages.keySet()) {
                            zo.putNextEntry(new ZipEntry(page));
                            zo.write(pages.getString(page).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                url = storeFile(bo.toByteArray(), ".wgt", r.base);
                miniappUrls.put(id, url);
            }
            return ok(obj("miniapp", obj("dcloudappid", str(m, "dcloudappid"), "appfile", url, "version", str(m, "version"))));
        }
        return fail(1, "小程序不存在");
    }
}
