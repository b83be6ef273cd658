/*
 * Reuses the second registration step as a car-info editor. The same colour, type, plate and photo
 * fields go through RegisterController under a save button, and a success toast closes the page.
 * When the stored user already has a car number, setViewData fills in the three photos, colour,
 * type and plate from UserInfo.USER and disables the button.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.ChooseCarCardColorActivity;
import com.app.antmechanic.activity.login.ChooseCarTypeActivity;
import com.app.antmechanic.activity.login.RegisterInputInfo2Activity;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class CarInfoActivity extends RegisterInputInfo2Activity
{
    private RegisterController mRegisterController;

    @Override
    protected void initTopBarView()
    {
        mBarView.setTitle(R.string.ant_car_info);
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Created in initData so it exists before setViewData wires up the button.
        mRegisterController = new RegisterController(this);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        mRegisterHeadView.close();
        mButtonView.setText(R.string.ant_save);
        findViewById(R.id.line).setVisibility(View.GONE);
        findViewById(R.id.layout).setBackgroundColor(Color.TRANSPARENT);
        // ALL_KEY names the request fields, and the listener below supplies the seven values.
        mRegisterController.setRegisterButton(mButtonView, ALL_KEY, null, new OnYNBackListener()
        {
            @Override
            public String[] getHttpValue()
            {
                // Slots 3 to 6 are fixed: "1", the chosen colour id, the type id and the plate
                // text. Slots 0 to 2 start empty and are overwritten by each photo view's URL in
                // order.
                String[] values = new String[7];
                values[0] = "";
                values[1] = "";
                values[2] = "";
                values[3] = "1";
                values[4] = mCarColorId;
                values[5] = mCarTypeId;
                values[6] = mEditText.getText().toString();
                for (int i = 0; i < mPhotoImageView.length; i++)
                    values[i] = mPhotoImageView[i].getUrl();
                return values;
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                ToastUtil.showNormalMessage("提交审核中");
                finish();
            }
        }, true);
        UserModel model = UserInfo.USER;
        if (model != null)
        {
            UserModel.WorkerCart workInfo = model.getWorkerCart();
            if (workInfo != null && !StringUtil.isEmpty(workInfo.getCarNo()))
            {
                isReEdit = true;
                String[] urls = {workInfo.getDriverImg(),
                                 workInfo.getDrivingImg(),
                                 workInfo.getCarImg()
                };
                int dipTOpx = SystemUtil.dipTOpx(100);
                int index = 0;
                // index walks urls and mExamplePhotoIds together. urls has three entries, so more than
                // three photo views would throw.
                for (UploadImageView imageView : mPhotoImageView)
                {
                    findViewById(mExamplePhotoIds[index]).setVisibility(View.GONE);
                    // Stored values pass through UploadImage.getImageUrl before they are shown, at
                    // 100dp square.
                    imageView.setUrl(UploadImage.getImageUrl(urls[index]), dipTOpx, dipTOpx);
                    index++;
                }
                mCarColorId = workInfo.getColour();
                mCarTypeId = workInfo.getCarType();
                // The ids map back to display names through the chooser activities' lookups, and
                // both fields are switched to black text.
                mCarColor = ChooseCarCardColorActivity.getColorForType(mCarColorId);
                mChooseCarCardColorTextView.setText(mCarColor);
                mChooseCarCardColorTextView.setTextColor(Color.BLACK);
                mCarType = ChooseCarTypeActivity.getCardNameForType(mCarTypeId);
                mChooseCarTypeTextView.setText(mCarType);
                mChooseCarTypeTextView.setTextColor(Color.BLACK);
                mEditText.setText(workInfo.getCarNo());
                // The save button is disabled right after the form is filled from stored data.
                mButtonView.setEnabled(false);
            }
        }
    }

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, CarInfoActivity.class));
    }
}
