/*
 * Shows the saved amount above a pager of weekly or monthly bar totals, with two tab views and two
 * indicator views kept in step with the pager. initView looks the views up, and onResume refreshes
 * the sign text from the stored user's keep amount each time the screen resumes. setViewData fills
 * the amount, marks the week pair selected and wires the pager. mItemViews groups each page's tab
 * with its indicator, so a page change flips whole pairs at once.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.own.BarTotalAdapter;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YNViewPager;

public class MyMoneyNewActivity extends YNAutomaticActivity {

    private YNViewPager mViewPage;
    private BarTotalAdapter mBarTotalAdapter;
    private View mWeekView, mMonthView, mLeftView, mRightView;
    /**
     * Row 0 holds the week tab and left indicator for page 0, and row 1 holds the month tab and
     * right indicator for every other page. It is built in setViewData from fields that initView
     * sets, so it is null before setViewData runs.
     */
    private View[][] mItemViews;

    private TextView mSignTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_money_new_bar, R.string.ant_my_money);
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPage = findViewById(R.id.pageView);
        mBarTotalAdapter = new BarTotalAdapter(getSupportFragmentManager());
        mWeekView = findViewById(R.id.week);
        mMonthView = findViewById(R.id.month);
        mLeftView = findViewById(R.id.left);
        mRightView = findViewById(R.id.right);
        mSignTextView = findViewById(R.id.signText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The amount string is parsed to a double. Any value above zero picks the ant_money_5 text
        // in the first opaque color; zero or below picks ant_money_4 in the second.
        if (StringUtil.parseDouble(UserInfo.getUserMode().getKeep_amount()) > 0) {
            mSignTextView.setText(R.string.ant_money_5);
            mSignTextView.setTextColor(0xff999da4);
        } else {
            mSignTextView.setText(R.string.ant_money_4);
            mSignTextView.setTextColor(0xff506bab);
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        ((TextView) findViewById(R.id.amount)).setText(OwnFragment.AMOUNT);
        mItemViews = new View[][]{{mWeekView, mLeftView}, {mMonthView, mRightView}};
        // Starts with the week pair selected so the tabs match page 0 before any onSelect callback
        // arrives.
        mWeekView.setSelected(true);
        mLeftView.setSelected(true);
        mViewPage.setAdapter(mBarTotalAdapter);
        mViewPage.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float offset, int position, int offsetPixels) {
            }

            @Override
            public void onSelect(int select) {
                // Only index 0 selects row 0; any other index, not just 1, selects row 1 and
                // clears row 0.
                if (select == 0) {
                    mItemViews[0][0].setSelected(true);
                    mItemViews[0][1].setSelected(true);
                    mItemViews[1][0].setSelected(false);
                    mItemViews[1][1].setSelected(false);
                } else {
                    mItemViews[0][0].setSelected(false);
                    mItemViews[0][1].setSelected(false);
                    mItemViews[1][0].setSelected(true);
                    mItemViews[1][1].setSelected(true);
                }
            }
        });
    }

    public static void open(Context context) {
        Intent i = new Intent(context, MyMoneyNewActivity.class);
        context.startActivity(i);
    }
}
