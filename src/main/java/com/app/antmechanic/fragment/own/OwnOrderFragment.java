/*
 * One tab of the worker's order list: mIndex chooses the order-type code and location sent with
 * the list request, and it also sets the list's display type. Page-size updates from the list are
 * passed to an optional listener along with mIndex, so the owner can tell which tab reported.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.own.OwnOrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.system.StringUtil;

public class OwnOrderFragment extends YNAutomaticFragment {
    private OwnOrderListView mOwnOrderListView;
    /**
     * Request codes indexed by mIndex, so valid tabs are 0 to 3; tab 3 sends "0".
     */
    public static String[] ORDER_TYPE = new String[]{"5", "6", "7", "0"};
    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        String location = UserInfo.getLocation();
        String[] locations = new String[]{"31.11325", "121.38206"};
        // With no stored location, the fixed default pair is sent; a stored value must hold at
        // least two comma-separated parts, otherwise locations[1] is out of range.
        if (!StringUtil.isEmpty(location)) {
            locations = location.split(",");
        }
        return new String[][]{{ORDER_TYPE[mIndex], locations[0], locations[1]}};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        // The list refresh runs 200 ms later on the activity's main handler rather than straight
        // after the base handling.
        mActivity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOwnOrderListView.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    protected void initView() {
        super.initView();
        mBarView.setVisibility(View.GONE);
        mOwnOrderListView = findViewById(R.id.listView);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener onListPageSizeListener) {
        this.mOnListPageSizeListener = onListPageSizeListener;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Tab 3 (code "0") uses list type 4; every other tab uses -1.
        if (mIndex == 3) {
            mOwnOrderListView.setType(4);
        } else {
            mOwnOrderListView.setType(-1);
        }
        mOwnOrderListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {
            @Override
            public void onPage(String size) {
                // The listener is optional; until setOnListPageSizeListener is called, page sizes
                // are dropped.
                if (mOnListPageSizeListener != null) {
                    mOnListPageSizeListener.pageSize(mIndex, size);
                }
            }
        });

    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_own_order;
    }
}
