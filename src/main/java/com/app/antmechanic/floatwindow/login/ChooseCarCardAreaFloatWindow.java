/*
 * initView builds the grid with one TextView cell per character of AREAS. A new row starts every
 * COLUMNS cells. The cells and the close button share onClick. A cell's text goes to the listener,
 * and every click closes the window. show(again) either reopens the window or does nothing while
 * it is showing.
 */
package com.app.antmechanic.floatwindow.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

/**
 * Bottom grid of the plate area prefixes (京, 沪 ...). A tap hands the prefix to the listener and
 * closes the window.
 */
public class ChooseCarCardAreaFloatWindow extends FloatWindow implements View.OnClickListener {
    /**
     * Each character becomes one cell: 31 characters fill rows of 8, 8, 8 and 7.
     */
    private static final String AREAS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final int COLUMNS = 8;
    private OnSelectItemListener<String> mOnSelectItemListener;

    public ChooseCarCardAreaFloatWindow(Context context) {
        super(R.layout.float_choose_car_card_area, context, -1, -2, Gravity.BOTTOM);
    }

    public void setOnSelectItemListener(OnSelectItemListener<String> onSelectItemListener) {
        mOnSelectItemListener = onSelectItemListener;
    }

    /**
     * Whether the plate's first character is one of the prefixes offered.
     */
    public boolean isHave(String first) {
        // This is a substring test, so "" or a run such as two neighbouring prefixes also returns
        // true.
        return AREAS.contains(first);
    }

    /**
     * Shows the grid and hides the keyboard; with again false nothing happens while it is showing.
     */
    public void show(boolean again) {
        if (isShowing() && !again) {
            return;
        }
        // The window must be built with an Activity context, since mContext is cast to Activity
        // here.
        View focus = ((Activity) mContext).getCurrentFocus();
        if (focus != null) {
            SystemUtil.closeInputMethodManager(focus);
        }
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.areaLayout);
        int margin = SystemUtil.dipTOpx(3);
        LinearLayout row = null;
        for (int i = 0; i < AREAS.length(); i++) {
            // i = 0 always starts a row, so row is never null when a cell is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                layout.addView(row);
            }
            TextView area = new TextView(mContext);
            area.setText(AREAS.substring(i, i + 1));
            area.setGravity(Gravity.CENTER);
            area.setBackgroundColor(0xffffffff);
            area.setOnClickListener(this);
            // Width 0 with weight 1 splits a row evenly, so the 7 cells of the last row are each
            // wider than the 8 cells of a full row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, SystemUtil.dipTOpx(40), 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(area, params);
        }
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a cell tap just closes the window.
        if (v.getId() != R.id.close && mOnSelectItemListener != null) {
            // Every clicked view other than close is one of the TextView cells.
            mOnSelectItemListener.onSelect(((TextView) v).getText().toString());
        }
        close();
    }
}
