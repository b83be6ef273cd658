/*
 * Lists orders near the user that can be grabbed, filtered by a product type picked from a pop-up
 * menu, with a work/rest toggle and a user info panel. Two requests go out together: the order
 * list with the type and location, and the user info with the user id. When the user info response
 * arrives, it is stored and the list is redrawn. A map controller fetches the location, and its
 * first fix resends both requests. When GPS is off on resume, a reminder box with id 1000 leads to
 * the GPS settings. A successful item request opens that order's detail screen and sets the row's
 * is_robbing field to 1.
 */
package com.app.antmechanic.fragment.home;

import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.controller.MapController;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.YNSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrabSingleFragment extends YNAutomaticFragment {

    private TextView    mNumTextView;
    private TextView    mOrderTypeTextView;
    private TextView    mWorkView;
    private OrderListView          mOrderListView;
    private MapController          mMapController;
    private View                   mNullView;
    /**
     * Work state, loaded from UserInfo in initData and flipped by the work view.
     */
    private boolean                mIsWork                = true;
    private View                   mHeaderView;
    /**
     * Product type code sent with the list request; it is empty for the first menu entry, which
     * getListItemModel pairs with an empty id.
     */
    private String                 mSelectProductType     = "";
    private ListMenuFloatWindow mListMenuFloatWindow;
    private List<ListMenuFloatWindow.Model>                       mModels;
    private YNSwipeRefreshLayout mYNSwipeRefreshLayout;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView, R.id.layoutUserInfo};
    }

    @Override
    protected String[][] getHttpValue() {
        // Uses the same fallback pair as CalendarFragment when no location is stored.
        String locationStr = UserInfo.getLocation();
        String[] location = "31.11325,121.38206".split(",");
        if (!StringUtil.isEmpty(locationStr)) {
            location = locationStr.split(",");
        }

        // Rows match getHttpId: the first feeds the order list and the second feeds the user info
        // panel.
        return new String[][]{
                {mSelectProductType, location[0], location[1]}
                , {UserInfo.getUserMode().getId()}};
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        if (view.getId() == R.id.layoutUserInfo) {
            UserInfo.setInfo(data.toString());
            // Redraws the list after the new user info has been stored.
            mOrderListView.notifyDataSetChanged();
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
        mYNSwipeRefreshLayout = findViewById(R.id.swipeRefresh);
        mNumTextView = findViewById(R.id.num);
        mNullView = findViewById(R.id.noOrder);
        mHeaderView = findViewById(R.id.head);
        mOrderTypeTextView = findViewById(R.id.orderType);
        mWorkView = findViewById(R.id.work);
        mOrderListView = findViewById(R.id.orderListView);


        mListMenuFloatWindow = new ListMenuFloatWindow(getContext(), new ListMenuFloatWindow.OnItemListener() {
            @Override
            public void onItemClick(ListMenuFloatWindow.Model item) {
                // The "全部" entry restores the default label; every other entry shows its own name,
                // with a tab appended.
                if (item.name.equals("全部")) {
                    mOrderTypeTextView.setText("订单类型\t");
                } else {
                    mOrderTypeTextView.setText(item.name + "\t");
                }
                mSelectProductType = item.id;
                // Resends both requests with the new type and shows a progress dialog.
                GrabSingleFragment.this.reSend();
                GrabSingleFragment.this.showProgressDialog();
            }
        });

        Date date = new Date();
        // Midnight of the current day, as epoch milliseconds in text form.
        String dateTime = String.valueOf(new Date(date.getYear(), date.getMonth(), date.getDate()).getTime());
        if (dateTime.length() >= 10) {
            // Adds the two-digit numbers at characters 4-5 and 6-7 of that text and shows twelve
            // times the sum. For example, digits 34 and 56 give 90, so the label shows 1080. The
            // value stays the same all day.
            int dateValue = StringUtil.parseInt(dateTime.substring(4, 6)) + StringUtil.parseInt(dateTime.substring(6, 8));
            mNumTextView.setText(String.valueOf(dateValue * 12));
        } else {
            mNumTextView.setText(0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mIsWork = UserInfo.isWork();
        mMapController = new MapController(getYNActivity());
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Resends once the first location fix arrives; the null check skips the resend if the list
        // has not been found.
        mMapController.setOnLocationListener(new MapController.OnLocationListener() {
            @Override
            public void onFirstLocation() {
                if (mOrderListView != null) {
                    reSend();
                }
            }
        });
        mMapController.sendLocation();
        // The status-bar spacer is resized only from KitKat up; below that it keeps its layout
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            layoutParams.height = SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(layoutParams);
        }
        mWorkView.setSelected(mIsWork);
        mWorkView.setOnClickListener(this);
        mOrderTypeTextView.setOnClickListener(this);

        mOrderListView.setType(OrderListView.ORDER_SINGLE_ORDER);
        mOrderListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public void onHttpSuccess(View view, final int pos, Object data) {
                super.onHttpSuccess(view, pos, data);
                // Reads the row's raw JSON text to get the order id for the detail screen.
                String jsonValue = (String) mOrderListView.getItem(pos);
                JSON json = new JSON(jsonValue);
                String id = json.getString("id");
                OrderDetailActivity.open(getContext(), id, "92");
                // Posted to the handler so the row is changed after this callback returns:
                // is_robbing is set to 1 and the list is redrawn.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListView.changeData("is_robbing" , "1", pos);
                        mOrderListView.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the reminder keeps returning until GPS is on.
        if (!SystemUtil.isStartGPS()) {
            String[] button = new String[]{"去打开"};
            showRemindBox(button, "APP需要有定位权限，请打开", "提示", 1000);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int boxId, KeyEvent event) {
        if (boxId == 1000) {
            // Dismissing the reminder by key opens the GPS settings only while the list is missing
            // or empty.
            if (mOrderListView == null  || mOrderListView.getCount() == 0) {
                jumpAppOpenGps();
            }
        }
        return super.onKey(dialog, keyCode, boxId, event);
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int remindType) {
        super.onRemindBoxLeftButtonClick(remindType);
        if (remindType == 1000) {
            jumpAppOpenGps();
        }
    }

    private void jumpAppOpenGps() {
        // Opens the GPS settings and sets the map controller's first-location flag again.
        SystemUtil.startGPS();
        mMapController.setFirstLocation(true);
    }

    public void reSend() {
        // Clears the list's first-request flag only for this send and sets it back afterwards, the
        // same pattern CalendarFragment uses around its list request.
        mOrderListView.setFirstHttp(false);
        sendHttp();
        mOrderListView.setFirstHttp(true);
    }

    @Override
    protected void onNotFirstResume() {
        super.onNotFirstResume();
        mYNSwipeRefreshLayout.onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.work://工作和休息
                // Flips and stores the state, then restyles the view: the work look is
                // left-aligned with 3 dp of left padding, and the rest look is right-aligned with
                // 3 dp of right padding.
                mIsWork = !mIsWork;
                UserInfo.setWork(mIsWork);
                mWorkView.setSelected(mIsWork);
                if (mIsWork) {
                    mWorkView.setText("工作中");
                    mWorkView.setBackgroundResource(R.drawable.ant_work);
                    mWorkView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    mWorkView.setPadding(SystemUtil.dipTOpx(3), 0, 0, 0);
                } else {
                    mWorkView.setBackgroundResource(R.drawable.ant_sleep);
                    mWorkView.setText("休息中");
                    mWorkView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    mWorkView.setPadding(0, 0, SystemUtil.dipTOpx(3), 0);
                }
                // Redraws the rows after the work state changes.
                mOrderListView.notifyDataSetChanged();
                break;

            case R.id.orderType:
                mListMenuFloatWindow.show(getListItemModel());
                break;
        }
    }

    private List<ListMenuFloatWindow.Model> getListItemModel() {
        // Builds the menu models once and reuses them on every later show.
        if (mModels != null) {
            return mModels;
        }
        // Ids and labels are paired by index, so both arrays must stay the same length.
        String[] items = new String[]{
                "", "1", "2", "3"
        };
        String[] strings = new String[]{
                "全部", "安装", "配送", "配送+上楼+安装"
        };
        mModels = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            mModels.add(new ListMenuFloatWindow.Model(strings[i], items[i]));
        }
        return mModels;
    }


    @Override
    public void showLoadDataNullView() {
        mNullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mNullView.setVisibility(View.GONE);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_grab_single;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        // Gives the base class the same pull-to-refresh layout that is stored in
        // mYNSwipeRefreshLayout.
        return R.id.swipeRefresh;
    }
}
