/*
 * Static facade over two stores. UserSharePreferences holds the user JSON, IM credentials, check
 * flags, share code and work state, and clear() wipes it. The "not_clear" file holds the mobile,
 * location and first-use flag, which clear() leaves in place. setInfo is the login path: it saves
 * and parses the user JSON, stores the IM credentials, starts the chat login and derives the check
 * flags. USER and IS_WORK are in-memory caches filled lazily from the stores.
 */
package com.app.antmechanic.util.data;

import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.socket.SocketController;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class UserInfo {

    /**
     * -1 means not yet read from storage, 1 means at work, 0 means not at work.
     */
    public static int IS_WORK = -1;

    public static final String IM_ID = "im_id";
    public static final String IM_PWD = "im_pwd";

    private static final String USER_MOBILE_KEY = "mobile";

    public static UserModel USER;

    private static final String USER_JUMP_REAL_NAME = "jump_real_name";

    public static final String PERFECT_PHOTO_INFO = "perfect_photo_info";
    public static final String PERFECT_OWN_INFO = "perfect_own_info";

    private static final String USER_KEY = "user";

    private static final String NOT_CLEAR_FILE_NAME = "not_clear";

    private static final String KEY_BASE_INFO = "key_check_base_info";
    private static final String KEY_LOCATION = "user_location";

    private static final String KEY_ID_CARD = "key_id_card_yyy";

    private static final String KEY_CAR_INFO = "key_check_car_info";

    private static final String KEY_SHARE_CODE = "key_share_code";

    /**
     * With nothing stored, this returns a fresh UserModel without caching it, so a later call
     * reads storage again.
     */
    public static UserModel getUserMode() {
        if (USER == null) {
            String content = UserSharePreferences.get(USER_KEY);
            if (StringUtil.isEmpty(content)) {
                return new UserModel();
            }
            USER = new MyGson().fromJson(content, UserModel.class);
        }
        return USER;
    }

    public static void setInfo(String json) {
        saveUserInfo(json);
        JSON data = new JSON(json);
        UserModel userModel = new MyGson().fromJson(json, UserModel.class);
        // After this clear, the empty skill map makes isUserSkill return true for any skill.
        userModel.getSkillModelHashMap().clear();
        USER = userModel;
        // worker_easemob is read as a string and parsed again as JSON to get the IM username and
        // password.
        JSON imData = new JSON(data.getString("worker_easemob"));
        String userName = imData.getString("username");
        String userPwd = imData.getString("password");
        saveIMIdAndPwd(userName, userPwd);
        SocketController.getSocketController().startRegister(userName, userPwd);
        // A flag is "1" when its field is present. The car flag uses "" rather than "0", but every
        // isCheck method treats anything other than "1" as unchecked.
        if (StringUtil.isEmpty(data.getStrings("work_info.uname"))) {
            saveCheckBaseInfo("0");
        } else {
            saveCheckBaseInfo("1");
        }

        if (StringUtil.isEmpty(data.getStrings("worker_cart.car_no"))) {
            saveCheckCar("");
        } else {
            saveCheckCar("1");
        }

        if (StringUtil.isEmpty(data.getStrings("work_info.front"))) {
            saveCheckIdCard("0");
        } else {
            saveCheckIdCard("1");
        }
        UserSharePreferences.set(KEY_SHARE_CODE, data.getStrings("work_info.share_code"));
    }

    /**
     * Builds the share link from host index 0, the page path and the stored share code.
     */
    public static String getShareUrl() {
        return BuildConfig.getHost(0) + "app/addworker.html?share_code="
                + UserSharePreferences.get(KEY_SHARE_CODE);
    }

    private static void saveCheckCar(String isCheck) {
        UserSharePreferences.set(KEY_CAR_INFO, isCheck);
    }

    public static boolean isCheckCar() {
        return "1".equals(UserSharePreferences.get(KEY_CAR_INFO));
    }

    public static boolean isCheckIdCard() {
        return "1".equals(UserSharePreferences.get(KEY_ID_CARD));
    }

    private static void saveCheckBaseInfo(String isCheck) {
        UserSharePreferences.set(KEY_BASE_INFO, isCheck);
    }

    private static void saveCheckIdCard(String isCheck) {
        UserSharePreferences.set(KEY_ID_CARD, isCheck);
    }

    public static boolean isCheckBaseInfo() {
        return "1".equals(UserSharePreferences.get(KEY_BASE_INFO));
    }

    public static void saveUserInfo(String content) {
        UserSharePreferences.set(USER_KEY, content);
    }

    public static void set(String key, String value) {
        YNSharedPreferences.saveInfo(key, value, NOT_CLEAR_FILE_NAME);
    }

    public static String get(String key) {
        return YNSharedPreferences.getInfo(key, NOT_CLEAR_FILE_NAME);
    }

    public static String getLocation() {
        return get(KEY_LOCATION);
    }

    public static void saveLocation(String info) {
        set(KEY_LOCATION, info);
    }

    public static String getImId() {
        return UserSharePreferences.get(IM_ID);
    }

    public static String getImPwd() {
        return UserSharePreferences.get(IM_PWD);
    }

    public static void saveIMIdAndPwd(String imId, String imPwd) {
        UserSharePreferences.set(IM_ID, imId);
        UserSharePreferences.set(IM_PWD, imPwd);
    }

    public static void saveMobile(String mobile) {
        YNSharedPreferences.saveInfo(USER_MOBILE_KEY, mobile, NOT_CLEAR_FILE_NAME);
    }

    /**
     * Returns true until setJumpRealName stores "1"; getFirstUse works the same way with its own
     * key.
     */
    public static boolean isJumpRealName() {
        return StringUtil.isEmpty(UserSharePreferences.get(USER_JUMP_REAL_NAME));
    }

    public static void setJumpRealName() {
        UserSharePreferences.set(USER_JUMP_REAL_NAME, "1");
    }

    public static String getMobile() {
        return YNSharedPreferences.getInfo(USER_MOBILE_KEY, NOT_CLEAR_FILE_NAME);
    }

    public static void setFirstUse() {
        YNSharedPreferences.saveInfo("first", "1", NOT_CLEAR_FILE_NAME);
    }

    public static boolean getFirstUse() {
        return StringUtil.isEmpty(YNSharedPreferences.getInfo("first", NOT_CLEAR_FILE_NAME));
    }

    /**
     * Real-name status "0" to "3" maps to the four methods below. Any other value, including null,
     * makes all four return false.
     */
    public static boolean isCheckRealNameing() {
        return "1".equals(getUserMode().getRealname_status());
    }

    public static boolean isCheckNoPassRealName() {
        return "2".equals(getUserMode().getRealname_status());
    }

    public static boolean isRealName() {
        return "3".equals(getUserMode().getRealname_status());
    }

    public static boolean isNoRealName() {
        return "0".equals(getUserMode().getRealname_status());
    }

    /**
     * A null or empty skill map matches anything. Otherwise the result is true if any element of
     * skills is a key in the map, so an empty set returns false.
     */
    public static boolean isUserSkill(HashSet<String> skills) {
        HashMap<String, SkillModel> skillModelHashMap = getUserMode().getSkillModelHashMap();
        if (skillModelHashMap == null || skillModelHashMap.size() == 0) {
            return true;
        }
        Iterator<String> iterator = skills.iterator();
        while (iterator.hasNext()) {
            if (skillModelHashMap.get(iterator.next()) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserSkill(String skill) {
        HashMap<String, SkillModel> skillModelHashMap = getUserMode().getSkillModelHashMap();
        return skillModelHashMap == null || skillModelHashMap.size() == 0 ||
                skillModelHashMap.get(skill) != null;
    }

    public static boolean isLoad() {
        return !StringUtil.isEmpty(UserSharePreferences.getToken());
    }

    /**
     * The not_clear file is kept, and IS_WORK keeps its cached value.
     */
    public static void clear() {
        USER = null;
        UserSharePreferences.clear();
    }

    /**
     * An unset value counts as at work, and the result is cached. Example: a stored "false" gives
     * ret false, so IS_WORK becomes 0 and later calls return false without reading storage.
     */
    public static boolean isWork() {
        if (IS_WORK == -1) {
            String work = UserSharePreferences.get("work");
            boolean ret = StringUtil.isEmpty(work) || "true".equals(work);
            IS_WORK = ret ? 1 : 0;
            return ret;
        }
        return IS_WORK == 1;
    }

    /**
     * Updates the cache and stores "true" or "false", the strings isWork compares against.
     */
    public static void setWork(boolean isWork) {
        IS_WORK = isWork ? 1 : 0;
        UserSharePreferences.set("work", isWork + "");
    }
}
