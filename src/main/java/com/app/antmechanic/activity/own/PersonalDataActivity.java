/*
 * Shows the review state of three parts of the user's profile (base info, ID photos and vehicle
 * info) and opens each part's editing screen on click. The row views come from setClickListeners
 * in setViewData. setViewStatus then reads the stored user state and gives each row a passed,
 * in-review or failed look. After each successful HTTP load, the response replaces the stored user
 * info and setViewStatus runs again on the same rows.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNAutomaticActivity;

public class PersonalDataActivity extends YNAutomaticActivity {

    /**
     * Row views in the order of the ids passed to setClickListeners: 0 is base info, 1 is ID photo
     * and 2 is vehicle info. setViewStatus indexes them that way.
     */
    private View[] mViews;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        // Stores the raw response first so the UserInfo checks in setViewStatus read the new
        // state. This relies on mViews having been filled by setViewData.
        UserInfo.setInfo(result.toString());
        setViewStatus();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_personal_data, R.string.ant_own_info_1);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mViews = setClickListeners(new int[]{R.id.baseInfo, R.id.idPhoto, R.id.carInfo});
        setViewStatus();
    }

    /**
     * 设置界面显示
     */
    private void setViewStatus() {
        // The three real-name states are tested in this order and only the first true one applies;
        // if none is true, no row changes. Within a state, a row is updated only when its own
        // check flag is set; otherwise it keeps its current look.
        if (UserInfo.isRealName()) {//已通过
            if (UserInfo.isCheckBaseInfo()) {//基本信息
                reviewOk(mViews[0]);
            }
            if (UserInfo.isCheckIdCard()) {//身份证
                reviewOk(mViews[1]);
            }
            if (UserInfo.isCheckCar()) {//车辆信息
                reviewOk(mViews[2]);
            }
        } else if (UserInfo.isCheckRealNameing()) {//审核中
            if (UserInfo.isCheckBaseInfo()) {//基本信息
                inTheReview(mViews[0]);
            }
            if (UserInfo.isCheckIdCard()) {//身份证
                inTheReview(mViews[1]);
            }
            if (UserInfo.isCheckCar()) {//车辆信息
                inTheReview(mViews[2]);
            }
        } else if (UserInfo.isCheckNoPassRealName()) {//未通过
            if (UserInfo.isCheckBaseInfo()) {//基本信息
                noPass(mViews[0]);
            }
            if (UserInfo.isCheckIdCard()) {//身份证
                noPass(mViews[1]);
            }
            if (UserInfo.isCheckCar()) {//车辆信息
                noPass(mViews[2]);
            }
        }
    }

    /**
     * 未通过
     */
    private void noPass(View view) {
        ImageView imageView = view.findViewById(R.id.img);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ant_error);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.ant_no_pass);
    }

    /**
     * 审核通过
     */
    private void reviewOk(View view) {
        ImageView imageView = view.findViewById(R.id.img);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ant_ok);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.ant_complete_info);
    }

    /**
     * 审核中
     */
    private void inTheReview(View view) {
        // Unlike the other two states, the icon is hidden rather than replaced, so a row leaving
        // review needs noPass or reviewOk to show it again.
        view.findViewById(R.id.img).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.text)).setText(R.string.ant_in_the_review);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here fall through with only the base handler run.
        switch (v.getId()) {
            case R.id.baseInfo://基本信息
                UserBaseInfoActivity.open(this);
                break;
            case R.id.idPhoto://身份证照片
                IdPhotoActivity.open(this);
                break;
            case R.id.carInfo://车辆信息
                CarInfoActivity.open(this);
                break;
        }
    }

    public static void open(Context context) {
        Intent i = new Intent(context, PersonalDataActivity.class);
        context.startActivity(i);
    }
}
