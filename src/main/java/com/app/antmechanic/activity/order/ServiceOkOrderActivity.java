/*
 * Service completion screen for an order. The user ticks any of three completion items and uploads
 * up to three proof photos through ChoosePhotoController. The submit button builds a JSON payload
 * with a "0"/"1" flag per item, the image URLs padded to three entries and the order id, then
 * opens SignatureActivity with it. When the signature screen returns status "1", its result code
 * and data are passed on to this screen's caller and this screen closes. Ticks are kept in
 * mSelectMap, and the item ids in mIds match the keys read when building the payload.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务完成
 */
@Layout(layoutId = R.layout.activity_service_ok_order)
@TopBar(titleResourceId = R.string.ant_service_ok)
public class ServiceOkOrderActivity extends PictureActivity {


    public static void open(YNCommonActivity activity, String orderId, String httpString) {
        // orderId is the order id later sent as order_id; info is the JSON shown in the layout.
        activity.openNewActivityForResult(ServiceOkOrderActivity.class, REQUEST_CODE, "KEY_ID", orderId, "info", httpString);
    }


    private ChoosePhotoController mChoosePhotoController;


    /**
     * The request code used when opening this screen. The result code on finish comes from the
     * signature screen.
     */
    public static final int REQUEST_CODE = 2011;

    //可勾选的完成项Id
    private int[] mIds = new int[]{
            R.id.ok1,
            R.id.ok2,
            R.id.ok3
    };

    /**
     * Three photo slots, the same count used when padding the images list.
     */
    private int[] mImageIds = new int[]{R.id.img0, R.id.img1, R.id.img2};


    /**
     * Holds the row views in the same order as mIds.
     */
    private ViewGroup[] mOkViewGroups = new ViewGroup[mIds.length];

    private List<UploadImageView> mUploadImageVies = new ArrayList<UploadImageView>();

    private YNLinearLayout mLayout;

    /**
     * Maps a row id to "select" when ticked or "" when unticked; a row never tapped has no entry
     * and counts as unticked.
     */
    private Map<Integer, String> mSelectMap = new HashMap<>();

    @Override
    protected void initView() {
        super.initView();

        for (int i = 0; i < mIds.length; i++) {
            mOkViewGroups[i] = findView(mIds[i]);

            // Registered directly because these rows are handled in onClick's default branch.
            mOkViewGroups[i].setOnClickListener(this);
        }

        for (int id : mImageIds) {
            mUploadImageVies.add(findView(id));
        }

        setClickListeners(new int[]{R.id.button, R.id.add});


        //控件的宽高
        int size = SystemUtil.dipTOpx(70f);

        mChoosePhotoController = new ChoosePhotoController(this, findView(R.id.images), findView(R.id.add), mUploadImageVies, size, size);

        mLayout = findView(R.id.layout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mLayout.setData(getIntentString("info"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.add:
                mChoosePhotoController.showChoosePhoto();
                break;
            case R.id.button:
                Map<String, Object> map = new HashMap<>();

                // A missing or empty entry gives "0"; for example, ticking only ok2 sends 0, 1, 0.
                map.put("project_sdlx", StringUtil.isEmpty(mSelectMap.get(R.id.ok1)) ? "0" : "1");
                map.put("project_azwz", StringUtil.isEmpty(mSelectMap.get(R.id.ok2)) ? "0" : "1");
                map.put("project_dkwz", StringUtil.isEmpty(mSelectMap.get(R.id.ok3)) ? "0" : "1");

                List<String> images = mChoosePhotoController.getImages();

                // A null list ends the click with no message and no payload.
                if (images == null)
                    return;

                if (images.size() == 0) {
                    ToastUtil.showNormalMessage("请上传凭证图片");
                    return;
                } else {
                    // Pads to three entries. One uploaded image becomes [url, "", ""]; three
                    // images are left as they are.
                    for (int i = images.size(); i < 3; i++) {
                        images.add("");
                    }

                    map.put("images", images);


                    map.put("order_id", getKeyId());

                    // The payload goes to SignatureActivity, and its result returns through
                    // onActivityResult.
                    SignatureActivity.open(ServiceOkOrderActivity.this, new JSONObject(map).toString());

                }

                break;
            default:

                switch (v.getId()) {
                    case R.id.ok1:
                    case R.id.ok2:
                    case R.id.ok3:
                        // Child 1 of each row is the check mark whose selected state shows the
                        // tick.
                        View checkMark = ((ViewGroup) v).getChildAt(1);

                        // Each tap toggles the row: empty becomes "select", and "select" becomes
                        // "".
                        if (StringUtil.isEmpty(mSelectMap.get(v.getId()))) {
                            checkMark.setSelected(true);
                            mSelectMap.put(v.getId(), "select");
                        } else {
                            checkMark.setSelected(false);
                            mSelectMap.put(v.getId(), "");
                        }
                        break;
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Only a "1" status closes this screen, passing the signature result code and data back
            // to the caller. Any other status keeps it open.
            if ("1".equals(data.getStringExtra("status"))) {

                // The signature screen's own result code is passed on, not REQUEST_CODE.
                setResult(resultCode, data);

                finish();
            }
        }
    }

    @Override
    protected void selectImagePath(String file) {
        // Picked file paths go to the controller, which fills the next free image slot.
        mChoosePhotoController.selectFile(file);
    }
}
