/*
 * List view that, after the base class handles each HTTP response, reads the total field from the
 * JSON body and reports it to an OnPageSizeListener. The report is posted to a Handler on the main
 * looper, so the callback runs on the UI thread whatever thread delivered the response.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

public class PageListView extends YNListView {

    private Handler mHandler;
    private OnPageSizeListener mOnPageSizeListener;

    public PageListView(Context context) {
        super(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBackHttp(String data) {
        super.onBackHttp(data);
        JSON json = new JSON(data);
        final String totalCount = json.getString("total");
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set in the meantime still gets
                // the total. With none set, the total is dropped.
                if (null != mOnPageSizeListener) {
                    mOnPageSizeListener.onPage(totalCount);
                }
            }
        });
    }

    public void setOnPageSizeListener(OnPageSizeListener onPageSizeListener) {
        this.mOnPageSizeListener = onPageSizeListener;
    }

    public interface OnPageSizeListener {
        void onPage(String pageSize);
    }
}
