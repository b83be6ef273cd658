/*
 * Popup that shows a code bitmap and how much time is left in a seven-day window. show stores the
 * bitmap and a time given in seconds, converted to milliseconds, then calls the base show;
 * setViewData draws both values into views looked up in initView. Both buttons only close the
 * popup.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.TimeUtil;

public class ScanCodeFloatWindow extends FloatWindow {

    private ImageView mCodeImageView;
    private YNTextView mTimeTextView;

    private Bitmap mBitmap;

    private long mFinishTime;

    public ScanCodeFloatWindow(Context context) {
        super(R.layout.float_window_scan_verification_code_view, context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ((YNTextView) view.findViewById(R.id.scan_button)).setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int id, Object obj) {
                close();
                // The popup closes first, then the negated base result is returned to the
                // framework.
                return !super.onItemClick(view, id, obj);
            }
        });
        ((YNTextView) view.findViewById(R.id.no_scan_button)).setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int id, Object obj) {
                close();
                return !super.onItemClick(view, id, obj);
            }
        });

        // setViewData writes to these views, so they must be looked up here first.
        mTimeTextView = view.findViewById(R.id.lastTime);
        mCodeImageView = view.findViewById(R.id.codeImage);

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mCodeImageView.setImageBitmap(mBitmap);

        // time left of a seven-day window counted from mFinishTime
        long time = (60 * 60 * 1000 * 24 * 7) - (System.currentTimeMillis() - mFinishTime);
        if (time > 0) {
            String timeStr = TimeUtil.getTimeTwoCH(time);
            // The text is cut after the first "时" and that unit becomes "小时", so anything after
            // the hour unit is dropped; text without "时" is shown as it is.
            int index = timeStr.indexOf("时");
            if (index != -1) {
                timeStr = timeStr.substring(0, index + 1).replace("时", "小时");
            }
            mTimeTextView.setText(timeStr);
        } else {
            // Once the window has passed, the time label is hidden instead of showing zero or a
            // negative value.
            mTimeTextView.setVisibility(View.GONE);
        }
    }

    public void show(Bitmap bitmap, int time) {
        mBitmap = bitmap;
        // Multiplying by the long 1000L keeps the result from overflowing int; for example,
        // 3,000,000 seconds gives 3,000,000,000 ms, which is larger than Integer.MAX_VALUE.
        mFinishTime = time * 1000L;
        super.show();
    }

}
