/*
 * Second step of binding or changing a bank card: the user receives an SMS code on the stored
 * mobile number and then submits the card. The bank name, bank id and type arrive as intent
 * strings; the mobile number and user name come from the logged-in user model. Two framework views
 * send the requests. The code view sends the mobile number, and on success it clears the input
 * field and focuses it. The confirm button sends bank name, bank id and user name, and on success
 * it opens MyMoneyActivity.
 */
package com.app.antmechanic.activity.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.MyMoneyActivity;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNEditText;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class AddBankCard1Activity extends YNCommonActivity{

    private TextView mToastTextView;
    private YNTextView mCodeTextView, mButtonTextView;
    private YNEditText mCodeEditTextView;

    /**
     * Parsed from the "type" intent string; 1 means the user is changing an existing card, so the
     * title and the request both change.
     */
    private int mType;
    private String mBankName, mBankId, mMobile,mId;
    private UserModel mUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_add_bank_card_1,R.string.ant_add_bank_card);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        if(mType == 1){
            mBarView.setTitle(R.string.ant_change_bank_card);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mCodeTextView = findViewById(R.id.code);
        mButtonTextView = findViewById(R.id.ok);
        mCodeEditTextView = findViewById(R.id.input);
        mToastTextView = findViewById(R.id.toast);
    }

    @Override
    protected void initData() {
        super.initData();
        // The "type" extra is read as a string and parsed, so the caller must pass it as a String
        // and not as an int extra.
        mType =  StringUtil.parseInt(getIntentString("type"));
        mUserModel = UserInfo.getUserMode();
        mBankName = getIntentString("bankName");
        mBankId = getIntentString("bankId");
        mMobile = mUserModel.getMobile();
        mId = getIntentString("id");
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        if(mType == 1){
            // Change mode swaps the button's request definition for the change-card one; otherwise
            // the button keeps the request set up in its layout.
            mButtonTextView.setHttpId(R.array.ant_change_bank_card_http);
        }
        // The number is masked only when it has at least 7 characters: the first three and the
        // last four stay visible, so 13812345678 is shown as 138****5678. Shorter numbers leave
        // the notice unchanged.
        if(mMobile.length() >= 7){
            String prefix = mMobile.substring(0,3);
            String suffix = mMobile.substring(mMobile.length()-4,mMobile.length());
            mToastTextView.setText("绑定银行卡需要短信确认，验证码已发送至手机"+prefix+"****"+suffix+"，请按提示操作。");
        }
        SystemUtil.showInputMethodManagerDelay(mCodeTextView);
        mCodeTextView.setOnBackListener(new OnYNBackListener(){

            @Override
            public String[] getHttpValue() {
                // Values for the code request: only the user's mobile number.
                return new String[]{mMobile};
            }

            @Override
            public void onHttpSuccess(View v, int id, Object object) {
                super.onHttpSuccess(v, id, object);
                // After a code is sent, the previous input is cleared and the keyboard is reopened
                // on the input field.
                mCodeEditTextView.setText("");
                SystemUtil.showInputMethodManagerDelay(mCodeEditTextView);
            }


        });
        mButtonTextView.setOnBackListener(new OnYNBackListener(){

            @Override
            public String[] getHttpValue() {
                // Order matters: the request definition maps these values by position as bank
                // name, bank id, user name.
                return new String[]{mBankName,mBankId,mUserModel.getUname()};
            }

            @Override
            public void onHttpSuccess(View v, int id, Object object) {
                super.onHttpSuccess(v, id, object);
                openNewActivity(MyMoneyActivity.class);
            }

        });
    }

}
