package com.app.antmechanic.fragment.own;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticFragment;

/**
 * One tab of the payment records: the list bound to ant_payment_records with the tab's type.
 */
public class PaymentDetailFragment extends YNAutomaticFragment {
    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // The page index is the type: 0 all, 1 income, 2 expense.
        return new String[][]{{String.valueOf(mIndex)}};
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
