package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.review.YNTextView;

import java.util.Locale;

/**
 * Distance of an order row; its text is the row's "spacing", computed by location().
 */
public class OrderLocationTextView extends YNTextView {

    public OrderLocationTextView(Context context) {
        super(context);
    }

    public OrderLocationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Distance from the worker's stored position to the order's "lat,lng", e.g. "800m" or "2.3km";
     * "无法定位" when either position is missing or unreadable.
     */
    public static String location(String orderLocation) {
        double[] from = parse(UserInfo.getLocation());
        double[] to = parse(orderLocation);
        if (from == null || to == null) {
            return "无法定位";
        }
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to[1] - from[1]) / 2), 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(a));
        return meters < 1000 ? Math.round(meters) + "m" : String.format(Locale.US, "%.1fkm", meters / 1000);
    }

    /**
     * "lat,lng" as two numbers, or null.
     */
    public static double[] parse(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
