/*
 * Keeps the chosen type and city and leaves Next disabled and dimmed until a city is picked.
 * setViewData wires the type, city and Next views and preselects type 1. The city view starts
 * ChooseTypeActivity for a result. onActivityResult accepts that result only when its JSON has a
 * non-empty name. Next passes mType and mCity to RegisterInputInfoActivity and closes this screen.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

/**
 * Start of the real-name registration: the worker picks with or without a car (type 1 or 2) and
 * the city, then step 1 (RegisterInputInfoActivity) opens with them.
 */
public class RegisterActivity extends YNCommonActivity {
    /**
     * Request code used to pick out the city picker's answer in onActivityResult.
     */
    private static final int CHOOSE_CITY = 1001;
    /**
     * Always 1 or 2; selectType treats index type - 1 of mTypeViews as the chosen view.
     */
    private int mType;
    /**
     * The city picker's {"name":"P,C","id":"pid,cid"}, handed on as the "info" extra.
     */
    private String mCity = "";
    /**
     * The order of ids given to setClickListeners decides which view counts as type 1.
     */
    private View[] mTypeViews;
    private TextView mCityView;
    private View mNextView;

    public static void open(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_register, R.string.ant_register);
    }

    @Override
    protected void initView() {
        super.initView();
        mCityView = (TextView) findViewById(R.id.chooseCity);
        mNextView = findViewById(R.id.next);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mTypeViews = setClickListeners(R.id.haveCar, R.id.noCar);
        setClickListeners(mCityView, mNextView);
        selectType(1);
        // Stays disabled until onActivityResult receives a city with a name.
        mNextView.setEnabled(false);
        mNextView.setAlpha(0.5f);
    }

    private void selectType(int type) {
        mType = type;
        for (int i = 0; i < mTypeViews.length; i++) {
            // With type 2, index 1 is selected and gets the first colour, and index 0 gets the
            // second.
            mTypeViews[i].setSelected(i == type - 1);
            ((TextView) mTypeViews[i]).setTextColor(i == type - 1 ? 0xfff95732 : 0xff999da4);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.haveCar:
                selectType(1);
                break;
            case R.id.noCar:
                selectType(2);
                break;
            case R.id.chooseCity:
                Intent intent = new Intent(this, ChooseTypeActivity.class);
                intent.putExtra("type", ChooseTypeActivity.CHOOSE_CITY);
                intent.putExtra("id", "-1");
                intent.putExtra("selectIds", "");
                startActivityForResult(intent, CHOOSE_CITY);
                break;
            case R.id.next:
                // Finishing removes this screen from the back stack, so Back from step 1 does not
                // return here.
                RegisterInputInfoActivity.open(this, mType, mCity);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any non-null answer to this request is parsed.
        if (requestCode != CHOOSE_CITY || data == null) {
            return;
        }
        // An empty name changes nothing and keeps the earlier city and Next state.
        String name = new JSON(data.getStringExtra("value")).getString("name");
        if (!StringUtil.isEmpty(name)) {
            // The whole JSON string is kept for the next step, not just the name shown.
            mCity = data.getStringExtra("value");
            mCityView.setText(name);
            mCityView.setTextColor(Color.BLACK);
            mNextView.setEnabled(true);
            mNextView.setAlpha(1f);
        }
    }
}
