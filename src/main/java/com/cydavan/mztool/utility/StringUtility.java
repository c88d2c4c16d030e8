/*
 * Static helpers for Android text work: blank checks, padding and truncation, size and decimal
 * formatting, full-width/half-width conversion, character counts, and conversion of chapter
 * content between three forms. The three forms are div-based HTML (classes mz_chaptercontent,
 * mz_paragraph, mz_p_separate), editor HTML built from p, br and hr tags, and plain text. Jsoup
 * parses the HTML, and preg_replace, a thin regex replaceAll wrapper, drives most of the cleanup
 * chains. Calls are chained: formatEditorHtml runs ServeHtmlToEditorHtml and reparses its output,
 * and GetChapterContentDisplayHtml runs GetChapterContentDisplayNoHtml before turning breaks back
 * into markup. The only shared state is the mutable static ChineseTwoQJBlank, which sets the
 * paragraph indent in the plain-text cleanup.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.cydavan.mztool.bean.MzSetInfo;
import com.cysalin.library.wmview.WMEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
 * 字符串操作类
 */
public class StringUtility {

    /**
     * Two full-width spaces; GetChapterContentDisplayNoHtml writes this in place of every
     * remaining "&nbsp;". The field is public and not final, so reassigning it changes that indent
     * for every later call.
     */
    public static String ChineseTwoQJBlank = "　　";

    /**
     * 判断是否为空字符（包括null）
     *
     * @param s
     * @return true:是空字符串；false:不是空字符串
     */
    public static boolean isNullOrEmpty(String s) {
        // String.trim removes only characters up to U+0020, so full-width spaces survive it and
        // need the explicit check. Exactly two full-width spaces count as blank; one or three do
        // not. The literal "null" in any letter case also counts as blank.
        if (s == null || "".equalsIgnoreCase(s.trim()) || "null".equalsIgnoreCase(s.trim()) || "　　".equalsIgnoreCase(s.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为实际意义的字符（包括null）
     *
     * @param s
     * @return true:不是空字符串;false:是空字符串
     */
    public static boolean isNotNull(String s) {
        // Unlike isNullOrEmpty, a string of two full-width spaces counts as meaningful here, so
        // isNotNull(s) is not always the negation of isNullOrEmpty(s).
        if (s == null || "".equalsIgnoreCase(s.trim()) || "null".equalsIgnoreCase(s.trim())) {
            return false;
        } else {
            return true;
        }
    }

    /***
     * 数字转字符串，当数字小于10时候，添加零
     */
    public static String addZreoIfLessThanTen(int i) {
        String str = "";
        // The input is incremented before padding: 0 gives "01", 8 gives "09", 9 gives "10". Any j
        // below 10, including negative values, gets the "0" prefix.
        int j = i + 1;
        if (j < 10) {
            str = "0" + j;
        } else {
            str = j + "";
        }
        return str;
    }

    /***
     * 去除字符串中的所有空格
     */
    public static String replaceSpaceCharacter(String str) {
        // Only the ASCII space U+0020 is removed; tabs, line breaks and full-width spaces are
        // kept.
        if (str == null || "".equals(str)) {
            return "";
        } else {
            return str.replace(" ", "");
        }
    }

    /***
     * 如果是经度坐标或纬度坐标，则截取小数点后面六位，否则原样返回
     */
    public static String getStringLongitudeOrLatitude(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }
        // Digits after the first dot are truncated, not rounded: "116.3974289" becomes
        // "116.397428". Values with six or fewer decimals, and values without a dot, come back
        // unchanged.
        if (str.contains(".")) {
            String[] strSplit = str.split("\\.");
            if (strSplit[1].length() > 6) {
                String strEnd = strSplit[1].substring(0, 6);
                str = strSplit[0] + "." + strEnd;
            }
        }
        return str;
    }

    /**
     * Keeps the text before the first space, so "ab cd" gives "ab". A string with a leading space
     * passes the blank check, and index 0 of its split is "", so it returns "". Input without any
     * space is returned unchanged.
     */
    public static String dateFormatter(String strDate) {
        if (isNullOrEmpty(strDate)) {
            return "";
        }
        if (strDate.contains(" ")) {
            return strDate.split(" ")[0];
        }
        return strDate;
    }

    /**
     * 是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean isChineseChar(String str) {
        boolean temp = false;
        // Looks for any character in U+4E00 to U+9FA5. One match is enough, so "abc中" is true. The
        // pattern is compiled on each call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串.
     */
    public static String ToDBC(String input) {
        // U+3000 becomes an ASCII space. Characters 65281 to 65374 move down by 65248 into ASCII
        // 33 to 126, so 'Ａ' (65313) becomes 'A' (65). This reverses halfToFull.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 获取Strings.xml文件中的文件字符串
     *
     * @param context
     * @param id
     * @return
     */
    public static String getIdString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * 判断是否含有html标签，如果有返回真正的内容信息
     *
     * @param str
     * @return
     */
    public static String html2Str(String str) {
        // The pattern needs either a paired open/close tag or a self-closing tag, so a lone "<br>"
        // leaves the string untouched. "." does not cross line breaks, so tags split across lines
        // are not detected. Html.fromHtml then drops the markup and decodes entities.
        Pattern patternHtml = Pattern.compile("<(.*)>(.*)<\\/(.*)>|<(.*)\\/>");
        Matcher matcherHtml = patternHtml.matcher(str);
        if (matcherHtml.find()) {//含有html标签
            str = Html.fromHtml(str).toString();
        }
        return str;
    }

    /**
     * Returns the trimmed text, or "" when the view or its text is null or the text is whitespace
     * only.
     */
    public static String checkEditText(EditText editText) {
        if (editText == null || editText.getText() == null || editText.getText().toString().trim().equals("")) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }

    public static String GetDisplayTXTContent(Context context, String strContent, Boolean CanTypeInVoice) {
        strContent = GetFormatTXTContent(strContent);
        if(CanTypeInVoice)
            strContent = strContent.replaceAll("[\n]{1,}+", "\r\n\r\n");
        return strContent;
    }

    public static String GetFormatTXTContent(String strContent) {
        strContent = strContent.replace( (char) 0xFEFF , '　' );// UTF字符
        strContent = strContent.replaceAll("[\n]+", "\n　　");
        // Only runs of two or more ASCII, full-width or no-break spaces are rewritten; each run
        // becomes exactly two full-width spaces, and a single space is left as is.
        strContent = strContent.replaceAll("[ \u3000\u00a0\u00a0]{2,}", "　　");//去除字符串重复
        strContent = strContent.replaceAll("[\r\n]+", "\n");
        strContent = strContent.replaceAll("[\n]{2,}+", "\n");
        // Without UNICODE_CHARACTER_CLASS, \s covers only ASCII whitespace, so a line holding
        // full-width indent spaces is not removed here.
        strContent = strContent.replaceAll("\\n\\s+\\n", "\n" );
        return strContent;
    }

    /**
     * 文件大小换算
     * @param bytes
     * @return
     */
    public static String bytesToHuman (long bytes)
    {
        // Units are checked from largest to smallest, and the first one not above the byte count
        // is used. For example, 1536 is below G and M but at least K, giving 1.5 and "1.5 KB". Any
        // count of at least 1 meets the final unit of 1, so the trailing return is not reached for
        // such input. Zero and negative counts give "0 B".
        long[] digitGroups = new long[] { T, G, M, K, 1 };
        String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        if (bytes < 1)
            return "0 " + units[4];

        String result = null;

        for(int i = 0;i<5;i++){
            long unit = digitGroups[i];
            if (bytes >= unit) {
                return format (bytes, unit, units[i]);
            }
        }

        return result;
    }

    /**
     * These binary powers are static finals, set when the class initializes, before any call to
     * bytesToHuman uses them. Math.pow is exact for powers of two.
     */
    private static final long   T = (long) Math.pow(2, 40);

    private static final long   G = (long) Math.pow(2, 30);

    private static final long   M = (long) Math.pow(2, 20);

    private static final long   K = (long) Math.pow(2, 10);

    /**
     * "#.##" prints at most two decimals and drops trailing zeros: 5 GB prints "5 GB" and 1.25 KB
     * prints "1.25 KB". The default locale's symbols are used, so the decimal separator follows
     * the device.
     */
    private static String format (long value, long divider, String unit)
    {
        double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }



    /**
     * Rounds to two decimals by formatting to text and parsing back, so 3.14159 gives "3.14" and
     * then 3.14.
     */
    public static Double changeWords(double s) {
        String form = "#.00";//小数点后2位
        // DecimalFormat rounds HALF_EVEN by default; US symbols keep "." as the decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat(form, DecimalFormatSymbols.getInstance(Locale.US));
        // "#.00" writes 0.5 as ".50", which Double.valueOf still parses as 0.5. The US symbols
        // ensure the text uses a dot, which Double.valueOf requires.
        double p = Double.valueOf(decimalFormat.format(s));
        return p;
    }



    /**
     * TextView中字符串部分字体变色
     *
     * @param str   需要处理的字符串
     * @param begin 需要变色字符串的开始位置
     * @param end   需要变色字符串的结束位置
     * @return
     */
    public static SpannableStringBuilder changestrpartcolor(String str, int begin, int end, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // begin is inclusive and end exclusive. With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted
        // at either edge of the range is not colored.
        style.setSpan(new ForegroundColorSpan(color), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    /**
     * 寻找出现第几次的地方
     *
     * @param srcText
     * @param findText
     * @param count
     * @return
     */
    public static int getPosition(String srcText, char findText, int count) {
        // Returns the one-based position of the count-th occurrence, which is also the index just
        // past it. In "a,b,c", the second ',' is at index 3, so the result is 4. If there are
        // fewer occurrences, the result is 0. A count of 0 returns 1 for any non-empty text,
        // because the check passes at the first character.
        int x = 0;
        char[] s = srcText.toCharArray();
        for (int i = 0; i < s.length; i++) {
            if (s[i] == findText) {
                x++;
            }
            if (x == count) {
                return i + 1;
            }
        }
        return 0;

    }

    /**
     * @param tag        要被替换的字符
     * @param replaceTag 准备替换的字符
     * @param string     从一个字符串中将所有的tag替换成replaceTag字符, 如果不存在字符串tag,
     *                   则返回原始字符串
     * @return String 标签替换后的字符串
     */
    public static String replace(String tag, String replaceTag, String string) {
        // Any null argument returns null.
        if (string == null || tag == null || replaceTag == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer("");
        while (true) {
            // Each pass searches only the text after the previous match, so inserted replacements
            // are never rescanned. replace("ab", "x", "aabab") appends "ax", then "x", then the
            // empty rest, giving "axx".
            int start = string.indexOf(tag);
            // 不再存在字符串tag时, 追加剩余的字符串
            if (start == -1) {
                return buff.append(string).toString();
            }
            // 替换字符串
            buff.append(string.substring(0, start) + replaceTag);
            string = string.substring(start + tag.length());
        }
    }

    /*
    *  统计字符串或文本框字符串的长度(汉字按照两个字符计算，英文按照1个字符计算)
    */
    public static int getStrCharNum(String strContext) {
        // Every UTF-16 unit above 255 counts as two, not only Chinese characters, so "中a" counts
        // 3. A character outside the BMP is two surrogate units, so it counts 4.
        int iLength = strContext.length();
        int iChineseNum = 0;
        for (int i = 0; i < strContext.length(); i++) {
            if (strContext.charAt(i) > 255) {
                iChineseNum++;
            }
        }
        return iChineseNum * 2 + (iLength - iChineseNum);
    }

    /**
     * 统计中文汉字数/英文数/标点数
     * <p>
     * type为：
     * 1、汉字+标点+英文
     * 2、汉字总数
     * 3、汉字+标点
     */
    public static int CountChineseWordCnt(String text, int type) {
        // Only types 1, 2 and 3 set the total, so any other type returns 0. Any exception inside
        // the try also returns 0.
        int iTotalNum = 0;
        int iChineseNum, iEnglishNum, iSignNum;

        // 排除空字符
        if (isNullOrEmpty(text)) {
            return 0;
        }

        try {
            // 排除空格
            text = text.replaceAll("\\s*", "");
            // getStrEncoding reports the first charset that round-trips the text. Plain ASCII text
            // reports "ASCII" and goes through iconv, and decoding ASCII bytes as ASCII leaves it
            // unchanged.
            String str_Encoding = getStrEncoding(text);
            if (!str_Encoding.equals("UTF-8")) {
                //转化字符集，统一编码至utf-8
                text = iconv(str_Encoding, text);
            }
            //汉字
            iChineseNum = getRegexCount(text, "[\\u4e00-\\u9fa5]");
            //英文
            iEnglishNum = getRegexCount(text, "([1-9]\\d*[\\.\\。]?\\d*)|(0\\.\\d*[1-9])|[a-z]+[\\-\\']?[a-z]*");
            //标点
            iSignNum = getRegexCount(text, "[\\u2018\\u2019\\u3002\\uff1b\\uff01\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\u300c\\u300d\\u300e\\u300f\\u3010\\u3011\\u2014\\u2026]");

            switch (type) {
                case 1:
                    //1、汉字+标点+英文
                    iTotalNum = iChineseNum + iSignNum + iEnglishNum;
                    break;
                case 2:
                    //2、汉字总数
                    iTotalNum = iChineseNum;
                    break;
                case 3:
                    //3、汉字+标点
                    iTotalNum = iChineseNum + iSignNum;
                    break;
            }

        } catch (Exception e) {
        }
        return iTotalNum;
    }


    //获取字符串编码格式
    private static String getStrEncoding(String str) {
        // Tries ASCII, UTF-8, GB2312, GBK and BIG5 in that order. For each, the text is encoded
        // and decoded again, and the first charset that gives back the same string wins. If none
        // match or an exception is thrown, the result is "".
        String encode = "";
        try {
            //判断是否ASCII编码
            boolean b = str.equals(new String(str.getBytes("ASCII"), "ASCII"));
            if (b) {
                encode = "ASCII";
            } else {
                //判断是否UTF8编码
                b = str.equals(new String(str.getBytes("UTF-8"), "UTF-8"));
                if (b) {
                    encode = "UTF-8";
                } else {
                    //判断是否GB2312编码
                    b = str.equals(new String(str.getBytes("GB2312"), "GB2312"));
                    if (b) {
                        encode = "GB2312";
                    } else {
                        //判断是否GBK编码
                        b = str.equals(new String(str.getBytes("GBK"), "GBK"));
                        if (b) {
                            encode = "GBK";
                        } else {
                            //判断是否BIG5编码
                            b = str.equals(new String(str.getBytes("BIG5"), "BIG5"));
                            if (b) {
                                encode = "BIG5";
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
        }
        return encode;
    }

    //转化字符编码一致
    private static String iconv(String to_charser, String string) {
        String result = "";

        try {
            if (string != null) {
                // getBytes() uses the platform default charset, and the bytes are then decoded
                // with the given charset. A null string, or a failed decode, returns "".
                byte[] strbyte = string.getBytes();
                result = new String(strbyte, to_charser);
            }
        } catch (Exception e) {
        }

        return result;
    }

    //正则表达式
    private static int getRegexCount(String string, String matchString) {
        int iCount = 0;
        // find() resumes after the previous match, so only non-overlapping matches are counted.
        Matcher m = Pattern.compile(matchString).matcher(string);
        while (m.find()) {
            iCount++;
        }
        return iCount;
    }


    //半角转全角
    public static String halfToFull(String src) {
        // An ASCII space becomes U+3000, and characters 33 to 126 move up by 65248: 'A' (65)
        // becomes 'Ａ' (65313). Control characters and non-ASCII characters are unchanged.
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {    //半角空格
                chars[i] = (char) 12288;
                continue;
            }
            if (chars[i] > 32 && chars[i] < 127)    // other char
                chars[i] += 65248;   // + 0xfee0
        }
        return new String(chars);
    }


    /**
     * time is in milliseconds since the epoch. A new SimpleDateFormat is built on each call, using
     * the default locale and time zone.
     */
    public static String dateConvert(long time, String strdateformat) {
        java.util.Date date = new java.util.Date(time);
        SimpleDateFormat format = new SimpleDateFormat(strdateformat);// 设置日期格式
        String str_date = format.format(date);
        return str_date;
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The empty string returns true because the loop never runs. Character.isDigit also
        // accepts non-ASCII digits such as full-width ones. Signs and decimal points return false.
        for (int i = str.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取排除了内容中的HTML标签后的显示内容
     */
   public static String GetContentDisplayNoHtml(String strHtml) {
        if (StringUtility.isNullOrEmpty(strHtml)) {
            return "";
        }

        // The replacements are exact text matches, so a div written with double-quoted class
        // names, or any other tag, is left in place. Runs of CRLF are then collapsed to one.
        strHtml = strHtml.replace("</div>", "\r\n");
        strHtml = strHtml.replace("<div class='mz_p'>", "");
        strHtml = strHtml.replace("<div class='mz_chaptercontent'>", "");
        strHtml = strHtml.replace("<div class='mz_paragraph'>", "");
        strHtml = preg_replace(strHtml, "(\r\n){2,}", "\r\n");

        return strHtml;
    }

    /**
     * 获取段落列表
     */
    public static List<String> getStrList(String inputString, int length) {
        // The chunk count is the length divided by length, rounded up: 10 characters with length 4
        // give 3 chunks, "abcd", "efgh" and "ij". length must be positive, because it is used as a
        // divisor.
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    private static List<String> getStrList(String inputString, int length,
                                          int size) {
        List<String> list = new ArrayList<>();
        // Every start index index*length stays below the input length, so substring never returns
        // null for these calls.
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,
                    (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * An end past the string is clipped to the string's end, which is why the last chunk can be
     * shorter.
     */
    private static String substring(String str, int f, int t) {
        if (f > str.length()) return null;
        if (t > str.length()) {
            return str.substring(f, str.length());
        } else {
            return str.substring(f, t);
        }
    }

    /**
     * 控制显示的文字在指定的长度，多出则显示...
     */
    public static String subString(String data, int num) {
        String ret;
        // Keeps num - 1 characters plus one ellipsis character, so the result has exactly num
        // characters: subString("abcdef", 4) gives "abc…".
        if (data.length() > num) {
            ret = data.substring(0, num - 1) + "…";
        } else {
            ret = data;
        }
        return ret;
    }

    /**
     * 将章节内容的Html段转换成string
     */
    public static String getChapterContentStr(String strHtml) {
        // Concatenates the text of every mz_paragraph div, with no separator between paragraphs.
        // Jsoup's text() trims and collapses whitespace. Paragraphs that isNullOrEmpty rejects,
        // including a literal "null", are skipped.
        if (isNullOrEmpty(strHtml)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        Document doc = Jsoup.parse(strHtml);
        // select("div") returns every div at any depth in document order, so the mz_chaptercontent
        // wrapper is visited too but is skipped because its class does not match.
        Elements elements = doc.select("div");
        if (elements == null || elements.size() == 0) {
            return "";
        }

        for (Element ele : elements) {
            String strDivClass = ele.attr("class");
            if (
                    strDivClass.equalsIgnoreCase("mz_paragraph") // 段落
                    ) {
                String str = ele.text();
                if (isNullOrEmpty(str)) {
                    continue;
                }
                sb.append(str);
            }
        }

        return sb.toString();
    }

    /**
     * 将编辑器转换成Html段
     */
    public static String EditorHtmlToServeHtml(String strHtml) {
        if (isNullOrEmpty(strHtml)) {
            return "";
        }

        List<String> list = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        // Removes each pair of full-width spaces, which strips the indent the editor shows. One
        // full-width space survives, and four are removed completely.
        strHtml = strHtml.replaceAll("　　", "");
        Document doc = Jsoup.parse(strHtml);

        Elements bodyEle = doc.select("body");

        // Jsoup.parse always builds a body, so index 0 exists even for text without tags.
        Elements childrenEle = bodyEle.get(0).children();

        for(int i=0;i<childrenEle.size();i++) {
            Element ele = childrenEle.get(i);
            // 获取段落
            String strParagraph = ele.select("p").text();
            if (isNotNull(strParagraph)) {
                list.add("<div class=\"mz_paragraph\">" + strParagraph + "</div>");
            }
            //获取分割线
            Elements hrList= ele.select("hr");
            // One separator div is added per body child, however many hr tags that child holds,
            // and it follows that child's paragraph.
            if (hrList != null && hrList.size() > 0) {
                list.add("<div class=\"mz_p_separate\"></div>"); // 分割线
            }
        }

        if (list.size() == 0) {
            return "";
        }

        for (String str : list) {
            sb.append(str);
        }

        return "<div class=\"mz_chaptercontent\">" + sb.toString() + "</div>";
    }

    /**
     * 将Html段转换成编辑器能够识别的Html
     */
    public static String ServeHtmlToEditorHtml(WMEditText editor, String strHtml, int theme, MzSetInfo info) {
        // Converts the div form into editor HTML. Paragraph divs become p tags, with optional
        // indent and an optional br after each. Separator divs become hr tags. Other div classes,
        // including the mz_chaptercontent wrapper, produce nothing.
        if (isNullOrEmpty(strHtml)) {
            return "";
        }

        List<String> list = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        Document doc = Jsoup.parse(strHtml);

        Elements elements = doc.select("div");
        if (elements == null || elements.size() == 0) {
            return "";
        }

        // These settings are compared with "0" and "1"; any other value behaves like "0".
        String rf_chaptercontent_useindent = info.getChaptercontent_useindent();                // 使用首行缩进
        String rf_chaptercontent_useblankline = info.getChaptercontent_useblankline();          // 使用段落换行
        String rf_chaptercontent_linespace = info.getChaptercontent_linespace();                // 行距
        String rf_chaptercontent_alignment = info.getChaptercontent_alignment();                // 对齐方式

        for (Element ele : elements) {

            String strDivClass = ele.attr("class");
            if (strDivClass.equalsIgnoreCase("mz_paragraph")) {
                // 段落
                String str = ele.text();
                str = str.replaceAll("\\￼", "");  // 特殊符号不能识别为文本
                // The replacement character is removed before the blank check, so a paragraph
                // holding only that character is skipped.
                if (isNullOrEmpty(str)) {
                    continue;
                }

                if (rf_chaptercontent_useindent.equalsIgnoreCase("0")) {
                    // not Indent
                } else if (rf_chaptercontent_useindent.equalsIgnoreCase("1")) {
                    // 首行缩进两个全角空格
                    str = "　　" + str;
                }

                // htmlEncode escapes markup characters, so paragraph text shows literally in the
                // editor.
                list.add("<p dir=\"ltr\">" + TextUtils.htmlEncode(str) + "</p>");

                // 段落换行的情况
                if (rf_chaptercontent_useblankline.equalsIgnoreCase("0")) {
                    // 不换行
                } else if (rf_chaptercontent_useblankline.equalsIgnoreCase("1")) {
                    //useblankline
                    list.add("<br>");
                }

            } else if (strDivClass.equalsIgnoreCase("mz_p_separate")) {// 分割线
                // The width is the editor's content width at call time. Before layout, getWidth()
                // is 0, which makes the width zero or negative.
                int width = editor.getWidth() - editor.getPaddingLeft() - editor.getPaddingRight();
                // A theme of 0 gives the "day" line; any other value gives "night".
                if (theme == 0) {
                    list.add("<p dir=\"ltr\"><hr type=\"day\" width=\""+width+"\"></p>\n");
                } else {
                    list.add("<p dir=\"ltr\"><hr type=\"night\" width=\""+width+"\"></p>\n");
                }
            }
        }

        if (list.size() > 0) {
            String strLast = list.get(list.size() - 1);
            // Dropping a final <br> stops a blank line from being added after the last paragraph.
            // subList returns a view of the same list.
            if (strLast.equalsIgnoreCase("<br>")) {
                list = list.subList(0, list.size() - 1);
            }

            for (String str : list) {
                sb.append(str);
            }
        }
        return "<body>" + "<html>" + sb + "</body>" + "</html>";
    }


    // 格式化编辑器的Html段格式
    public static String formatEditorHtml(WMEditText editor, String strHtml, int theme, MzSetInfo info) {
        if (isNullOrEmpty(strHtml)) {
            return "";
        }

        // The first pass converts div content into p, br and hr tags, and the text is then parsed
        // again. Removing the full-width pairs at the next step clears the indent the first pass
        // added, so re-applying the setting below does not double it.
        strHtml = ServeHtmlToEditorHtml(editor, strHtml, theme, info);

        List<String> list = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        strHtml = strHtml.replaceAll("　　", "");
        Document doc = Jsoup.parse(strHtml);

        Elements bodyEle = doc.select("body");

        Elements childrenEle = bodyEle.get(0).children();

        String rf_chaptercontent_useindent = info.getChaptercontent_useindent();                // 使用首行缩进
        String rf_chaptercontent_useblankline = info.getChaptercontent_useblankline();          // 使用段落换行

        for(int i=0;i<childrenEle.size();i++) {
            Element ele = childrenEle.get(i);
            // 获取段落
            String strParagraph = ele.select("p").text();

            // The br elements from the first pass contain no p, so they add nothing. The
            // blank-line setting re-adds a br after each paragraph.
            if (isNotNull(strParagraph)) {
                if (rf_chaptercontent_useindent.equalsIgnoreCase("0")) {
                    // not Indent
                } else if (rf_chaptercontent_useindent.equalsIgnoreCase("1")) {
                    // 首行缩进两个全角空格
                    strParagraph = "　　" + strParagraph;
                }

                // Jsoup's text() has already decoded the entities written in the first pass, so
                // encoding again here does not escape twice.
                list.add("<p dir=\"ltr\">" + TextUtils.htmlEncode(strParagraph) + "</p>");

                // 段落换行的情况
                if (rf_chaptercontent_useblankline.equalsIgnoreCase("0")) {
                    // 不换行
                } else if (rf_chaptercontent_useblankline.equalsIgnoreCase("1")) {
                    //useblankline
                    list.add("<br>");
                }
            }

            //获取分割线
            Elements hrList= ele.select("hr");
            if (hrList != null && hrList.size() > 0) {
                int width = editor.getWidth() - editor.getPaddingLeft() - editor.getPaddingRight();
                if (theme == 0) {
                    list.add("<p dir=\"ltr\"><hr type=\"day\" width=\""+width+"\"></p>\n");
                } else {
                    list.add("<p dir=\"ltr\"><hr type=\"night\" width=\""+width+"\"></p>\n");
                }
            }
        }

        // Unlike ServeHtmlToEditorHtml, an empty result returns "" rather than an empty body
        // wrapper.
        if (list.size() == 0) {
            return "";
        }

        String strLast = list.get(list.size() - 1);
        if (strLast.equalsIgnoreCase("<br>")) {
            list = list.subList(0, list.size() - 1);
        }

        for (String str : list) {
            sb.append(str);
        }

        return "<body>" + "<html>" + sb.toString() + "</body>" + "</html>";
    }

    /**
     * 获取排除了内容中的HTML标签后的显示内容
     */
    public static String IdeaContentNoHtml(String strHtml) {
        if (StringUtility.isNullOrEmpty(strHtml)) {
            return "";
        }

        // Input that does not begin with "<div" is treated as plain text and returned unchanged.
        if(!strHtml.startsWith("<div")){
            return strHtml;
        }

        StringBuffer sb = new StringBuffer();

        Document doc = Jsoup.parse(strHtml);
        Elements elements = doc.select("div");
        if (elements == null || elements.size() == 0) {
            return "";
        }

        for (Element ele : elements) {

            String strDivClass = ele.attr("class");
            if (strDivClass.equalsIgnoreCase("mz_p")) {
                // 段落
                if (!TextUtils.isEmpty(ele.text())) {
                    sb.append(ele.text() + "\r\n");
                }
            } else if (strDivClass.equalsIgnoreCase("mz_checktext")) {// 检测
                // A mz_checktext div is appended even when its text is empty, which adds a bare
                // line break.
                sb.append(ele.text() + "\r\n");
            }
        }

        // "\r\n"为2个字符，位于结尾，需要删除掉一个。
        if (isNotNull(sb.toString())) {
            // Removing the character at length - 2 drops the final '\r', so "a\r\nb\r\n" becomes
            // "a\r\nb\n". A buffer holding only line breaks fails isNotNull and is left as is.
            sb.deleteCharAt(sb.length() - 2);
        }

        return sb.toString();
    }

    /**
     * 获取排除了内容中的HTML标签后的显示内容
     */
    public static String ChapterContentNoHtml(String strHtml) {
        if (StringUtility.isNullOrEmpty(strHtml)) {
            return "";
        }

        if(!strHtml.startsWith("<div")){
            return strHtml;
        }

        StringBuffer sb = new StringBuffer();

        Document doc = Jsoup.parse(strHtml);
        Elements elements = doc.select("div");
        if (elements == null || elements.size() == 0) {
            return "";
        }

        for (Element ele : elements) {

            String strDivClass = ele.attr("class");
            if (strDivClass.equalsIgnoreCase("mz_paragraph")) {
                // 段落
                if (!TextUtils.isEmpty(ele.text())) {
                    sb.append(ele.text() + "\r\n");
                }
            }
        }

        // "\r\n"为2个字符，位于结尾，需要删除掉一个。
        if (isNotNull(sb.toString())) {
            // As in IdeaContentNoHtml, only the '\r' of the final CRLF is removed, so the result
            // ends with "\n".
            sb.deleteCharAt(sb.length() - 2);
        }

        return sb.toString();
    }

    public static String strtohtml(String strdata) {

        if (isNullOrEmpty(strdata)) {
            return "";
        }
        String chaptercontent ="";
        // Empty pieces between consecutive CRLFs become empty paragraph divs, and String.split
        // drops trailing empty pieces. For example, "a\r\nb" gives two mz_paragraph divs inside
        // the wrapper.
        String[] chaptercontentStr = strdata.split("\r\n");
        if(chaptercontentStr == null || chaptercontentStr.length == 0){
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (String strPa : chaptercontentStr) {
            sb.append("<div class=\"mz_paragraph\">"+strPa+"</div>");
        }
        chaptercontent = "<div class=\"mz_chaptercontent\">" + sb.toString() + "</div>";
        return chaptercontent;
    }

    /**
     * 获取章节内容的显示Html段
     */
    public static String GetChapterContentDisplayHtml(String chaptercontent) {
        if (StringUtility.isNullOrEmpty(chaptercontent)) {
            return "";
        }

        try {
            // Cleans the text first, so the steps below work on plain text whose paragraphs are
            // separated by CRLF and indented with two full-width spaces.
            chaptercontent = GetChapterContentDisplayNoHtml(chaptercontent);

            /***处理章节内容的显示格式*/
            chaptercontent = chaptercontent.replace("\r\n", "<br/><br/>");
            // Each space becomes two "&nbsp;" entities, so a two-full-width-space indent turns
            // into four entities.
            chaptercontent = chaptercontent.replace(" ", "&nbsp;&nbsp;");
            chaptercontent = chaptercontent.replace("　", "&nbsp;&nbsp;");
            // The Java literal is two backslash characters, so only doubled backslashes are
            // removed.
            chaptercontent = chaptercontent.replace("\\\\", "");
            chaptercontent = StringUtility.CheckString(chaptercontent);
            chaptercontent = preg_replace(chaptercontent, "(( |　)+)", "  ");
            // Negative lookahead: a "<br><br>" already followed by at least two "&nbsp;" is left
            // alone; any other gets a four-"&nbsp;" indent.
            chaptercontent = preg_replace(chaptercontent, "(<br><br>(?!(&nbsp;){2,}))", "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;");
            //连续2个及以上空格统一为4个
            chaptercontent = preg_replace(chaptercontent, "((&nbsp;){2,})", "&nbsp;&nbsp;&nbsp;&nbsp;");

        } catch (Exception ex) {
            // On an exception, the text as transformed up to that point is returned.
            ex.printStackTrace();
        }

        return chaptercontent;
    }


    /**
     * 获取排除了内容中的HTML标签后的显示内容
     */
    public static String GetChapterContentDisplayNoHtml(String strHtml) {
        if (StringUtility.isNullOrEmpty(strHtml)) {
            return "";
        }
        String strResult = strHtml;
        try {

            // Entities are rewritten before any tag handling, so they never reach the tag-removal
            // step.
            strResult = strResult.replace("&#38;#8226;", ".");
            strResult = strResult.replace("&#38;#160;", "");
            strResult = strResult.replace("&#39;", "");
            strResult = strResult.replace("&quot;", "\"");

            // <P>段落标签替换成换行
            strResult = strResult.replace("<p>", "<br>");
            strResult = strResult.replace("</p>", "<br>");
            strResult = strResult.replace("</ p>", "<br>");

            // BR换行
            strResult = strResult.replace("<br>", "\r\n");
            strResult = strResult.replace("<br />", "\r\n");
            strResult = strResult.replace("<br/>", "\r\n");
            strResult = StringUtility.preg_replace(strResult, "(\r\n){2,}", "\r\n");

            // These four steps normalize bare "\n" into CRLF. CRLF first becomes <br>, so the "\n"
            // step then sees only bare line feeds, and <br> becomes CRLF again before a final
            // collapse. For example, "a\nb\r\nc" gives "a\r\nb\r\nc".
            strResult = StringUtility.preg_replace(strResult, "\r\n", "<br>");
            strResult = StringUtility.preg_replace(strResult, "\n", "\r\n");
            strResult = StringUtility.preg_replace(strResult, "<br>", "\r\n");
            strResult = StringUtility.preg_replace(strResult, "(\r\n){2,}", "\r\n");
            // Every line break now carries two "&nbsp;" as an indent marker. The later merges fold
            // it to one "&nbsp;", which is finally replaced by ChineseTwoQJBlank.
            strResult = strResult.replace("\r\n", "\r\n&nbsp;&nbsp;");
            // After the leading CRLF is removed, its two "&nbsp;" remain, so the first paragraph
            // is indented like the others.
            if (strResult.startsWith("\r\n")) {
                strResult = strResult.substring(2, strResult.length());
            }

            //去除空格,因为有些特殊空格，如NBSP替换不完。
            strResult = strResult.replace("&nbsp; ", "&nbsp;");
            //连续2个及以上空格合并为1个
            strResult = StringUtility.preg_replace(strResult, "(&nbsp;){2,}", "&nbsp;");

            //将所有的html标签去掉
            strResult = RemoveHtml(strResult);

            //连续2个及以上空格合并为1个
            strResult = StringUtility.preg_replace(strResult, "(&nbsp;){2,}", "&nbsp;");

            //同一段落内两个空格及以上的自动换行
            strResult = StringUtility.preg_replace(strResult, "&nbsp;[\\t\\v\\r\\n&nbsp;]+&nbsp;", "\r\n&nbsp;");

            //剩余空格替换成两个全角空格
            strResult = strResult.replace("&nbsp;", ChineseTwoQJBlank);

            //*直接去掉
            strResult = StringUtility.preg_replace(strResult, "(\\*+)", "");

            //|直接去掉
            strResult = StringUtility.preg_replace(strResult, "(\\|+)", "");

            //~直接去掉
            strResult = StringUtility.preg_replace(strResult, "(\\~+)", "");

            // "[" 去除
            strResult = strResult.replace("[", "");
            // "]" 去除
            strResult = strResult.replace("]", "");
            // "【 "去除
            strResult = strResult.replace("【", "");
            // "】"去除
            strResult = strResult.replace("】", "");
            // "「"转换成（
            strResult = strResult.replace("「", "(");
            // "」"转换成）
            strResult = strResult.replace("」", ")");
            // "『"转换成"“"
            strResult = strResult.replace("『", "“");
            // "』"转换成”
            strResult = strResult.replace("』", "”");
            //  ※去掉
            strResult = StringUtility.preg_replace(strResult, "(\\※+)", "");

            //?直接去掉
            strResult = StringUtility.preg_replace(strResult, "(\\?{1,})", "");

            //？？连续2个及以上直接去掉一个
            strResult = StringUtility.preg_replace(strResult, "(\\？{2,})", "？");

            //！！连续2个及以上直接去掉一个
            strResult = StringUtility.preg_replace(strResult, "(\\！{2,})", "！");

            //，，连续2个及以上直接去掉一个
            strResult = StringUtility.preg_replace(strResult, "(\\，{2,})", "，");

            //﹡去除
            strResult = StringUtility.preg_replace(strResult, "(\\﹡+)", "");

            //～直接去掉
            strResult = StringUtility.preg_replace(strResult, "(\\～+)", "");

            //=至少一个，段落去除
            strResult = StringUtility.preg_replace(strResult, "(\\=+)", "");

            //单一.改成。
            strResult = StringUtility.preg_replace(strResult, "((?<!\\.)\\.(?!\\.))", "。");

            // 。。连续2个及以上直接去掉一个
            strResult = StringUtility.preg_replace(strResult, "(\\。{2,})", "。");

            // ..连续2个及以上转成省略号
            strResult = StringUtility.preg_replace(strResult, "(\\.{2,})", "……");

            //·转成省略号
            strResult = StringUtility.preg_replace(strResult, "(\\·+)", "……");

            //全角点连续2个及以上转成省略号
            strResult = StringUtility.preg_replace(strResult, "(\\．{2,})", "……");

            //转换成省略号
            strResult = StringUtility.preg_replace(strResult, "(\\…{3,})", "……");

            // ……在字符串中间不含…在字符串或 段落中间并连续一个
            strResult = StringUtility.preg_replace(strResult, "((?<!\\…)\\…{1}(?!\\…))", "……");

            strResult = strResult.replace("••••••", "……");

            //破折号改成双破折号
            strResult = StringUtility.preg_replace(strResult, "(―{2,})", "——");

            //去除↓
            strResult = StringUtility.preg_replace(strResult, "(\\↓+)", "");

            //去除★
            strResult = StringUtility.preg_replace(strResult, "(\\★+)", "");

            //去除■
            strResult = StringUtility.preg_replace(strResult, "(\\■+)", "");

            //去除乱码 替换成空格
            strResult = StringUtility.preg_replace(strResult, "(\\\uE5E5\uE5E5+)", " ");
            strResult = StringUtility.preg_replace(strResult, "(\\●+)", " ");
            strResult = StringUtility.preg_replace(strResult, "(\\#+)", " ");
            strResult = StringUtility.preg_replace(strResult, "(\\\u001e+)", " ");
            strResult = strResult.replace("& 39;", "");

            //空格加。去除
            strResult = StringUtility.preg_replace(strResult, "(\\s。(?=\\s))", " ");

            //……后面的。或，去除
            strResult = StringUtility.preg_replace(strResult, "(……[。|，]+)", "……");
            //，\n改成。\n
            strResult = StringUtility.preg_replace(strResult, "(\\，\n)", "。\n");

            //，\r\n改成。\r\n
            strResult = StringUtility.preg_replace(strResult, "(\\，\r\n)", "。\r\n");

            strResult = strResult.replace("，。", "。");

            strResult = strResult.replace("\0", "");

            strResult = strResult.replace("“。”", "");
            strResult = strResult.replace("“”", "");
            // A quote holding only a comma or an exclamation mark gets the character 啊 in front of
            // the mark.
            strResult = strResult.replace("“，”", "“啊，”");
            strResult = strResult.replace("“。", "“");

            // ASCII parentheses, including those made from 「」 above, become full-width, and empty
            // full-width pairs are then removed.
            strResult = strResult.replace("(", "（");
            strResult = strResult.replace(")", "）");
            strResult = strResult.replace("()", "");
            strResult = strResult.replace("（）", "");

            // Runs of two or more of these full-width marks that are still present become one
            // ASCII comma. Earlier steps collapsed the runs of ，？！。 present then, so only runs
            // formed by later removals, and colon runs, reach here.
            strResult = StringUtility.preg_replace(strResult, "(\\，{2,}+)", ",");

            strResult = StringUtility.preg_replace(strResult, "(\\。{2,}+)", ",");

            strResult = StringUtility.preg_replace(strResult, "(\\？{2,}+)", ",");

            strResult = StringUtility.preg_replace(strResult, "(\\：{2,}+)", ",");

            strResult = StringUtility.preg_replace(strResult, "(\\！{2,}+)", ",");

            strResult = strResult.replace("……。", "……");

            strResult = strResult.replace("“！”", "“啊！”");

            //输出文本
            strResult = StringUtility.preg_replace(strResult, "(([\r\n])+([&nbsp; 　]*)$)", "");//去除结尾的空格

            //“" ” 中英文双引号
            strResult = StringUtility.preg_replace(strResult, "\"([^\"]*)\"", "“$1”");
            strResult = StringUtility.preg_replace(strResult, "\"", "“");

            // The catch below returns the text as transformed before the failing step.
            strResult = StringUtility.preg_replace(strResult, "\t", "");
        } catch (Exception ex) {
        }
        return strResult;
    }

    /**
     * Every ASCII apostrophe becomes a left curly double quote.
     */
    private static String CheckString(String content) {
        if (content.indexOf("\'") != -1) {
            return content.replace("\'", "“");
        } else {
            return content;
        }
    }

    /********
     * 正则替换
     ******/
    public static String preg_replace(String content, String strHZExp, String outString) {
        String strExp = strHZExp;
        // The pattern is compiled on every call. outString is a regex replacement, so "$" and "\"
        // are special in it, which is how "$1" refers back to the quoted text in
        // GetChapterContentDisplayNoHtml.
        Pattern p = Pattern.compile(strExp);
        String strValue = content;
        Matcher m = p.matcher(strValue);
        return m.replaceAll(outString);
    }

    /***
     * 将源字符串中html标签去除，并返回标签去除后的内容
     ***/
    public static String RemoveHtml(String input) {
        // Opening p tags, with or without attributes, and br tags become CRLF; every other tag,
        // including "</p>", is dropped without a break. The lazy ".*?" stops at the first ">", and
        // "." does not cross line breaks, so tags spread over several lines stay.
        return input.replaceAll("<p .*?>", "\r\n").replaceAll("<p.*?>", "\r\n").replaceAll("<br\\s*/?>", "\r\n").replaceAll("\\<.*?>", "");
    }

    /**
     * 获取不带章节号空格的章节名称
     */
    public static String getChapterTitle(String strChapterTitle) {
        // Removes every "第…章" or "第…卷" whose middle is one to ten ASCII digits or the listed
        // numerals, wherever it appears. Then all ASCII whitespace is removed, so "第12章 开始" gives
        // "开始".
        strChapterTitle = strChapterTitle.replaceAll("第(\\d|零|一|二|三|四|五|六|七|八|九|十|百|千|万){1,10}([章]{1}|[卷]{1})", "");
        strChapterTitle = strChapterTitle.trim();
        strChapterTitle = strChapterTitle.replaceAll("\\s*", "");//排除空格
        return strChapterTitle;
    }

    /**
     * 判断字段是否为空,为空返回空字段"",不为空返回实际字符
     */
    public static String getNoNullSting(String str) {
        // Null becomes ""; any other value, including a blank one, is returned unchanged.
        return str == null ? "" : str;
    }
}
