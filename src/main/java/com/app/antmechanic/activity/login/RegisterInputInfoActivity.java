/*
 * First registration step: it collects a real name, an ID card number, an emergency contact name
 * and phone from four text fields, plus a city, service type and service area picked on other
 * screens, into mValues, which runs parallel to mKeys. A city can also arrive preset through the
 * "info" intent extra as a comma-separated id pair. Every text change and every returned selection
 * calls dealButton, which enables next only when checkParams finds all eight slots filled.
 * Pressing next checks the emergency phone, serialises keys and values into JSON, and opens
 * RegisterInputInfo1Activity with it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.Arrays;
import java.util.List;

public class RegisterInputInfoActivity extends BaseRegisterInputInfoActivity {

    protected RegisterHeadView mRegisterHeadView;
    protected YNTextView mChooseServiceArea;
    protected YNTextView mButtonView;
    private View mLayoutChooseCityView;
    private View mLayoutChooseCityLineView;
    private String mCityName;
    private String mCityId;
    /**
     * In order, these fill mValues[0] to mValues[3] inside checkParams.
     */
    private int[] mViewIds = {R.id.name, R.id.idCard, R.id.EmergencyContact, R.id.emergencyContactTel};
    /**
     * Slots 0-3 come from the text fields, 4 and 5 from the two parts of the city id, 6 from the
     * service type id and 7 from the service area id.
     */
    protected String[] mKeys = {"uname", "idcard", "uname_bak", "mobile_bak", "pid", "cid", "skill_ids", "aids"};
    protected String[] mValues = new String[mKeys.length];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_register_input_info, R.string.ant_register);
    }

    @Override
    protected void initIntentSave(Bundle savedInstance) {
        super.initIntentSave(savedInstance);
        JSON json = new JSON(getIntentString("info"));
        mCityId = json.getString("id");
        mCityName = json.getString("name");
        if (!StringUtil.isEmpty(mCityId)) {
            // The id must hold at least two comma-separated parts: "12,34" gives mValues[4] = "12"
            // and mValues[5] = "34".
            String[] ids = mCityId.split(",");
            mValues[4] = ids[0];
            mValues[5] = ids[1];
        }
    }

    @Override
    protected List<String> getValueList() {//此处判断参数是否有效
        // checkParams is called for its side effect of copying the trimmed texts into mValues; the
        // returned list is a fixed-size view backed by mValues.
        checkParams();
        return Arrays.asList(mValues);
    }

    @Override
    protected void initView() {
        super.initView();
        mRegisterHeadView = new RegisterHeadView(mType, this);
        mChooseServiceArea = findViewById(R.id.serverArea);
        mLayoutChooseCityView = findViewById(R.id.chooseCityLayout);
        mLayoutChooseCityLineView = findViewById(R.id.chooseCityLine);
        mButtonView = findViewById(R.id.next);
    }

    @Override
    protected void dealButton() {
        super.dealButton();
        mButtonView.setEnabled(checkParams());
    }

    /**
     * Returns early when no city is set, before any text is copied. Text copying stops at the
     * first field that is blank after trimming, so later slots keep their older values; "  "
     * counts as empty.
     */
    protected boolean checkParams() {
        if (StringUtil.isEmpty(mValues[4])) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            String value = ((EditText) findViewById(mViewIds[i])).getText().toString().trim();
            if (StringUtil.isEmpty(value)) {
                return false;
            }
            mValues[i] = value;
        }
        return !StringUtil.isEmpty(mValues[5]) && !StringUtil.isEmpty(mValues[6]) && !StringUtil.isEmpty(mValues[7]);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(new int[]{R.id.next});
        MobclickAgent.onEvent(this, "real_name");
        mRegisterHeadView.setStep(1);
        // The area picker sends mValues[5] as its only HTTP value, so service areas depend on the
        // chosen city; with no city set it shows a toast asking for the city first.
        mChooseServiceArea.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                if (StringUtil.isEmpty(mValues[5])) {
                    ToastUtil.showNormalMessage("请先选择所在城市");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mValues[5]};
            }
        });
        Watcher watcher = new Watcher();
        for (int id : mViewIds) {
            EditText editText = findViewById(id);
            editText.addTextChangedListener(watcher);
        }
        // The in-page city picker layout and its divider are always hidden on this screen.
        closeView();
    }

    protected void closeView() {//关闭省市区选择
        mLayoutChooseCityLineView.setVisibility(View.GONE);
        mLayoutChooseCityView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String value = data.getStringExtra("value");
        JSON json = new JSON(value);
        String name = json.getString("name");
        String id = json.getString("id");
        switch (requestCode) {
            case 1001://选择城市
                setChooseTextView(name, R.id.chooseCity);
                String[] ids = id.split(",");
                mValues[4] = ids[0];
                mValues[5] = ids[1];
                // A new city invalidates the previously chosen service area, so its id is cleared
                // and its label goes back to the grey prompt text, which keeps the button disabled
                // until an area is picked again.
                mValues[7] = "";
                setChooseTextView(getString(R.string.ant_choose_in_city_area), R.id.serverArea, 0xFF9B9B9B);//恢复上一级服务区域
                break;
            case 1002://选择服务类型
                setChooseTextView(name, R.id.serverType);
                mValues[6] = id;
                break;
            case 1003://选择服务区域
                setChooseTextView(name, R.id.serverArea);
                mValues[7] = id;
                break;
        }
        dealButton();
    }

    private void setChooseTextView(String text, int id) {
        setChooseTextView(text, id, Color.BLACK);
    }

    private void setChooseTextView(String text, int id, int color) {
        TextView textView = findViewById(id);
        textView.setText(text);
        textView.setTextColor(color);
    }

    protected boolean submit() {
        // Only the emergency phone format is checked here; the presence of every field is already
        // enforced by the button's enabled state.
        if (!StringUtil.isPhoneNum(mValues[3])) {
            ToastUtil.showNormalMessage("请输入正确的紧急联系人电话");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.next:
                if (submit()) {
                    // JSON pairs mKeys and mValues by index, and the result becomes the next
                    // step's "data" extra.
                    String value = new JSON(mKeys, mValues).toString();
                    SystemUtil.printlnInfo("step 1 = %s", value);
                    RegisterInputInfo1Activity.open(this, mType, value);
                }
                break;
        }
    }

    /**
     * One instance is shared by all four text fields, and only onTextChanged acts, re-running
     * dealButton on each edit.
     */
    class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            dealButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static void open(Context context, int type, String value) {
        Intent intent = new Intent(context, RegisterInputInfoActivity.class);
        intent.putExtra("1", type);
        // The value passed here is read back in initIntentSave as the preset city JSON.
        intent.putExtra("info", value);
        context.startActivity(intent);
    }
}
