/*
 * Shares a web page card to a WeChat chat or to Moments through the WeChat open SDK. The
 * constructor creates and registers the API. shareWechatCard() checks that WeChat is installed and
 * loads the picture through the framework image loader. The loader's callback shrinks the
 * downloaded file into a thumbnail and calls sendCard(), which builds the message, picks the scene
 * and sends the request.
 */
package com.app.antmechanic.util.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.app.antmechanic.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.imageLoader.OnLoaderImageCallback;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.ContextManager;

public class ShareController {

    private IWXAPI api;

    public ShareController(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareWechatCard(String picUrl,final String url,final String content,final String title,final boolean shareCircle) {
        if (!api.isWXAppInstalled()) {
            // Shows a failure toast asking the user to install WeChat; no picture is loaded and
            // nothing is sent.
            ToastUtil.showFailMessage("请安装微信");
        } else {
            NetworkPhotoTask netWorkPhotoTask = NetworkPhotoTask.build();
            netWorkPhotoTask.url = picUrl;
            netWorkPhotoTask.onLoaderImageCallback = new OnLoaderImageCallback() {
                @Override
                public Bitmap onCallback(String path) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 3;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    // Subsampled decode, then a center crop scaled to 250 x 250; a null or
                    // recycled result is handled in sendCard().
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, 250, 250)
                    ;
                    sendCard(url,content,title,bitmap,shareCircle);
                    // The card is sent from inside the callback, so no bitmap is handed back to
                    // the loader.
                    return null;
                }
            };
            AccessNetwork accessNetwork = new AccessNetwork();
            accessNetwork.startLoadImage(netWorkPhotoTask);
        }
    }

    private void sendCard(String url,String content,String title,Bitmap thumb,boolean shareCircle) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = content;
        // Without a usable thumbnail the card falls back to the bundled logo drawable.
        if(thumb!=null&&!thumb.isRecycled()){
            msg.setThumbImage(thumb);
        }else{
            msg.setThumbImage(BitmapFactory.decodeResource(
                    ContextManager.getContext().getResources(), R.drawable.ant_s_logo));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true selects the Moments timeline, false a chat session.
        req.scene = shareCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * Builds a request id from the type and the current milliseconds; for example, "webpage" and
     * 12345 give "webpage12345", and a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
