/*
 * Date and time picker built from three TimeChooseView columns in view_time, used in one of two
 * modes. initYYMMSS fills a day, hour and half-hour column, and getTime turns the picks into epoch
 * milliseconds. initYYMM reuses the first column for years and the third for months, hides the
 * hour column, and getYYMM builds a year-month string. Selection listeners write the picks into
 * the shared string fields that the getters read. Call one init method after construction and
 * before its getter.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.util.time.DateUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择控件
 */

public class TimeView extends FrameLayout {


    /**
     * Day column in initYYMMSS and year column in initYYMM.
     */
    private TimeChooseView mYearTimeChooseView;
    private TimeChooseView mHourTimeChooseView;
    /**
     * Minute column in initYYMMSS and month column in initYYMM; in both modes its listener writes
     * mMinute.
     */
    private TimeChooseView mMinuteTimeChooseView;
    /**
     * Picks kept as strings for getTime: a full yyyy-MM-dd day, an hour and a minute.
     */
    private String mYear;
    private String mHours;
    private String mMinute;
    /**
     * In initYYMMSS a non-empty value marks that today was chosen, so the next other day swaps in
     * the full hour list and clears it. In initYYMM it holds the chosen year.
     */
    private String mSelectYear = "";
    private boolean mInitOk = false;

    public TimeView(@NonNull Context context) {
        this(context, null);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_time, this);
        mYearTimeChooseView = root.findViewById(R.id.year);
        mHourTimeChooseView = root.findViewById(R.id.hour);
        mMinuteTimeChooseView = root.findViewById(R.id.m);
    }

    public void initYYMMSS() {
        // Each item shows today, tomorrow, or the MM-dd part after index 5 of its yyyy-MM-dd
        // string, and keeps the full string as its value for getTime.
        List<String> days = new DateUtil().getAfterDayString(System.currentTimeMillis(), 5, "yyyy-MM-dd");
        List<ItemScrollerView.Item> dayItems = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            String content = days.get(i);
            String showContent = i == 0 ? "今天" : i == 1 ? "明天" : content.substring(5, content.length());
            ItemScrollerView.Item item = new ItemScrollerView.Item(showContent, content);
            dayItems.add(item);
        }
        mYear = days.get(0);
        final List<ItemScrollerView.Item> itemHours = new ArrayList<>();
        final List<ItemScrollerView.Item> itemsAllDay = new ArrayList<>();
        // Hours start at the next full hour. At 14:20 h is 15 and today's list runs from 15 to 23.
        int h = new Date().getHours() + 1;
        int startHour = h;
        for (; h < 24; h++) {
            itemHours.add(new ItemScrollerView.Item(padTwoDigits("" + h) + "点", h));
        }
        // Other days offer all hours, 0 to 23, each item holding the int hour as its value.
        for (h = 0; h < 24; h++) {
            itemsAllDay.add(new ItemScrollerView.Item(padTwoDigits("" + h) + "点", h));
        }
        mHours = padTwoDigits("" + startHour);
        final int HALF_HOUR = 30;
        // Only two minute choices, 0 and 30, each holding the int minute as its value.
        List<ItemScrollerView.Item> minutes = new ArrayList<>();
        minutes.add(new ItemScrollerView.Item("0分", 0));
        minutes.add(new ItemScrollerView.Item("" + HALF_HOUR + "分", HALF_HOUR));
        mMinute = "" + (HALF_HOUR + 20);

        // Choosing today resets the hour column to today's remaining hours. Another day swaps in
        // the full list only when the flag from an earlier today pick is set; mHours is left as it
        // was.
        mYearTimeChooseView.setArray(dayItems, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item o) {
                mYear = o.obj.toString();
                SystemUtil.printlnInfo(o.content);
                if ("今天".equals(o.content)) {
                    // Today's first hour again; after 23:00 today's list is empty and selects none.
                    mHours = padTwoDigits("" + startHour);
                    mHourTimeChooseView.setArray(itemHours);
                    mSelectYear = "21";
                } else {
                    if (!StringUtil.isEmpty(mSelectYear)) {
                        mSelectYear = "";
                        mHourTimeChooseView.setArray(itemsAllDay);
                    }
                }
            }
        });
        // Item values are ints, so a picked hour is stored unpadded, for example 9 rather than 09.
        mHourTimeChooseView.setArray(itemHours, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item o) {
                mHours = o.obj.toString();
            }
        });
        mMinuteTimeChooseView.setArray(minutes, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item o) {
                mMinute = o.obj.toString();
            }
        });
    }

    public void initYYMM() {
        final List<ItemScrollerView.Item> years = new ArrayList<>();
        final List<ItemScrollerView.Item> monthsSoFar = new ArrayList<>();
        final List<ItemScrollerView.Item> allMonths = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        // The current year and the four before it, newest first. Each item's text and value are
        // the same year string.
        for (int i = 0; i < 5; i++) {
            String s = "" + (year - i);
            years.add(new ItemScrollerView.Item(s, s));
        }
        // Calendar.MONTH is zero-based, so month + 1 is the current month number. In April the
        // list is 4, 3, 2, 1.
        for (int i = month + 1; i >= 1; i--) {
            monthsSoFar.add(new ItemScrollerView.Item(i + "月", "" + i));
        }
        for (int i = 12; i >= 1; i--) {
            allMonths.add(new ItemScrollerView.Item(i + "月", "" + i));
        }
        // Picking the current year limits the month column to the months so far. Any other year
        // shows all twelve.
        mYearTimeChooseView.setArray(years, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item o) {
                mSelectYear = o.obj.toString();
                if (mSelectYear.equals("" + year)) {
                    mMinuteTimeChooseView.setArray(monthsSoFar);
                } else {
                    mMinuteTimeChooseView.setArray(allMonths);
                }
            }
        });
        mMinuteTimeChooseView.setArray(monthsSoFar, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item o) {
                mMinute = o.obj.toString();
            }
        });
        // Year-month mode has no hour column.
        mHourTimeChooseView.setVisibility(GONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInitOk = true;
            }
        }, 500);
    }

    public String getYYMM() {
        // With no picks, the year and the month fall back to the current ones from TimeUtil.
        if (StringUtil.isEmpty(mSelectYear)) {
            mSelectYear = TimeUtil.getYear(System.currentTimeMillis());
        }
        if (StringUtil.isEmpty(mMinute)) {
            mMinute = TimeUtil.getMonth(System.currentTimeMillis());
        }
        // The month number is formatted by TimeUtil.getString and joined to the year with a dash.
        return mSelectYear + "-" + TimeUtil.getString(StringUtil.parseInt(mMinute));
    }

    /**
     * Parses the picks as yyyy-MM-dd HH:mm:ss in the default time zone. Returns -1 on a parse
     * failure, for example when initYYMMSS never ran and mYear is null, which makes the text start
     * with "null".
     */
    public long getTime() {
        String time = mYear + " " + mHours + ":" + mMinute + ":00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Pads only one-character input: "7" becomes "07", while "15" stays as it is.
     */
    private String padTwoDigits(String time) {
        if (time.length() == 1) {
            return "0" + time;
        }
        return time;
    }

}
