/*
 * Draws a one-character order badge: getTextValue turns a code from 0 to 4 into 急, 催, 延, 异 or 退
 * with a matching text colour and background, and hides the view for other codes. The static
 * helpers work out a code from an order's JSON. getStatus also writes to that JSON, and a refund
 * resets is_update, so getYANStatus then returns -1 for that order.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

/**
 * ItView: 催单 急单 延时 异常状态
 */
public class StatusCalendarView extends YNTextView {

    public static final int STATUS_JI = 0;
    public static final int STATUS_CUI = 1;
    public static final int STATUS_YAN = 2;
    public static final int STATUS_YI = 3;
    public static final int STATUS_TUI = 4;

    /**
     * The three arrays are indexed by the STATUS_* codes, so they must keep the same length and
     * order.
     */
    private final String[] STATUS_KEY = new String[]{"急", "催", "延", "异", "退"};
    private int[] mBackgroundDrawables = new int[]{R.drawable.ant_calendar_title_status_1, R.drawable.ant_calendar_title_status_1, R.drawable.ant_calendar_title_status_2, R.drawable.ant_calendar_title_status_1, R.drawable.ant_calendar_title_status_3};
    private int[] mColors = new int[]{Color.WHITE, Color.WHITE, 0xFFF95732, Color.WHITE, Color.WHITE};
    public int mStatus = -1;

    public StatusCalendarView(Context context) {
        super(context);
    }

    public StatusCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        int status = StringUtil.parseInt(value);
        // Code "2" shows 延 with 0xFFF95732 text and the status_2 background. A code outside 0–4
        // hides the badge and leaves mStatus unchanged.
        if (status < 0 || status >= STATUS_KEY.length) {
            setVisibility(GONE);
            return "";
        }
        setVisibility(VISIBLE);
        setTextColor(mColors[status]);
        setBackgroundResource(mBackgroundDrawables[status]);
        mStatus = status;
        return STATUS_KEY[status];
    }

    public static int getYANStatus(JSON json, int orderType) {
        // The grab list never gets a badge.
        if (orderType == OrderListView.ORDER_SINGLE_ORDER) {
            return -1;
        }
        // Only an is_update value of exactly "1" gives the 延 badge.
        if ("1".equals(json.getString("is_update"))) {
            return STATUS_YAN;
        }
        return -1;
    }

    /**
     * Priority runs refund, then exception, then tip_urgent "2" (急), then tip_urgent "1" (催). Only
     * the non-refund, non-exception path clears "alter".
     */
    public static int getStatus(JSON json, int orderType) {
        if (orderType == OrderListView.ORDER_SINGLE_ORDER) {
            return -1;
        }
        if ("1".equals(json.getString("is_refund"))) {
            json.put("is_update", "-1");
            return STATUS_TUI; // 退单
        } else if ("1".equals(json.getString("is_exception"))) {
            return STATUS_YI; // 异常单
        } else {
            json.put("alter", "");
            String tipUrgent = json.getString("tip_urgent");
            if ("2".equals(tipUrgent)) {
                return STATUS_JI; // 急单
            } else if ("1".equals(tipUrgent)) {
                return STATUS_CUI; // 催单
            }
        }
        return -1;
    }
}
