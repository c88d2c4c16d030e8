/*
 * Writes an int in Chinese numerals. It cuts the number into four-digit groups from the low end,
 * spells each group with sectionToChinese and adds the group's 万 or 亿 unit.
 */
package com.cydavan.mztool.utility;

/**
 * Chinese numerals for chapter and volume titles.
 */
public class NumberUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿"};

    /**
     * 12 -> 十二, 105 -> 一百零五, 20010 -> 二万零一十.
     */
    public static String toChinese(int number) {
        if (number == 0)
            return DIGITS[0];
        if (number < 0)
            return "负" + toChinese(-number);
        StringBuilder result = new StringBuilder();
        int section = 0;
        boolean needZero = false;
        while (number > 0) {
            int part = number % 10000;
            if (part != 0) {
                String text = sectionToChinese(part) + SECTIONS[section];
                if (needZero)
                    text = text + DIGITS[0];
                result.insert(0, text);
                // A group under 1000 has a gap before it, so the next, higher group gets 零
                // appended. Example: 20010 gives 一十, then 二万零, joined as 二万零一十.
                needZero = part < 1000;
            } else if (result.length() > 0) {
                // An all-zero group between non-zero ones also calls for 零. Example: 100000005
                // gives 五, then a zero group, then 一亿零, so the result is 一亿零五.
                needZero = true;
            }
            number /= 10000;
            section++;
        }
        String text = result.toString();
        // The 一 is dropped only at the very front: 12 gives 十二 rather than 一十二.
        if (text.startsWith("一十"))
            text = text.substring(1);
        return text;
    }

    private static String sectionToChinese(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int pow = (int) Math.pow(10, i);
            int digit = part / pow % 10;
            if (digit == 0) {
                if (sb.length() > 0)
                    zero = true;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
