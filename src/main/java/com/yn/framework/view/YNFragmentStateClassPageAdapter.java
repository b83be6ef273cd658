package com.yn.framework.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter with one page per class of getFragmentClass() (a Class[]). Each new fragment gets
 * its position in its arguments under "index", then goes through setData.
 */
public abstract class YNFragmentStateClassPageAdapter<T> extends FragmentStatePagerAdapter {

    public YNFragmentStateClassPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Object getFragmentClass();

    public abstract void setData(T fragment, int position);

    private Class<?>[] classes() {
        return (Class<?>[]) getFragmentClass();
    }

    @Override
    public int getCount() {
        return classes().length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        try {
            fragment = (Fragment) classes()[position].getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        setData((T) fragment, position);
        return fragment;
    }
}
