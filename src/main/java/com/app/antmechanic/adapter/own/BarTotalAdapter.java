/*
 * Supplies two pages, both TotalBarFragment; setData passes nothing to them.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.own.TotalBarFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

/**
 * Income pager: page 0 the week chart, page 1 the month chart.
 */
public class BarTotalAdapter extends YNFragmentStateClassPageAdapter<TotalBarFragment> {

    public BarTotalAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setData(TotalBarFragment fragment, int i) {
    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{TotalBarFragment.class, TotalBarFragment.class};
    }
}
