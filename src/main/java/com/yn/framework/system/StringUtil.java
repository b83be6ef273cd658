/*
 * Offers null-tolerant string and list checks, lenient number parsing, and mobile-number matching.
 */
package com.yn.framework.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /** A mobile number (1[3-9] + 9 digits) not inside a longer digit run. */
    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    public static boolean isEmpty(String s) {
        // Null and "" count as empty. A string of only spaces does not.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.size() == 0;
    }

    /** true when the list is empty or every element is empty. */
    public static boolean isEmptyListValue(List<String> list) {
        if (list != null) {
            for (String s : list) {
                if (!isEmpty(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String getListSeparated(List<?> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (Object o : list) {
                // A separator goes before every element but the first. A null or empty list gives
                // "", and null elements appear as "null".
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(o);
            }
        }
        return builder.toString();
    }

    /** Lenient: "12" and "12.7" give 12; anything else 0. */
    public static int parseInt(String s) {
        // The cast truncates toward zero: "-3.9" gives -3, and "Infinity" gives Integer.MAX_VALUE.
        return (int) parseDouble(s);
    }

    public static long parseLong(String s) {
        return (long) parseDouble(s);
    }

    public static double parseDouble(String s) {
        try {
            // Null input throws inside the try and yields 0. Surrounding spaces are trimmed first.
            // "NaN" parses but is mapped to 0 so callers never see NaN.
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) ? 0 : d;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isPhoneNum(String s) {
        // The whole string must match with no extra characters, unlike filterMobileString, which
        // searches inside longer text.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    public static boolean isNumeric(String s) {
        // At least one ASCII digit is required, so "" and "-1" are false.
        return s != null && s.matches("\\d+");
    }

    public static boolean isURL(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** Mobile numbers in the text, in order of occurrence, duplicates kept. */
    public static List<String> filterMobileString(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            Matcher matcher = MOBILE.matcher(text);
            // Because of the lookarounds, a run of twelve or more digits yields nothing. A number
            // next to letters or spaces is still found.
            while (matcher.find()) {
                list.add(matcher.group());
            }
        }
        return list;
    }
}
