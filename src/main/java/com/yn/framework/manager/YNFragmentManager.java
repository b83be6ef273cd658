package com.yn.framework.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one of several fragments in a container: each is created when first shown (with its
 * index as argument "index", which is BaseFragment.mIndex), the others are hidden.
 */
public class YNFragmentManager {

    private final FragmentManager mManager;
    private FragmentParams mParams;
    private Fragment[] mFragments;
    private int mCurrent = -1;

    public YNFragmentManager(FragmentActivity activity) {
        mManager = activity.getSupportFragmentManager();
    }

    /** Sets the fragments and shows the first one. */
    public void setFragmentParams(FragmentParams params) {
        mParams = params;
        mFragments = new Fragment[params.cls.length];
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = mManager.findFragmentByTag(tag(i));
        }
        switchFragment(0);
    }

    private static String tag(int index) {
        return "yn_fragment_" + index;
    }

    public void switchFragment(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = mManager.beginTransaction();
        if (mFragments[index] == null) {
            try {
                mFragments[index] = (Fragment) mParams.cls[index].getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Bundle arguments = new Bundle();
            arguments.putInt("index", index);
            mFragments[index].setArguments(arguments);
            transaction.add(mParams.contentViewId, mFragments[index], tag(index));
        } else {
            transaction.show(mFragments[index]);
        }
        for (int i = 0; i < mFragments.length; i++) {
            if (i != index && mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        mCurrent = index;
    }

    /** The fragment at index, or null while it was never shown. */
    public Fragment getBaseFragment(int index) {
        return mFragments == null ? null : mFragments[index];
    }
}
