/*
 * The bar holds three text views found by id once inflation ends. The owning screen registers one
 * listener for both side buttons and tells which was pressed by comparing the clicked view with
 * getLeftView and getRightView. Title, text and visibility change only through these methods.
 */
package com.yn.framework.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yn.framework.R;

/** The top bar of the screen wrapper (mBarView): back button, title, right text button. */
public class YNTopBarView extends RelativeLayout {

    private TextView mLeftView, mTitleView, mRightView;

    public YNTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation finishes. Until then the fields are null, and
        // any setter called earlier would fail.
        mLeftView = (TextView) findViewById(R.id.y_frame_left);
        mTitleView = (TextView) findViewById(R.id.y_frame_title);
        mRightView = (TextView) findViewById(R.id.y_frame_right);
    }

    void setListener(OnClickListener l) {
        mLeftView.setOnClickListener(l);
        mRightView.setOnClickListener(l);
    }

    View getLeftView() {
        return mLeftView;
    }

    View getRightView() {
        return mRightView;
    }

    void setRightText(int resId) {
        // Setting the text also makes the button visible, so a screen that passes a right string
        // gets a shown button.
        mRightView.setText(resId);
        mRightView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public TextView getTitle() {
        return mTitleView;
    }

    public void closeLeftView() {
        mLeftView.setVisibility(GONE);
    }

    public void closeRightView() {
        mRightView.setVisibility(GONE);
    }

    /** Replaces the back arrow with this drawable, and a word that says what the button does. */
    public void setLeftImage(int drawableRes) {
        // The drawable is placed at the start of the text with its intrinsic size. The view stays
        // the same, so the back click handling is unchanged.
        mLeftView.setText("关闭");
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
