/*
 * Hosts the calendar order tabs: a pager of CalendarDetailFragment pages under a row of title
 * tabs, plus a second header row. Each entry in that second row swaps the pager for a single
 * location-based order list. select() and onClick keep the pager page, the title tab selection and
 * the visible list in step. Page-count reports from each detail page land in the count label with
 * the same index. Only the title container is requested over HTTP, and its result fills the second
 * header row. setViewData relies on initView and initData having already set every view and the
 * adapter.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.home.OrderViewPagerAdapter;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNSwipeRefreshLayout;
import com.yn.framework.view.YNViewPager;

public class CalendarFragment extends YNAutomaticFragment {

    private static int VIEW_PAGE_ID        = -1;

    /**
     * Order type codes for the second header row, indexed by each entry's position tag, so that
     * row may hold at most three children.
     */
    private final String[] TYPE = {"8", "9", "10"};
    private final int[] mTextId = {R.id.reminderNum, R.id.emergencyNum, R.id.warningNum};
    /**
     * Count labels filled from mNunId in initView; label i shows the count reported by detail page
     * i.
     */
    private TextView[] mNumTextView = new TextView[5];
    private int[] mNunId = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5};


    private OrderViewPagerAdapter mOrderViewPagerAdapter;
    private ViewGroup      mTitleViewGroup;
    private View           mHeaderView;
    private YNViewPager    mYNViewPager;
    private YNLinearLayout mTopTitleHead;
    private View           mSanSelectView;
    private OrderListView  mOrderListView;
    private YNSwipeRefreshLayout mYNSwipeRefreshLayout;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.titleConText};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        // Only the title container's response feeds the second header row; all other responses are
        // left to the base class.
        if (view == mTitleViewGroup) {
            mTopTitleHead.setData(data);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mYNViewPager = findViewById(R.id.viewPager);
        mTitleViewGroup = findViewById(R.id.titleConText);
        mHeaderView = findViewById(R.id.head);
        mYNSwipeRefreshLayout = findViewById(R.id.YNSwipeRefreshLayout1);
        for (int i = 0; i < mNunId.length; i++) {
            mNumTextView[i] = findViewById(mNunId[i]);
        }
        mTopTitleHead = findViewById(R.id.layout2);
        mOrderListView = findViewById(R.id.orderListView1);
    }

    @Override
    protected void initData() {
        super.initData();
        mOrderViewPagerAdapter = new OrderViewPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Each child's tag is its position, which onClick uses to pick the type code; the title
        // tabs below use the same tag scheme.
        for (int i = 0; i < mTopTitleHead.getChildCount(); i++) {
            View view = mTopTitleHead.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
        }

        mOrderViewPagerAdapter.setOnListPageSizeListener(new CalendarDetailFragment.OnListPageSizeListener() {
            @Override
            public void pageSize(int index, String pageSize) {
                // Shows the count in brackets, e.g. a report of "12" from page 2 writes "(12)"
                // into the third label.
                mNumTextView[index].setText("(" + pageSize + ")");
            }
        });

        // Makes the header spacer as tall as the status bar; the cast requires the header's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.height = SystemUtil.getStatusHeight();
        mHeaderView.setLayoutParams(layoutParams);
        for (int i = 0; i < mTitleViewGroup.getChildCount(); i++) {
            View title = mTitleViewGroup.getChildAt(i);
            title.setTag(i);
            title.setOnClickListener(this);
        }

        mYNViewPager.setAdapter(mOrderViewPagerAdapter);
        mYNViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float positionOffset, int oldPosition, int newPosition) {

            }

            @Override
            public void onSelect(int select) {
                // Keeps the title tabs' selected state in line with a swipe between pages.
                select(select);
            }
        });
        // Starts with the first title tab marked as selected.
        select(0);

    }

    private void select(int select) {
        // Marks only the tab at index select; passing -1 clears all of them.
        for (int i = 0; i < mTitleViewGroup.getChildCount(); i++) {
            View title = mTitleViewGroup.getChildAt(i);
            if (i == select) {
                title.setSelected(true);
            } else {
                title.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A second-row entry: show its marker, hide the pager behind the single list, and load
        // that list for the entry's type at the user's location.
        if (v.getParent() == mTopTitleHead) {
            // Hides the previous entry's marker so that at most one marker shows.
            if (mSanSelectView != null) {
                mSanSelectView.setVisibility(View.GONE);
            }
            mSanSelectView = v.findViewById(R.id.select);
            mSanSelectView.setVisibility(View.VISIBLE);
            mYNSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mYNViewPager.setVisibility(View.GONE);
            mOrderListView.setFirstHttp(false);
            String locationStr = UserInfo.getLocation();
            // Falls back to a fixed comma-separated pair when no location is stored; a stored
            // value without a comma makes location[1] throw.
            String[] location = "31.11325,121.38206".split(",");
            if (!StringUtil.isEmpty(locationStr)) {
                location = locationStr.split(",");
            }
            int id = (int) v.getTag();
            mOrderListView.startHttp(this, TYPE[id], location[0], location[1]);
            mOrderListView.setFirstHttp(true);
            sendHttp();
            // Clears the title tab selection, since the pager is now hidden.
            select(-1);
        }else {
            Object object = v.getTag();
            // Title tabs carry an Integer tag; clicks on views without one are ignored here.
            if (object instanceof Integer) {
                int position = (int) object;
                // Returns to the pager: it moves to the tapped page, hides the single list and the
                // empty view, and clears the second-row marker.
                mYNViewPager.setCurrentItem(position, true);
                select(position);
                sendHttp();
                findViewById(R.id.noOrder1).setVisibility(View.GONE);
                mYNSwipeRefreshLayout.setVisibility(View.GONE);
                mYNViewPager.setVisibility(View.VISIBLE);
                if (mSanSelectView != null) {
                    mSanSelectView.setVisibility(View.GONE);
                    mSanSelectView = null;
                }
            }
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar;
    }

}
