/*
 * Shows payment details on a pager under a row of title tabs, keeping tab selection and page in
 * step. A tab click jumps the pager to the tab's position. A swipe reports the new page to
 * setSelect, which selects that one tab and clears the rest. The adapter is built in initData and
 * attached in setViewData.
 */
package com.app.antmechanic.activity.own;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.own.PaymentDetailViewPagerAdapter;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.view.YNViewPager;

public class PaymentDetailActivity extends YNCommonActivity {

    private ViewGroup mTitleView;
    private YNViewPager mYNViewPager;
    private PaymentDetailViewPagerAdapter mPaymentDetailViewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_payment_detail, R.string.ant_payment_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        mYNViewPager = findViewById(R.id.YNViewPager);
        mTitleView = findViewById(R.id.titleLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mPaymentDetailViewPagerAdapter = new PaymentDetailViewPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mYNViewPager.setAdapter(mPaymentDetailViewPagerAdapter);
        setSelect(0);
        for (int i = 0; i < mTitleView.getChildCount(); i++) {
            View v = mTitleView.getChildAt(i);
            v.setOnClickListener(this);
            // onClick reads this position tag back, so the layout order of the tabs must follow
            // the page order of the adapter.
            v.setTag(i);
        }
        mYNViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float offset, int position, int offsetPixels) {
            }

            @Override
            public void onSelect(int select) {
                setSelect(select);
            }
        });
    }

    /**
     * An out-of-range select clears every tab.
     */
    private void setSelect(int select) {
        for (int i = 0; i < mTitleView.getChildCount(); i++) {
            if (select == i) {
                mTitleView.getChildAt(i).setSelected(true);
            } else {
                mTitleView.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object tag = v.getTag();
        // instanceof is false for a null tag, so untagged views only reach the base click handler.
        if (tag instanceof Integer) {
            mYNViewPager.setCurrentItem((int) tag);
            setSelect((int) tag);
        }
    }
}
