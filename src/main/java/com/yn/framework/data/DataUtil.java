package com.yn.framework.data;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DataUtil {

    /** Money text with two decimals, rounded half up: 12.345 gives "12.35". */
    public static String getMoneyString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** value kept within [0, max]. */
    public static int getNoZeroNum(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
