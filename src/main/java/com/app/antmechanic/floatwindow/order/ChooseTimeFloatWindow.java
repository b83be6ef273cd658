/*
 * Bottom-anchored picker window, 251dp tall, built on a TimeView in one of two modes. show(type,
 * listener) stores the mode and listener before calling the base show, because initView reads
 * mType to choose the picker layout and the callback. Type 0 gives the full picker and reports a
 * long through onSelect; any other type gives a year-month picker and reports a string through
 * onSelectYYYYMM.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.util.view.TimeView;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

public class ChooseTimeFloatWindow extends FloatWindow {

    private OnSelectTimeListener mOnSelectTimeListener;

    /**
     * Defaults to 0, the full date picker, which the one-argument show also uses.
     */
    private int mType = 0;

    public ChooseTimeFloatWindow(Context context) {
        super(R.layout.float_choose_time_window, context, ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dipTOpx(251.0F), Gravity.BOTTOM);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        final TimeView timeView = view.findViewById(R.id.timeView);
        // The picker mode is fixed when the view is built, so mType must be set before show runs.
        if (mType == 0) {
            timeView.initYYMMSS();
        } else {
            timeView.initYYMM();
        }
        view.findViewById(R.id.okTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 0) {
                    SystemUtil.printlnInfo("time = " + timeView.getTime());
                    // Only a positive time is passed on; zero or less is ignored. The confirm
                    // button does not call close, and only the cancel button does.
                    if (timeView.getTime() > 0 && mOnSelectTimeListener != null) {
                        mOnSelectTimeListener.onSelect(timeView.getTime());
                    }
                } else {
                    // The year-month string is passed on without any check, even if it is empty.
                    String time = timeView.getYYMM();
                    if (mOnSelectTimeListener != null) {
                        mOnSelectTimeListener.onSelectYYYYMM(time);
                    }
                }
            }
        });
        view.findViewById(R.id.cancelTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void show(ChooseTimeFloatWindow.OnSelectTimeListener onSelectTimeListener) {
        show(0, onSelectTimeListener);
    }

    public void show(int type, ChooseTimeFloatWindow.OnSelectTimeListener onSelectTimeListener) {
        mOnSelectTimeListener = onSelectTimeListener;
        mType = type;
        super.show();
    }

    public interface OnSelectTimeListener {
        void onSelect(long time);
        void onSelectYYYYMM(String time);
    }
}
