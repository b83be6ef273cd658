/*
 * Builds lists of timestamps spaced one fixed day (86,400,000 ms) apart and formats them as
 * strings.
 */
package com.app.antmechanic.util.time;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateUtil {
    public List<Long> getAfterDay(long startTimer,int day){
        List<Long> times = new ArrayList<Long>();
        // A day count of zero or less gives an empty list; start 0 and day 3 give 0, 86,400,000
        // and 172,800,000.
        for(int i =0;i<day;i++){
            long timer = startTimer+DateUtils.DAY_IN_MILLIS*i;
            times.add(timer);
        }
        return times;
    }

    public List<String> getAfterDayString(long startTimer,int day,String formart){
        // Formats with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formart);
        List<Long> timer = getAfterDay(startTimer,day);
        List<String> result = new ArrayList<>();
        for(long t : timer){
            result.add(sdf.format(new Date(t)));
        }
        return result;
    }
}
