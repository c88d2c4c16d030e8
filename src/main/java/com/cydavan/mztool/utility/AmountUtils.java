/*
 * Converts money strings between fen and yuan with BigDecimal, rounding half up; text that is not
 * a number makes the BigDecimal constructor throw NumberFormatException, and null fails on trim.
 */
package com.cydavan.mztool.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices are stored in fen (1/100 yuan) and shown in yuan.
 */
public class AmountUtils {

    // 分转元，保留两位小数，如 "3050" -> "30.50"
    public static String changeF2Y(String amount) {
        return new BigDecimal(amount.trim()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // 元转分，如 "30.5" -> "3050"
    public static String changeY2F(String amount) {
        // Fractions of a fen are rounded half up: "30.505" becomes 3050.5 and then "3051".
        return new BigDecimal(amount.trim()).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    // 保留两位小数
    public static String getTwoDecimal(Double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
