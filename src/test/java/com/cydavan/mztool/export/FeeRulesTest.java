/*
 * Checks the fen-to-yuan string conversions, two-decimal rounding and the decimal add, subtract
 * and multiply helpers that amount figures are built from.
 */
package com.cydavan.mztool.export;

import static org.junit.Assert.assertEquals;

import com.cydavan.mztool.utility.AmountUtils;
import com.cydavan.mztool.utility.CalcUtils;

import org.junit.Test;

/** The amount rules the fee estimate (and the statistics charts) rest on. */
public class FeeRulesTest {

    @Test
    public void fenYuanAndDecimalArithmetic() {
        assertEquals("30.50", AmountUtils.changeF2Y("3050"));
        assertEquals("0.05", AmountUtils.changeF2Y("5"));
        // 30.456 yuan is 3045.6 fen, which rounds up to 3046; likewise 0.45675 rounds to 0.46
        // below.
        assertEquals("3046", AmountUtils.changeY2F("30.456"));
        assertEquals("0.46", AmountUtils.getTwoDecimal(0.45675));
        assertEquals("75.00", AmountUtils.getTwoDecimal(2500 * 0.03));
        // The tolerance of 0 works because plain double 0.1 + 0.2 gives 0.30000000000000004, so
        // the helper must return exactly 0.3.
        assertEquals(0.3, CalcUtils.add(0.1, 0.2), 0);
        assertEquals(0.2, CalcUtils.sub(0.3, 0.1), 0);
        assertEquals(3.3, CalcUtils.multiply(1.1, 3.0), 0);
    }
}
