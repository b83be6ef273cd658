/*
 * Shows one status-filtered page of orders inside a pager. The fragment's mIndex picks the status
 * code sent with the order list request and sets the list's type. It also tags each page-count
 * report that is forwarded to an outside listener. After a successful load, the list is redrawn
 * again after a short delay, and resumes after the first one trigger a pull-to-refresh. Clicking
 * an item's status view opens the shipping screen for that item.
 */
package com.app.antmechanic.fragment.calendar;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.ShippingActivity;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.view.YNSwipeRefreshLayout;

public class CalendarDetailFragment extends YNAutomaticFragment {

    /**
     * Status codes sent with the list request, indexed by mIndex, so mIndex must stay within 0..4
     * or getHttpValue throws.
     */
    private static String[] STATUS = new String[]{"1", "2", "3", "4", "0"};
    private OrderListView     mOrderListView;
    private View              mNullLayout;
    private OnListPageSizeListener mOnListPageSizeListener;
    private YNSwipeRefreshLayout   mYNSwipeRefreshLayout;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView};
    }

    @Override
    protected String[][] getHttpValue() {
        // There is one value row per id from getHttpId, so the single list request carries this
        // page's status code.
        return new String[][]{{STATUS[mIndex]}};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        // Redraws the list 200 ms later on the fragment's handler; the null check covers a
        // response that arrives before initView has found the list.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderListView != null) {
                    mOrderListView.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderListView = findViewById(R.id.orderListView);
        mNullLayout = findViewById(R.id.noOrder);
        mYNSwipeRefreshLayout = findViewById(R.id.YNSwipeRefreshLayout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mOrderListView.setType(mIndex);
        mOrderListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {
            @Override
            public void onPage(String pageSize) {
                if (mOnListPageSizeListener != null) {
                    // mIndex tells the receiver which page the count belongs to; CalendarFragment
                    // uses it to pick the matching count label.
                    mOnListPageSizeListener.pageSize(mIndex, pageSize);
                }
            }
        });
        mOrderListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int itemPostion, Object data) {
                if (view.getId() == R.id.a_status) {
                    ShippingActivity.open(getContext(), data.toString());
                    // Clicks on the status view open the shipping screen with the item's data as
                    // text and return the inverse of the default result; every other click keeps
                    // the default result.
                    return !super.onItemClick(view, itemPostion, data);
                }
                return super.onItemClick(view, itemPostion, data);
            }
        });
    }

    @Override
    protected void onNotFirstResume() {
        super.onNotFirstResume();
        // Runs on resumes after the first, so coming back to this page reloads it through the
        // swipe layout.
        mYNSwipeRefreshLayout.onRefresh();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar_detail;
    }

    @Override
    public void showLoadDataNullView() {
        mNullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mNullLayout.setVisibility(View.GONE);
    }

    public void setOnListPageSizeListener(OnListPageSizeListener onListPageSizeListener) {
        mOnListPageSizeListener = onListPageSizeListener;
    }

    public interface OnListPageSizeListener {
        void pageSize(int index, String pageSize);
    }
}
