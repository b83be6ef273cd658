package com.yn.framework.activity;

import com.yn.framework.review.Bind;

/**
 * Screen whose views getHttpId() send their descriptor requests by themselves (row i of
 * getHttpValue() holds the values of view i) and bind the answers, then onHttpSuccess(data, view).
 * The first send is on the first resume (after setViewData returned), again on each resume while
 * isHttpResume(), and on sendHttp().
 */
public class YNAutomaticActivity extends YNCommonActivity {

    private boolean mSent;

    @Override
    protected void onResume() {
        super.onResume();
        if (!mSent || isHttpResume()) {
            mSent = true;
            sendHttp();
        }
    }

    /** Ids of the views to send; default: @Layout's httpId. */
    protected int[] getHttpId() {
        Layout layout = getClass().getAnnotation(Layout.class);
        return layout == null || layout.httpId() == 0 ? new int[0] : new int[]{layout.httpId()};
    }

    /** Values per view of getHttpId(); default: @Layout's values, a value "${name}" = intent extra name. */
    protected String[][] getHttpValue() {
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout == null || layout.values().length == 0) {
            return null;
        }
        String[] values = new String[layout.values().length];
        for (int i = 0; i < values.length; i++) {
            String value = layout.values()[i];
            values[i] = value.startsWith("${") ? getIntentString(value.substring(2, value.length() - 1)) : value;
        }
        return new String[][]{values};
    }

    protected boolean isHttpResume() {
        return true;
    }

    /** (Re)sends every getHttpId() request with the current getHttpValue(). */
    protected void sendHttp() {
        Bind.sendAll(this, mYNFrameWork, getHttpId(), getHttpValue());
    }
}
