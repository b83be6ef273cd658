/*
 * Captures an owner's signature and submits it with the request configured by ant_http_service_ok.
 * Drawing on LinePathView marks the page as signed. Confirming OK renders the view to a bitmap,
 * saves it as a PNG on a worker thread, and uploads it through UploadImage. On success the request
 * is built from the "params" extra plus the uploaded image. The temporary PNG is deleted whether
 * the upload succeeds or fails, and onSuccess returns status "1" to the caller of open.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.LinePathView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.controller.OnCreateNewNetworkTaskListener;
import com.yn.framework.data.JSON;
import com.yn.framework.file.FileUtil;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SignatureActivity extends YNCommonActivity implements UploadImage.OnUploadBack
{
    private LinePathView mLinePathView;
    private UploadImage mUploadImage;
    private YNController mController;
    /**
     * Set on the first stroke; OK only shows a toast while this is false.
     */
    private boolean mIsSignature = false;
    /**
     * Path of the temporary PNG. It is set in handlerMessage and deleted in success or error.
     */
    private String mFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_signature);
    }

    @Override
    protected boolean isStatusBar()
    {
        // Inverts the base class's status-bar choice for this page.
        return !super.isStatusBar();
    }

    @Override
    protected void initData()
    {
        super.initData();
        mUploadImage = new UploadImage();
        mController = new YNController(this);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mLinePathView = findViewById(R.id.signView);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        setClickListeners(R.id.cancel, R.id.ok);
        mUploadImage.setUploadBack(this);
        // Translucent black, alpha 0x70, behind the signature panel.
        mYNFrameWork.setBackgroundColor(0x70000000);
        mLinePathView.setOnSignListener(new LinePathView.OnSignListener()
        {
            // This flag belongs to the listener, so the hint fade runs only on the first move,
            // while mIsSignature is set on every move.
            boolean hasMoved = false;

            @Override
            public void move()
            {
                mIsSignature = true;
                if (!hasMoved)
                    Animation.alpha(findViewById(R.id.signBgText), 500);
                hasMoved = true;
            }
        });
    }

    private void uploadSignImage()
    {
        showProgressDialog();
        // The captured bitmap goes to doBackground off the UI thread; its return value arrives in
        // handlerMessage.
        startThreadRun(ViewUtil.getScreenFromParent(mLinePathView));
    }

    @Override
    protected Object doBackground(Object... params)
    {
        Bitmap bitmap = (Bitmap) params[0];
        // A UUID file name under the image cache root gives each attempt its own file.
        return FileUtil.saveBitmapInFile(bitmap, NetworkPhotoTask.getFileRoot() + SystemUtil.getUUID() + ".png");
    }

    @Override
    protected void handlerMessage(Object msg)
    {
        super.handlerMessage(msg);
        // msg is the path returned by saveBitmapInFile; the upload reports back through success or
        // error.
        mFile = msg.toString();
        mUploadImage.upload(mFile);
    }

    @Override
    protected void onRemindBoxRightButtonClick(int boxId)
    {
        super.onRemindBoxRightButtonClick(boxId);
        // The signature confirmation is the only reminder box here, so confirming starts the
        // upload.
        uploadSignImage();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                if (!mIsSignature)
                    ToastUtil.showNormalMessage("请业主签字确定！");
                else
                    showRemindBox(new String[]{"取消", "确认"}, "是否确认签字", "提示");
                break;
        }
    }

    @Override
    public void success(final String image)
    {
        FileUtil.delete(new File(mFile));
        mController.setOnCreateNewBackTaskListener(new OnCreateNewNetworkTaskListener()
        {
            @Override
            public void onNewNetworkTask(final HttpExecute.NetworkTask networkTask)
            {
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // Every field of "params" except "images" is copied as a key/value pair, then one
                // "images[]" entry is added per array element, then sign_img. For example,
                // {"id":"5","images":["a","b"]} gives id=5, images[]=a, images[]=b,
                // sign_img=image.
                JSON json = new JSON(getIntentString("params"));
                JSONArray jsonArray = (JSONArray) json.getStringObject("images");
                json.remove("images");
                json.toKeyAndValue(keys, values);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    keys.add("images[]");
                    try
                    {
                        values.add(jsonArray.getString(i));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                keys.add("sign_img");
                values.add(image);
                networkTask.keys = keys.toArray(new String[keys.size()]);
                networkTask.values = values.toArray(new String[values.size()]);
            }
        });
        // The listener is set first so it fills the keys and values of the task this send creates.
        mController.sendMessage(R.array.ant_http_service_ok);
    }

    public void onSuccess(String result)
    {
        Intent intent = getIntent();
        intent.putExtra("status", "1");
        setResult(4660, intent);
        finish();
    }


    @Override
    public void error()
    {
        FileUtil.delete(new File(mFile));
    }

    public static void open(YNCommonActivity activity, String json)
    {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("params", json);
        // Started for a result so the caller sees the status that onSuccess sets.
        activity.startActivityForResult(intent, 273);
    }
}
