/*
 * Uploads a local image or zip file to Qiniu storage and reports the stored key to a listener on
 * the main thread. upload() reuses the cached token unless it is empty or the timeout window has
 * passed. Otherwise it asks the framework controller for a token and keeps the file name, and
 * onStartSuccess() stores the token and resumes the upload. The token and its timestamp are
 * static, so all instances share them.
 */
package com.app.antmechanic.util.image;

import android.os.Handler;
import android.os.Looper;

import com.app.antmechanic.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.BitmapDealManager;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.Date;

import org.json.JSONObject;

public class UploadImage {

    /**
     * 20 minutes: 1000 * 60 * 20 = 1,200,000 ms.
     */
    private static final long OUT_TIME = 1000 * 60 * 20;
    private UploadManager mUploadManager = new UploadManager();
    private static long LAST_USE_TIME = -1;
    private static String TOKEN = "";
    private String mFileName;

    public void upload(String fileName) {
        // isTimeOut() always runs first and restarts the window when it reports a timeout, so the
        // 20 minutes count from the refresh request, not from the token's arrival.
        if (isTimeOut() || StringUtil.isEmpty(TOKEN)) {
            if(mYNController == null){
                mYNController = new YNController(this, null);
            }
            mYNController.sendMessage(R.array.ant_get_upload_image_token);
            // Only one file waits for the token; a second call before the token arrives replaces
            // this name.
            mFileName = fileName;
        }else{
            uploadImage(fileName);
        }
    }

    private void uploadImage(final String fileName){
        // Any path containing ".zip" is stored under a random name ending .zip; every other file,
        // whatever its extension, ends .jpg.
        String upName = fileName.contains(".zip") ? SystemUtil.getUUID()+".zip" : SystemUtil.getUUID()+".jpg";
        mUploadManager.put(fileName, upName, TOKEN,
                new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200) {
                            // Images are also cached under host 1 + "/" + key, and both results
                            // are posted to the main looper so listeners run on the UI thread.
                            if(!fileName.contains(".zip"))BitmapDealManager.saveImageToFileCache(fileName,BuildConfig.getHost(1)+"/"+key);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnUploadBack.success(key);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mOnUploadBack!=null)mOnUploadBack.error();
                                }
                            });
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }



    private OnUploadBack mOnUploadBack;
    private YNController mYNController;

    public void setUploadBack(OnUploadBack onUploadBack) {
        this.mOnUploadBack = onUploadBack;
    }

    public boolean onStartSuccess(String data) {
        JSON json = new JSON(data);
        TOKEN = json.getStrings("data.token");
        uploadImage(mFileName);
        return true;
    }

    public void onStartError(String data){
        mOnUploadBack.error();
    }

    public interface OnUploadBack{
        void success(String key);
        void error();
    }


    /**
     * The stamp starts at -1, so the first call returns true and sets the stamp to now; calls in
     * the next 20 minutes return false.
     */
    public static synchronized boolean isTimeOut() {
        Date date = new Date();
        long timer = date.getTime();
        if (timer - LAST_USE_TIME > OUT_TIME) {
            LAST_USE_TIME = timer;
            return true;
        }
        return false;
    }

    /**
     * Non-URLs are appended to host 1 with no separator, so a relative path such as "/a.jpg" needs
     * its leading slash.
     */
    public static String getImageUrl(String url){
        if(StringUtil.isURL(url)){
            return url;
        }
        return BuildConfig.getHost(1)+url;
    }

}
