/*
 * Shows the tracking screen for one shipment. open turns an order JSON into intent extras, and the
 * framework requests data for R.id.listView using the shipping number. setViewData then fills in
 * the number, carrier name and phone, and starts AntMapView from the origin address toward the
 * destination location. Tapping the phone line asks for confirmation, and confirming dials the
 * stored number; the call button opens the imported MainActivity with the current user's name and
 * number instead. main is a standalone console helper that the screen does not use.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.order.AntMapView;
import com.m7.imkfsdk.MainActivity;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.SystemUtil;

public class ShippingActivity extends YNAutomaticActivity
{
    private TextView       mNameTextView;
    private TextView       mNoTextView;
    private TextView       mMobileTextView;
    private String         mShippingTel;
    private AntMapView     mAntMapView;
    private Bundle         mSavedInstanceState;
    private YNLinearLayout mHeadLayout;

    @Override
    protected int[] getHttpId()
    {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue()
    {
        // The only request value is the shipping number from the "id" extra, which open fills from
        // shipping_no.
        return new String[][]{{
                getIntentString("id")
        }};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the field is already set if the framework runs
        // initView during that call; initView hands it to AntMapView.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState, R.layout.activity_shipping_detail, R.string.ant_shipping_move);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mHeadLayout = findViewById(R.id.headLayout);
        mNameTextView = findViewById(R.id.name);
        mNoTextView = findViewById(R.id.no);
        mMobileTextView = findViewById(R.id.mobile);
        mAntMapView = new AntMapView(this, findViewById(R.id.map), mSavedInstanceState);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        setClickListeners(R.id.call);
        setClickListeners(mMobileTextView);
        // "info" holds only the carrier name and phone, packed by open under the keys "name" and
        // "phone".
        JSON shipping = new JSON(getIntentString("info"));
        String no = "运单号：" + getIntentString("id");
        SpannableStringBuilder style = new SpannableStringBuilder(no);
        // Only the label prefix turns grey: "运单号：" has four characters, so the span 0..4 covers it
        // and the shipping number after it keeps the default colour.
        style.setSpan(new ForegroundColorSpan(0xff999999), 0, "运单号：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoTextView.setText(style);
        // Kept for the confirmation prompt and for dialing in onRemindBoxRightButtonClick.
        mShippingTel = shipping.getString("phone");
        String mobile = "官方电话：" + mShippingTel + ">";
        style = new SpannableStringBuilder(mobile);
        // The same greying is applied to the five-character phone label; the number and the
        // trailing ">" keep the normal colour.
        style.setSpan(new ForegroundColorSpan(0xff999999), 0, "官方电话：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMobileTextView.setText(style);
        mNameTextView.setText(shipping.getString("name"));
        mAntMapView.startLocationMap(getFromAddress(), getLocation());
    }

    @Override
    public void showLoadDataNullView()
    {
        super.showLoadDataNullView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLoadDataNullView.getLayoutParams();
        // The cast requires the empty-data view's parent to be a LinearLayout; the margin is given
        // in dp and converted to pixels.
        params.topMargin = SystemUtil.dipTOpx(250);
        mLoadDataNullView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.call)
        {
            MainActivity.open(this, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
        }
        else if (v.getId() == R.id.mobile)
        {
            // This shows box id 2. The right-button handler ignores boxId, so any confirmation in
            // this activity dials mShippingTel.
            showRemindBox(new String[]{"取消", "确定"}, "是否拨打" + mShippingTel, "", 2);
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int boxId)
    {
        super.onRemindBoxRightButtonClick(boxId);
        SystemUtil.callPhone(this, mShippingTel);
    }

    private String getLocation()
    {
        return getIntentString("toLocation");
    }

    private String getFromAddress()
    {
        return getIntentString("fromAddress");
    }

    /**
     * Reads shipping_no, shipping_info.cellphone and shipping_info.name, the business province,
     * city, area and address, and location. The four address parts are joined without a separator,
     * so province "A" and city "B" give "AB…".
     */
    public static void open(Context context, String info)
    {
        JSON json = new JSON(info);
        String shipping_no = json.getString("shipping_no");
        String phone = json.getStrings("shipping_info.cellphone");
        String name = json.getStrings("shipping_info.name");
        String address = json.getStrings("business.province")
                + json.getStrings("business.city")
                + json.getStrings("business.area")
                + json.getStrings("business.address");
        String toLocation = json.getStrings("location");
        Intent intent = new Intent(context, ShippingActivity.class);
        intent.putExtra("id", shipping_no);
        intent.putExtra("fromAddress", address);
        intent.putExtra("toLocation", toLocation);
        // Repacks only name and phone as a small JSON, so setViewData can read them back under
        // those keys.
        intent.putExtra("info", new JSON(new String[]{"name", "phone"}, new String[]{name, phone}).toString());
        context.startActivity(intent);
    }

    /**
     * Takes a hard-coded fragment of key:value lines and prints one typed optional var declaration
     * per line, then an init stub and a mapping function.
     */
    public static void main(String[] args)
    {
        String json = "\"price\":30,\n" +
                      "                                \"extra_type\":1,\n" +
                      "                                \"extra_type_name\":\"硅胶拆旧\",\n" +
                      "                                \"extra_num\":1,\n" +
                      "                                \"order_extra_id\":194";
        String[] lines = json.split("\n");
        {
            String[] keys = new String[lines.length];
            String[] values = new String[lines.length];
            for (int i = 0, size = lines.length; i < size; i++)
            {
                String line = lines[i];
                keys[i] = line.split(":")[0].trim();
                values[i] = line.split(":")[1].trim();
            }
            for (int i = 0, size = keys.length; i < size; i++)
            {
                String s = "String";
                // A value that is null or contains a quote becomes String, and anything else
                // becomes Int. For example, "30," strips to 30 and prints "var price: Int?", while
                // the quoted name value prints String.
                if (values[i].replace(",", "").equals("null") || values[i].contains("\""))
                    s = "String";
                else
                    s = "Int";
                String key = keys[i];
                key = key.replace("\"", "");
                String value = String.format("var %s: %s?", key, s);
                System.out.println(value);
            }
        }
        {
            System.out.println("required init?(map: Map) {\n        \n}");
            String MappingFormat = "%s <- map[\"%s\"]";
            System.out.print("func mapping(map: Map) {\n");
            for (int i = 0, size = lines.length; i < size; i++)
            {
                String line = lines[i];
                // The key, with its quotes removed, is used on both sides, so the price line
                // prints price <- map["price"].
                String s = String.format(MappingFormat, line.split(":")[0].trim().replaceAll("\"", ""), line.split(":")[0].trim().replaceAll("\"", ""));
                System.out.println(s);
            }
            System.out.println("}");
        }
    }
}
