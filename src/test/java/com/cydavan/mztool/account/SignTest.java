/*
 * Rebuilds the request signature independently and compares it, segment by segment, with what
 * SignUtility.GetRequestParams produces for a logged-in user. The path is
 * method/apiversionid/userid/mediacode/appversionid/timestamp/appkey/sign. The sign covers those
 * six values plus the MD5 of the body, or "blank" for an empty body. A separate test checks that
 * phone encoding round-trips.
 */
package com.cydavan.mztool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.PhoneUtility;
import com.cydavan.mztool.utility.SignUtility;

import org.junit.Test;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The request signing every call rests on, and the phone encoding login/forget/bind send. */
public class SignTest extends AccountTestBase {

    /**
     * Formatting with %032x keeps leading zeros, and signum 1 keeps the BigInteger non-negative,
     * so the result is always 32 lowercase hex characters.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The sign as the server checks it: sorted key=URLEncoder.encode(value) joined by &, plus appsecret, md5. */
    private String serverSign(String[] seg, String postcontent) throws Exception {
        // Segment 0 is the method and segment 7 is the sign itself, so only segments 1 to 6 enter
        // the signed set.
        String[][] kv = {{"apiversionid", seg[1]}, {"userid", seg[2]}, {"mediacode", seg[3]}, {"appversionid", seg[4]},
                {"timestamp", seg[5]}, {"appkey", seg[6]}, {"postcontent", postcontent}};
        List<String> parts = new ArrayList<>();
        for (String[] p : kv) {
            parts.add(p[0] + "=" + URLEncoder.encode(p[1], "UTF-8"));
        }
        // Sorting the whole "key=value" strings orders them by key, since each key differs from
        // the others before its "=": apiversionid, appkey, appversionid, mediacode, postcontent,
        // timestamp, userid.
        Collections.sort(parts);
        return md5(String.join("&", parts) + app.GetWWYAppSecret(app));
    }

    @Test
    public void signsThePathSegmentsAndTheBody() throws Exception {
        int userid = loginNewUser().getUserid();
        // The body carries a space, "&", "=" and non-ASCII text, so any missing URL encoding would
        // change the sign.
        String body = "{\"nickname\":\"山 月&=\"}";
        long now = System.currentTimeMillis() / 1000;
        String[] seg = SignUtility.GetRequestParams(app, "updateuserinfo", body).split("/");
        assertEquals(8, seg.length);
        assertEquals("updateuserinfo", seg[0]);
        assertEquals(app.GetApiVersionId(app), seg[1]);
        assertEquals(String.valueOf(userid), seg[2]);
        assertEquals(app.GetMediaCode(app), seg[3]);
        assertEquals(AppUtility.getVersionName(app), seg[4]);
        // The timestamp is in seconds and may drift up to two seconds from the test's own clock.
        assertTrue(Math.abs(Long.parseLong(seg[5]) - now) <= 2);
        assertEquals(app.GetWWYAppKey(app), seg[6]);
        // The body enters the sign as its MD5, not as raw text.
        assertEquals(serverSign(seg, md5(body)), seg[7]);

        String[] blank = SignUtility.GetRequestParams(app, "getotheraccoutstatus", "").split("/");
        assertEquals("an empty body is signed as \"blank\"", serverSign(blank, "blank"), blank[7]);
    }

    @Test
    public void phonesAreSentEncodedAndComeBackDecoded() {
        String phone = "13912345678";
        String sent = PhoneUtility.getencodephone(phone);
        assertTrue(sent.startsWith("ph_"));
        assertEquals(sent, PhoneUtility.getencodephone(phone));
        assertEquals(phone, PhoneUtility.getdecodephone(sent));
        // A number without the "ph_" prefix decodes to itself.
        assertEquals(phone, PhoneUtility.getdecodephone(phone));
    }
}
