/*
 * Shows one page of the onboarding guide: mIndex selects the image, and only the last page reveals
 * the start button, which opens the login screen and closes the guide's activity.
 */
package com.app.antmechanic.fragment.logo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.LoginActivity;
import com.yn.framework.activity.BaseFragment;

public class GuideFragment extends BaseFragment {
    private ImageView mImageView;
    private View mStartView;
    /**
     * 指引图片
     */
    private int[] DRAWABLE = new int[]{R.drawable.ant_guide_1, R.drawable.ant_guide_2, R.drawable.ant_guide_3, R.drawable.ant_guide_4};

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mStartView = findViewById(R.id.start);
        mImageView = findViewById(R.id.imageView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mStartView.setOnClickListener(this);
        mImageView.setImageResource(DRAWABLE[mIndex]);
        // Index 3 is the last of the four images, so only the final page shows the start button.
        if (mIndex == 3) {
            mStartView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mStartView) {
            // The host context is cast to Activity and finished so the guide is not left on the
            // back stack under login.
            LoginActivity.open(getContext());
            ((Activity)getContext()).finish();
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_image_guide;
    }
}
