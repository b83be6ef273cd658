/*
 * Supplies five pages, all CalendarDetailFragment. setData gives each page the listener held here,
 * so setOnListPageSizeListener must be called before setData runs for a page. Otherwise that page
 * gets null.
 */
package com.app.antmechanic.adapter.home;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

/**
 * Calendar pager: five CalendarDetailFragment pages (one per status), each given the shared
 * page-size listener.
 */
public class OrderViewPagerAdapter extends YNFragmentStateClassPageAdapter<CalendarDetailFragment> {
    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener onListPageSizeListener) {
        mOnListPageSizeListener = onListPageSizeListener;
    }

    @Override
    public void setData(CalendarDetailFragment fragment, int i) {
        fragment.setOnListPageSizeListener(mOnListPageSizeListener);
    }

    @Override
    public Object getFragmentClass() {
        // Five entries, one per status page.
        return new Class[]{CalendarDetailFragment.class, CalendarDetailFragment.class, CalendarDetailFragment.class,
                CalendarDetailFragment.class, CalendarDetailFragment.class};
    }
}
