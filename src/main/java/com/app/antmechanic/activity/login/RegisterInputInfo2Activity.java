/*
 * Third registration step for applicants with a car: it collects three photos (per the field
 * comment: driving licence front and back, and a car photo), a car colour and car type picked on
 * other screens, and a plate number whose first character can come from a region picker float
 * window. The ok button stays disabled until the colour, type, plate text and every photo URL are
 * present. dealButton re-checks this after uploads, text edits and returned selections. Photo
 * picking works as in the previous step: the clicked view's Integer tag becomes mSelect, the
 * camera starts, and selectImagePath loads the file into that slot. On submit,
 * RegisterController.setPostButton gathers the photos under KEYS, and the click listener appends
 * is_car = 1, the colour id, the type id and the plate.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.floatwindow.login.ChooseCarCardAreaFloatWindow;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNTextWatcher;

import java.io.File;
import java.util.List;

public class RegisterInputInfo2Activity extends BaseRegisterInputInfoActivity {

    protected final String[] ALL_KEY = {"driver_img", "driving_img", "car_img", "is_car", "colour", "car_type", "car_no"};
    private final String[] KEYS = {"driver_img", "driving_img", "car_img"};//行驶证正反面照片,有车照片
    /**
     * mPhotoImageView, KEYS, mImageIds, mExamplePhotoIds and mImagePhoto are parallel by index.
     * mSelect indexes all of them.
     */
    protected UploadImageView[] mPhotoImageView = new UploadImageView[3];//行驶证正反面照片,有车照片
    protected YNTextView mButtonView;//开通按钮
    /**
     * The display names gate the button in dealButton, while the matching Id fields are the values
     * actually posted; onActivityResult always sets a name and its id together.
     */
    protected String mCarColor, mCarType;//车辆颜色,车辆种类
    protected String mCarColorId;
    protected String mCarTypeId;
    protected TextView mChooseCarCardColorTextView;//选择颜色
    protected TextView mChooseCarTypeTextView;//选择类型
    private ChooseCarCardAreaFloatWindow mChooseCardAreaFloatWindow;//车牌
    protected EditText mEditText;//车牌号码
    protected RegisterHeadView mRegisterHeadView;
    protected int[] mExamplePhotoIds = {R.id.examplePhoto1, R.id.examplePhoto2, R.id.examplePhoto3};
    private RegisterController mRegisterController;
    private int[] mChooseClickIds = {R.id.carPhotoClick, R.id.useCarClick, R.id.carTypeClick, R.id.idPhoto};
    private int[] mImageIds = {R.id.carPhoto, R.id.useCar, R.id.carType};
    private String[] mImagePhoto = new String[3];
    private int mSelect = 0;

    public static void open(Context context, int type, String value) {
        Intent intent = new Intent(context, RegisterInputInfo2Activity.class);
        intent.putExtra("1", type);
        intent.putExtra("data", value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_register_input_info_step_3, R.string.ant_card_id);
    }

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        mRegisterHeadView = new RegisterHeadView(mType, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mChooseCarCardColorTextView = findViewById(R.id.chooseCarCardColor);
        mChooseCarTypeTextView = findViewById(R.id.chooseCarType);
        mChooseCardAreaFloatWindow = new ChooseCarCardAreaFloatWindow(this);
        mButtonView = findViewById(R.id.ok);
        mEditText = findViewById(R.id.idCard);
        // Shared by all three photo views, so it reads mSelect at completion time to choose which
        // example image to hide; an error leaves the button as selectImagePath set it.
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
                    // Deleting a photo leaves a slot without a URL, so the button is disabled at
                    // once.
                    mButtonView.setEnabled(false);
                    return false;
                }
            });
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(new View[]{mEditText});
        mChooseCardAreaFloatWindow.setOnSelectItemListener(new OnSelectItemListener<String>() {
            @Override
            public void onSelect(String obj) {
                // Prepends the picked prefix to whatever is already typed, so choosing "X" with
                // "123" in the box gives "X123". It then moves the caret to the end and brings up
                // the keyboard; the text change also fires the watcher below.
                mEditText.setText(obj + mEditText.getText());
                mEditText.setSelection(mEditText.getText().length());
                SystemUtil.showInputMethodManagerDelay(mEditText);
            }
        });
        mRegisterHeadView.setStep(2);
        setClickListenersAndSetTagNum(mChooseClickIds);
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every edit re-checks the button and re-checks the plate prefix, which can reopen
                // the picker.
                dealButton();
                dealEditView();
            }
        });
        mRegisterController.setPostButton(mButtonView, mPhotoImageView, KEYS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keys and values are parallel by index and are read at click time, so they carry
                // the latest selections and the current plate text.
                String[] keys = {"is_car", "colour", "car_type", "car_no"};
                String[] values = {"1", mCarColorId, mCarTypeId, mEditText.getText().toString()};
                for (int i = 0; i < keys.length; i++) {
                    mRegisterController.getKeyList().add(keys[i]);
                    mRegisterController.getValueList().add(values[i]);
                }
            }
        });
    }

    /**
     * Opens the picker with show(false) when the plate is empty, or when isHave rejects its first
     * character; for "AB1" only "A" is checked. A recognised prefix leaves the window alone.
     */
    private void dealEditView() {
        String pre = mEditText.getText().toString();
        if (!StringUtil.isEmpty(pre)) {
            if (!mChooseCardAreaFloatWindow.isHave(pre.substring(0, 1))) {
                mChooseCardAreaFloatWindow.show(false);
            }
        } else {
            mChooseCardAreaFloatWindow.show(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click on the plate field is handled here and returns before the tag check, so it never
        // starts the camera.
        if (v == mEditText) {
            dealEditView();
            return;
        }
        Object object = v.getTag();
        if (object != null && object instanceof Integer) {
            mSelect = (int) object;
            startImageFromCamera();
        }
    }

    @Override
    protected void dealButton() {
        super.dealButton();
        // Text-based fields are checked before any photo, and the photo loop stops at the first
        // missing URL, so the button turns on only when all six inputs are present.
        if (StringUtil.isEmpty(mCarColor) || StringUtil.isEmpty(mCarType) || StringUtil.isEmpty(mEditText.getText().toString())) {
            mButtonView.setEnabled(false);
            return;
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or without a non-empty "info" extra, are ignored. Otherwise "info"
        // is parsed as JSON for a name and an id.
        if (data == null) {
            return;
        }
        String value = data.getStringExtra("info");
        if (StringUtil.isEmpty(value)) {
            return;
        }
        JSON json = new JSON(value);
        String name = json.getString("name");
        String id = json.getString("id");
        switch (requestCode) {
            // 1004 returns the car type and 1005 the car colour. The label switches to black once
            // a value is chosen; other request codes still fall through to dealButton.
            case 1004:
                mCarType = name;
                mCarTypeId = id;
                mChooseCarTypeTextView.setText(mCarType);
                mChooseCarTypeTextView.setTextColor(Color.BLACK);
                break;
            case 1005:
                mCarColor = name;
                mCarColorId = id;
                mChooseCarCardColorTextView.setText(mCarColor);
                mChooseCarCardColorTextView.setTextColor(Color.BLACK);
                break;
        }
        dealButton();
    }

    @Override
    protected List<String> getValueList() {
        mRegisterController.getData(mPhotoImageView, KEYS);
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
