/*
 * Drives the order-detail screen's server work: a one-at-a-time upload chain for a list of image
 * paths, edits to the shipping_futile entry of an order JSON, button styling, and an HTML/JSON
 * service summary. Uploads go through the inherited sendMessage; onSuccess advances to the next
 * file, onError ends the chain, and a path map remembers sent files so a restart skips them. The
 * nested async task splits an order's images into four lists by category for image views.
 */
package com.app.antmechanic.controller;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.thread.YNAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailController extends YNController {
    private OrderDetailActivity mOrderDetailActivity;

    /**
     * Paths already uploaded, kept across start calls; the value "1" marks a path as done.
     */
    private HashMap<String, String> mHaveUploadImage = new HashMap<>();

    /**
     * 构造函数
     *
     * @param activity
     */
    public OrderDetailController(YNCommonActivity activity) {
        super(activity);
        this.mOrderDetailActivity = (OrderDetailActivity) activity;
    }

    private List<String> mFiles;
    private int mHttpId;
    private String mId;
    private int mSelectIndex = 0;
    private OnUploadListener mOnUploadListener;

    public void start(int httpID, String id, List<String> files, OnUploadListener onUploadListener) {
        mHttpId = httpID;
        mId = id;
        mFiles = files;
        mOnUploadListener = onUploadListener;
        // Resetting the index restarts from the first file, but paths in mHaveUploadImage are
        // skipped, so a retry after an error resends only the failed file and those after it.
        mSelectIndex = 0;
        upload();
    }

    public void upload() {
        // Once every file is handled, including an empty list from the start, the listener gets
        // code 0.
        if (mSelectIndex < mFiles.size()) {
            String path = mFiles.get(mSelectIndex);
            if (StringUtil.isEmpty(mHaveUploadImage.get(path))) {
                // mMethodObj is set to this controller before each request; onSuccess then records
                // the path and calls upload again for the next index.
                mMethodObj = this;
                sendMessage(mHttpId, new String[]{path, mId});
            } else {
                // An already-sent path goes straight through onSuccess; for example, with files
                // [a, b] and a sent before, a is marked, the index moves to 1 and b is uploaded.
                onSuccess("");
            }
        } else {
            mOnUploadListener.onUpload(0);
        }
    }

    public void onSuccess(String s) {
        // Marks the current path before advancing; the argument is not read.
        mHaveUploadImage.put(mFiles.get(mSelectIndex), "1");
        mSelectIndex++;
        upload();
    }

    public void setButtonGray(TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xff999da4);
        textView.setEnabled(false);
    }

    public void setButtonEnable(TextView textView) {
        // Leaves the enabled flag unchanged: text is white when enabled and gray when disabled,
        // drawn over the button drawable.
        if (textView.isEnabled()) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(0xff999da4);
        }
        textView.setBackgroundResource(R.drawable.ant_order_detail_button);
    }

    public void onError(String s) {
        // Ends the chain with code -1; mSelectIndex stays on the failed file.
        mOnUploadListener.onUpload(-1);
    }

    public void changeEmptyRunMoneyInfo(JSON jsonObject, String json) {
        try {
            // A string that does not parse as a JSON object is only logged, and the entry is left
            // as it was.
            jsonObject.put("shipping_futile", new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeEmptyRunMoneyStatus(JSON jsonObject, int status) {
        Object object = jsonObject.getItemObject("shipping_futile");
        JSONObject shipping_futile;
        // Anything under the key that is not a JSONObject, including a missing entry, is replaced
        // by a fresh object; an existing object is edited in place, and status 2, for example, is
        // stored as the string "2".
        if (object == null || !(object instanceof JSONObject)) {
            shipping_futile = new JSONObject();
            setJSONObject(shipping_futile, status);
        } else {
            shipping_futile = (JSONObject) object;
            setJSONObject(shipping_futile, status);
        }
        jsonObject.put("shipping_futile", shipping_futile);
    }

    private void setJSONObject(JSONObject shipping_futile, int status) {
        try {
            shipping_futile.put("status", String.valueOf(status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getEmptyRunMoney(JSON jsonObject) {
        return jsonObject.getItemDouble("empty_amount");
    }

    private String mServiceInfo;

    public String getServiceInfo(JSON jsonObject, double serviceMoney) {
        // The summary is built on the first call and cached, so later calls return it unchanged
        // whatever JSON or amount they pass.
        if (StringUtil.isEmpty(mServiceInfo)) {
            String[] keys = {"amount", "address", "phone", "people", "product", "time"};
            // Values match keys by position; phone joins customer name and mobile with two spaces,
            // and people takes worker_number.
            String[] values = {serviceMoney + "", jsonObject.getString("address"),
                    jsonObject.getString("customer_name") + "  " + jsonObject.getString("customer_mobile")
                    , jsonObject.getString("worker_number"), getProductHtml(jsonObject),
                    jsonObject.getString("booking_time")};
            JSON json = new JSON(keys, values);
            mServiceInfo = json.toString();
        }
        return mServiceInfo;
    }

    private String getProductHtml(JSON jsonObject) {
        JSON goods = new JSON(jsonObject.getString("products"));
        boolean hasPrevious = false;
        StringBuilder html = new StringBuilder("<html>");
        String font;
        // Each product adds a dark span of name, "x" and count, plus a gray span holding its
        // extras in parentheses; products are joined by full-width commas inside <html> and
        // </html>.
        while (goods.next()) {
            if (hasPrevious) {
                html.append("，");
            } else {
                hasPrevious = true;
            }
            JSON extras = new JSON(goods.getString("product_extra"));
            boolean hasPreviousExtra = false;
            StringBuilder extra = new StringBuilder();
            while (extras.next()) {
                if (hasPreviousExtra) {
                    extra.append("，");
                } else {
                    hasPreviousExtra = true;
                }
                extra.append(TagView.getValue(extras.getString("extra_type_name"),
                        extras.getString("extra_num")));
            }
            font = extra.toString();
            // With no extras the gray span is empty rather than holding "()".
            if (extra.length() != 0) {
                font = "(" + extra + ")";
            }
            font = String.format("<font color=\"#343c49\">%sx%s</font><font color=\"#999DA4\">%s</font>",
                    goods.getString("product_name"), goods.getString("product_num"), font);
            html.append(font);
        }
        html.append("</html>");
        return html.toString();
    }


    public static class DealOperationImageAsync extends YNAsyncTask<JSON, Void, Void> {
        private OrderDetailActivity orderDetailActivity;

        public DealOperationImageAsync(OrderDetailActivity orderDetailActivity) {
            this.orderDetailActivity = orderDetailActivity;
        }

        protected List<String> checkImage = new ArrayList<>();
        protected List<String> productImage = new ArrayList<>();
        protected List<String> pickUpImage = new ArrayList<>();
        protected List<String> arrivalInspectionImage = new ArrayList<>();

        @Override
        protected Void doInBackground(JSON... jsons) {
            JSON json = jsons[0];
            JSON products = new JSON(json.getString("products"));
            // Only the first product seeds index 0: its package_ex_1 and finish_ex_1 go to the
            // check and product lists, while the pick-up and arrival lists get empty strings
            // there.
            if (products.next()) {
                pickUpImage.add("");
                arrivalInspectionImage.add("");
                checkImage.add(products.getStrings("package_ex_1"));
                productImage.add(products.getStrings("finish_ex_1"));
            }
            JSON images = new JSON(json.getStrings("image"));
            // cate_type: 1 check, 2 product, 3 pick-up, 4 arrival inspection
            while (images.next()) {
                String name = images.getString("img_name");
                // Images with any other category are dropped.
                switch (images.getString("cate_type")) {
                    case "1":
                        checkImage.add(name);
                        break;
                    case "2":
                        productImage.add(name);
                        break;
                    case "3":
                        pickUpImage.add(name);
                        break;
                    case "4":
                        arrivalInspectionImage.add(name);
                        break;
                }
            }
            return null;
        }

        public void runStep() {

        }

        protected void setImage(int index, UploadImageView[] uploadImageViews
                , List<String> images, boolean isEdit) {
            // Fills at most as many views as there are images; 5 images and 3 views fill 3, and
            // views past a shorter list are left untouched.
            int num = images.size() > uploadImageViews.length ? uploadImageViews.length : images.size();
            for (int i = 0; i < num; i++) {
                if (!StringUtil.isEmpty(images.get(i))) {
                    uploadImageViews[i].setUrl(images.get(i),
                            orderDetailActivity.mImageWidth, orderDetailActivity.mImageHeight);
                    uploadImageViews[i].setVisibility(View.VISIBLE);
                    // In edit mode each filled view has its delete control closed.
                    if (isEdit) {
                        uploadImageViews[i].closeDelete();
                    }
                } else {
                    // An empty entry clears its view, so the empty placeholders at index 0 clear
                    // the first view when those lists are passed in.
                    uploadImageViews[i].clear();
                }
            }
        }
    }

    public interface OnUploadListener {
        void onUpload(int code);
    }
}
