/*
 * Screen for requesting an empty-run fee on one order, with a reason text and one proof image.
 * Photo picking and uploading are handed to ChoosePhotoController, which gets the image slot, the
 * add button and the container from initView; chosen file paths reach it through selectImagePath.
 * The submit button's listener blocks sending while the image is uploading or has failed. It sends
 * the order id, the text and the image URL. On success the server response goes back to the caller
 * under "httpInfo" with result code 325, and the screen closes.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请空跑费
 */
@TopBar(titleResourceId = R.string.ant_need_get_run_money)
@Layout(layoutId = R.layout.activity_empty_run_money, httpId = R.id.layout, values = "${KEY_ID}")
public class ApplyEmptyRunMoneyActivity extends PictureActivity {


  private ChoosePhotoController mChoosePhotoController;

  private final int SIZE = SystemUtil.dipTOpx(70f);
  /**
   * Only one slot is listed, so checkString and the URL read in checkParams look at img0 alone.
   */
  private int[] IMAGE_ID = new int[]{R.id.img0};


  private List<UploadImageView> mUploadImageViews = new ArrayList<>();

  private View mAddImageButton;
  private YNTextView mButton;

  private EditText mEditText;

  /**
   *
   * @param activity
   * @param orderId
   * @param orderPrice 订单金额
   */
  public static void open(YNCommonActivity activity, String orderId, String orderPrice) {
    // RESULT_CODE is used both as the request code here and as the result code on success;
    // "KEY_ID" carries the order id that getHttpValue sends first.
    activity.openNewActivityForResult(ApplyEmptyRunMoneyActivity.class, RESULT_CODE, "amount", orderPrice, "KEY_ID", orderId);
  }

  public static final int RESULT_CODE = 325;

  @Override
  protected void initView() {
    super.initView();


    LinearLayout imagesLayout = findViewById(R.id.images);

    for (int id : IMAGE_ID) {
      UploadImageView imageView = findViewById(id);

      mUploadImageViews.add(imageView);
    }

    mAddImageButton = findViewById(R.id.add);
    mButton = findViewById(R.id.button);
    mEditText = findViewById(R.id.content);


    mChoosePhotoController = new ChoosePhotoController(this, imagesLayout, mAddImageButton, mUploadImageViews, SIZE, SIZE);
  }

  @Override
  protected void setViewData() {
    super.setViewData();

    setClickListeners(new View[]{
            mAddImageButton
    });

    mButton.setOnBackListener(new OnYNBackListener() {
      String url;

      @Override
      public boolean checkParams() {
        // 基本的检测
        String msg = checkString();
        // An empty message means no slot is uploading or failed. Otherwise the message is shown
        // and true is returned instead of the base check.
        if (msg.length() != 0) {

          ToastUtil.showNormalMessage(msg);

          return true;
        }

        // The URL is kept in a listener field so getHttpValue, which runs afterwards, can send it.
        url = mUploadImageViews.get(0).getUrl();

        return super.checkParams();
      }

      @Override
      public String[] getHttpValue() {
        // The server expects this order: order id, reason text, image URL.
        return new String[]{getKeyId(), mEditText.getText().toString(), url};
      }

      @Override
      public void onHttpSuccess(View view, int requestCode, Object httpObject) {
        super.onHttpSuccess(view, requestCode, httpObject);


        // The response is stored on this screen's own intent, which is then handed to setResult so
        // the caller can read it.
        getIntent().putExtra("httpInfo", httpObject.toString());

        setResult(RESULT_CODE, getIntent());

        ToastUtil.showNormalMessage("提交申请成功");

        finish();
      }
    });

  }

  /**
   * Returns the first problem found across the slots, for example "uploading" if a slot has status
   * 0. Any other status passes, and an empty string means every slot is ready.
   */
  private String checkString() {


    for (UploadImageView imageView : mUploadImageViews) {

      // 状态 0：上传中，2：上传失败
      switch (imageView.getStatus()) {
        case 0:
          return "图片正在上传中...";
        case 2:
          return "图片上传失败，请重试";
      }
    }


    return "";

  }


  @Override
  protected void selectImagePath(String path) {
    mChoosePhotoController.selectFile(path);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    // The controller shows the photo source choice; the picked file comes back through
    // selectImagePath.
    if (v == mAddImageButton) {
      // 选择相片吧
      mChoosePhotoController.showChoosePhoto();
    }
  }
}
