/*
 * Loads income data for the period picked by mIndex and draws it as four paired income and reward
 * bars, oldest first. It also shows the sum of the latest period's income and reward. Only the
 * first successful response is drawn; mLoaded causes later responses to be ignored after the base
 * class has handled them.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.view.statistical.BarTotalView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNMoneyTextView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Income bar chart. mIndex is the request parameter and also indexes mTitles, so only 0 (week) and 1
 * (month) are valid.
 */
public class TotalBarFragment extends YNAutomaticFragment {
    private BarTotalView mBarTotalView;
    private YNMoneyTextView mMoneyTextView;
    private TextView mTitleBarTextView;
    private String[] mTitles = new String[]{"周收入", "月收入"};

    /**
     * Set by the first response and never cleared, so later responses, such as refreshes, do not
     * redraw the chart.
     */
    private boolean mLoaded = false;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // The period index is the only request value: "0" or "1".
        return new String[][]{{String.valueOf(mIndex)}};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        JSON json = new JSON(data.toString());
        // Fixed order from oldest to current, so list position 3 is always the current period.
        String periods[] = new String[]{"old3", "old2", "old1", "current"};
        List<Float> incomeList = new ArrayList<>();
        List<Float> rewardList = new ArrayList<>();

        for (String s : periods) {
            // Each period reads s + ".income" and s + ".reward", for example old3.income, and
            // parses them through StringUtil.parseDouble before narrowing to float.
            double income = StringUtil.parseDouble(json.getStrings(s + ".income"));
            double reward = StringUtil.parseDouble(json.getStrings(s + ".reward"));
            incomeList.add((float) income);
            rewardList.add((float) reward);
        }
        mBarTotalView.setProgress(incomeList, rewardList);

        if (!StringUtil.isEmpty(incomeList)) {
            // The headline total is the current period alone; for example, income 120.5 plus
            // reward 30 shows 150.5, summed with NumberUtil.add.
            mMoneyTextView.setMoney(NumberUtil.add(incomeList.get(incomeList.size() - 1), rewardList.get(rewardList.size() - 1)));
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mBarTotalView = findViewById(R.id.barTotalView);
        mMoneyTextView = findViewById(R.id.allMoney);
        mTitleBarTextView = findViewById(R.id.title_bar);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The same index sets the chart type and the heading, so the chart and the title always
        // match the requested period.
        mBarTotalView.setType(mIndex);
        mTitleBarTextView.setText(mTitles[mIndex]);
    }

    public int getViewResource() {
        return R.layout.fragment_money_new_bar;
    }
}
