/*
 * Detail screen for one empty-run fee record, built from the JSON string passed as "info". It
 * hides the proof image and remark sections when their fields are empty, and fills the layout from
 * the JSON. It offers a cancel button only while the record's status is 0. Cancelling asks for
 * confirmation, sends the record id, then returns result code 1109 and closes. Tapping the proof
 * image opens it full screen once its URL is known.
 */
package com.app.antmechanic.activity.order;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

@Layout(layoutId = R.layout.activity_empty_run_detail)
@TopBar(titleResourceId = R.string.ant_empty_money_detail)
public class EmptyRunDetailActivity extends YNAutomaticActivity {

  private YNImageView mImageView;
  private YNLinearLayout mLayout;

  private View mRemarkLineView, mImageLineView, mImageLayout;

  private JSON mJson;

  private int mStatus;

  /**
   * 打开本activity
   *
   * @param activity
   * @param json
   */
  public static void open(YNCommonActivity activity, String json) {
    // RESULT_CODE serves as the request code, and the same value is set as the result after a
    // cancel.
    activity.openNewActivityForResult(EmptyRunDetailActivity.class, RESULT_CODE, "info", json);
  }

  @Override
  protected void initData() {
    super.initData();

    mJson = new JSON(getIntentString("info"));
    // initData runs before setViewData, which relies on mJson and mStatus being set here.
    mStatus = mJson.getInt("status");
  }

  @Override
  protected void initView() {
    super.initView();
    mImageView = findView(R.id.img);
    mLayout = findView(R.id.layout);
    mRemarkLineView = findView(R.id.remarkLine);
    mImageLayout = findView(R.id.imgLayout);
    mImageLineView = findView(R.id.imageLine);
  }

  @Override
  protected void setViewData() {
    super.setViewData();

    if (StringUtil.isEmpty(mJson.getString("prove_img"))) {
      mImageLayout.setVisibility(View.GONE);
      mImageLineView.setVisibility(View.GONE);
    }

    // The reason is trimmed, so a value of only spaces also hides the remark row and its divider.
    if (StringUtil.isEmpty(mJson.getString("reason").trim())) {
      mRemarkLineView.setVisibility(View.GONE);

      findView(R.id.remark).setVisibility(View.GONE);
    }

    YNTextView cancel = findView(R.id.cancel);

    // Any status other than 0 hides the cancel button.
    if (mStatus != 0) {
      cancel.setVisibility(View.GONE);
    }

    setClickListeners(new View[]{
            mImageView
    });

    mLayout.setData(mJson);

    cancel.setOnBackListener(new OnYNBackListener() {

      @Override
      public String[] getButtonString() {
        // Labels for the confirmation dialog buttons: keep, then cancel.
        return new String[]{"不取消", "取消"};
      }

      @Override
      public Object[] getTitleAndMsgValue() {
        // Dialog title and question shown before the cancel request is sent.
        return new String[]{"空跑费", "是否取消空跑费"};
      }

      @Override
      public String[] getHttpValue() {
        // Only the record's "id" from the passed JSON is sent.
        return new String[]{mJson.getString("id")};
      }

      @Override
      public void onHttpSuccess(View view, int requestCode, Object httpObject) {
        super.onHttpSuccess(view, requestCode, httpObject);

        setResult(RESULT_CODE, getIntent());

        finish();
      }
    });
  }


  @Override
  public void onClick(View v) {
    super.onClick(v);

    if (v.getId() == R.id.img) {
      // The URL comes from the image's load task; with no task or an empty URL the tap does
      // nothing.
      NetworkPhotoTask task = mImageView.getTask();
      if (task != null && !StringUtil.isEmpty(task.url)) {
        PhotoActivity.open(EmptyRunDetailActivity.this, task.url);
      }
    }

  }

  public static final int RESULT_CODE = 1109;

}
