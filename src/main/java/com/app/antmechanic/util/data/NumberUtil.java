/*
 * Adds and subtracts doubles through BigDecimal built from Double.toString, so the decimal forms
 * are combined exactly. For example, add(0.1, 0.2) returns 0.3, where plain 0.1 + 0.2 gives
 * 0.30000000000000004.
 */
package com.app.antmechanic.util.data;

import java.math.BigDecimal;

public class NumberUtil {

    public static double add(double number1, double number2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(number1));
        BigDecimal bd2 = new BigDecimal(Double.toString(number2));
        return bd1.add(bd2).doubleValue();
    }

    /**
     * An empty array throws ArrayIndexOutOfBoundsException at numbers[0], and a single value is
     * returned as is. NaN or infinity throws NumberFormatException because BigDecimal cannot parse
     * them.
     */
    public static double add(double... numbers) {
        BigDecimal result = new BigDecimal(Double.toString(numbers[0]));
        for (int i = 1; i < numbers.length; i++) {
            BigDecimal bd = new BigDecimal(Double.toString(numbers[i]));
            result = result.add(bd);
        }
        return result.doubleValue();
    }

    /**
     * Example: sub(1.0, 0.9) returns 0.1, while 1.0 - 0.9 gives 0.09999999999999998.
     */
    public static double sub(double number1, double number2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(number1));
        BigDecimal bd2 = new BigDecimal(Double.toString(number2));
        return bd1.subtract(bd2).doubleValue();
    }

}
