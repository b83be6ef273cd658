package com.yn.framework.system;

import android.widget.EditText;

import com.app.antmechanic.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StringUtil's lenient parsing and phone check, TimeUtil's durations and debounce. */
public class SystemTest extends AppTest {

    @Test
    public void numbersParseLeniently() {
        assertEquals(12, StringUtil.parseInt("12.7"));
        assertEquals(12, StringUtil.parseInt(" 12 "));
        assertEquals(0, StringUtil.parseInt(null));
        assertEquals(0, StringUtil.parseInt("abc"));
        assertEquals(1797556281096L, StringUtil.parseLong("1797556281096"));
        assertEquals(12L, StringUtil.parseLong("12.9"));
        assertEquals(0L, StringUtil.parseLong(""));
        assertEquals(320.5, StringUtil.parseDouble("320.50"), 0);
        assertEquals(0, StringUtil.parseDouble("NaN"), 0);
    }

    @Test
    public void phoneNumbersAreMainlandMobiles() {
        assertTrue(StringUtil.isPhoneNum("13800000000"));
        assertTrue(StringUtil.isPhoneNum("19912345678"));
        for (String bad : new String[]{null, "", "12800000000", "1380000000", "138000000001", "1380000000a", " 13800000000"}) {
            assertFalse(bad, StringUtil.isPhoneNum(bad));
        }
    }

    @Test
    public void durationsShowTheTwoLargestUnits() {
        assertEquals("2天3时", TimeUtil.getTimeTwoCH((((2 * 24 + 3) * 60 + 59) * 60 + 59) * 1000L));
        assertEquals("1天0时", TimeUtil.getTimeTwoCH(24 * 3600_000L));
        assertEquals("5时20分", TimeUtil.getTimeTwoCH((5 * 60 + 20) * 60_000L));
        assertEquals("0分", TimeUtil.getTimeTwoCH(59_000));
    }

    @Test
    public void checkTimeReportsTheTextOncePaused() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        TimeUtil time = new TimeUtil();
        edit.setText("1");
        time.checkTime(edit, 500, seen::add);
        idleFor(300);
        edit.setText("13");
        time.checkTime(edit, 500, seen::add);
        idleFor(499);
        assertTrue(seen.isEmpty());
        edit.setText("138");
        idleFor(1000);
        assertEquals(Arrays.asList("138"), seen);
    }
}
