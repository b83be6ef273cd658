/*
 * Stores a voice on/off setting for each user in its own preference file, keyed by the user's
 * mobile followed by "voice".
 */
package com.app.antmechanic.util.data;

import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.system.StringUtil;

public class PersonUserInfo {

    private static final String FILE = "y_person_info";

    public static void setVoiceStatus(boolean status) {
        // The value is saved with a trailing space, such as "true ", which is why isVoiceStatus
        // trims it.
        YNSharedPreferences.saveInfo(UserInfo.getMobile() + "voice", status + " ", FILE);
    }

    public static boolean isVoiceStatus() {
        String status = YNSharedPreferences.getInfo(UserInfo.getMobile() + "voice",FILE).trim();
        // An unset value counts as on, and only "true" also counts as on.
        return StringUtil.isEmpty(status) || "true".equals(status);
    }
}
