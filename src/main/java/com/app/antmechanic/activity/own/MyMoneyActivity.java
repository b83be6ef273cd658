/*
 * Shows the account balance. The framework loads R.id.layout with the user id, and onHttpSuccess
 * formats the returned amount and enables withdrawal only for a positive balance. The withdrawal
 * button sends the raw amount string. Opening the page also clears the money notification and logs
 * an analytics event.
 */
package com.app.antmechanic.activity.own;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.NotificationUtil;
import com.app.antmechanic.util.data.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

public class MyMoneyActivity extends YNAutomaticActivity
{
    private YNTextView mButtonView;
    private TextView   mMoneyTextView;
    /**
     * The unformatted "amount" string from the server, reused as the withdrawal request value.
     */
    private String     mAmount;

    @Override
    protected int[] getHttpId()
    {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue()
    {
        return new String[][]{{UserInfo.getUserMode().getId()}};
    }

    @Override
    public void onHttpSuccess(Object obj, View view)
    {
        super.onHttpSuccess(obj, view);
        JSON json = new JSON(obj.toString());
        mAmount = json.getString("amount");
        // For example, "0" disables the button and "12.5" enables it; the label shows the
        // DataUtil-formatted value.
        double value = StringUtil.parseDouble(mAmount);
        String amount = DataUtil.getMoneyString(value);
        if (value <= 0.0D)
            mButtonView.setEnabled(false);
        else
            mButtonView.setEnabled(true);
        mMoneyTextView.setText("账户余额：" + amount + "元");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_my_money, R.string.ant_own_money);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mButtonView = findViewById(R.id.cashWithdrawal);
        mMoneyTextView = findViewById(R.id.balance);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        // Opening this page clears the notification posted with NOTIFICATION_MONEY.
        NotificationUtil.cancelNotification(NotificationUtil.NOTIFICATION_MONEY);
        mButtonView.setOnBackListener(new OnYNBackListener()
        {
            @Override
            public String[] getHttpValue()
            {
                // Sends the balance exactly as received, not the formatted text shown on screen.
                return new String[]{mAmount};
            }
        });
        MobclickAgent.onEvent(this, "withdrawalpage");
    }
}
