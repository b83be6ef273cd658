/*
 * Lets the user withdraw part of an available balance that arrives as the intent extra "money".
 * The amount field enables the button only while it holds non-blank text. The button's listener
 * validates the input, sends it in cents and, on success, subtracts it from the shown balance. The
 * listener's num field carries the amount from checkParams to the request and to the success
 * handler.
 */
package com.app.antmechanic.activity.own;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.NumberUtil;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YNTextWatcher;

public class WithdrawOperationActivity extends YNAutomaticActivity {
    private TextView mMoneyTextView;
    private EditText mEditText;
    private double mMoney;
    private YNTextView mButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_withdraw_operation, R.string.ant_payment_details);
    }

    @Override
    protected void initData() {
        super.initData();
        // The balance arrives as a string extra and is parsed once; after that, withdrawals lower
        // it locally.
        mMoney = StringUtil.parseDouble(getIntentString("money"));
    }

    @Override
    protected void initView() {
        super.initView();
        mMoneyTextView = findViewById(R.id.money);
        mEditText = findViewById(R.id.edit);
        mButton = findViewById(R.id.button);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mMoneyTextView.setText(DataUtil.getMoneyString(mMoney));
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String text = mEditText.getText().toString().trim();
                mButton.setEnabled(!StringUtil.isEmpty(text));
            }
        });

        mButton.setOnBackListener(new OnYNBackListener() {

            // Set in checkParams and read by getHttpValue and onHttpSuccess, so both depend on
            // checkParams having run for the current input.
            double num = 0;

            @Override
            public boolean checkParams() {
                String text = mEditText.getText().toString().trim();
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.showNormalMessage("请输入金额");
                    return !super.checkParams();
                }
                // Dots are stripped before the numeric check so that decimals such as 12.50 pass.
                if (!StringUtil.isNumeric(text.replace(".", ""))) {
                    ToastUtil.showNormalMessage("请输入正确的金额");
                    return !super.checkParams();
                }
                num = StringUtil.parseDouble(text);
                // An amount equal to the balance is accepted; only a larger one is rejected, e.g.
                // 120 against 100.00.
                if (num > mMoney) {
                    ToastUtil.showFailMessage("输入的金额大于可提现金额");
                    return !super.checkParams();
                }

                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Sent in whole cents, rounded, e.g. 19.99 gives 1999.
                return new String[]{
                        String.valueOf(Math.round(num * 100))};
            }

            @Override
            public void onHttpSuccess(View view, int requestCode, Object response) {
                super.onHttpSuccess(view, requestCode, response);
                // Updates the balance locally, e.g. 100.00 minus 30.50 shows 69.50. Clearing the
                // field fires the watcher, which disables the button again.
                mMoney = NumberUtil.sub(mMoney, num);
                mEditText.setText("");
                mMoneyTextView.setText(DataUtil.getMoneyString(mMoney));
            }
        });
    }


}
