/*
 * Backs a fragment-state pager with four OwnOrderFragment pages, listed by class in
 * getFragmentClass, and passes each page the page-size listener stored through
 * setOnListPageSizeListener when setData runs for it.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.fragment.own.OwnOrderFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class OwnOrderViewPagerAdapter extends YNFragmentStateClassPageAdapter<OwnOrderFragment>{
    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;
    /**
     * 构造函数
     *
     * @param fm
     */
    public OwnOrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener onListPageSizeListener) {
        mOnListPageSizeListener = onListPageSizeListener;
    }

    @Override
    public void setData(OwnOrderFragment ownOrderFragment, int i) {
        // Hands over whatever listener is stored at this moment, possibly null; a page that went
        // through setData before a later setter call keeps the earlier listener.
        ownOrderFragment.setOnListPageSizeListener(mOnListPageSizeListener);
    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{OwnOrderFragment.class,OwnOrderFragment.class,
                OwnOrderFragment.class,OwnOrderFragment.class};
    }
}
