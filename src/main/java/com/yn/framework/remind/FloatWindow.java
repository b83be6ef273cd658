package com.yn.framework.remind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A window with a layout, shown as a dialog. The constructor only keeps the context (it may run
 * before an Activity is attached); the first show() builds the dialog, inflates the layout and calls
 * initView once; every show() calls setViewData before displaying.
 */
public class FloatWindow {

    protected Context mContext;
    private final int mLayout;
    private final int mWidth;
    private final int mHeight;
    private final int mGravity;
    private Dialog mDialog;

    /** Centred, 85% of the screen wide, height of its content. */
    public FloatWindow(int layout, Context context) {
        this(layout, context, 0, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** width/height: px or MATCH_PARENT (-1) / WRAP_CONTENT (-2); 0 width = 85% of the screen. */
    public FloatWindow(int layout, Context context, int width, int height, int gravity) {
        mLayout = layout;
        mContext = context;
        mWidth = width;
        mHeight = height;
        mGravity = gravity;
    }

    /** Called once with the inflated layout. */
    protected void initView(View view) {
    }

    /** Called before every display. */
    protected void setViewData() {
    }

    Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(mContext).inflate(mLayout, null);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(mWidth != 0 ? mWidth
                    : (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f), mHeight);
            window.setGravity(mGravity);
            initView(view);
        }
        setViewData();
        mDialog.show();
    }

    public void close() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
