/*
 * Shows the user's bound bank card, or an add-card prompt when no card is bound. The framework
 * sends the request attached to the layout view and passes its response to onHttpSuccess. That
 * method reads the first entry of the "list" array, stores its bank id in shared preferences and
 * fills the card views with a masked number. One of the two layouts is always visible and the
 * other is hidden.
 */
package com.app.antmechanic.activity.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.review.YNLinearLayout;

/**
 * 功能简要：我的银行卡
 */

public class MyBankActivity extends YNAutomaticActivity {

    private TextView mNameView,mBankNameView,mBankIdView;
    private View mBankCardView,mAddBankCardView;
    private YNLinearLayout mLayout;

    //刷新view
    @Override
    protected int[] getHttpId() {
        // Only the outer layout's request is sent automatically when the screen loads.
        return new int[]{
                R.id.layout
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_own_bank,R.string.ant_own_bank_card);
    }

    @Override
    protected void initView() {
        super.initView();
        mBankCardView = findViewById(R.id.cardLayout);
        mBankNameView = findViewById(R.id.bankName);
        mNameView = findViewById(R.id.name);
        mAddBankCardView = findViewById(R.id.ownBackCard);
        mLayout = findViewById(R.id.layout);
        mBankIdView = findViewById(R.id.bankId);
    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
            JSON response = new JSON(object.toString());
            JSON json = new JSON(response.getString("list"));
            // Only the first card in the list is used; an empty list switches to the add-card
            // view.
            if (json.next()){
                String bankId = json.getString("bankid");
                // The full bank id is saved for other screens before it is masked here.
                UserSharePreferences.set("bankId",bankId);
                String userName = json.getString("uname");
                String bankName = json.getString("bankname");
                String lastFour;
                // Only the last four digits are kept, so 6222021234567890 becomes 7890 and shows
                // as "**** **** ****7890". An id shorter than four characters is shown whole.
                if (bankId.length() >= 4){
                    lastFour = bankId.substring(bankId.length() - 4, bankId.length());
                }else {
                    lastFour = bankId;
                }
                mNameView.setText(userName);
                mBankNameView.setText(bankName);
                mBankIdView.setText("**** **** ****"+lastFour);
                mAddBankCardView.setVisibility(View.GONE);
                mBankCardView.setVisibility(View.VISIBLE);
            }else {
                mBankCardView.setVisibility(View.GONE);
                mAddBankCardView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Starts this screen with no extras.
     */
    public static void open(Context context){
        Intent intent = new Intent(context , MyBankActivity.class);
        context.startActivity(intent);
    }
}
