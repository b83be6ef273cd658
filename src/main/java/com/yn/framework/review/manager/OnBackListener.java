package com.yn.framework.review.manager;

import android.view.View;

/**
 * Listener of a click action of a YN view (or of a YNListView row): onItemClick (true = handled,
 * stop) → checkParams (true = invalid, stop) → confirmation (getTitleAndMsgValue, getButtonString)
 * → the request (keys getHttpKey, values getHttpValue) → onHttpSuccess / onHttpFail.
 */
public interface OnBackListener {
    boolean onItemClick(View v, int position, Object data);

    boolean checkParams();

    String[] getHttpValue();

    String[] getHttpKey();

    Object[] getTitleAndMsgValue();

    String[] getButtonString();

    void onHttpSuccess(View v, int position, Object data);

    void onHttpFail(View v, int position, Object data);
}
