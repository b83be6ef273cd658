/*
 * Lets a signed mechanic either pay the service deposit or ask for it back. Only one title and
 * button pair is shown at a time, chosen from the keep amount stored on the shared UserInfo model.
 * Paying works in steps. The pay button sends a pay-info request, and onWXPayInfo stores the
 * "trno" value and starts WeChat payment. On the next notRunStartResume, that value is sent in a
 * confirmation request, and onWXPayOK marks the deposit as paid. The refund button asks the user
 * to confirm first, and on HTTP success it switches to the pay pair and sets the stored amount to
 * zero.
 */
package com.app.antmechanic.activity.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.wxapi.WXEntryActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 交纳，退还服务质保金
 */

public class SignMasterMoneyActivity extends YNCommonActivity {

    /**
     * Each button is shown and hidden together with its title view by the two set...Visible
     * helpers.
     */
    private YNTextView mGiveMoneyButton, mExitMoneyButton;
    private View mGiveMoneyTextView, mExitMoneyTextView;
    private YNController mYNController;
    /**
     * Holds the "trno" from the last pay info. While it is non-empty, a payment has been started
     * but not yet confirmed.
     */
    private String mPrepayId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_sign_master_money, R.string.ant_service_money);
    }

    @Override
    protected void initView() {
        super.initView();

        mGiveMoneyButton = findViewById(R.id.giveMoneyButton);
        mExitMoneyButton = findViewById(R.id.exitMoneyButton);
        mGiveMoneyTextView = findViewById(R.id.giveMoneyTitle);
        mExitMoneyTextView = findViewById(R.id.haveGiveMoneyTitle);
    }

    @Override
    protected void initData() {
        super.initData();
        // The controller is created here and used by the pay button and notRunStartResume, so both
        // depend on initData having run.
        mYNController = new YNController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // This starting state is always overwritten by the keep-amount check at the end of this
        // method.
        setExitMoneyVisible(View.VISIBLE);
        mGiveMoneyButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object object) {
                // Requests WeChat pay info; the response is handled by onWXPayInfo.
                mYNController.sendMessage(R.array.ant_http_pay_wx_info);
                return !super.onItemClick(v, position, object);
            }
        });
        mExitMoneyButton.setOnBackListener(new OnYNBackListener(){

            @Override
            public Object[] getTitleAndMsgValue() {
                // Gives the refund confirmation an empty title and a warning that refunding
                // removes signed-mechanic status and needs an account with no pending or
                // in-warranty orders.
                return new Object[]{"", "提交退还服务质保金后，您将失去签约师傅资格，无法享受签约师傅特权，\n是否确认退款？\n（请确保帐户无待服务/质保期订单）", 12};
            }

            @Override
            public String[] getButtonString() {
                // Cancel and confirm labels, in that order.
                return new String[]{"取消", "确定"};
            }

            @Override
            public void onHttpSuccess(View v, int position, Object object) {
                super.onHttpSuccess(v, position, object);

                // The refund is only submitted for review, so the toast asks the user to wait. The
                // view still switches straight to the pay pair.
                ToastUtil.showNormalMessage("您的退款申请已提交，\n请耐心等待客服审核！", Toast.LENGTH_SHORT, true);
                setGiveMoneyVisible(View.VISIBLE);
                setExitMoneyVisible(View.GONE);

                // 将质保金金额修改为0
                UserInfo.getUserMode().setKeep_amount("0.00");
            }
        });

        // The amount string is parsed as a double. For example, "499" gives 499 > 0 and shows the
        // refund pair, while "0.00" gives 0 and shows the pay pair.
        if (StringUtil.parseDouble(UserInfo.getUserMode().getKeep_amount()) > 0.0){
            setExitMoneyVisible(View.VISIBLE);
            setGiveMoneyVisible(View.GONE);
        } else {
            setGiveMoneyVisible(View.VISIBLE);
            setExitMoneyVisible(View.GONE);
        }
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        // Clearing the id right after sending means each payment is confirmed only once, even if
        // this runs again.
        if (!StringUtil.isEmpty(mPrepayId)){
            mYNController.sendMessage(R.array.ant_http_pay_wx_ok, mPrepayId);
            mPrepayId = "";
        }
    }

    /**
     * 微信支付回调
     */
    public void onWXPayOK(String info){
        // Setting the local amount to "499" makes the check in setViewData show the refund pair on
        // later visits.
        ToastUtil.showNormalMessage("支付成功");
        setExitMoneyVisible(View.VISIBLE);
        setGiveMoneyVisible(View.GONE);
        UserInfo.getUserMode().setKeep_amount("499");
    }

    public void onWXPayInfo(String info) {
        JSON json = new JSON(info);
        // The id is stored before payment starts, so notRunStartResume can confirm it when the
        // user comes back.
        mPrepayId = json.getString("trno");
        WXEntryActivity.pay(this, json);
    }

    private void setGiveMoneyVisible(int visible) {
        mGiveMoneyTextView.setVisibility(visible);
        mGiveMoneyButton.setVisibility(visible);
    }

    private void setExitMoneyVisible(int visibility) {
        mExitMoneyTextView.setVisibility(visibility);
        mExitMoneyButton.setVisibility(visibility);
    }
}
