package com.yn.framework.review.manager;

import android.view.View;

/**
 * A screen (YNCommonActivity or BaseFragment) that hosts requests: it gets the automatic results,
 * shows the empty-data view and a progress dialog, which the framework closes when a request ends.
 */
public interface YNHost {
    void onHttpSuccess(Object data, View view);

    void showLoadDataNullView();

    void closeLoadDataNullView();

    void showProgressDialog();

    void closeProgressDialog();
}
