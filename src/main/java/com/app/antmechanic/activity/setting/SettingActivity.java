/*
 * Settings screen offering logout, a voice on/off toggle, log upload and a version label. Logout
 * goes through a confirm box whose right button finishes the main activity and calls logout.
 * logout signs out of the socket connection and, once that succeeds, clears stored user data and
 * the cache and returns to LogoActivity. The voice toggle flips a flag kept in PersonUserInfo, and
 * setOffOpen redraws the label from that flag.
 */
package com.app.antmechanic.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadLogManager;
import com.hyphenate.EMCallBack;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.manager.CacheManager;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.SystemUtil;

@TopBar(titleResourceId = R.string.ant_setting)
@Layout(layoutId = R.layout.activity_setting)
public class SettingActivity extends YNCommonActivity {
    private TextView mVoiceOffOpen;
    private UploadLogManager mManager;

    @Override
    protected void initData() {
        super.initData();
        mManager = new UploadLogManager(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mVoiceOffOpen = findViewById(R.id.offOPen);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // All three clickable views route to onClick below.
        setClickListeners(R.id.loginOut, R.id.uploadLog);
        setClickListeners(mVoiceOffOpen);
        setOffOpen();
        TextView versionView = findViewById(R.id.version);
        versionView.setText("V" + SystemUtil.getProjectVersion());
    }

    @Override
    protected void onRemindBoxRightButtonClick(int boxId) {
        super.onRemindBoxRightButtonClick(boxId);
        // MainActivity.instance can be null when no main screen exists, so it is checked before
        // finish is called.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
        logout(this);
    }

    /**
     * 注销登录
     */
    public static void logout(final Activity activity) {
        // A null activity makes logout do nothing, because the callback needs it to open the next
        // screen and to finish.
        if (activity == null) {
            return;
        }
        SocketController.getSocketController().loginOut(new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // The cleanup is posted to the UI thread because it starts one activity and
                // finishes another.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local user data is cleared only after a successful sign-out; on error
                        // the session stays and only a toast appears.
                        UserInfo.clear();
                        LogoActivity.open(activity);
                        activity.finish();
                        OwnFragment.AMOUNT = "0";
                        CacheManager.install().clear();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showNormalMessageHandler("退出失败请重试");
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void setOffOpen() {
        // While the stored voice status is on, the label uses the close string in grey; otherwise
        // it uses the show string in orange-red.
        if (PersonUserInfo.isVoiceStatus()) {
            mVoiceOffOpen.setText(R.string.ant_close);
            mVoiceOffOpen.setTextColor(0xFF999DA4);
        } else {
            mVoiceOffOpen.setTextColor(0xFFF95732);
            mVoiceOffOpen.setText(R.string.ant_show);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginOut:
                showRemindBox(new String[]{"取消", "退出"}, "是否退出当前账号", "");
                break;
            case R.id.offOPen:
                // The inverted flag is stored first so that setOffOpen reads the new value.
                PersonUserInfo.setVoiceStatus(!PersonUserInfo.isVoiceStatus());
                setOffOpen();
                break;
            case R.id.uploadLog:
                mManager.uploadZip();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

}
