/*
 * Popup that breaks an order's price into installation, distance, empty-run and total amounts,
 * plus the distance and the worker count. show stores the six values in fields and then calls the
 * base show; initView copies them into the views, so the values must be set before the view is
 * built. Tapping the close view dismisses the popup.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;

public class OrderMoneyDetailFloatWindow extends FloatWindow implements View.OnClickListener {

    /**
     * The amounts default to "0" until show replaces them; mSendRange has no default.
     */
    private String mInstallMoney = "0";
    private String mRunMoney = "0";
    private String mAllAmountMoney = "0";
    private String mEmptyRunMoney = "0";
    private String mSendRange;
    private String mWorkerNum = "0";

    private TextView mInstallView, mKilometersMoneyView, mKilometersTextView, mGoUpstairsFeeView, mTotalMoneyView;
    private View mCloseView;
    public OrderMoneyDetailFloatWindow(Context context) {
        super(R.layout.float_order_money_detail_view, context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mInstallView = view.findViewById(R.id.installationMoney);
        mKilometersMoneyView = view.findViewById(R.id.kilometersMoney);
        mKilometersTextView = view.findViewById(R.id.kilometerText);
        mGoUpstairsFeeView = view.findViewById(R.id.goUpstairsFee);
        mTotalMoneyView = view.findViewById(R.id.totalMoney);
        mCloseView = view.findViewById(R.id.close);
        mCloseView.setOnClickListener(this);

        mInstallView.setText(getString(mInstallMoney));
        mKilometersMoneyView.setText(getString(mRunMoney));
        mTotalMoneyView.setText(getString(mAllAmountMoney));
        // The distance is placed inside fixed text and does not go through getString, so it gets
        // no currency sign and no "0.00" fallback.
        mKilometersTextView.setText("总路程" + mSendRange + "公里");
        ((TextView) view.findViewById(R.id.peopleNum)).setText("x" + mWorkerNum);
        ((TextView) view.findViewById(R.id.emptyRunMoney)).setText(getString(mEmptyRunMoney));
    }

    /**
     * The parameter order differs from the field order: the total comes second and the distance
     * fee third.
     */
    public void show(String installMoney, String allAmountMoney, String runMoney, String sendRange, String emptyRunMoney, String workerNum) {
        mInstallMoney = installMoney;
        mAllAmountMoney = allAmountMoney;
        mRunMoney = runMoney;
        mSendRange = sendRange;
        mEmptyRunMoney = emptyRunMoney;
        mWorkerNum = workerNum;
        show();
    }

    /**
     * Adds the yuan sign and replaces an empty value with "0.00", so "" becomes "￥0.00" and "35"
     * becomes "￥35"; non-empty values are not reformatted.
     */
    private String getString(String string) {
        return "￥" + (StringUtil.isEmpty(string) ? "0.00" : string);
    }

    @Override
    public void onClick(View v) {
        close();
    }
}
