/*
 * Float helpers that go through BigDecimal built from the float's decimal string.
 */
package com.solmetec.library.utils;

import java.math.BigDecimal;

public class NumberUtils {

    private NumberUtils() {

    }

    public static String deleteEndZero(float value) {
        // Example: 2.50f gives "2.5", and 100f gives "100" rather than "1E+2", thanks to
        // toPlainString.
        return "" + new BigDecimal(value + "").stripTrailingZeros().toPlainString();
    }


    public static float multiplication(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1 + "");
        BigDecimal b2 = new BigDecimal(v2 + "");
        return b1.multiply(b2).floatValue();
    }
}
