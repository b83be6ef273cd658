/*
 * Reuses the first registration step to show and resubmit ID photos. The title and button text
 * change, the item scroller loses its top margin, and saving goes through the inherited
 * RegisterController with mKeys and mImagePhoto. When the stored work info has a non-empty hand
 * image, the front, back, hand and avatar images replace the examples and the save button starts
 * disabled.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfo1Activity;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class IdPhotoActivity extends RegisterInputInfo1Activity
{
    private View mScrollerItemView;

    @Override
    protected void initTopBarView()
    {
        mBarView.setTitle(R.string.ant_id_photo);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mScrollerItemView = findViewById(R.id.itemScrollerView);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        mRegisterHeadView.close();
        mButtonView.setText(R.string.ant_save);
        findViewById(R.id.line).setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollerItemView.getLayoutParams();
        // Removes the top margin that this container has in the registration layout; the cast
        // requires a FrameLayout parent.
        params.topMargin = 0;
        mScrollerItemView.setLayoutParams(params);
        mRegisterController.setRegisterButton(mButtonView, mKeys, mImagePhoto, new OnYNBackListener()
        {
            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                ToastUtil.showNormalMessage("已提交审核");
                // Records "perfect_photo_info" as "1" in UserInfo before closing.
                UserInfo.set("perfect_photo_info", "1");
                finish();
            }
        });
        UserModel model = UserInfo.USER;
        if (model != null)
        {
            UserModel.WorkInfo workInfo = model.getWorkInfo();
            // Stored images are filled in only when a hand image exists; otherwise the page stays
            // a blank form.
            if (workInfo != null && !StringUtil.isEmpty(workInfo.getHand()))
            {
                // There are four entries here, so mPhotoImageView and mExamplePhotoIds need at least
                // four. Unlike CarInfoActivity, these URLs are used as stored.
                String[] urls = {workInfo.getFront(),
                        workInfo.getBack(),
                        workInfo.getHand(),
                        model.getAvatar()};
                int size = SystemUtil.dipTOpx(100);
                for (int i = 0; i < urls.length; i++)
                {
                    mPhotoImageView[i].setUrl(urls[i], size, size);
                    findViewById(mExamplePhotoIds[i]).setVisibility(View.GONE);
                }
                mButtonView.setEnabled(false);
            }
        }
    }

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, IdPhotoActivity.class));
    }
}
