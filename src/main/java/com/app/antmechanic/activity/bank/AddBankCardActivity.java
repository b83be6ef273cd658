/*
 * First step of adding or changing a bank card. It titles the screen by the "type" intent value,
 * puts the account holder's name from the user model into the name field, and opens the keyboard
 * on the bank name input.
 */
package com.app.antmechanic.activity.bank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class AddBankCardActivity extends YNCommonActivity {

    private int mType = 0;

    private TextView mNameTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_add_bank_card, R.string.ant_add_bank_card);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // Type is read while the top bar is built; 1 swaps the title to the change-card text, and
        // any other value, including an unparsable one, keeps the add-card title.
        mType = StringUtil.parseInt(getIntentString("type"));
        if (mType == 1)
            mBarView.setTitle(R.string.ant_change_bank_card);
    }

    @Override
    protected void initView() {
        super.initView();
        mNameTextView = findViewById(R.id.name);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mNameTextView.setText(UserInfo.getUserMode().getUname());

        // Focuses the card-number entry with the keyboard after a delay, so the user can type
        // straight away.
        SystemUtil.showInputMethodManagerDelay(findViewById(R.id.bankName));
    }


}
