/*
 * Covers the app from its launcher: splash routing, SMS login and its extras, the version box, the
 * real-name reminder, main tabs, settings with logout, and analytics setup. Each test starts from
 * launch() or login() of AppTest against the stub backend. Calling launch() again within a test
 * acts as a fresh start that keeps stored state such as the token, so routing after login, logout
 * or a version change can be checked. back() and shown() are local helpers for the back key and
 * the visible main tab.
 */
package com.app.antmechanic;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.activity.login.RegisterActivity;
import com.app.antmechanic.activity.logo.GuideActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.activity.own.PersonalDataActivity;
import com.app.antmechanic.activity.setting.SettingActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.GrabSingleFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.hyphenate.chat.EMClient;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    /**
     * Texts the dialogs are found by: the update box and the real-name reminder.
     */
    private static final String NEW = "有新的版本发布，请更新";
    private static final String REAL = "应《互联网账号管理法律》规定，使用蚂蚁技工的用户需完善相关信息，若未完成将会影响接单，请尽快完成！";

    /**
     * Sends a full back press, down then up, through the window's callback, as the hardware key
     * would reach a dialog or an activity.
     */
    private static void back(Window w) {
        w.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The main tabs are fragments of one manager; the first visible one is the tab on screen, or
     * null if none is.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @Test
    public void splashRoutesByFirstUseAndToken() {
        // First use leads from the splash to the guide; its pager is moved to index 3 in code,
        // then settled.
        GuideActivity guide = launch();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
        settle();
        View start = null;
        // Every page stays in the fragment manager, so the start button is taken from whichever
        // page shows it.
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            View v = page.getView().findViewById(R.id.start);
            if (v.getVisibility() == View.VISIBLE) start = v;
        }
        assertTrue(start.performClick());
        // Start finishes the guide and opens login.
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class, next(guide).getClass());
        // A second splash checks its timing: still open at 1900 ms, finished at 2000 ms, then
        // login again, as first use is over and there is no token.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(1900);
        assertFalse(logo.isFinishing());
        idleFor(100);
        assertTrue(logo.isFinishing());
        assertEquals(LoginActivity.class, next(logo).getClass());
    }

    @Test
    public void smsCodeGoesToTheTypedPhone() {
        launch();
        // The first launch passes the first-use screen; the second reaches login.
        LoginActivity login = launch();
        // An 11-digit phone gets a code recorded by the backend and moves focus to the code field,
        // while 10 digits are refused with a toast and no code is issued.
        type(login, R.id.phone, "13912345678");
        click(login, R.id.getCode);
        // Lets delayed main-looper work run before the checks.
        idleFor(300);
        assertNotNull(server.code("13912345678"));
        assertTrue(login.findViewById(R.id.pwd).hasFocus());
        type(login, R.id.phone, "1391234567");
        click(login, R.id.getCode);
        assertEquals("请输入正常的手机号码", toast());
        assertNull(server.code("1391234567"));
    }

    @Test
    public void loginWithTheCodeStoresUserAndOpensMain() {
        launch();
        LoginActivity login = launch();
        View button = login.findViewById(R.id.login);
        type(login, R.id.phone, PHONE);
        // The login button stays disabled until a code is typed.
        assertFalse(button.isEnabled());
        click(login, R.id.getCode);
        String code = server.code(PHONE);
        // A code that surely differs from the real one: 000000, unless the real code is 000000,
        // then 111111.
        type(login, R.id.pwd, code.equals("000000") ? "111111" : "000000");
        assertTrue(button.isEnabled());
        click(login, R.id.login);
        // A wrong code shows a toast and keeps the screen open.
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        type(login, R.id.pwd, code);
        click(login, R.id.login);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class, next(login).getClass());
        // A successful login stores a token and the user's id, chat id and phone.
        assertFalse(UserSharePreferences.getToken().isEmpty());
        assertEquals("1001", UserInfo.getUserMode().getId());
        assertEquals("w1001", UserInfo.getImId());
        assertEquals(PHONE, UserInfo.getMobile());
    }

    @Test
    public void loginExtrasTermsPageAndEnvironmentMenu() {
        MainActivity main = login();
        // Reopening login from main fills in the stored phone.
        LoginActivity.open(main);
        LoginActivity login = next(main);
        assertEquals(PHONE, text(login, R.id.phone));
        click(login, R.id.termsService);
        WebActivity web = next(login);
        // The terms page loads this URL in the web view placed in the frame content.
        assertEquals("https://www.service-host.example/app/termsofservice.html",
                shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.y_frame_content)).getChildAt(0)).getLastLoadedUrl());
        click(login, R.id.change);
        // The change menu can be cancelled; its second item keeps the token, and its first clears
        // it, after which a new launch goes to login.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.listMenuCancel));
        click(login, R.id.change);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.listMenuItems);
        assertTrue(items.getChildAt(1).performClick());
        assertFalse(UserSharePreferences.getToken().isEmpty());
        click(login, R.id.change);
        items = ShadowDialog.getLatestDialog().findViewById(R.id.listMenuItems);
        assertTrue(items.getChildAt(0).performClick());
        assertTrue(UserSharePreferences.getToken().isEmpty());
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void versionCheckShowsNoneForcedOrOptionalBox() {
        // A backend version equal to the app's own, which settings shows as V1.2.8, shows no
        // update box.
        server.setVersion("1.2.8", 15, "1");
        login();
        assertNull(dialog(NEW));
        // A newer version with flag "1": the box has no right button, and back opens the store
        // page.
        server.setVersion("1.3.0", 16, "1");
        MainActivity main = launch();
        Dialog forced = dialog(NEW);
        assertEquals(View.GONE, forced.findViewById(R.id.rightButton).getVisibility());
        String market = "market://details?id=com.app.antmechanic";
        back(forced.getWindow());
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
        // A newer version with flag "0": the box shows a right button with the checked label, and
        // its left button opens the store page.
        server.setVersion("1.3.0", 16, "0");
        main = launch();
        Dialog optional = dialog(NEW);
        assertEquals("取消", text(optional.findViewById(R.id.rightButton)));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.rightButton).getVisibility());
        click(optional.findViewById(R.id.leftButton));
        assertEquals(market, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void realNameNudgesRegisterOnceThenDailyReminder() {
        // A phone other than PHONE: right after login the app opens RegisterActivity.
        MainActivity main = login("13912345678");
        assertEquals(RegisterActivity.class, next(main).getClass());
        // On relaunch nothing opens at once; after 3000 ms the reminder box shows, and its right
        // button opens PersonalDataActivity.
        main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(3000);
        Dialog remind = dialog(REAL);
        assertEquals("立即认证", text(remind.findViewById(R.id.rightButton)));
        click(remind.findViewById(R.id.rightButton));
        assertEquals(PersonalDataActivity.class, next(main).getClass());
        // A further relaunch shows no reminder and opens nothing, even after 3000 ms.
        main = launch();
        idleFor(3000);
        assertNull(dialog(REAL));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainTabsSwitchAndBackGoesToLauncher() {
        MainActivity main = login();
        // Login shows the grab tab, and each tab button then shows its own fragment.
        assertTrue(shown(main) instanceof GrabSingleFragment);
        click(main, R.id.calendar);
        assertTrue(shown(main) instanceof CalendarFragment);
        click(main, R.id.own);
        assertTrue(shown(main) instanceof OwnFragment);
        click(main, R.id.grabSingle);
        assertTrue(shown(main) instanceof GrabSingleFragment);
        // Back on main goes to the home screen through a HOME-category intent instead of
        // finishing.
        back(main.getWindow());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsVoiceUploadLogsVersionAndLogout() {
        MainActivity main = login();
        click(main, R.id.own);
        click(main, R.id.setting);
        SettingActivity setting = next(main);
        assertEquals("V1.2.8", text(setting, R.id.version));
        TextView voice = setting.findViewById(R.id.offOPen);
        // The voice toggle's label flips on tap and the stored voice status becomes false.
        assertEquals("关闭", text(voice));
        click(setting, R.id.offOPen);
        assertEquals("开启", text(voice));
        assertFalse(PersonUserInfo.isVoiceStatus());
        click(setting, R.id.uploadLog);
        // Awaited, as the success toast comes only after the log upload's request answers.
        await(() -> "日志上传成功".equals(toast()));
        click(setting, R.id.loginOut);
        // Confirming logout finishes both settings and main and clears the token.
        click(dialog("是否退出当前账号").findViewById(R.id.rightButton));
        await(setting::isFinishing);
        assertTrue(main.isFinishing());
        assertTrue(UserSharePreferences.getToken().isEmpty());
        // After logout a type "4" message posts no notification.
        EMClient.getInstance().chatManager().receiveText("{\"message\":\"系统维护通知\",\"ext\":{\"type\":\"4\",\"time\":\"0\"}}");
        settle();
        assertTrue(shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Logout started the splash, which leads to login after its 2000 ms.
        LogoActivity logo = next(setting);
        idleFor(2000);
        assertEquals(LoginActivity.class, next(logo).getClass());
    }

    @Test
    public void analyticsInitialisedFromManifest() {
        // Launching initialises the analytics SDK with the key and channel that the checks below
        // expect.
        launch();
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("ant_mechanic_umeng_key", UMUtils.getAppkey(RuntimeEnvironment.getApplication()));
        assertEquals("huawei", UMUtils.getChannel(RuntimeEnvironment.getApplication()));
    }
}
