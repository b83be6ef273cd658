/*
 * Supplies three PaymentDetailFragment pages; setData passes nothing, and each page takes its
 * record type from its own index.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.own.PaymentDetailFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

/**
 * Payment records pager, one page per tab of activity_payment_detail (all, income, expense).
 */
public class PaymentDetailViewPagerAdapter extends YNFragmentStateClassPageAdapter<PaymentDetailFragment> {

    public PaymentDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setData(PaymentDetailFragment fragment, int i) {
    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{PaymentDetailFragment.class, PaymentDetailFragment.class, PaymentDetailFragment.class};
    }
}
