/*
 * Builds and submits a new work order: the user picks complaint or question mode, types a title
 * and details, may pick a question type and, for type "0", an exception type, and attaches up to
 * three images. Each edit, upload result and picker result calls dealButton. dealButton re-derives
 * whether the submit button is enabled from the shared fields mComplainType, mQuestionType,
 * mExceptionType and mOrderNo and from the image views. The type pickers are
 * WorkSelectTypeActivity screens started for a result and read back in onActivityResult by request
 * code. On submit, the button's listener checks the uploads and the detail length, supplies nine
 * ordered values, and closes the screen on success.
 */
package com.app.antmechanic.activity.work;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加工单
 */
public class AddWorkOrderActivity extends PictureActivity {
    /**
     * Request code for the question-type picker; onActivityResult matches on it.
     */
    private final int STATUS_QUESTION_TYPE = 18;// 问题分类
    /**
     * Request code for the exception-type picker.
     */
    private final int STATUS_QUESTION_EXCEPTION = 5;// 异常分类
    private TextView mAssociatedTextView;
    private EditText mQuestionDetailView;
    private TextView mChooseQuestionTextView;// 选中问题类型
    private TextView mChooseExceptionTextView;// 选中异常类型
    private YNTextView mButtonView;// 提交工单
    private String mOrderNo;// 关联订单号
    private List<ListMenuFloatWindow.Model> mModels = new ArrayList<>();
    private ListMenuFloatWindow mListMenuFloatWindow;

    /**
     * One slot per id in mUploadImageIds, filled in the same order in initView, so index i in both
     * arrays refers to the same image.
     */
    private UploadImageView[] mUploadImageView = new UploadImageView[3];
    private int[] mUploadImageIds = {R.id.img1, R.id.img2, R.id.img3};
    private TextView mNumTextView;
    private String mOrderId;// 对应id
    /**
     * Question-type id that reveals the exception chooser; it is also passed as the starting index
     * of the question picker, so ids begin at 0.
     */
    public static final String INDEX_QUESTION = "0";
    /**
     * The two mode options; the chosen one is tracked in mSelectComplainView.
     */
    private int[] COMPLAIN_VIEW_ID = {R.id.question, R.id.complaints};
    private TextView mSelectComplainView;
    /**
     * Index into mUploadImageView of the slot being filled; set on tap in onClick and read by
     * selectImagePath.
     */
    private int mSelect = 0;
    /**
     * Id of the chosen question type, empty until one is picked.
     */
    private String mQuestionType = "";
    /**
     * "1" is question mode and "0" complaint mode; it starts as question, matching the initial
     * mSelectComplainView.
     */
    private String mComplainType = "1";
    /**
     * Name, not id, of the chosen exception type; cleared whenever a question type other than "0"
     * is picked.
     */
    private String mExceptionType = "";
    private EditText mQuestionTitleView;
    private View mChooseExceptionLayout;
    private View mChooseExceptionLineView;
    private View mChooseQuestionLineView;
    private View mChooseQuestionLayout;
    /**
     * Loaded once when the class is initialised, so ContextManager must already hold a context at
     * that point.
     */
    private static final String[] QUESTION_LIST = ContextManager.getContext()
            .getResources().getStringArray(R.array.ant_array_question_type);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_add_work, R.string.ant_add_work);
    }

    @Override
    public void onLeftButtonClick(View v) {
        // Counts as edited only by a question type, details or an uploaded image; a typed title
        // alone exits directly.
        if (isEdit()) {
            showRemindBox(new String[]{"取消", "确认退出"}, "您已经编辑了，确认退出吗", "提示", 10);
        } else {
            super.onLeftButtonClick(v);
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int boxId) {
        // The box id is not checked, so the right button of any remind box shown here leaves the
        // screen.
        super.onRemindBoxRightButtonClick(boxId);
        super.onLeftButtonClick(null);
    }

    @Override
    protected void initIntentSave(Bundle bundle) {
        super.initIntentSave(bundle);// 父类调用
        // Starts with the order id from the launching intent; mOrderNo mirrors it and is what
        // dealButton requires.
        mOrderId = getIntentString("id");
        mOrderNo = mOrderId;
    }

    @Override
    protected void initView() {
        super.initView();// 父类调用
        for (int i = 0; i < mUploadImageIds.length; i++) {
            mUploadImageView[i] = findViewById(mUploadImageIds[i]);
            // Both outcomes re-run dealButton, since an upload succeeding or failing changes
            // whether any image URL exists.
            mUploadImageView[i].setUploadImage(new UploadImage.OnUploadBack() {
                @Override
                public void success(String file) {
                    dealButton();
                }

                @Override
                public void error() {
                    dealButton();
                }
            });
            final int position = i;
            // Deleting only closes the delete control of the captured slot and reports the delete
            // as handled.
            mUploadImageView[i].setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                private UploadImageView imageView = mUploadImageView[position];

                @Override
                public boolean onDelete(UploadImageView view) {
                    imageView.closeDelete();
                    return true;
                }
            });
        }
        // Tap handling in onClick reads these views' tags as indexes into mUploadImageView.
        setClickListenersAndSetTagNum(mUploadImageIds);
        mChooseExceptionLineView = findViewById(R.id.layoutExceptionLine);
        mChooseExceptionTextView = findViewById(R.id.chooseException);
        mChooseExceptionLayout = findViewById(R.id.layoutException);
        mChooseQuestionLayout = findViewById(R.id.questionLayout);
        mChooseQuestionLineView = findViewById(R.id.questionLine);
        mButtonView = findViewById(R.id.button);
        mAssociatedTextView = findViewById(R.id.associatedClick);
        mQuestionDetailView = findViewById(R.id.questionEdit);
        mQuestionTitleView = findViewById(R.id.questionTitle);
        mChooseQuestionTextView = findViewById(R.id.chooseQuestion);
        mNumTextView = findViewById(R.id.num);
    }


    @Override
    protected void setViewData() {
        super.setViewData();// 父类调用
        mQuestionTitleView.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                dealButton();
            }
        });
        mQuestionDetailView.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Counter, e.g. 201 characters shows "201/200" in red; the limit is only enforced
                // later in checkParams, not in dealButton.
                mNumTextView.setText(String.format("%s/200", s.length()));
                if (s.length() > 200) {
                    mNumTextView.setTextColor(Color.RED);
                } else {
                    mNumTextView.setTextColor(0xff333434);
                }
                dealButton();
            }
        });
        // Shows the intent's order id before any order is picked.
        setAssociatedTextView(mOrderNo);
        setClickListenersAndSetTagNum(COMPLAIN_VIEW_ID);
        setClickListeners(new View[]{mChooseQuestionTextView, mChooseExceptionTextView});
        // The question option starts selected, consistent with mComplainType "1".
        mSelectComplainView = findViewById(COMPLAIN_VIEW_ID[0]);
        mButtonView.setOnBackListener(new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Only uploaded images are sent, packed to the front and padded with empty strings
                // to exactly three; e.g. only the third slot uploaded gives its URL, "", "".
                List<String> list = new ArrayList<>();
                for (UploadImageView uploadImageView : mUploadImageView) {
                    if (!StringUtil.isEmpty(uploadImageView.getUrl())) {
                        list.add(uploadImageView.getUrl());
                    }
                }
                for (int i = list.size(); i < 3; i++) {
                    list.add("");
                }
                // The order is fixed: title, details, order id, mode, question type, exception
                // type, then the three image URLs.
                return new String[]{mQuestionTitleView.getText().toString(),// 标题
                        mQuestionDetailView.getText().toString(),// 详情
                        mOrderId,// 关联id
                        mComplainType, // 投诉类型
                        mQuestionType,// 问题类型
                        mExceptionType,// 异常类型
                        list.get(0), list.get(1), list.get(2),
                };
            }

            @Override
            public boolean checkParams() {
                for (UploadImageView uploadImageView : mUploadImageView) {
                    // Checks each slot in turn: status 0 shows the still-uploading message and
                    // status 2 the upload-failed message, both returning true before the length
                    // check runs.
                    if (uploadImageView.getStatus() == 0) {
                        ToastUtil.showNormalMessage("图片正在上传中...");
                        return true;
                    }
                    if (uploadImageView.getStatus() == 2) {
                        ToastUtil.showNormalMessage("图片上传失败，请重试..");
                        return true;
                    }
                }
                // More than 200 characters is caught here even though the button can already be
                // enabled.
                if (mQuestionDetailView.getText().length() > 200) {
                    ToastUtil.showNormalMessage("输入的字数不可以超过200");
                    return true;
                }
                return super.checkParams();
            }

            @Override
            public void onHttpSuccess(View view, int position, Object msg) {
                super.onHttpSuccess(view, position, msg);
                ToastUtil.showNormalMessage("工单已经提交");
                // Closes the form only after the server accepted the order.
                AddWorkOrderActivity.this.finish();
            }
        });
    }

    private void setExceptionLayout(int visible) {
        mChooseExceptionLayout.setVisibility(visible);
        mChooseExceptionLineView.setVisibility(visible);
    }

    private void setQuestionLayout(int visible) {
        mChooseQuestionLineView.setVisibility(visible);
        mChooseQuestionLayout.setVisibility(visible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, e.g. a picker left without choosing, leaves all state unchanged; resultCode
        // is not checked.
        if (data != null) {
            JSON information;
            switch (requestCode) {
                case 1006:// 关联订单
                    // The chosen order replaces the intent's: it is shown, sent and checked.
                    mOrderId = data.getStringExtra("id");
                    mOrderNo = mOrderId;
                    setAssociatedTextView(mOrderNo);
                    dealButton();
                    break;

                case STATUS_QUESTION_TYPE:
                    information = setSelectTextView(mChooseQuestionTextView, data);
                    // Ids come from WorkSelectTypeActivity as the array index, so "0" is the first
                    // question type.
                    mQuestionType = information.getString("id");
                    if (INDEX_QUESTION.equals(mQuestionType)) {
                        setExceptionLayout(View.VISIBLE);
                    } else {
                        // Any other question type hides and resets the exception choice, so an
                        // earlier one is not sent.
                        setExceptionLayout(View.GONE);
                        mExceptionType = "";
                        mChooseExceptionTextView.setText(R.string.ant_please_choose);
                        mChooseExceptionTextView.setTextColor(0xff999da4);
                    }
                    dealButton();
                    break;

                case STATUS_QUESTION_EXCEPTION:
                    information = setSelectTextView(mChooseExceptionTextView, data);
                    // Stores the exception's display name, unlike the question type, which stores
                    // the id.
                    mExceptionType = information.getString("name");
                    dealButton();
                    break;
            }
        }
    }

    /**
     * Parses the picker's "info" extra, which holds an id and a name, shows the name in the
     * chosen-value colour and returns the JSON so the caller can read either field.
     */
    private JSON setSelectTextView(TextView textView, Intent data) {
        JSON information = new JSON(data.getStringExtra("info"));
        textView.setTextColor(0xff343c49);
        textView.setText(information.getString("name"));
        dealButton();
        return information;
    }

    private void setAssociatedTextView(String orderNo) {
        mAssociatedTextView.setText("\t关联订单:" + orderNo);
    }

    private void showChoosePhoto() {
        // Built once and reused on later taps.
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(this,
                    new ListMenuFloatWindow.OnItemListener() {
                        @Override
                        public void onItemClick(ListMenuFloatWindow.Model model) {
                            // Dispatches on the item label, so these labels must match the strings
                            // passed to show.
                            switch (model.name) {
                                case "拍照":
                                    startImageFromCamera();
                                    break;

                                case "相册":
                                    startImageFromAlbum();
                                    break;
                            }
                        }
                    });
        }
        mListMenuFloatWindow.show("相册", "拍照");
    }

    @Override
    protected void selectImagePath(String path) {
        // Puts the picked file into the slot recorded in onClick and shows its delete control.
        mUploadImageView[mSelect].setFile(path);
        mUploadImageView[mSelect].showDelete();
    }

    private boolean isEdit() {
        return !StringUtil.isEmpty(mQuestionType)
                || !StringUtil.isEmpty(mQuestionDetailView.getText().toString())
                || isAddImage();
    }

    /**
     * Disables the button first and enables it only when every check passes. Question mode needs a
     * type, and type "0" there needs an exception. The details
     * must not be empty, at least one image must be uploaded, and there must be an order number.
     * The title is not required.
     */
    private boolean dealButton() {
        // Example: complaint mode with details, one uploaded image and an order number enables the
        // button even though no type is picked.
        mButtonView.setEnabled(false);
        if (!mComplainType.equals("1")) {// 投诉
        } else {
            if (StringUtil.isEmpty(mQuestionType)) {
                return false;
            }
        }
        if (StringUtil.isEmpty(mQuestionDetailView.getText().toString())) {
            return false;
        }
        if (mComplainType.equals("1") && INDEX_QUESTION.equals(mQuestionType)) {
            if (StringUtil.isEmpty(mExceptionType)) {
                return false;
            }
        }
        if (!isAddImage()) {
            return false;
        }
        if (StringUtil.isEmpty(mOrderNo)) {
            return false;
        }
        mButtonView.setEnabled(true);
        return true;
    }

    /**
     * True as soon as any slot has a non-empty URL, so a slot that is still uploading does not
     * count.
     */
    private boolean isAddImage() {
        for (UploadImageView uploadImageView : mUploadImageView) {
            if (!StringUtil.isEmpty(uploadImageView.getUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each picker is started for a result under its own request code and handled in
        // onActivityResult.
        if (view == mChooseQuestionTextView) {
            WorkSelectTypeActivity.open(this, R.array.ant_array_question_type,
                    STATUS_QUESTION_TYPE, StringUtil.parseInt(INDEX_QUESTION));
            return;
        }
        if (view == mChooseExceptionTextView) {
            WorkSelectTypeActivity.open(this, R.array.ant_array_question_exception_type,
                    STATUS_QUESTION_EXCEPTION, 0);
            return;
        }
        if (view instanceof UploadImageView) {
            // The tag must be an Integer index into mUploadImageView.
            mSelect = (int) view.getTag();
            showChoosePhoto();
            // Falls through to the switch below, whose default returns for image views.
            dealButton();
        }
        // Only the two mode options continue past this point.
        switch (view.getId()) {
            case R.id.complaints:
            case R.id.question:
                break;

            default:
                return;
        }
        // Tapping the option that is already selected changes nothing but still re-runs
        // dealButton.
        if (view != mSelectComplainView) {
            TextView textView = (TextView) view;
            setDrawable(mSelectComplainView, R.drawable.ant_not_select_circle);
            setDrawable(textView, R.drawable.ant_select_circle);
            mSelectComplainView = textView;
            if (view.getId() == R.id.complaints) {
                setQuestionLayout(View.GONE);
                setExceptionLayout(View.GONE);
                // The question and exception choices are kept, so switching back to question mode
                // shows them again.
                mComplainType = "0";
            } else {
                mComplainType = "1";
                setQuestionLayout(View.VISIBLE);
                // The exception row comes back only if the kept question type is still "0".
                if (INDEX_QUESTION.equals(mQuestionType)) {
                    setExceptionLayout(View.VISIBLE);
                }
            }
        }
        dealButton();
    }

    private void setDrawable(TextView textView, int id) {
        Drawable drawable = getResources().getDrawable(id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Puts the circle to the left of the option text and sets the other three sides to none.
        textView.setCompoundDrawables(drawable,
                null, null, null);
    }
}
