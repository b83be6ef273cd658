/*
 * Second registration step: it collects four identity photos (per the field comment: a real photo,
 * ID card front and back, and the handler's ID card), uploads each one, and enables the ok button
 * only when every photo has an upload URL. A click on a choose area puts its Integer tag into
 * mSelect and starts the camera. selectImagePath then loads the file into that slot, and the
 * shared upload callback hides the slot's example image and re-runs dealButton. When mType is 1,
 * the button gathers the photo data through RegisterController and opens
 * RegisterInputInfo2Activity with it; otherwise the controller's post button is used, with is_car
 * set to 0.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.util.List;

public class RegisterInputInfo1Activity extends BaseRegisterInputInfoActivity {

    protected RegisterController mRegisterController;
    protected YNTextView mButtonView;

    protected RegisterHeadView mRegisterHeadView;

    /**
     * mPhotoImageView, mExamplePhotoIds, mImageIds, mKeys and mImagePhoto are parallel by index, so
     * their order must match. mSelect indexes all of them.
     */
    protected UploadImageView[] mPhotoImageView = new UploadImageView[4];//真实照片，身份证正反面照片，代办人身份证照片
    protected int[] mExamplePhotoIds = {R.id.examplePhoto1, R.id.examplePhoto2, R.id.examplePhoto3, R.id.examplePhoto4};
    private int[] mChooseClickIds = {R.id.idCardFrontClick, R.id.idCardBackClick, R.id.idHandlerCardClick, R.id.idPhoto};
    private int[] mImageIds = {R.id.IdFront, R.id.IdBack, R.id.IdHandleIdCard, R.id.photo};
    protected String[] mKeys = {"front", "back", "hand", "avatar"};
    protected String[] mImagePhoto = new String[4];
    private int mSelect = 0;

    public static void open(Context context, int type, String value) {
        Intent intent = new Intent(context, RegisterInputInfo1Activity.class);
        intent.putExtra("data", value);
        intent.putExtra("1", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_register_input_info_step_2, R.string.ant_register);
    }

    @Override
    protected void initView() {
        super.initView();
        mButtonView = findViewById(R.id.ok);
        // One callback serves all four photo views, so it reads mSelect when the upload finishes
        // to decide which example image to hide.
        UploadImage.OnUploadBack onUploadBack = new UploadImage.OnUploadBack() {
            @Override
            public void success(String value) {
                findViewById(mExamplePhotoIds[mSelect]).setVisibility(View.GONE);
                dealButton();
            }

            @Override
            public void error() {
                findViewById(mExamplePhotoIds[mSelect]).setVisibility(View.GONE);
            }
        };
        for (int i = 0; i < mImageIds.length; i++) {
            mPhotoImageView[i] = findViewById(mImageIds[i]);
            mPhotoImageView[i].closeDelete();
            mPhotoImageView[i].setWithAndHeight();
            mPhotoImageView[i].setUploadImage(onUploadBack);
            mPhotoImageView[i].setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView view) {
                    // Removing any photo means at least one URL is now missing, so the button is
                    // disabled without a full recheck.
                    mButtonView.setEnabled(false);
                    return false;
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        mRegisterHeadView = new RegisterHeadView(mType, this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListenersAndSetTagNum(mChooseClickIds);
        mRegisterHeadView.setStep(1);
        // Type 1 goes on to the car step instead of posting from here.
        if (mType != 1) {
            mRegisterController.setPostButton(mButtonView, mPhotoImageView, mKeys, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs on click and appends is_car with value 0 to the controller's parallel
                    // key and value lists, marking the applicant as having no car.
                    mRegisterController.getKeyList().add("is_car");
                    mRegisterController.getValueList().add("0");//默认没车
                }
            });
        } else {
            mButtonView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View v, int position, Object obj) {
                    // getData fills the controller's lists from the photo views under mKeys, and
                    // toParamString turns them into the string handed to the next step as its
                    // "data" extra.
                    mRegisterController.getData(mPhotoImageView, mKeys);
                    String value = mRegisterController.toParamString();
                    SystemUtil.printlnInfo(value);
                    RegisterInputInfo2Activity.open(RegisterInputInfo1Activity.this, mType, value);
                    return !super.onItemClick(v, position, obj);
                }
            });
        }
    }

    @Override
    protected void dealButton() {
        super.dealButton();
        for (int i = 0; i < mPhotoImageView.length; i++) {
            mImagePhoto[i] = mPhotoImageView[i].getUrl();
            if (StringUtil.isEmpty(mImagePhoto[i])) {
                mButtonView.setEnabled(false);
                return;
            }
        }
        mButtonView.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object object = v.getTag();
        // Views without an Integer tag are ignored; the tag is used directly as the index into the
        // parallel photo arrays.
        if (object != null && object instanceof Integer) {
            mSelect = (int) object;
            startImageFromCamera();
        }
    }

    @Override
    protected List<String> getValueList() {
        mRegisterController.getData(mPhotoImageView, mKeys);
        return mRegisterController.getValueList();
    }

    @Override
    protected void selectImagePath(String value) {
        File file = new File(value);
        if (!file.exists()) {
            return;
        }
        mImagePhoto[mSelect] = "";
        findViewById(mExamplePhotoIds[mSelect]).setVisibility(View.GONE);
        mPhotoImageView[mSelect].setFile(value);
        mButtonView.setEnabled(false);
    }
}
