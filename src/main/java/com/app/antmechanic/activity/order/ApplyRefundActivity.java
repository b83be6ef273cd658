/*
 * Screen where a refund request, identified by the "refundId" extra, is agreed to or rejected.
 * When the layout's data loads, it shows how much of the seven days after the request's creation
 * is left. Two option rows act as a radio pair. Choosing "don't agree" shows a reason box, and the
 * reason box's visibility is what submission checks. The submit sends the refund id, a status ("1"
 * agree, "2" reject) and the reason, then closes on success.
 */
package com.app.antmechanic.activity.order;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

/**
 * 申请退款
 */
@Layout(httpId = R.id.layout, layoutId = R.layout.activity_apply_refund, values = "${refundId}")
@TopBar(titleResourceId = R.string.ant_apply_refund)
public class ApplyRefundActivity extends YNAutomaticActivity {


  private LinearLayout mIAgreeView;
  private LinearLayout mINoAgreeView;

  private LinearLayout mEditLayout;

  private EditText mEditText;

  private YNTextView mButton;

  private YNTextView mDayTextView;

  @Override
  protected void initView() {
    super.initView();
    mIAgreeView = findView(R.id.iAgree);
    mINoAgreeView = findView(R.id.noAgree);
    mEditLayout = findView(R.id.editLayout);
    mEditText = findView(R.id.edit);
    mButton = findView(R.id.ok);

    mDayTextView = findView(R.id.day);
  }

  @Override
  public void onHttpSuccess(Object obj, View view) {
    super.onHttpSuccess(obj, view);
    // 更新一下时间，为7天 减去 时间差
    JSON json = new JSON(obj.toString());
    // created_at must match "yyyy-MM-dd HH:mm", for example "2020-01-01 10:00".
    long time = TimeUtil.parseDate(json.getString("created_at"), "yyyy-MM-dd HH:mm").getTime();

    // Seven days is 604,800,000 ms. A request created two days ago leaves about five days, which
    // getTimeTwoCH formats.
    long diff = 7 * 24 * 60 * 60 * 1000L;
    time = time + diff;

    time = time - System.currentTimeMillis();
    if (time > 0) {
      mDayTextView.setText(TimeUtil.getTimeTwoCH(time));
    } else {
      mDayTextView.setText("0分");
    }


  }

  @Override
  protected void setViewData() {
    super.setViewData();

    setClickListeners(new View[]{
            mIAgreeView,
            mINoAgreeView
    });

    // The agree option starts out selected, matching status "1" being the default in checkParams.
    mIAgreeView.getChildAt(0).setSelected(true);

    mButton.setOnBackListener(new OnYNBackListener() {
      private String status;
      private String reason;

      @Override
      public boolean checkParams() {
        // Reset on every submit, so switching back to agree after typing a reason still sends
        // status "1" with an empty reason.
        reason = "";
        status = "1";
        // A visible reason box means the reject option is chosen.
        if (mEditLayout.getVisibility() == View.VISIBLE) {
          // 需要检测
          if (mEditText.getText().length() == 0) {
            ToastUtil.showNormalMessage("请输入不同意退款的理由");
            SystemUtil.showInputMethodManagerNow(mEditLayout, null);
            // The keyboard is opened on the reason box, and true is returned in place of the base
            // check.
            return true;
          }

          // The 100-character limit is the same one the text watcher marks in red.
          if (mEditText.getText().length() > 100) {
            ToastUtil.showNormalMessage("输入的字数不可以超过100个");
            return true;
          }
          status = "2";
          reason = mEditText.getText().toString();

        }

        return super.checkParams();
      }

      @Override
      public String[] getHttpValue() {
        // The server expects this order: refund id, status, reason.
        return new String[]{getIntentString("refundId"), status, reason};
      }

      @Override
      public void onHttpSuccess(View view, int requestCode, Object httpObject) {
        super.onHttpSuccess(view, requestCode, httpObject);

        ToastUtil.showNormalMessage("操作成功");
        finish();
      }
    });


    mEditText.addTextChangedListener(new YNTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        // Text turns red past 100 characters to warn before submit rejects it.
        if (s.length() <= 100) {
          mEditText.setTextColor(0xff343c49);
        } else {
          mEditText.setTextColor(0xffff0000);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Both marks are cleared first, so exactly one row, the clicked one, ends up selected.
    if (v == mIAgreeView || v == mINoAgreeView) {
      mINoAgreeView.getChildAt(0).setSelected(false);
      mIAgreeView.getChildAt(0).setSelected(false);

      ((LinearLayout) v).getChildAt(0).setSelected(true);

      // Only the reject choice shows the reason box that checkParams requires.
      if (mIAgreeView == v) {
        mEditLayout.setVisibility(View.GONE);
      } else {
        mEditLayout.setVisibility(View.VISIBLE);
      }

    }
  }
}
