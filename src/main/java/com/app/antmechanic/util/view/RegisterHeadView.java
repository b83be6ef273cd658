package com.app.antmechanic.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;

/**
 * Drives the step header of the register screens (layout view_register_head, included by them):
 * step 0 city, 1 personal info, 2 vehicle (only for type 1, with a car).
 */
public class RegisterHeadView {
    private static final int[] STEPS = {R.id.headStep0, R.id.headStep1, R.id.headStep2};
    private final View mHeadView;

    public RegisterHeadView(int type, Activity activity) {
        mHeadView = activity.findViewById(R.id.registerHead);
        if (mHeadView != null && type != 1) {
            mHeadView.findViewById(STEPS[2]).setVisibility(View.GONE);
        }
    }

    /**
     * Marks the steps up to this one as done or current.
     */
    public void setStep(int step) {
        for (int i = 0; mHeadView != null && i < STEPS.length; i++) {
            TextView view = (TextView) mHeadView.findViewById(STEPS[i]);
            view.setSelected(i <= step);
            view.setTextColor(i <= step ? 0xfff95732 : 0xff999da4);
        }
    }

    public void close() {
        if (mHeadView != null) {
            mHeadView.setVisibility(View.GONE);
        }
    }
}
