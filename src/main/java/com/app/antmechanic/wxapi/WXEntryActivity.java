/*
 * This class connects the app to the WeChat SDK. pay() turns a server answer into a PayReq and
 * sends it. The activity receives WeChat's callbacks, passes each intent to handleIntent and
 * finishes on onReq or onResp without reading the response.
 */
package com.app.antmechanic.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.antmechanic.BuildConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;

/**
 * WeChat's callback screen: it hands the intent to the SDK and closes. The payment itself is
 * confirmed by the paying screen on its return (ant_http_pay_wx_ok).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    /**
     * Sends the pay request built from the answer of ant_http_pay_wx_info (WeChat's PayReq keys).
     */
    public static void pay(Context context, JSON info) {
        // Each call makes a new API object. If WeChat is not installed, a failure toast is shown
        // and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BuildConfig.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showFailMessage("请安装微信");
            return;
        }
        // The app id is registered before sendReq. Each PayReq field is copied from the lowercase
        // key of the same meaning, and a missing key yields "".
        api.registerApp(BuildConfig.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = info.getString("appid");
        req.partnerId = info.getString("partnerid");
        req.prepayId = info.getString("prepayid");
        req.packageValue = info.getString("package");
        req.nonceStr = info.getString("noncestr");
        req.timeStamp = info.getString("timestamp");
        req.sign = info.getString("sign");
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID);
        // When handleIntent returns false, the SDK did not take the intent, so the screen closes
        // at once. Otherwise onReq or onResp closes it.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest callback intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
