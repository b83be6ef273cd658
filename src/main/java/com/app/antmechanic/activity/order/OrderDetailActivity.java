/*
 * Shows a single order and steps the worker through its service flow. The base activity sends the
 * request tied to R.id.layout with mId as its parameter, and onHttpSuccess parses the reply into
 * mJSON. It fills the header, shipping, booking and product views, and sets mSetUpType from the
 * order's addresses. setInfo then fixes mStatus, and initOperationView shows either the grab-order
 * panel or the layouts that belong to mSetUpType. Each step (booking, pick-up photos, door
 * sign-in, arrival photos, pre-install photos, completion photos) is opened by showOperationView
 * or showDoorInSign, and its success callback closes it and opens the next one. These callbacks
 * share mStatus, mSetUpType, mJSON and mSelectOkCheckImageView, and advance mStatus locally
 * without reloading the order.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.controller.OrderDetailController;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.floatwindow.order.OrderMoneyDetailFloatWindow;
import com.app.antmechanic.floatwindow.order.ScanCodeFloatWindow;
import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.BookAtTimeView;
import com.app.antmechanic.view.HeadTitleView;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.UploadImageView;
import com.app.antmechanic.view.home.OrderListView;
import com.app.antmechanic.view.order.AntMapView;
import com.app.antmechanic.view.order.ProductListView;
import com.m7.imkfsdk.MainActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.controller.BaseHttpListController;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.MapUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.thread.YNAsyncTask;
import com.yn.framework.view.ListMenuFloatWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends PictureActivity {
    /**
     * Step indices for the operation views. They index the parallel arrays built in initView,
     * mButtonTexts, mDefaultImageUrl and the photo-type table in UpProductBackListener, so all of
     * these must keep the order 0 pick-up, 1 arrival, 2 before install, 3 after install.
     */
    private static final int OPERATION_PICK_UP_GOODS = 0;
    private static final int OPERATION_ARRIVAL_INSPECTION = 1;
    private static final int OPERATION_INSTALL_BEFORE = 2;
    private static final int OPERATION_INSTALL_AFTER = 3;
    /**
     * Order status codes, kept as strings and compared with equals against mStatus. onHttpSuccess
     * also compares them numerically, hiding the service-confirm view once the status reaches
     * TYPE_EVALUATE.
     */
    public static final String TYPE_NEED_GRAB_SINGLE = "300";
    public static final String TYPE_APPOINTMENT_TIME = "400";
    public static final String TYPE_ARRIVAL_INSPECTION_CHECK = "201";
    public static final String TYPE_CHECK_FITTING = "600";
    public static final String TYPE_CLOSE = "1000";
    public static final String TYPE_DOOR_IN_SIGN = "500";
    public static final String TYPE_EVALUATE = "800";
    public static final String TYPE_FINISH = "900";
    public static final String TYPE_OK_CHECK = "700";
    public static final String TYPE_PICK_UP_GOODS_CHECK = "-200";
    public static final String TYPE_UP_CHECK_PHOTO = "205";
    /**
     * 按钮显示和顺序
     */
    private int[] mLayoutId = {R.id.orderDetailInSignDoor, R.id.pickUpGoodsLayout
            , R.id.doorSignInLayout, R.id.arrivalInspectionLayout, R.id.orderDetailCheckFittingLayout ,R.id.footOrderDetailOkCheckLayout};
    /**
     * 按 mSetUpType 显示的布局下标
     */
    private int[][] mIndexShow = {
            {0, 1, 2, 3},
            {0, 1, 2 ,4,5},
            {0, 2 ,4 ,5},
    };
    /**
     * Header strip that setViewData shows and colours green, and that onHttpSuccess passes to
     * OrderListView.setAddressLocation.
     */
    private View mLayoutHeadView;
    /**
     * Set by onHttpSuccess from OrderListView.setAddressLocation and used as a row of mIndexShow,
     * so it must stay between 0 and 2. Type 0 routes through arrival inspection. Other types route
     * through pre-install photos, and type 2 also zeroes mSendRange and hides the name and phone
     * line.
     */
    private int mSetUpType = 0;
    private HeadTitleView mTitleHeadView;
    private TagView mTagView;
    /**
     * Response text as received, stored before the shipping label is added to the JSON, and handed
     * unchanged to ShippingActivity.
     */
    private String mData;
    private TextView mWorkNumberTagTextView;

    /**
     * Parallel arrays indexed by the OPERATION_* constants, filled at the end of initView. Entry i
     * of every array belongs to the same step.
     */
    private View[] mOperationImageLayout;
    private UploadImageView[][] mOperationImageViews;
    private View[] mAddOperationImageButton;
    private UploadImageView[] mOperationProductImageView;
    private TextView[] mOperationTextView;
    private YNTextView[] mOperationButton;

    /**
     * Four image slots per step. Slot 0 is the product sample view, and slots 1 to 3 hold the
     * worker's uploads. showOperationView drops slot 0 before handing the rest to
     * ChoosePhotoController, and getUrl starts reading at index 1.
     */
    private UploadImageView[] mCheckFittingImageView = new UploadImageView[4];
    private UploadImageView[] mOkCheckImageView = new UploadImageView[4];
    private UploadImageView[] mPickUpGoodsImageViews = new UploadImageView[4];
    private UploadImageView[] mArrivalInspectionImageViews = new UploadImageView[4];

    /**
     * Bottom-button captions indexed by step, as set in showOperationView.
     */
    private String[] mButtonTexts = {"确定提货查验", "确定到货查验", "确定上传服务前照片", "确定上传完工照片"};
    /**
     * Current step code. It is empty until setInfo runs, and the step callbacks then move it
     * forward locally, for example to TYPE_DOOR_IN_SIGN in runStep or to TYPE_CHECK_FITTING after
     * sign-in.
     */
    private String mStatus = "";
    /**
     * Category ids of the order's products. It is a set, so repeated ids collapse, and this class
     * only ever adds to it. It feeds UserInfo.isUserSkill and the add-skill request sent after the
     * order is accepted.
     */
    private HashSet<String> mSkillId = new HashSet<>();
    private String mId;
    /**
     * Parsed order. It is changed in place by showTimeChoose (booking_time), by operationSuccess
     * (w_finished_time) and by the controller's empty-run updates, so later reads see those local
     * values.
     */
    private JSON mJSON;
    private OrderDetailController mOrderDetailController;
    /**
     * 选择时间
     */
    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private ScanCodeFloatWindow mScanCodeFloatWindow;
    private EditText mInputTMCodeEditText;
    private YNTextView mCheckFittingButtonView;
    private YNTextView mOkCheckButtonView;
    private View mCheckFittingLayoutView;
    private View mOkCheckLayoutView;
    private ImageView mServiceImgView;
    private TextView mSingTitleTextView;
    private View mShowCodeView;
    private TextView mCheckFittingTextView;
    private TextView mOkCheckTextView;
    private View mAddCheckFittingButton;
    private View mAddOkCheckButton;
    private View mAddPickUpGoodsImageButton;
    private View mAddArrivalInspectionImageButton;
    private View mAddImageView;
    /**
     * Chosen booking time in "yyyy-MM-dd HH:mm". onAppointmentSuccess reads it, so showTimeChoose
     * must set it before the request is sent.
     */
    private String mSelectTime = "";
    /**
     * Order location string passed to AntMapView when door sign-in is shown.
     */
    private String mLocation = "";
    private BookAtTimeView mBookAtTimeView;
    private ProductListView mYNListView;
    private YNLinearLayout mMoneyLayout;
    private View mCodeLayout;
    private YNTextView mButtonTextView;
    private YNTextView mPickUpGoodsButton;
    private TextView mPickUpGoodsTextView;
    private View mGrabListLayoutView;
    private YNTextView mICANTextView;
    private YNTextView mCancelTextView;
    private View mOtherFootView;
    private UploadImageView mPickUpGoodsProductImageView;
    private UploadImageView mCheckFittingProductImageView;
    private UploadImageView mOkCheckProductImageView;
    private UploadImageView mArrivalInspectionProductImageView;
    private YNTextView mAppointmentBookingButtonView;
    private YNTextView mDoorButtonView;
    private TextView mAddressView;
    private YNTextView mAppointmentBookingTextView;
    private View mArrivalInspectionImageLayout;

    private TextView mDoorTextView;
    private YNTextView mArrivalInspectionButton;
    private TextView mArrivalInspectionTextView;
    private View mPickUpGoodsImageLayout;
    private TextView mAlterDetailTextView;
    private TextView mAlterButtonText;
    private TextView mFunctionDetailTextView;
    private TextView mFunctionButtonText;
    private View mFunctionButton;
    private ImageView mFunctionButtonImage;
    private ImageView mAlterButtonImage;
    private View mAlterButton;

    /**
     * Delivery range passed to the price-detail window. It defaults to "0" and is forced back to
     * "0" for set-up type 2 after the response is read.
     */
    private String mSendRange = "0";
    private Bitmap mQrBitmap;
    private TextView mEmptyRunButton;
    private View mOtherFunctionLayout;
    private ListMenuFloatWindow mListMenuFloatWindow;
    private ChoosePhotoController mChoosePhotoController;
    /**
     * Image views of the step that is open now, including its slot 0. getUrl reads it, and it is
     * set to null when that step's upload succeeds, so submitting again before another step opens
     * asks the user to add images.
     */
    private List<UploadImageView> mSelectOkCheckImageView;
    private View mShippingLayout;
    private MapView mMapView;
    private YNTextView mLocationTextView;
    /**
     * Thumbnail size in pixels for the step images and the ChoosePhotoController rows.
     */
    public final int mImageWidth = SystemUtil.dipTOpx(95);
    public final int mImageHeight = SystemUtil.dipTOpx(87);
    private long mRobbingTime = 100;
    private View mContentTel;
    private TextView mHeadNameTitleView;
    private YNTextView mNamePhoneTextView;
    private YNTextView mAddWorkTextVIew;

    /**
     * One-shot flag for the delayed scroll in the list's bind listener.
     */
    private boolean mIsScroll = true;
    private View mNavView;
    /**
     * Default sample-image URL per step index. Only slots 2 and 3 are filled, by getImageUrl, so
     * pick-up and arrival pass null to setUrl, and their sample views are hidden in setViewData.
     */
    private String[] mDefaultImageUrl = new String[4];
    /**
     * Kept so that AntMapView can receive the saved state when the map is created later in
     * showDoorInSign.
     */
    private Bundle mSavedInstanceState;
    private View mServiceOkView;
    private View mDoorLayout;
    /**
     * Listener for the last step: it reveals the QR-code button, hides the empty-run button and
     * switches the bottom button to finish the page.
     */
    private OrderDetailController.OnUploadListener mOnOperationSuccess = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int index) {
            mShowCodeView.setVisibility(View.VISIBLE);
            mEmptyRunButton.setVisibility(View.GONE);
            operationSuccess();
        }
    };
    /**
     * Used after pick-up when onAppointmentSuccess sees set-up type 1. It opens arrival inspection
     * when mSetUpType is 0 and door sign-in otherwise.
     */
    private OrderDetailController.OnUploadListener mArrivalInspectionUploadListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int index) {
            if (mSetUpType == 0) {
                showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
            } else {
                showDoorInSign();
            }
        }
    };
    /**
     * Used after pick-up for set-up type 0; the next step is door sign-in.
     */
    private OrderDetailController.OnUploadListener mPickUpGoodsUploadListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int index) {
            showDoorInSign();
        }
    };
    /**
     * Chains pre-install photos to completion photos, which then end with mOnOperationSuccess.
     */
    private OrderDetailController.OnUploadListener mInstallBeforeListener = new OrderDetailController.OnUploadListener() {
        @Override
        public void onUpload(int index) {
            showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
        }
    };

    /**
     * Reason text for the title bar. reason.exception wins, and reason.close is the fallback,
     * which may itself be empty.
     */
    public static String getException(JSON json) {
        String s = json.getStrings("reason.exception");
        if (!StringUtil.isEmpty(s)) {
            return s;
        }
        return json.getStrings("reason.close");
    }

    /**
     * True for a closed status or when is_exception is "1". It reads mJSON, so it must not run
     * before onHttpSuccess stores the parsed order.
     */
    private boolean isExceptionOrder() {
        return TYPE_CLOSE.equals(mStatus) || "1".equals(mJSON.getString("is_exception"));
    }

    /**
     * Together with getHttpValue, this describes the detail request the base class sends: one
     * request id and a single row of parameters holding mId. initData must therefore have set mId
     * first.
     */
    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{mId}};
    }

    /**
     * Runs when the detail request succeeds and rebuilds the whole screen from the response.
     * mSetUpType is set before setInfo because showItemView and the step chain read it.
     */
    @Override
    public void onHttpSuccess(Object info, View layout) {
        super.onHttpSuccess(info, layout);
        String data = info.toString();
        mData = data;
        final JSON json = new JSON(data);
        mJSON = json;
        String status = json.getString("a_status");
        // The shipping block appears only for a numeric, non-negative a_status other than "100".
        // Empty, negative and "100" hide it.
        if (!StringUtil.isEmpty(status) && StringUtil.parseInt(status) >= 0 && !"100".equals(status)) {
            mShippingLayout.setVisibility(View.VISIBLE);
            String[] shipStatus = new String[]{"在途", "揽件", "疑难", "签收", "退签", "派件", "退回", "未知"};

            int userStatus = StringUtil.parseInt(status);
            // Clamps the code to the last label. For example, "3" maps to 签收, while "12" becomes 7
            // and maps to 未知.
            userStatus = userStatus >= shipStatus.length - 1 ? shipStatus.length - 1 : userStatus;

            // The label is added only to the copy bound to the list header. mData keeps the text
            // without it.
            json.put("yjnShaping", shipStatus[userStatus]);
            data = json.toString();
        } else {
            mShippingLayout.setVisibility(View.GONE);
        }

        // Falls back to business_booking_time when the order has no booking_time of its own.
        if (StringUtil.isEmpty(json.getString("booking_time"))) {
            String businessBooking = json.getString("business_booking_time");
            mBookAtTimeView.setText("", businessBooking, "");
        } else {
            mBookAtTimeView.setText("", json.getString("booking_time"), "");
        }
        // Walks every product entry and collects its category id into mSkillId.
        JSON jsonSkill = new JSON(json.getString("products"));
        while (jsonSkill.next()) {
            mSkillId.add(jsonSkill.getString("product_cate_id"));
        }
        YNLinearLayout headView = ((YNLinearLayout) mYNListView.getHeadView());
        headView.setData(data);

        View startPoint = headView.findViewById(R.id.startPoint);
        View startLine = headView.findViewById(R.id.startLine);

        // The result decides the step flow and which footer layouts show. It must be set before
        // setInfo and before the mSetUpType checks below.
        mSetUpType = OrderListView.setAddressLocation(json, startPoint, startLine,
                headView.findViewById(R.id.startAddress), mLayoutHeadView, null, null);
        // A start line that setAddressLocation hid with GONE is switched to INVISIBLE, so it still
        // takes up its space in the header.
        if (startLine.getVisibility() == View.GONE) {
            startLine.setVisibility(View.INVISIBLE);
        }

        mHeadNameTitleView.setText(OrderListView.getTextTitle(json) + "(" + json.getString("order_id") + ")");

        mTagView.setArray(json.getString("label"));
        mMoneyLayout.setData(info);
        mLocation = json.getStrings("location");
        mSendRange = json.getString("send_range");
        // Tells the product list whether the user's skills already cover every category in
        // mSkillId. OnICanBackListener and the local skill update read this back.
        mYNListView.setSkill(UserInfo.isUserSkill(mSkillId));
        if (mSetUpType == 2) {
            mSendRange = "0";
        }
        // For set-up type 0 the sign-in step is relabelled as arrival at the customer's home.
        if (mSetUpType == 0) {
            mDoorButtonView.setText("确定到达");
            mButtonTextView.setText("确定到达");
            mDoorTextView.setText("已到达");
            mSingTitleTextView.setText("到达雇主家");
        }

        // Called only after mJSON and mSetUpType are in place, because isExceptionOrder and
        // showItemView depend on them.
        setInfo(json);

        if (isExceptionOrder()) {
            mTitleHeadView.showTitle(getException(json));
        } else {
            mTitleHeadView.setVisibility(View.GONE);
        }

        // The code-entry row is shown only when the order source is "1".
        if ("1".equals(json.getString("source"))) {
            mCodeLayout.setVisibility(View.VISIBLE);
        } else {
            mCodeLayout.setVisibility(View.GONE);
        }
        // Type 2 always hides the name and phone line. Otherwise it shows only when its text is
        // longer than two characters.
        if (mSetUpType == 2) {
            mNamePhoneTextView.setVisibility(View.GONE);
        } else if (mNamePhoneTextView.getText().length() > 2) {
            mNamePhoneTextView.setVisibility(View.VISIBLE);
        } else {
            mNamePhoneTextView.setVisibility(View.GONE);
        }
        // A shipping_confirm order id means the service was already confirmed. Without one, any
        // status numerically at or above 800 hides the confirm entry; that covers 900 and 1000,
        // while -200 or 600 keep it.
        if (!StringUtil.isEmpty(json.getStrings("shipping_confirm.order_id"))) {
            setServiceOk();
        } else {
            if (StringUtil.parseInt(mStatus) >= StringUtil.parseInt(TYPE_EVALUATE)) {
                mServiceOkView.setVisibility(View.GONE);
            }
        }

        // The worker-count tag is set only for more than one worker, so 3 gives "技工x3". For 0 or 1
        // it is left as the layout has it.
        int workerNumber = json.getInt("worker_number");
        if (workerNumber > 1) {
            mWorkNumberTagTextView.setText("技工x" + workerNumber);
            mWorkNumberTagTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the saved state before handing the layout, title and right-button strings to the base
     * activity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState, R.layout.activity_order_detail, R.string.ant_glob_order_detail, R.string.ant_people_service);
    }

    /**
     * Looks up every view. The step widgets live in the list's footer view, so they are found
     * through FootView rather than the activity.
     */
    @Override
    protected void initView() {
        super.initView();
        mShippingLayout = findViewById(R.id.shippingLayout);
        mTitleHeadView = findViewById(R.id.headTileView);
        mContentTel = findViewById(R.id.contentTel);
        mNamePhoneTextView = findViewById(R.id.nameTel);
        mTagView = findViewById(R.id.tag);
        mLayoutHeadView = findViewById(R.id.headLayoutLine);
        mAddWorkTextVIew = findViewById(R.id.addWorkOrder);

        mHeadNameTitleView = findViewById(R.id.headNameTitle);
        mLocationTextView = findViewById(R.id.location);
        mBookAtTimeView = findView(R.id.bookAtTimeView);
        mYNListView = findViewById(R.id.listView);
        mButtonTextView = findViewById(R.id.button);

        mGrabListLayoutView = findViewById(R.id.orderLayout);
        mICANTextView = findViewById(R.id.iCan);
        mCancelTextView = findViewById(R.id.cancel);
        View FootView = mYNListView.getFootView();
        mOtherFootView = FootView.findViewById(R.id.otherFoot);
        mInputTMCodeEditText = FootView.findViewById(R.id.tmCode);
        mAppointmentBookingButtonView = FootView.findViewById(R.id.appointmentBooking);
        mAppointmentBookingTextView = FootView.findViewById(R.id.appointmentTime);
        mDoorButtonView = FootView.findViewById(R.id.doorSignIn);
        mDoorTextView = FootView.findViewById(R.id.doorSignInText);
        mDoorLayout = FootView.findViewById(R.id.doorLayout);


        mMapView = FootView.findViewById(R.id.map);
        mNavView = FootView.findViewById(R.id.locationLayout);
        mAddressView = FootView.findViewById(R.id.address);

        mCheckFittingTextView = FootView.findViewById(R.id.checkTextView);
        mCheckFittingButtonView = FootView.findViewById(R.id.checkFitting);
        mCheckFittingLayoutView = FootView.findViewById(R.id.checkFittingLayout);
        mCheckFittingProductImageView = FootView.findViewById(R.id.checkImage1);
        // Slot 0 of each four-slot array is the product sample view, and the remaining slots are
        // upload targets.
        mCheckFittingImageView[0] = mCheckFittingProductImageView;
        mCheckFittingImageView[1] = FootView.findViewById(R.id.checkImage2);
        mCheckFittingImageView[2] = FootView.findViewById(R.id.checkImage3);
        mCheckFittingImageView[3] = FootView.findViewById(R.id.checkImage4);
        mAddCheckFittingButton = FootView.findViewById(R.id.addImage);

        mOkCheckTextView = FootView.findViewById(R.id.productCheck);
        mOkCheckButtonView = FootView.findViewById(R.id.productCheckButton);
        mOkCheckLayoutView = FootView.findViewById(R.id.checkProductLayout);

        mOkCheckProductImageView = FootView.findViewById(R.id.okImage1);
        mOkCheckImageView[0] = mOkCheckProductImageView;
        mOkCheckImageView[1] = FootView.findViewById(R.id.okImage2);
        mOkCheckImageView[2] = FootView.findViewById(R.id.okImage3);
        mOkCheckImageView[3] = FootView.findViewById(R.id.okImage4);
        mAddOkCheckButton = FootView.findViewById(R.id.addCheckImage);

        mMoneyLayout = FootView.findViewById(R.id.moneyLayout);
        mPickUpGoodsProductImageView = FootView.findViewById(R.id.pickUpImage1);
        mPickUpGoodsImageViews[0] = mPickUpGoodsProductImageView;
        mPickUpGoodsImageViews[1] = FootView.findViewById(R.id.pickUpImage2);
        mPickUpGoodsImageViews[2] = FootView.findViewById(R.id.pickUpImage3);
        mPickUpGoodsImageViews[3] = FootView.findViewById(R.id.pickUpImage4);
        mPickUpGoodsImageLayout = FootView.findViewById(R.id.pickUpGoodsImageLayout);
        mPickUpGoodsButton = FootView.findViewById(R.id.pickUpGoodsButton);
        mAddPickUpGoodsImageButton = FootView.findViewById(R.id.addPickUpImage);
        mPickUpGoodsTextView = FootView.findViewById(R.id.pickUpGoodsTextView);
        mCodeLayout = FootView.findViewById(R.id.codeLayout);


        mAddArrivalInspectionImageButton = FootView.findViewById(R.id.addInspectionImage);
        mArrivalInspectionProductImageView = FootView.findViewById(R.id.arrivalImage1);
        mArrivalInspectionImageViews[0] = mArrivalInspectionProductImageView;
        mArrivalInspectionImageViews[1] = FootView.findViewById(R.id.arrivalImage2);
        mArrivalInspectionImageViews[2] = FootView.findViewById(R.id.arrivalImage3);
        mArrivalInspectionImageViews[3] = FootView.findViewById(R.id.arrivalImage4);
        mArrivalInspectionImageLayout = FootView.findViewById(R.id.arrivalInspectionImageLayout);
        mArrivalInspectionButton = FootView.findViewById(R.id.arrivalInspectionButton);
        mArrivalInspectionTextView = FootView.findViewById(R.id.arrivalInspectionTextView);

        // Rows must follow OPERATION_* order: pick-up, arrival, before install, after install.
        mOperationButton = new YNTextView[]{mPickUpGoodsButton, mArrivalInspectionButton, mCheckFittingButtonView, mOkCheckButtonView};
        mOperationImageLayout = new View[]{mPickUpGoodsImageLayout, mArrivalInspectionImageLayout, mCheckFittingLayoutView, mOkCheckLayoutView};
        mOperationImageViews = new UploadImageView[][]{mPickUpGoodsImageViews, mArrivalInspectionImageViews, mCheckFittingImageView, mOkCheckImageView};
        mAddOperationImageButton = new View[]{mAddPickUpGoodsImageButton, mAddArrivalInspectionImageButton, mAddCheckFittingButton, mAddOkCheckButton};
        mOperationProductImageView = new UploadImageView[]{mPickUpGoodsProductImageView,
                mArrivalInspectionProductImageView, mCheckFittingProductImageView, mOkCheckProductImageView};
        mOperationTextView = new TextView[]{mPickUpGoodsTextView, mArrivalInspectionTextView, mCheckFittingTextView, mOkCheckTextView};


        mOtherFunctionLayout = FootView.findViewById(R.id.otherFunction);

        mFunctionButton = FootView.findViewById(R.id.functionButton);
        mFunctionButtonText = FootView.findViewById(R.id.functionText);
        mFunctionButtonImage = FootView.findViewById(R.id.functionImg);

        mFunctionDetailTextView = FootView.findViewById(R.id.functionDetail);

        mAlterButton = FootView.findViewById(R.id.alterButton);
        mAlterButtonImage = FootView.findViewById(R.id.alterImg);
        mAlterButtonText = FootView.findViewById(R.id.alterText);

        mAlterDetailTextView = FootView.findViewById(R.id.alterDetail);

        mSingTitleTextView = FootView.findViewById(R.id.singTitle);
        mShowCodeView = FootView.findViewById(R.id.showCode);
        mEmptyRunButton = FootView.findViewById(R.id.runMoney);

        mServiceImgView = FootView.findViewById(R.id.serviceImg);
        mWorkNumberTagTextView = FootView.findViewById(R.id.tag1);
        mServiceOkView = findView(R.id.serviceOk);
    }

    /**
     * The order id comes from the "orderId" extra that open() writes. The "status" extra is not
     * read here.
     */
    @Override
    protected void initData() {
        super.initData();
        mOrderDetailController = new OrderDetailController(this);
        mId = getIntentString("orderId");
    }

    /**
     * Wires click handling and fixed visibility once the views exist.
     */
    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(mShippingLayout, mEmptyRunButton);
        setClickListeners(R.id.serviceOk);

        // Pick-up and arrival have no default sample image in mDefaultImageUrl, so their slot-0
        // views are hidden.
        mPickUpGoodsProductImageView.setVisibility(View.GONE);
        mArrivalInspectionProductImageView.setVisibility(View.GONE);
        mLayoutHeadView.setVisibility(View.VISIBLE);
        mLayoutHeadView.setBackgroundColor(0xFF00B675);

        MobclickAgent.onEvent(this, "order_detail");
        setClickListeners(mAppointmentBookingButtonView, mNavView,
                mAlterButton, mFunctionButton);
        setClickListeners(R.id.priceDetail);

        mYNListView.setBindListener(new YNListView.OnBindListener<String>() {
            @Override
            public void onBindView(View view, int position, String data) {
                // The flag is cleared before the post, so later binds of row 0 never queue a
                // second scroll.
                if (position == 0 && mIsScroll) {
                    //延时滚动到列表底部，只执行一次
                    mIsScroll = false;
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mYNListView.setSelection(mYNListView.getCount() + 1);
                        }
                    }, 200);
                }
            }
        });
        mShowCodeView.setVisibility(View.GONE);
        findViewById(R.id.isCloseTag).setVisibility(View.VISIBLE);
        mShowCodeView.setOnClickListener(this);
        // A product click records the product as studied and then opens its detail page built from
        // the host, product_id and token. OnICanBackListener checks mYNListView.isStudyOk before
        // allowing the order to be accepted.
        mYNListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                JSON json = new JSON(data.toString());
                //记录我学习了什么技能
                mYNListView.addStudy(json.getStrings("product_id"));
                String url = BuildConfig.getHost(0) +
                        "/app/product_details.html?id=" + json.getStrings("product_id") + "&token=" + UserSharePreferences.getToken();
                WebActivity.open(OrderDetailActivity.this, url);
                return true;
            }
        });
    }

    /**
     * Shows the footer layouts listed in row index of mIndexShow and never hides any. For example,
     * index 2 shows entries 0, 2, 4 and 5 of mLayoutId: sign-in door, door sign-in, check fitting
     * and ok check.
     */
    private void showItemView(int index) {
        for (int i = 0; i < mIndexShow[index].length; i++) {
            // 根据服务类型显示
            findViewById(mLayoutId[mIndexShow[index][i]]).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fixes mStatus, starts the background load of sample images and notices, and then builds the
     * step views. Because getImageUrl is asynchronous, the first showOperationView can run before
     * slots 2 and 3 are filled.
     */
    public void setInfo(final JSON json) {
        String operationString = json.getString("order");
        final JSON operationJson = new JSON(operationString);
        // Exception orders are forced to TYPE_CLOSE. No step branch matches that, so
        // every operation view ends up closed.
        if (isExceptionOrder()) {
            mStatus = TYPE_CLOSE;
        } else {
            mStatus = json.getStrings("order_status");
        }
        getImageUrl(json);
        initOperationView(operationJson, json);
    }

    /**
     * A TYPE_NEED_GRAB_SINGLE status shows the grab panel with accept and cancel. The accept
     * listener keeps both JSON objects so it can call this method again once the status has moved
     * on. Any other status shows contact details and the address, reveals the type's layouts and
     * runs the step chain.
     */
    private void initOperationView(final JSON operationJson, final JSON json) {
        //抢单
        if (isGrabSing()) {
            mContentTel.setVisibility(View.GONE);
            mAddWorkTextVIew.setVisibility(View.GONE);
            mLocationTextView.setVisibility(View.VISIBLE);
            mRobbingTime = StringUtil.parseLong(json.getString("robbing"));
            mOtherFootView.setVisibility(View.GONE);
            mGrabListLayoutView.setVisibility(View.VISIBLE);
            mButtonTextView.setVisibility(View.GONE);
            mCancelTextView.setSelected(false);
            mICANTextView.setOnBackListener(new OnICanBackListener(operationJson, json));
            mCancelTextView.setOnBackListener(new OnCancelBackListener());
        } else {
            if (mBarView != null) {
                mBarView.setTitle(R.string.ant_order_detail);
            }
            mContentTel.setVisibility(View.VISIBLE);
            mLocationTextView.setVisibility(View.GONE);
            mAddWorkTextVIew.setVisibility(View.VISIBLE);
            mAddressView.setText(operationJson.getString("address"));
            showItemView(mSetUpType);
            mOtherFootView.setVisibility(View.VISIBLE);
            mGrabListLayoutView.setVisibility(View.GONE);
            dealOtherStep();
        }
    }

    /**
     * Booking status shows only the booking action. Every later status freezes the booking display
     * and then reads the uploaded images before runStep decides the open step. onActivityResult
     * also calls this to rebuild the steps after an empty-run result.
     */
    private void dealOtherStep() {
        if (TYPE_APPOINTMENT_TIME.equals(mStatus)) {
            showAppointmentBooking();
            mEmptyRunButton.setVisibility(View.GONE);
        } else {
            closeAppointmentBooking(mJSON);
            setUserUploadImage(mJSON);
        }
    }

    /**
     * Returns shipping_futile.status as an int, or the given fallback when the order has no such
     * status. Callers pick the fallback: -1 leaves the empty-run label untouched, and 3 sends a
     * click to the application page.
     */
    private int checkEmptyRunStatus(JSON json, int type) {
        String status = json.getStrings("shipping_futile.status");
        if (StringUtil.isEmpty(status)) {
            return type;
        }
        return StringUtil.parseInt(status);
    }

    /**
     * 判断用户上传的图片
     */
    private void setUserUploadImage(final JSON json) {
        new OrderDetailController.DealOperationImageAsync(this) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setImage(OPERATION_PICK_UP_GOODS, mPickUpGoodsImageViews, pickUpImage, true);
                setImage(OPERATION_ARRIVAL_INSPECTION, mArrivalInspectionImageViews, arrivalInspectionImage, !TYPE_CHECK_FITTING.equals(mStatus));
                setImage(OPERATION_INSTALL_BEFORE, mCheckFittingImageView, checkImage, true);
                setImage(OPERATION_INSTALL_AFTER, mOkCheckImageView, productImage, !TYPE_CHECK_FITTING.equals(mStatus));

                runStep();

                // The empty-run button exists only for set-up type 2 at status 600 or "88". Its
                // label changes only when the order already carries an empty-run status.
                if (mSetUpType == 2 && (TYPE_CHECK_FITTING.equals(mStatus) || "88".equals(mStatus))) {

                    int emptyStatus = checkEmptyRunStatus(mJSON, -1);
                    if (emptyStatus >= 0) {
                        setRunMoneyText(emptyStatus);
                    }
                    mEmptyRunButton.setVisibility(View.VISIBLE);
                } else {
                    mEmptyRunButton.setVisibility(View.GONE);
                }
                // This runs after runStep, so it overrides any bottom button that runStep showed
                // for an exception order.
                if (isExceptionOrder()) {
                    mButtonTextView.setVisibility(View.GONE);
                }
            }

            // Walks the steps in order, closing the finished ones and opening the first unfinished
            // one. For example, type 1 at status 700 closes pick-up, sign-in and pre-install, then
            // opens completion photos.
            @Override
            public void runStep() {
                //提货查验
                if (TYPE_PICK_UP_GOODS_CHECK.equals(mStatus)) {
                    showOperationView(OPERATION_PICK_UP_GOODS, new OrderDetailController.OnUploadListener() {
                        @Override
                        public void onUpload(int index) {
                            showDoorInSign();
                        }
                    });
                    // More than one pick-up image counts as pick-up done, so the status moves to
                    // door sign-in and the chain continues. Otherwise the method stops with
                    // pick-up open.
                    if (pickUpImage.size() > 1) {
                        mStatus = TYPE_DOOR_IN_SIGN;
                    } else {
                        return;
                    }
                }
                closeOperationView(OPERATION_PICK_UP_GOODS);
                //上门签到
                if (TYPE_DOOR_IN_SIGN.equals(mStatus)) {
                    showDoorInSign();
                } else {
                    closeDoorInSign();
                    // Type 0 always opens arrival inspection and closes it again, hiding the
                    // bottom button, once the status is 700.
                    if (mSetUpType == 0) {
                        showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
                        if (TYPE_OK_CHECK.equals(mStatus)) {
                            closeOperationView(OPERATION_ARRIVAL_INSPECTION);
                            mButtonTextView.setVisibility(View.GONE);
                        }
                    } else {
                        if (TYPE_CHECK_FITTING.equals(mStatus)) {

                            //当是单独上门人详情的时候 第二步是安装前照片
                            showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);

                        } else {
                            closeOperationView(OPERATION_INSTALL_BEFORE);
                            if (TYPE_OK_CHECK.equals(mStatus)) {
                                showOperationView(OPERATION_INSTALL_AFTER, mOnOperationSuccess);
                            } else {
                                // Past completion: shows the closed tag, and the QR-code button
                                // too at status 800.
                                findViewById(R.id.isCloseTag).setVisibility(View.VISIBLE);
                                if (TYPE_EVALUATE.equals(mStatus)) {
                                    mShowCodeView.setVisibility(View.VISIBLE);
                                }
                                closeOperationView(OPERATION_INSTALL_AFTER);
                            }
                        }
                    }
                }
            }
        }.execute(json);
    }

    /**
     * The right title button opens the customer-service chat with the user's name and number.
     */
    @Override
    public void onRightButtonClick(View barView) {
        super.onRightButtonClick(barView);
        MainActivity.open(this, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
    }

    /**
     * On this resume path the base class does not resend the request, so only the product list is
     * redrawn. The null check covers a call before initView has run.
     */
    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        if (mYNListView != null) {
            mYNListView.notifyDataSetChanged();
        }
    }

    /**
     * Any result without an Intent is ignored, so the result activities must return data. The
     * empty-run constants are named RESULT_CODE but are matched against the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == ServiceOkOrderActivity.REQUEST_CODE) {
            //服务完成了
            setServiceOk();
            return;
        }
        //申请空跑
        if (requestCode == ApplyEmptyRunMoneyActivity.RESULT_CODE) {
            // The application was sent: shows status 0 and merges the returned httpInfo into
            // mJSON.
            setRunMoneyText(0);
            String httpInfo = data.getStringExtra("httpInfo");
            mOrderDetailController.changeEmptyRunMoneyInfo(mJSON, httpInfo);
            return;
        }
        //空跑接单完成
        if (requestCode == EmptyRunDetailActivity.RESULT_CODE) {
            // Empty-run finished: status 3 re-enables the step buttons through setRunMoneyText,
            // and dealOtherStep then reopens the current step.
            int emptyStatus = 3;
            setRunMoneyText(emptyStatus);
            mOrderDetailController.changeEmptyRunMoneyStatus(mJSON, emptyStatus);
            dealOtherStep();
            return;
        }
    }

    /**
     * Marks the service as confirmed. The "1" tag is what onClick checks to open the confirmation
     * page instead of ServiceOkOrderActivity.
     */
    private void setServiceOk() {
        mServiceOkView.setVisibility(View.VISIBLE);
        mServiceImgView.setImageResource(R.drawable.ant_service_ok_ok);
        mServiceImgView.setTag("1");
    }

    /**
     * True only for the grab-order status "300".
     */
    private boolean isGrabSing() {
        return TYPE_NEED_GRAB_SINGLE.equals(mStatus);
    }

    /**
     * Enables the footer booking button and turns the bottom button into a second way to open the
     * time picker.
     */
    private void showAppointmentBooking() {
        mAppointmentBookingButtonView.setEnabled(true);
        mButtonTextView.setText("预约时间");
        mButtonTextView.setOnClick(1);
        mButtonTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                showTimeChoose();
                return !super.onItemClick(view, position, data);
            }
        });
        mButtonTextView.setVisibility(View.VISIBLE);
    }


    /**
     * Reads booking_time from the order and shows it as fixed text in place of the booking button.
     */
    private void closeAppointmentBooking(JSON json) {
        String time = json.getString("booking_time");
        closeAppointmentBooking(time);
    }

    private void closeAppointmentBooking(String time) {
        mAppointmentBookingButtonView.setVisibility(View.GONE);
        mAppointmentBookingTextView.setVisibility(View.VISIBLE);

        // The pattern must match the one showTimeChoose writes, which is "yyyy-MM-dd HH:mm". The
        // value is displayed as "MM/dd HH:mm", and an order closed before booking shows none.
        Date date = TimeUtil.parseDate(time, "yyyy-MM-dd HH:mm");

        // An empty time yields empty text, and the ternary keeps the parsed date from being used
        // in that case.
        mAppointmentBookingTextView.setText(StringUtil.isEmpty(time) ? "" : TimeUtil.getTime(date.getTime(), "MM/dd HH:mm"));
    }

    /**
     * Off the main thread, reads only the first product entry. It fills the sample URLs for steps
     * 2 and 3, parses both notices as HTML and starts loading the two images. The notice texts
     * stay empty spans when there are no products, and they are set on the main thread in
     * onPostExecute.
     */
    private void getImageUrl(JSON json) {
        new YNAsyncTask<JSON, Void, Void>() {
            Spanned functionString = new SpannableString("");
            Spanned alterString = new SpannableString("");

            @Override
            protected Void doInBackground(JSON... params) {
                JSON productGroup = params[0];
                JSON products = new JSON(productGroup.getString("products"));
                if (products.next()) {
                    //配件默认图片
                    mDefaultImageUrl[2] = products.getStrings("package_ex_1");
                    mDefaultImageUrl[3] = products.getStrings("finish_ex_1");
                    functionString = Html.fromHtml(products.getStrings("other_notice"));
                    alterString = Html.fromHtml(products.getStrings("finish_notice"));
                }
                NetworkPhotoTask networkPhotoTask = NetworkPhotoTask.build();
                networkPhotoTask.url = mDefaultImageUrl[2];
                new AccessNetwork().startLoadImage(networkPhotoTask);

                networkPhotoTask = NetworkPhotoTask.build();
                networkPhotoTask.url = mDefaultImageUrl[3];
                new AccessNetwork().startLoadImage(networkPhotoTask);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mFunctionDetailTextView.setText(functionString);
                mAlterDetailTextView.setText(alterString);
            }
        }.executeOnExecutor(json);
    }

    /**
     * Door sign-in request with mId as its only parameter. On success it opens arrival for type 0;
     * for other types it opens pre-install photos, shows the empty-run button and sets the status
     * to 600 so later checks treat the order as at that step.
     */
    private class OnDoorInSignListener extends OnYNBackListener {
        @Override
        public String[] getHttpValue() {
            return new String[]{mId};
        }

        @Override
        public void onHttpSuccess(View view, int position, Object data) {
            super.onHttpSuccess(view, position, data);
            closeDoorInSign();
            if (mSetUpType == 0) {
                showOperationView(OPERATION_ARRIVAL_INSPECTION, mOnOperationSuccess);
            } else {
                //当是单独上门人详情的时候 第二步是安装前照片
                showOperationView(OPERATION_INSTALL_BEFORE, mInstallBeforeListener);
                mEmptyRunButton.setVisibility(View.VISIBLE);
                mStatus = TYPE_CHECK_FITTING;
            }
        }
    }

    /**
     * Enables sign-in on both the footer button and the bottom button, each with its own listener
     * instance, and starts a new map centred on mLocation every time it is called.
     */
    private void showDoorInSign() {
        mDoorButtonView.setEnabled(true);
        mDoorLayout.setVisibility(View.VISIBLE);
        mButtonTextView.setHttpId(R.array.ant_door_in_sign);
        mButtonTextView.setOnClick(1);
        mButtonTextView.setVisibility(View.VISIBLE);
        mButtonTextView.setOnBackListener(new OnDoorInSignListener());
        mDoorButtonView.setOnBackListener(new OnDoorInSignListener());
        mButtonTextView.setText("确定签到");
        new AntMapView(this, mMapView, mSavedInstanceState).startLocationMap(mLocation);
    }

    /**
     * Replaces the sign-in layout and button with the signed-in text.
     */
    private void closeDoorInSign() {
        mDoorLayout.setVisibility(View.GONE);
        mDoorButtonView.setVisibility(View.GONE);
        mDoorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Accept-order action for the grab panel, run after a confirm dialog with the title, message
     * and button texts below.
     */
    private class OnICanBackListener extends OnYNBackListener {
        private JSON operationJson;

        private JSON json;

        private BaseHttpListController mBaseHttpListController;

        OnICanBackListener(JSON operationJson, JSON json) {
            this.operationJson = operationJson;
            this.json = json;
        }

        @Override
        public boolean checkParams() {
            // For set-up types other than 0, when the list reports the required products as not
            // yet studied, it shows a toast and returns true without consulting the base check.
            if (mSetUpType != 0 && !mYNListView.isStudyOk()) {
                ToastUtil.showNormalMessage("当前技能不匹配，请学习一下，点击上面学习");
                return true;
            }
            return super.checkParams();
        }

        @Override
        public String[] getHttpValue() {
            return new String[]{mId};
        }

        @Override
        public Object[] getTitleAndMsgValue() {
            return new String[]{"提示", "确定接单订单吗？"};
        }

        @Override
        public String[] getButtonString() {
            return new String[]{"点错了", "确定"};
        }

        /**
         * After acceptance the status becomes TYPE_APPOINTMENT_TIME and initOperationView is run
         * again, now through the normal branch. The order's categories are then sent as the user's
         * skills, copied into the local user model, and the order is reloaded.
         */
        @Override
        public void onHttpSuccess(View view, int position, Object data) {
            super.onHttpSuccess(view, position, data);
            showItemView(mSetUpType);
            mICANTextView.setEnabled(false);
            mCancelTextView.setEnabled(false);
            mOtherFootView.setVisibility(View.VISIBLE);
            mGrabListLayoutView.setVisibility(View.GONE);
            mButtonTextView.setVisibility(View.VISIBLE);
            mStatus = TYPE_APPOINTMENT_TIME;
            initOperationView(operationJson, json);
            //添加技能
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> iterator = mSkillId.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                stringBuilder.append(s);
                stringBuilder.append(",");
            }
            // Strips the trailing comma. For example, ids 12 and 7 join to "12,7," and then
            // "12,7", in HashSet iteration order rather than the order the ids were added.
            if (!StringUtil.isEmpty(stringBuilder.toString())) {
                stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
            }
            new YNController(OrderDetailActivity.this).
                    sendMessage(R.array.ant_add_skill, new String[]{stringBuilder.toString()});
            //添加到技能本地
            new YNAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    List<SkillModel> skillModels = UserInfo.getUserMode().getWorker_skill();
                    // Nothing is added locally when the order has no categories, or when the list
                    // already reports them as the user's skills. Otherwise each id becomes a
                    // SkillModel in both the skill list and the id map.
                    if (mSkillId == null || mSkillId.size() == 0) {
                        return null;
                    }
                    //如果本来就是你的技能   则返回
                    if (mYNListView.isSkill()) {
                        return null;
                    }
                    for (String skillId : mSkillId) {
                        SkillModel skillModel = new SkillModel();
                        skillModel.setId(skillId);
                        skillModels.add(skillModel);
                        //在map中添加一份
                        UserInfo.getUserMode().getSkillModelHashMap().put(skillModel.getId(), skillModel);
                    }
                    return null;
                }
            }.executeOnExecutor();
            sendHttp();
        }
    }


    /**
     * Cancel closes the page from inside checkParams and returns the negated base result.
     */
    private class OnCancelBackListener extends OnYNBackListener {

        //取消
        @Override
        public boolean checkParams() {
            finish();
            return !super.checkParams();
        }
    }

    /**
     * Opens one step for photo upload. Slot 0 is removed from the copy and its parent row is given
     * to a new ChoosePhotoController along with slots 1 to 3, so picked photos go to this step
     * only. The step button and the bottom button share one listener. On success it closes the
     * step, removes delete icons, clears the selection and then calls the given listener.
     */
    private void showOperationView(int type, OrderDetailController.OnUploadListener listener) {
        //获取到图片UploadImageView
        mSelectOkCheckImageView = new ArrayList<>();
        mSelectOkCheckImageView.addAll(Arrays.asList(mOperationImageViews[type]));
        List<UploadImageView> imageViews = new ArrayList<>(Arrays.asList(mOperationImageViews[type]));
        UploadImageView imageView = imageViews.remove(0);
        mChoosePhotoController = new ChoosePhotoController(this,
                (LinearLayout) imageView.getParent(), mAddOperationImageButton[type], imageViews, mImageWidth, mImageHeight);

        mOperationButton[type].setEnabled(true);
        mOperationImageLayout[type].setVisibility(View.VISIBLE);
        mAddOperationImageButton[type].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddImageView = v;
                showChoosePhoto();
            }
        });
        mAddImageView = mAddOperationImageButton[type];
        UpProductBackListener uploadBackListener = new UpProductBackListener(type, new OrderDetailController.OnUploadListener() {
            @Override
            public void onUpload(int index) {
                closeOperationView(type);
                closeImageDelete(mSelectOkCheckImageView);
                mSelectOkCheckImageView = null;
                if (listener != null) {
                    listener.onUpload(index);
                }
            }
        });

        mOperationButton[type].setOnBackListener(uploadBackListener);
        mButtonTextView.setOnClick(1);
        mButtonTextView.setVisibility(View.VISIBLE);
        // Pick-up keeps the id the buttons carry from the layout. The other steps set theirs here,
        // as the bottom button still carries the previous step's id (door sign-in before arrival).
        if (type == OPERATION_INSTALL_BEFORE) {
            mOperationButton[type].setHttpId(R.array.ant_order_action_image);

            mButtonTextView.setHttpId(R.array.ant_order_action_image);
        } else if (type == OPERATION_INSTALL_AFTER) {
            mOperationButton[type].setHttpId(R.array.ant_ok_check_upload_image);
            mButtonTextView.setHttpId(R.array.ant_ok_check_upload_image);
        } else if (type == OPERATION_ARRIVAL_INSPECTION) {
            mButtonTextView.setHttpId(R.array.ant_arrival_inspection_image);
        }
        mButtonTextView.setText(mButtonTexts[type]);
        mButtonTextView.setOnBackListener(uploadBackListener);

        // Loads the step's sample image, which is null for pick-up and arrival.
        mOperationProductImageView[type].setUrl(mDefaultImageUrl[type], mImageWidth, mImageHeight);
    }


    /**
     * Marks a step done: the button and add button are hidden, the done text is shown, and the
     * image row stays visible.
     */
    public void closeOperationView(int type) {
        mOperationButton[type].setVisibility(View.GONE);
        mOperationTextView[type].setVisibility(View.VISIBLE);
        mAddOperationImageButton[type].setVisibility(View.GONE);
        mOperationImageLayout[type].setVisibility(View.VISIBLE);
    }

    private void closeImageDelete(List<UploadImageView> imageView) {
        for (UploadImageView uploadImageView : imageView) {
            uploadImageView.closeDelete();
        }
    }

    /**
     * Records the finish time in whole seconds (12345 ms gives "12"), which showQrWindow then
     * reads back. The bottom button's click is replaced so it only finishes the page.
     */
    public void operationSuccess() {
        mJSON.put("w_finished_time", String.valueOf(System.currentTimeMillis() / 1000));
        showQrWindow();
        mButtonTextView.setVisibility(View.VISIBLE);
        mButtonTextView.setText("完成");
        mButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fills as many views as there are images, capped at the view count. For example, 6 images and
     * 4 views fill all four; 2 images fill slots 0 and 1 and hide slots 2 and 3.
     */
    private void setProductImage(UploadImageView[] imageViews, List<String> images, View checkIconView) {
        int count = 0;
        if (images.size() > imageViews.length) {
            count = imageViews.length;
        } else {
            count = images.size();
        }
        for (int i = 0; i < count; i++) {
            imageViews[i].setUrl(images.get(i), SystemUtil.dipTOpx(98), SystemUtil.dipTOpx(87));
            imageViews[i].closeDelete();
        }
        for (int i = count; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Sets the empty-run label from the resource array, so type must be a valid index into it.
     * Colour and icon are reset first, so switching away from 0 removes the arrow. Types 0, 1 and
     * 2 gray the step buttons and hide the add-image buttons, and any other value enables them.
     */
    private void setRunMoneyText(int type) {
        String text = ContextManager.getArrayString(R.array.ant_empty_money_status)[type];
        mEmptyRunButton.setText(text + "  ");
        mEmptyRunButton.setBackgroundColor(Color.TRANSPARENT);
        mEmptyRunButton.setTextColor(0xFF343C49);
        mEmptyRunButton.setCompoundDrawables(null, null, null, null);
        if (type == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.ant_gray_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mEmptyRunButton.setCompoundDrawables(null, null, drawable, null);
        } else if (type == 1) {
            mEmptyRunButton.setTextColor(Color.GREEN);
        } else if (type == 2) {
            mEmptyRunButton.setTextColor(Color.RED);
        } else {
            mEmptyRunButton.setBackgroundResource(R.drawable.ant_run_money_bg);
        }

        YNTextView[] views = new YNTextView[]{mDoorButtonView, mCheckFittingButtonView, mOkCheckButtonView, mDoorButtonView, mButtonTextView};

        if (type != 0 && type != 1 && type != 2) {
            for (YNTextView view : views) {
                mOrderDetailController.setButtonEnable(view);
            }
            mButtonTextView.setEnabled(true);
        } else {
            for (YNTextView view : views) {
                mOrderDetailController.setButtonGray(view);
            }
            mAddCheckFittingButton.setVisibility(View.GONE);
            mAddOkCheckButton.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view identity or id. Each branch returns, so at most one action runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        //预约时间
        if (v == mAppointmentBookingButtonView) {
            showTimeChoose();
            return;
        }
        if (v == mNavView) {
            MapUtil.startMap(this, mAddressView.getText().toString().trim());
            return;
        }
        //看文字描述
        if (v == mAlterButton) {
            // A null or 0 tag means collapsed: expand and store 180. Otherwise collapse and store
            // 0.
            if (v.getTag() == null || ((int) v.getTag()) == 0) {
                mAlterButtonImage.setRotation(180);
                mAlterDetailTextView.setSingleLine(false);
                mAlterButtonText.setText("收起");
                v.setTag(180);
            } else {
                mAlterDetailTextView.setSingleLine(true);
                mAlterButtonImage.setRotation(0);
                mAlterButtonText.setText("展开");
                v.setTag(0);
            }
            return;
        }
        if (v == mFunctionButton) {
            if (v.getTag() == null || ((int) v.getTag()) == 0) {
                mFunctionButtonImage.setRotation(180);
                mFunctionButtonText.setText("收起");
                mFunctionDetailTextView.setSingleLine(false);
                v.setTag(180);
            } else {
                mFunctionDetailTextView.setSingleLine(true);
                mFunctionButtonImage.setRotation(0);
                mFunctionDetailTextView.setLines(1);
                mFunctionButtonText.setText("展开");
                v.setTag(0);
            }
            return;
        }
        //显示二维码
        if (v == mShowCodeView) {
            showQrWindow();
            return;
        }
        //显示物流信息
        if (v == mShippingLayout) {
            ShippingActivity.open(this, mData);
            return;
        }
        //空跑
        if (v == mEmptyRunButton) {
            // A missing status falls back to 3, which goes to the application page. Statuses 0 to
            // 2 open the existing empty-run record.
            int emptyStatus = checkEmptyRunStatus(mJSON, 3);
            if (emptyStatus >= 0 && emptyStatus <= 2) {
                EmptyRunDetailActivity.open(this, mJSON.getStrings("shipping_futile"));
            } else {

                ApplyEmptyRunMoneyActivity.open(this, mId, mJSON.getStrings("shipping_futile.amount"));
            }
            return;
        }
        // The tag set by setServiceOk means confirmed, so the confirmation page opens. Otherwise
        // the price is computed from pay_amount and the confirmation form opens.
        if (R.id.serviceOk == v.getId()) {
            if (mServiceImgView.getTag() != null) {
                WebActivity.open(this, BuildConfig.getHost(0) + "v1.2/confirm.html" + "?shippingId=" + mJSON.getStrings("shipping_confirm.id") + "&token=" + UserSharePreferences.getToken() + "&version=1");
                return;
            }
            String price = mOrderDetailController.getServiceInfo(mJSON, StringUtil.parseDouble(mJSON.getString("pay_amount")));
            ServiceOkOrderActivity.open(this, mId, price);
            return;
        }
        if (R.id.priceDetail == v.getId()) {
            new OrderMoneyDetailFloatWindow(this).show(mJSON.getString("packing_price"), mJSON.getString("pay_amount"),
                    mJSON.getString("shipping_amount"), mSendRange, DataUtil.getMoneyString(mOrderDetailController.getEmptyRunMoney(mJSON)),
                    mJSON.getString("worker_number"));
        }
    }

    /**
     * Creates the QR window on first use. It passes w_finished_time parsed as an int number of
     * seconds.
     */
    private void showQrWindow() {
        if (mScanCodeFloatWindow == null) {
            mScanCodeFloatWindow = new ScanCodeFloatWindow(this);
        }
        mScanCodeFloatWindow.show(mQrBitmap, StringUtil.parseInt(mJSON.getStrings("w_finished_time")));
    }

    /**
     * Creates the picker on first use. A selection is formatted as "yyyy-MM-dd HH:mm", stored in
     * both mSelectTime and mJSON, and sent with mId as the appointment request before the picker
     * closes.
     */
    private void showTimeChoose() {
        if (mChooseTimeFloatWindow == null) {
            mChooseTimeFloatWindow = new ChooseTimeFloatWindow(this);
        }
        mChooseTimeFloatWindow.show(new ChooseTimeFloatWindow.OnSelectTimeListener() {
            @Override
            public void onSelect(long timeStamp) {
                mSelectTime = TimeUtil.getTime(timeStamp, "yyyy-MM-dd HH:mm");
                mJSON.put("booking_time", mSelectTime);
                new YNController(OrderDetailActivity.this).
                        sendMessage(R.array.ant_appointment_time, new String[]{mId, mSelectTime});
                mChooseTimeFloatWindow.close();
            }

            @Override
            public void onSelectYYYYMM(String time) {
            }
        });
    }

    /**
     * Appointment saved: freezes the booking text, then opens pick-up for types 1 and 0, each with
     * its own follow-up listener, and goes straight to sign-in for any other type.
     */
    public void onAppointmentSuccess(String ok) {
        SystemUtil.printlnInfo("onAppointmentSuccess = " + ok);
        closeAppointmentBooking(mSelectTime);
        if (mSetUpType == 1) {
            showOperationView(OPERATION_PICK_UP_GOODS, mArrivalInspectionUploadListener);
        } else if (mSetUpType == 0) {
            showOperationView(OPERATION_PICK_UP_GOODS, mPickUpGoodsUploadListener);
        } else {
            showDoorInSign();
        }
    }

    /**
     * A failed appointment reopens the picker so the user can choose again.
     */
    public void onAppointmentError(String error) {
        showTimeChoose();
    }

    /**
     * Creates the photo menu once. Items are matched by their label text, and any other label does
     * nothing.
     */
    private void showChoosePhoto() {
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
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

    /**
     * False here, so the base class does not resend the detail request on resume.
     */
    @Override
    protected boolean isHttpResume() {
        return false;
    }

    /**
     * Forwards a picked file to the controller of the step that is open now. showOperationView
     * must have run first, since it creates that controller.
     */
    @Override
    protected void selectImagePath(String filePath) {
        mChoosePhotoController.selectFile(filePath);
    }

    /**
     * Upload action for one step. The int constructor maps step 0 to "3", 1 to "4", 2 to "1" and 3
     * to "2".
     */
    private class UpProductBackListener extends OnYNBackListener {
        static final String UP_PRODUCT_PHOTO_OVER_PHOTO = "2";
        static final String UP_PRODUCT_PHOTO_PICK_GOODS = "3";
        static final String UP_PRODUCT_PHOTO_MOVE_ARRIVAL = "4";
        static final String UP_PRODUCT_PHOTO_SERVICE_FRONT = "1";
        List<String> images;
        OrderDetailController.OnUploadListener onUploadListener;
        String type;

        UpProductBackListener(int operationType, OrderDetailController.OnUploadListener listener) {
            this(new String[]{UP_PRODUCT_PHOTO_PICK_GOODS, UP_PRODUCT_PHOTO_MOVE_ARRIVAL, UP_PRODUCT_PHOTO_SERVICE_FRONT, UP_PRODUCT_PHOTO_OVER_PHOTO}[operationType], listener);
        }

        UpProductBackListener(String type, OrderDetailController.OnUploadListener listener) {
            onUploadListener = listener;
            this.type = type;
        }

        /**
         * Returns true, which blocks the request, when getUrl found no usable images.
         */
        @Override
        public boolean checkParams() {
            images = getUrl();
            return StringUtil.isEmpty(images);
        }

        /**
         * Relies on getUrl padding the list to three entries. Four slots minus slot 0 also caps it
         * at three.
         */
        @Override
        public String[] getHttpValue() {
            return new String[]{images.get(0),
                    images.get(1),
                    images.get(2),
                    mId};
        }

        @Override
        public void onHttpSuccess(View view, int position, Object data) {
            super.onHttpSuccess(view, position, data);
            if (onUploadListener != null) {
                onUploadListener.onUpload(0);
            }
        }

        /**
         * Any image still uploading (status 0) or failed (status 2) aborts with a toast and an
         * empty list. Others with a URL are collected and padded to three, so URLs a, none, c give
         * [a, c, ""].
         */
        private List<String> getUrl() {
            List<String> urls = new ArrayList<>();
            if (mSelectOkCheckImageView == null) {
                ToastUtil.showFailMessage("请添加图片");
                return new ArrayList<>();
            }
            for (int i = 1; i < mSelectOkCheckImageView.size(); i++) {
                if (mSelectOkCheckImageView.get(i).getStatus() == 0) {
                    ToastUtil.showSuccess("图片正在上传中...");
                    return new ArrayList<>();
                } else if (mSelectOkCheckImageView.get(i).getStatus() == 2) {
                    ToastUtil.showNormalMessage("图片上传失败..请点击重新上传");
                    return new ArrayList<>();
                } else {
                    String loaderUrl = mSelectOkCheckImageView.get(i).getUrl();
                    if (!StringUtil.isEmpty(loaderUrl)) {
                        urls.add(loaderUrl);
                    }
                }
            }
            if (urls.size() == 0) {
                ToastUtil.showNormalMessage("最少上传一张图片");
                return new ArrayList<>();
            }
            //不足3条时用空串补齐
            for (int i = urls.size(); i < 3; i++) {
                urls.add("");
            }
            return urls;
        }
    }

    /**
     * Starts the detail page with the order id and status as extras. Only "orderId" is read, in
     * initData.
     */
    public static void open(Context context, String orderId, String status) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
}
