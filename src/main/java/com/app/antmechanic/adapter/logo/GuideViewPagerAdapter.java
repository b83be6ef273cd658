/*
 * Supplies a fragment-state pager with four pages, each built from GuideFragment, by returning
 * their classes from getFragmentClass; setData leaves every page unchanged, so each page sets
 * itself up.
 */
package com.app.antmechanic.adapter.logo;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.logo.GuideFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class GuideViewPagerAdapter extends YNFragmentStateClassPageAdapter {


    /**
     * 构造函数
     *
     * @param fm
     */
    public GuideViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setData(Object o, int i) {

    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{GuideFragment.class,GuideFragment.class,
                GuideFragment.class,GuideFragment.class};
    }
}
