package com.yn.framework.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.review.Bind;
import com.yn.framework.view.YNSwipeRefreshLayout;

/**
 * Fragment whose getHttpId() views send their requests as in YNAutomaticActivity: once the view is
 * built, and on sendHttp(). A pull on the swipe layout (getSwipeRefreshLayoutId(), else the first
 * YNSwipeRefreshLayout) sends them again and restarts the other started lists inside it; the
 * spinner stops when a request ends.
 */
public abstract class YNAutomaticFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int id = getSwipeRefreshLayoutId();
        View swipe = id != 0 ? findViewById(id) : find(getView());
        if (swipe instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) swipe;
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    sendHttp();
                    Bind.reloadLists(mSwipeRefreshLayout, getHttpId());
                }
            });
        }
        sendHttp();
    }

    private static View find(View view) {
        if (view instanceof YNSwipeRefreshLayout) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected int[] getHttpId() {
        return new int[0];
    }

    protected String[][] getHttpValue() {
        return null;
    }

    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    protected void sendHttp() {
        Bind.sendAll(this, getView(), getHttpId(), getHttpValue());
    }

    @Override
    public void closeProgressDialog() {
        super.closeProgressDialog();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
