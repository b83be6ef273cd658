package com.yn.framework.review.manager;

import android.view.View;

/**
 * OnBackListener whose methods all do the default: go on, no own values/keys (the descriptor's keys
 * and sources apply), no confirmation unless the descriptor has one, default buttons.
 */
public class OnYNBackListener implements OnBackListener {

    @Override
    public boolean onItemClick(View v, int position, Object data) {
        return false;
    }

    @Override
    public boolean checkParams() {
        return false;
    }

    @Override
    public String[] getHttpValue() {
        return null;
    }

    @Override
    public String[] getHttpKey() {
        return null;
    }

    @Override
    public Object[] getTitleAndMsgValue() {
        return null;
    }

    @Override
    public String[] getButtonString() {
        return null;
    }

    @Override
    public void onHttpSuccess(View v, int position, Object data) {
    }

    @Override
    public void onHttpFail(View v, int position, Object data) {
    }
}
