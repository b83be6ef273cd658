/*
 * Builds the personal-center screen: initView binds the child views, setViewData registers the
 * click ids, and onHttpSuccess fills the views from the JSON response of the request tied to
 * R.id.layout. Each response updates the shared static AMOUNT, stores the whole response with
 * UserInfo.setInfo, then picks one of four certification states to set the badge text, its colour
 * and which panels are visible. onClick sends each registered id to its screen or window. Views
 * are bound in initView, so clicks and responses rely on it having run first.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.OwnOrderActivity;
import com.app.antmechanic.activity.own.PersonalDataActivity;
import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.app.antmechanic.activity.setting.SettingActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.activity.work.WorkListActivity;
import com.app.antmechanic.floatwindow.main.ShareFloatWindow;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.HeadTitleView;
import com.app.antmechanic.view.own.HeadView;
import com.app.antmechanic.view.own.OwnStartView;
import com.m7.imkfsdk.MainActivity;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

public class OwnFragment extends YNAutomaticFragment {
    /**
     * Public and static, so the last formatted balance outlives this fragment and can be read by
     * other classes; it stays "0.00" until the first response arrives.
     */
    public static String AMOUNT = "0.00";
    private OwnStartView mOwnStartView;
    private TextView mMoneyTextView;
    private HeadView mHeadView;
    private TextView mCheckTextView;
    private View mOwnInfoTitleView;
    private View mMasonryView;
    private View mSignMasterView;
    private HeadTitleView mHeadTitleView;
    private TextView mScoreTextView;
    /**
     * Created on the first makeMoney click and reused for every later click.
     */
    private ShareFloatWindow mShareFloatWindow;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        JSON json = new JSON(data.toString());
        // The raw "amount" string is parsed to a double and then formatted by
        // DataUtil.getMoneyString, so one value feeds both this text view and the shared AMOUNT.
        AMOUNT = DataUtil.getMoneyString(StringUtil.parseDouble(json.getString("amount")));

        mMoneyTextView.setText("￥" + AMOUNT);

        // Stored before the branches below, because they ask UserInfo for the certification state
        // rather than reading the JSON.
        UserInfo.setInfo(data.toString());
        // Sets defaults on every response (info title shown, masonry and head title hidden); the
        // branches below override them, and only the uncertified branch shows the head title
        // again.
        mOwnInfoTitleView.setVisibility(View.VISIBLE);
        mMasonryView.setVisibility(View.GONE);
        closeHeadTitle();
        // Reads the nested path worker_grade.info.total and passes it with
        // ServiceScoreActivity.MAX_SCORE to DataUtil.getNoZeroNum for display.
        int number = StringUtil.parseInt(json.getStrings("worker_grade.info.total"));
        mScoreTextView.setText(String.valueOf(DataUtil.getNoZeroNum(number, ServiceScoreActivity.MAX_SCORE)));
        // The checks run in order and the first match wins, so a profile that is still under
        // review shows "认证中" even if other flags are set.
        if (UserInfo.isCheckRealNameing()) {
            mCheckTextView.setText("认证中");
            mCheckTextView.setTextColor(0xFF999DA4);
            mOwnInfoTitleView.setVisibility(View.INVISIBLE);
        } else if (UserInfo.isRealName()) {
            mOwnInfoTitleView.setVisibility(View.INVISIBLE);
            // A positive keep_amount marks a contracted worker and hides the signMaster view;
            // zero, a negative value or a missing value shows the plain-worker badge and the
            // signMaster view.
            if (StringUtil.parseDouble(json.getString("keep_amount")) > 0) {
                mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
                mSignMasterView.setVisibility(View.GONE);
                mCheckTextView.setText("签约师傅");
            } else {
                mCheckTextView.setText("普通师傅");
                mSignMasterView.setVisibility(View.VISIBLE);
                mCheckTextView.setTextColor(getResources().getColor(R.color.ant_gray));
            }
            mMasonryView.setVisibility(View.VISIBLE);
        } else if (UserInfo.isCheckNoPassRealName()) {
            mCheckTextView.setText("未通过");
            mCheckTextView.setTextColor(0xFF999DA4);
        } else {
            mCheckTextView.setText("未认证");
            mCheckTextView.setTextColor(0xFF999DA4);
            showHeadTitle();
        }
        mOwnStartView.setScore(json.getString("score"));

    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.closeLeftView();
        mBarView.setTitle(R.string.ant_own_center);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadView = findViewById(R.id.head);
        mCheckTextView = findViewById(R.id.certification);
        mOwnInfoTitleView = findViewById(R.id.ownInfoTitle);
        mHeadTitleView = findViewById(R.id.headTileView);
        mMasonryView = findViewById(R.id.masonry);
        mMoneyTextView = findViewById(R.id.amount);
        mOwnStartView = findViewById(R.id.ownStartView);
        mSignMasterView = findViewById(R.id.signMaster);
        mScoreTextView = findViewById(R.id.serviceScore);
    }

    private void showHeadTitle() {
        mHeadTitleView.showTitle("您的个人资料尚未完善，若未完成将会影响接单，请尽快完成！");
    }

    private void closeHeadTitle() {
        mHeadTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setOnClickListeners(new int[]{R.id.ownInfo, R.id.ownOrder,
                R.id.helpCenter, R.id.serviceTel, R.id.setting,
                R.id.makeMoney, R.id.head, R.id.ownWork});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ownInfo:
                PersonalDataActivity.open(getActivity());
                break;
            case R.id.ownOrder:
                OwnOrderActivity.open(getActivity());
                break;
            case R.id.makeMoney:
                // Lazy creation means repeated taps show the same window instead of stacking new
                // ones.
                if (mShareFloatWindow == null) {
                    mShareFloatWindow = new ShareFloatWindow(getContext());
                }
                mShareFloatWindow.show();
                break;
            case R.id.helpCenter:
                WebActivity.open(getContext(), "https://mp.weixin.qq.com/s/xxkzQ1ErGiqXGi2JsEnXYw");
                break;
            case R.id.ownWork:
                WorkListActivity.open(getActivity());
                break;
            case R.id.serviceTel:
                // Passes the user name and number from the stored user to the customer-service
                // activity.
                MainActivity.open(mActivity, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
                break;
            case R.id.setting:
                SettingActivity.open(getActivity());
                break;
            case R.id.head:
                // Opens the photo viewer with the URL that mHeadView currently holds.
                PhotoActivity.open(getContext(), mHeadView.getUrl());
                break;
        }
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefresh;
    }

    public int getViewResource() {
        return R.layout.fragment_own;
    }
}
