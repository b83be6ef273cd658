/*
 * Shows the worker's base-info form by reusing the registration input screen, with its header
 * closed, the divider hidden and the button relabelled as save. Views are looked up in initView
 * and initData. setViewData then wires the button through RegisterController with the shared mKeys
 * and mValues arrays. When the cached user already has a work-info name, the form and mValues are
 * filled from that user and saving starts disabled. A successful save shows a toast, stores
 * perfect_own_info as "1" in UserInfo and closes the screen.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfoActivity;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

public class UserBaseInfoActivity extends RegisterInputInfoActivity {
    private View mLineView;
    private View mLayoutView;
    private TextView mChooseCityView;
    private RegisterController mRegisterController;
    private EditText mNameEditText;
    private EditText mIdCardEditText;
    private EditText mEmergencyContactEditText;
    private EditText mEmergencyContactTelEditText;
    private TextView mServiceTypeView;

    @Override
    protected void initView() {
        super.initView();
        mLineView = findViewById(R.id.line);
        mLayoutView = findViewById(R.id.layout);
        mChooseCityView = findViewById(R.id.chooseCity);

    }

    @Override
    protected void initData() {
        // The edit fields are looked up here rather than in initView, and setViewData writes into
        // them, so it depends on this method having run first.
        super.initData();
        mRegisterController = new RegisterController(this);
        mNameEditText = findViewById(R.id.name);
        mIdCardEditText = findViewById(R.id.idCard);
        mEmergencyContactEditText = findViewById(R.id.EmergencyContact);
        mEmergencyContactTelEditText = findViewById(R.id.emergencyContactTel);
        mServiceTypeView = findViewById(R.id.serverType);
    }

    @Override
    protected void initTopBarView() {
        mBarView.setTitle(R.string.ant_base_info);
    }

    /**
     * The body is empty, so none of the base closeView behaviour runs on this screen.
     */
    @Override
    protected void closeView() {

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mRegisterHeadView.close();
        mLineView.setVisibility(View.GONE);
        mLayoutView.setBackgroundColor(Color.TRANSPARENT);
        mButtonView.setText(R.string.ant_save);
        // The same mValues array is handed to the controller here and filled by the prefill code
        // below.
        mRegisterController.setRegisterButton(mButtonView, mKeys, mValues, new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Returns the inverse of submit(), so the base result is flipped before the
                // controller sees it.
                return !submit();
            }

            @Override
            public void onHttpSuccess(View view, int requestCode, Object response) {
                super.onHttpSuccess(view, requestCode, response);
                ToastUtil.showNormalMessage("已提交审核...");
                UserInfo.set("perfect_own_info", "1");
                finish();
            }
        });
        UserModel userModel = UserInfo.USER;
        if (userModel != null) {
            UserModel.WorkInfo workInfo = userModel.getWorkInfo();
            if (workInfo != null) {
                // The form is filled only when a name is stored; an empty name leaves the form
                // blank and isReEdit unset.
                if (!StringUtil.isEmpty(workInfo.getName())) {
                    isReEdit = true;
                    // mValues is filled by position: 0 name, 1 ID card, 2 emergency contact, 3
                    // contact phone, 4 province id, 5 city id, 6 skill ids, then 7 area ids when
                    // present.
                    int i = 0;
                    mValues[i] = workInfo.getName();
                    mNameEditText.setText(mValues[i++]);
                    mValues[i] = workInfo.getIdCard();
                    mIdCardEditText.setText(mValues[i++]);
                    mValues[i] = workInfo.getNameBak();
                    mEmergencyContactEditText.setText(mValues[i++]);

                    mValues[i] = workInfo.getMobileBak();
                    mEmergencyContactTelEditText.setText(mValues[i++]);


                    String cityText;
                    // With no province the label is the city alone; otherwise province and city
                    // are joined by a comma, e.g. Guangdong and Shenzhen give
                    // "Guangdong,Shenzhen".
                    if (StringUtil.isEmpty(userModel.getProvince())) {
                        cityText = userModel.getCity();
                    } else {
                        cityText = userModel.getProvince() + "," + userModel.getCity();
                    }

                    mValues[i++] = userModel.getProvinces_id();
                    mValues[i++] = userModel.getCities_id();

                    mChooseCityView.setText(cityText);
                    mChooseCityView.setTextColor(Color.BLACK);


                    StringBuilder id = new StringBuilder();
                    StringBuilder title = new StringBuilder();
                    // Builds parallel comma-separated id and title strings, with the first skill
                    // starting each builder, e.g. skills 3/Plumbing and 7/Wiring give "3,7" and
                    // "Plumbing,Wiring".
                    for (SkillModel skillModel : userModel.getWorker_skill()) {
                        if (StringUtil.isEmpty(id.toString())) {
                            id = new StringBuilder(skillModel.getId());
                            title = new StringBuilder(skillModel.getTitle());
                        } else {
                            id.append(",").append(skillModel.getId());
                            title.append(",").append(skillModel.getTitle());
                        }
                    }
                    mValues[i++] = id.toString();
                    mServiceTypeView.setText(title.toString());
                    mServiceTypeView.setTextColor(Color.BLACK);


                    String areaIds = StringUtil.getListSeparated(userModel.getAreaIds(), ",");
                    // Area ids are stored and the area label set only when the joined list is
                    // non-empty; otherwise slot 7 is left as it was.
                    if (!StringUtil.isEmpty(areaIds)) {
                        mValues[i++] = areaIds;
                        mChooseServiceArea.setText(userModel.getArea());
                        mChooseServiceArea.setTextColor(Color.BLACK);

                    }
                    // After stored values are loaded, the save button starts disabled and isModify
                    // is cleared.
                    mButtonView.setEnabled(false);
                    isModify = false;
                }
            }
        }
    }


    public static void open(Context context) {
        Intent intent = new Intent(context, UserBaseInfoActivity.class);
        context.startActivity(intent);
    }
}
