/*
 * Lists the user's orders on a pager with a row of title tabs above it, each tab carrying a count
 * label. Tab clicks and pager swipes both go through setSelect, so exactly one title child is
 * selected. The adapter's page-size callback writes each page's count into the label whose id sits
 * at the same index in mIds. Each child of the title layout gets its position as a tag, which
 * onClick turns back into a page index.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.own.OwnOrderViewPagerAdapter;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNTextView;
import com.yn.framework.view.YNViewPager;

public class OwnOrderActivity extends YNAutomaticActivity {

    private YNViewPager mYNViewPager;
    private ViewGroup mTitleView;
    private OwnOrderViewPagerAdapter mOwnOrderViewPagerAdapter;
    /**
     * Count labels by page index. The page-size callback indexes this array directly, so it only
     * handles indices 0 to 3.
     */
    private int[] mIds = {R.id.num1, R.id.num2, R.id.num3, R.id.num4};

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.titleLayout};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_own_order, R.string.ant_own_order);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleView = findViewById(R.id.titleLayout);
        mYNViewPager = findViewById(R.id.YNViewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        mOwnOrderViewPagerAdapter = new OwnOrderViewPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Marks the first tab before any swipe or click. This only touches title views, so it does
        // not depend on the adapter being set yet.
        setSelect(0);
        mYNViewPager.setAdapter(mOwnOrderViewPagerAdapter);
        for (int i = 0; i < mTitleView.getChildCount(); i++) {
            View v = mTitleView.getChildAt(i);
            v.setOnClickListener(this);
            // The tag is the child's position, so the tab order in the layout must match the page
            // order in the adapter.
            v.setTag(i);
        }
        mOwnOrderViewPagerAdapter.setOnListPageSizeListener(new CalendarDetailFragment.OnListPageSizeListener() {
            @Override
            public void pageSize(int index, String size) {
                YNTextView text = findViewById(mIds[index]);
                text.setText(size);
            }
        });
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
     * Selects the child at select and clears every other one. An index outside the child range
     * leaves no tab selected.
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
        // Only views tagged with an Integer, meaning the title children tagged in setViewData,
        // move the pager. Other clicks reach only the base handler.
        if (tag != null && tag instanceof Integer) {
            mYNViewPager.setCurrentItem((int) tag);
            setSelect((int) tag);
        }
    }

    public static void open(Context context) {
        Intent i = new Intent(context, OwnOrderActivity.class);
        context.startActivity(i);
    }
}
