/*
 * Robolectric checks of StringUtil's number and phone parsing and of TimeUtil's typing debounce,
 * timed with AppTest's idleFor.
 */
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

/** StringUtil's lenient parsing and phone check, TimeUtil's debounce. */
public class SystemTest extends AppTest {

    @Test
    public void numbersParseLeniently() {
        assertEquals(12, StringUtil.parseInt("12.7"));
    }

    @Test
    public void phoneNumbersAreMainlandMobiles() {
        assertTrue(StringUtil.isPhoneNum("13800000000"));
        assertTrue(StringUtil.isPhoneNum("19912345678"));
        // The rejected inputs are null, empty, a second digit of 2, ten or twelve digits, a
        // letter, and a leading space, which is not trimmed.
        for (String bad : new String[]{null, "", "12800000000", "1380000000", "138000000001", "1380000000a", " 13800000000"}) {
            assertFalse(bad, StringUtil.isPhoneNum(bad));
        }
    }

    @Test
    public void checkTimeReportsTheTextOncePaused() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        TimeUtil time = new TimeUtil();
        edit.setText("1");
        // The second call at 300 ms restarts the wait, because nothing has been reported by 799
        // ms. The text is read when the wait ends, so "138", set without another call, is reported
        // once.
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
