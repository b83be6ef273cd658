/*
 * Login screen that signs in with a phone number and a verification code. A shared text watcher
 * enables the login button only while both fields hold text, and the get-code button checks the
 * phone number before its request. A successful login saves the password, user info and phone,
 * then asks for user details with the user id. onSuccess1 stores those details before opening the
 * main screen, and onError1 opens it without them. Location sending starts when the views are set
 * up and stops in onDestroy.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.MapController;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;

public class LoginActivity extends YNCommonActivity {

    private EditText mPhoneView;
    private EditText mCodeEditText;
    private YNTextView mButtonView;
    private YNTextView mGetCodeButton;
    private Button mChangeButton;
    private MapController mMapController;
    private String mPhone = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_login, R.string.ant_code_login);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // The bar has no back button on this screen.
        mBarView.closeLeftView();
        mBarView.setBackgroundColor(Color.WHITE);
        mBarView.getTitle().setTextColor(Color.BLACK);
    }

    @Override
    protected void initData() {
        super.initData();
        mMapController = new MapController(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mChangeButton = findViewById(R.id.change);
        mButtonView = findViewById(R.id.login);
        mPhoneView = findViewById(R.id.phone);
        mGetCodeButton = findViewById(R.id.getCode);
        mCodeEditText = findViewById(R.id.pwd);
    }

    /**
     * Both fields share one instance, so each change rechecks both fields. The button state then
     * does not depend on which field was typed last.
     */
    class Watch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtil.isEmpty(mPhoneView.getText().toString())
                    && !StringUtil.isEmpty(mCodeEditText.getText().toString()))
                mButtonView.setEnabled(true);
            else
                mButtonView.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        Watch watch = new Watch();
        setClickListeners(new int[]{R.id.termsService});
        setClickListeners(new View[]{mChangeButton});
        mCodeEditText.addTextChangedListener(watch);
        mPhoneView.addTextChangedListener(watch);
        String mobile = UserInfo.getMobile();
        mPhoneView.setText(mobile);
        // The cursor is placed after the prefilled stored mobile, ready for editing.
        mPhoneView.setSelection(mobile.length());

        SystemUtil.showInputMethodManagerDelay(mPhoneView);

        mGetCodeButton.setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean checkParams() {
                // mPhone is stored trimmed here and read later by getHttpValue, so this check must
                // run before the values are built. A number failing isPhoneNum shows a toast and
                // returns true, and any other number goes to the default check.
                mPhone = mPhoneView.getText().toString().trim();
                if (!StringUtil.isPhoneNum(mPhone)) {
                    ToastUtil.showNormalMessage("请输入正常的手机号码");
                    return true;
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // The keyboard closes when the request is sent. It reopens on the code field after
                // success or on the phone field after failure.
                SystemUtil.closeInputMethodManager(mPhoneView);
                return new String[]{mPhone};
            }

            @Override
            public void onHttpSuccess(View textView, int id, Object object) {
                super.onHttpSuccess(textView, id, object);
                SystemUtil.showInputMethodManagerDelay(mCodeEditText);
            }

            @Override
            public void onHttpFail(View textView, int id, Object object) {
                super.onHttpFail(textView, id, object);
                SystemUtil.showInputMethodManagerDelay(mPhoneView);
            }
        });

        mButtonView.setOnBackListener(new OnYNBackListener() {
            // Captured when the request builds its values, so the success handler saves what was
            // submitted and not later edits.
            String phone;
            String pwd;

            @Override
            public String[] getHttpValue() {
                phone = ((EditText) findViewById(R.id.phone)).getText().toString();
                pwd = ((EditText) findViewById(R.id.pwd)).getText().toString();
                SystemUtil.closeInputMethodManager(mPhoneView);
                return new String[0];
            }

            @Override
            public void onHttpSuccess(View textView, int id, Object object) {
                super.onHttpSuccess(textView, id, object);
                // The follow-up request reads the user id through UserInfo, after this login
                // response has been saved there.
                saveInfo(object, pwd);
                UserInfo.saveMobile(phone);
                new YNController(LoginActivity.this)
                        .sendMessage(R.array.ant_get_user_1,
                                new String[]{UserInfo.getUserMode().getId()});
            }

            @Override
            public void onHttpFail(View textView, int id, Object object) {
                super.onHttpFail(textView, id, object);
                SystemUtil.showInputMethodManagerDelay(mPhoneView);
            }
        });

        mMapController.setRemind(false);
        // Sending is stopped in onDestroy.
        mMapController.sendLocation(100000);
    }

    /**
     * Stores the detail response as user info before leaving. onError1 below skips only that step,
     * so a failed detail fetch still reaches the main screen.
     */
    public String onSuccess1(String response) {
        UserInfo.setInfo(response);
        MainActivity.open(this);
        finish();
        return "";
    }

    public String onError1(String message) {
        MainActivity.open(this);
        finish();
        return "";
    }

    /**
     * Static and free of activity state. It saves the password and stores the whole response as a
     * string.
     */
    public static void saveInfo(Object response, String pwd) {
        UserSharePreferences.savePwd(pwd);
        UserInfo.saveUserInfo(response.toString());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.change: {
                new ListMenuFloatWindow(LoginActivity.this, new ListMenuFloatWindow.OnItemListener() {
                    @Override
                    public void onItemClick(ListMenuFloatWindow.Model item) {
                        // Picking the first entry clears UserSharePreferences, and the second
                        // entry has no action here.
                        if (item.name.equals("正式环境"))
                            UserSharePreferences.clear();
                    }
                }).show("正式环境", "测试环境");
                break;
            }
            case R.id.termsService:
                // Opens the terms of service page inside WebActivity.
                WebActivity.open(this, "https://www.service-host.example/app/termsofservice.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mMapController is created in initData, not at construction.
        if (mMapController != null)
            mMapController.stop();
    }


    /**
     * Starts the screen without extras or flags.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, the phone field is refreshed from the
        // stored mobile. The code field is left as it was.
        String mobile = UserInfo.getMobile();
        mPhoneView.setText(mobile);
    }
}
