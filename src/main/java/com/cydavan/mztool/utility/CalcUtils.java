/*
 * Adds, subtracts and multiplies doubles through BigDecimal.valueOf, which starts from each
 * double's shortest decimal text, then turns the exact decimal result back into a double; a null
 * argument throws NullPointerException when it is unboxed.
 */
package com.cydavan.mztool.utility;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary floating-point drift (0.1 + 0.2 gives 0.3).
 */
public class CalcUtils {

    public static Double add(Double v1, Double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static Double sub(Double v1, Double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static Double multiply(Double v1, Double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }
}
