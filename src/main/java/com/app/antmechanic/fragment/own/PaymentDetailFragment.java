package com.app.antmechanic.fragment.own;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticFragment;

/**
 * One tab of the payment records: the list bound to ant_payment_records with the tab's type.
 */
public class PaymentDetailFragment extends YNAutomaticFragment {
    /**
     * Indexed by mIndex: all, income, expense.
     */
    private static final String[] TYPE = {"0", "1", "2"};

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{TYPE[mIndex]}};
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_payment_detail;
    }
}
