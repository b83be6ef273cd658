/*
 * Main home screen with three tabs: grab orders, calendar and own profile. Each tab button's tag
 * holds its fragment index, and YNFragmentManager switches to that fragment. On create it may send
 * the user to real-name registration, or it may queue a once-a-day reminder to complete personal
 * data. Setting up the view starts a version check whose result can show an update box. Other code
 * reaches the running screen through the static instance to play a sound, show a socket reminder,
 * or refresh the grab list. mStateEnable ignores tab clicks after the state has been saved, and
 * mIsOut makes Back send the app to the launcher.
 */
package com.app.antmechanic.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterActivity;
import com.app.antmechanic.activity.own.PersonalDataActivity;
import com.app.antmechanic.controller.MainController;
import com.app.antmechanic.floatwindow.main.AntRemindAlertDialog;
import com.app.antmechanic.floatwindow.main.FirstFloatWindow;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.GrabSingleFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.model.SocketModel;
import com.app.antmechanic.util.data.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.manager.FragmentParams;
import com.yn.framework.manager.YNFragmentManager;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

public class MainActivity extends YNCommonActivity {

    public static boolean IS_CHECK_REAL_NAME = false;
    /**
     * Set to the most recent MainActivity on each create so other code can call play, showRemind
     * or refreshGrabInfo on it.
     */
    public static MainActivity instance;


    private AntRemindAlertDialog mAntRemindAlertDialog = new AntRemindAlertDialog(this);
    private YNFragmentManager mYNFragmentManager;
    private View mSelectView, mGrabView;
    private MainController mMainController;
    /**
     * While true, releasing Back sends the app to the launcher instead of the default handling;
     * setOut changes it.
     */
    private boolean mIsOut = true;
    /**
     * False between onStop or onSaveInstanceState and the next onStart or onResume; onClick
     * ignores tab presses during that time.
     */
    private boolean mStateEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);
        instance = this;
        // The forced jump wins over the daily reminder; setJumpRealName is called before opening
        // so the jump is recorded.
        if (UserInfo.isNoRealName() && UserInfo.isJumpRealName()) { //登陆时判断是否强制跳转实名认证页
            UserInfo.setJumpRealName();
            RegisterActivity.open(this);
        } else if (UserInfo.isNoRealName() && !IS_CHECK_REAL_NAME) {
            IS_CHECK_REAL_NAME = false;
            //每个手机号每天第一次提醒接单人认证
            String tag = String.format("is_check_have_remind%s", UserInfo.getMobile());
            String dateTag = UserInfo.get(tag);
            String date = TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd");
            // When the stored date equals today's yyyy-MM-dd date, the reminder was already shown
            // today and onCreate ends here.
            if (date.equals(dateTag)) return;
            UserInfo.set(tag, date);
            // The reminder is built as a SocketModel with ext type "-1" and an intent to
            // PersonalDataActivity, and it is shown three seconds later through a new dialog, not
            // the shared field.
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocketModel model = new SocketModel();
                    model.setMessage("应《互联网账号管理法律》规定，使用蚂蚁技工的用户需完善相关信息，若未完成将会影响接单，请尽快完成！");
                    SocketModel.Ext ext = new SocketModel.Ext();
                    ext.setType("-1");
                    model.setExt(ext);
                    SocketModel.ActivityIntent intent = new SocketModel.ActivityIntent();
                    intent.setCls(PersonalDataActivity.class.getName());
                    model.setActivityIntent(intent);
                    new AntRemindAlertDialog(getContext()).show(model);
                }
            }, 3000);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mYNFragmentManager = new YNFragmentManager(this);
        mMainController = new MainController();
    }

    @Override
    protected void initView() {
        super.initView();
        mGrabView = findViewById(R.id.grabSingle);
    }

    @Override
    public void showLoadDataNullView() {

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        new FirstFloatWindow(this).show();
        FragmentParams params = new FragmentParams();
        // The array order sets the fragment indexes: 0 grab, 1 calendar, 2 own. The tags set in
        // onClick must match these indexes.
        params.cls = new Class[]{GrabSingleFragment.class, CalendarFragment.class, OwnFragment.class};
        params.contentViewId = R.id.content;
        mYNFragmentManager.setFragmentParams(params);
        setViewSelect(mGrabView);
        setClickListeners(new int[]{R.id.grabSingle, R.id.own, R.id.calendar});
        YNController controller = new YNController(this);
        // Sends the current app version to the version request; the returned JSON has the shape
        // onVersionSuccess reads.
        controller.sendMessage(R.array.ant_http_version, new String[]{String.valueOf(SystemUtil.getAppVersion())});
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        // Back is switched to the launcher again 500 ms later, so a false set by other code lasts
        // only until then.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOut(true);
            }
        }, 500);
    }

    public void onVersionSuccess(String json) {
        JSON data = new JSON(json);
        String need = data.getString("need");
        // A missing or empty "ver" means there is no update, so no box is shown.
        if (StringUtil.isEmpty(data.getString("ver")))
            return;
        // need "1" gives a box with one button and id 1002, so the update cannot be skipped;
        // otherwise box 1001 also has a cancel button.
        if ("1".equals(need)) {
            showRemindBox(new String[]{"去更新"}, "有新的版本发布，请更新", "新版本", 1002);
        } else
            showRemindBox(new String[]{"去更新", "取消"}, "有新的版本发布，请更新", "新版本", 1001);
    }

    @Override
    protected void onStart() {
        mStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        mStateEnable = false;
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int id) {
        super.onRemindBoxLeftButtonClick(id);
        // The left button of any remind box opens toEvaluationApplication.
        SystemUtil.toEvaluationApplication(this);
    }

    public void setOut(boolean out) {
        mIsOut = out;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int boxId, KeyEvent event) {
        // Back on box 1002 also leads to toEvaluationApplication.
        if (boxId == 1002 && keyCode == KeyEvent.KEYCODE_BACK)
            SystemUtil.toEvaluationApplication(this);
        return super.onKey(dialog, keyCode, boxId, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsOut) {
            SystemUtil.backLauncher(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Selecting the view that is already selected does nothing. Otherwise the new view is
     * selected, the old one is cleared, and the fragment switches to the index in the tag. A view
     * with no tag only changes the highlight.
     */
    private void setViewSelect(View view) {
        if (mSelectView == view) return;
        view.setSelected(true);
        if (mSelectView != null) mSelectView.setSelected(false);
        mSelectView = view;
        if (view.getTag() != null) {
            mYNFragmentManager.switchFragment((Integer) view.getTag());
        }
    }

    public void refreshGrabInfo() {
        // The manager is null until initData runs, so early calls are ignored; only an index-0
        // GrabSingleFragment is asked to resend.
        if (mYNFragmentManager != null) {
            Fragment fragment = mYNFragmentManager.getBaseFragment(0);
            if (fragment != null && fragment instanceof GrabSingleFragment)
                ((GrabSingleFragment) fragment).reSend();
        }
    }

    /**
     * Ignored while the activity is finishing; the sound itself is handled by MainController.
     */
    public void play() {
        if (isFinishing()) return;
        mMainController.play();
    }

    public void showRemind(SocketModel model) {
        if (isFinishing()) return;
        mMainController.play();
        // Uses the single dialog created with the activity, so several reminders reuse the same
        // dialog.
        mAntRemindAlertDialog.show(model);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!mStateEnable) return;
        switch (v.getId()) {
            case R.id.own:
                v.setTag(2);
                setViewSelect(v);
                break;
            case R.id.calendar:
                v.setTag(1);
                setViewSelect(v);
                MobclickAgent.onEvent(this, "calendar");
                break;
            case R.id.grabSingle:
                // Pressing the grab tab always resends its request before the selection check, so
                // tapping it again while it is selected still refreshes the list.
                Fragment fragment = mYNFragmentManager.getBaseFragment(0);
                if (fragment != null && fragment instanceof GrabSingleFragment)
                    ((GrabSingleFragment) fragment).reSend();
                v.setTag(0);
                setViewSelect(v);
                MobclickAgent.onEvent(this, "single");
                break;
        }
    }

    public static void open(Context context, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        // The type is stored under the extra key "1".
        intent.putExtra("1", type);
        context.startActivity(intent);
    }

    public static void open(Context context) {
        MainActivity.open(context, 0);
    }
}
