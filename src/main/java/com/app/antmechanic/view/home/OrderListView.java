/*
 * Shows a paging list of orders whose look depends on mType, the list tab stored by setType.
 * onHttpInfo turns each raw order JSON into an enriched JSON with derived fields: a product
 * summary, extra-service labels, a skill flag, countdown text and refund button text under "yjn"
 * keys, plus amount, spacing and status keys. setViewData later reads those fields to bind each
 * row's tags, colour bar, clock and action button. initViewModel sets up each row's layout
 * according to whether the list is the grab-order list. setOnBackListener wraps the caller's
 * listener, so that HTTP results from the alter view appear as a toast instead.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.order.RemainingTimeView;
import com.app.antmechanic.view.order.ShippingStatusTextView;
import com.app.antmechanic.view.order.StatusCalendarView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页列表
 */
public class OrderListView extends PageListView {

    /**
     * 约测量（foot_finish_time）
     */
    public static final int ORDER_MAKE_APPOINTMENT = 0;
    /**
     * 已到户待安装(foot_finish_time)
     */
    public static final int ORDER_IN_DOOR = 1;
    /**
     * 已上门待核销(finishing_time)
     */
    public static final int ORDER_IN_PRODUCT = 2;
    /**
     * 核销
     * 0核销中；1已核销；2核销拒绝
     * sign_time
     */
    public static final int ORDER_OK = 3;
    /**
     * 全部
     */
    public static final int ORDER_ALL = 4;
    /**
     * 催单
     */
    public static final int ORDER_CUI = 5;
    /**
     * 已接单：未上门前（foot_start_time）
     * 已接单（未上门前3小时）
     */
    public static final int ORDER_JI = 6;
    /**
     * 已预约
     * 服务方式为上门安装 = 600待预约  foot_plan_time
     */
    public static final int ORDER_YU = 7;
    /**
     * 抢单      ORDER_SINGLE_ORDER
     */
    public static final int ORDER_SINGLE_ORDER = 100;
    /**
     * 代表全部
     */
    public static final int ORDER_DEFAULT = -1;

    /**
     * 获取到货
     */
    public static final int STATUS_ARRIVAL_INSPECTION = 0;
    /**
     * 完工验收
     */
    public static final int STATUS_ARRIVAL_INSPECTION_AND_INSTALL = 1;
    /**
     * 有单子安装
     */
    public static final int STATUS_INSTALL = 2;
    /**
     * 超时文字
     */
    public static final String STATUS_TIME_CAO = "已超时";
    /**
     * 剩余文字
     */
    public static final String STATUS_TIME_YU = "剩余";

    private static final int BUTTON_WIDTH = SystemUtil.dipTOpx(80.0F);
    private static final int BUTTON_HEIGHT = SystemUtil.dipTOpx(30.0F);

    /**
     * Defaults to ORDER_CUI; setType only stores the new value, and rows bound earlier are not
     * re-bound by it.
     */
    protected int mType = ORDER_CUI;
    /**
     * Created on first use in getCountdownTime1 and reused for every parse after that.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private int mDefaultTextColor;
    private int mNormalOrangeClick;

    public void setType(int type) {
        mType = type;
    }

    public OrderListView(Context context) {
        this(context, null);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultTextColor = Color.WHITE;
        // ARGB orange used as the text colour of the clickable refund-request button.
        mNormalOrangeClick = 0xfff95732;
    }

    @Override
    public void setOnBackListener(OnBackListener onBackListener) {
        super.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object data) {
                // With no caller listener, item clicks report false.
                return onBackListener != null && onBackListener.onItemClick(v, position, data);
            }

            @Override
            public void onHttpSuccess(View v, int position, Object data) {
                super.onHttpSuccess(v, position, data);
                // A result from the alter view is shown as a long toast of its reason.remark field
                // and is not passed to the caller's listener; results from any other view go to
                // the caller.
                if (v.getId() == R.id.alter) {
                    JSON json = new JSON(data.toString());
                    ToastUtil.showNormalMessage(json.getString("reason.remark"), Toast.LENGTH_LONG);
                } else if (onBackListener != null) {
                    onBackListener.onHttpSuccess(v, position, data);
                }
            }
        });
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return true;
    }

    @Override
    protected void initViewModel(YNListView.Model model) {
        super.initViewModel(model);
        View nameTel = model.map.get(R.id.nameTel);
        View call = model.map.get(R.id.call);
        View button = model.map.get(R.id.button);
        // Grab-order rows hide the customer name/phone and the call button. Other lists let the
        // action button wrap its text, capped at 100dp wide, with 10dp horizontal and 6dp vertical
        // padding.
        if (mType == ORDER_SINGLE_ORDER) {
            nameTel.setVisibility(GONE);
            call.setVisibility(GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.width = WRAP_CONTENT;
            layoutParams.height = WRAP_CONTENT;
            int paddingHorizontal = SystemUtil.dipTOpx(10);
            int paddingVertical = SystemUtil.dipTOpx(6);
            ((YNTextView) button).setMaxWidth(SystemUtil.dipTOpx(100));
            button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            button.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setViewData(View v, int position, String data) {
        super.setViewData(v, position, data);
        YNListView.Model model = (YNListView.Model) v.getTag();
        TagView tagView = (TagView)model.getView(v, R.id.tag);
        View colorStatus = model.getView(v, R.id.colorStatus);
        View clock = model.getView(v, R.id.clock);
        View startPoint = model.getView(v, R.id.startPoint);
        View startLine = model.getView(v, R.id.startLine);
        View startAddress = model.getView(v, R.id.startAddress);
        RemainingTimeView remainingTimeView = (RemainingTimeView) model.getView(v, R.id.remainingTime);
        TextView clockTime = (TextView) model.getView(v, R.id.clockTime);
        OrderButtonTextView button = (OrderButtonTextView) model.getView(v, R.id.button);
        StatusCalendarView statusCalendarView = (StatusCalendarView) model.getView(v, R.id.statusCalendar);
        // data is a string produced by onHttpInfo, so derived keys such as yjnLabel, yjnSkill and
        // yjnButton are present.
        JSON json = new JSON(data);
        setAddressLocation(json, startPoint, startLine, startAddress, colorStatus, clock, clockTime);
        tagView.setArray(json.getString("yjnLabel"));
        button.setGravity(Gravity.CENTER);
        // The countdown view is hidden first, and only the 400 and 500 statuses show it again.
        remainingTimeView.setVisibility(GONE);

        if (mType == ORDER_SINGLE_ORDER) {
            // The grab button is enabled only for a worker who is working and real-name verified;
            // yjnSkill "0" means no product matched the user's skills, so the button shows the
            // study text on yellow instead of the grab label.
            button.setEnabled(UserInfo.isWork() && UserInfo.isRealName());
            button.setHttpId(R.array.ant_order_detail);
            button.setOnClick(2);
            if ("0".equals(json.getString("yjnSkill"))) {
                button.setText(R.string.ant_int_study_line);
                button.setBackgroundResource(R.drawable.ant_button_yellow_circle);
            }else{
                button.setBackgroundResource(R.drawable.ant_button_orange_circle);
                button.setText("抢单");
            }
        } else {
            // Each order_status code from 400 to 1000 sets its own button label, and 900 further
            // splits on is_finance_check. Other codes fall back to the calendar view's status 3
            // check.
            String orderStatus = json.getString("order_status");
            if ("400".equals(orderStatus)) {
                //待预约
                remainingTimeView.setVisibility(VISIBLE);
                button.setEnabled(true);
                button.setSelected(false);

                button.setText("时间预约");
                ShippingStatusTextView shippingStatusTextView = (ShippingStatusTextView) model.getView(v, R.id.a_status);
                View location = model.getView(v, R.id.location);
                // The shipping status and the location view are shown one at a time: the status
                // view when its mStatus is non-empty, otherwise the location.
                if (StringUtil.isEmpty(shippingStatusTextView.mStatus)) {
                    shippingStatusTextView.setVisibility(GONE);
                    location.setVisibility(VISIBLE);
                } else {
                    shippingStatusTextView.setVisibility(VISIBLE);
                    location.setVisibility(GONE);
                }
            } else if ("500".equals(orderStatus)) {
                remainingTimeView.setVisibility(VISIBLE);
                button.setText(R.string.ant_door_sign_in);
            } else if ("600".equals(orderStatus)) {
                button.setText("服务前拍照");
            } else if ("700".equals(orderStatus)) {
                button.setText("完工拍照");
            } else if ("800".equals(orderStatus)) {
                button.setText("待评价");
            } else if ("900".equals(orderStatus)) {
                String is_finance_check = json.getString("is_finance_check");
                if ("1".equals(is_finance_check)) {
                    button.setText("已核销");
                } else {
                    button.setText("待核销");
                }
            } else if ("1000".equals(orderStatus)) {
                button.setText("关闭");
            } else if (statusCalendarView.mStatus == 3) {
                button.setText("异常");
            }
            String isRefund = json.getString("is_refund");//1 -》退款
            // Refund orders replace the label with yjnButton from getRefundButton. Only the
            // request label stays clickable, in orange on a red border; every other refund state
            // is disabled and grey on a transparent background.
            if ("1".equals(isRefund)) {//显示退款
                button.setHttpId(R.array.ant_apply_return_money);
                String yjnButton = json.getString("yjnButton");
                button.setText(yjnButton);
                if ("退款申请".equals(yjnButton)) {
                    button.setBackgroundResource(R.drawable.ant_button_solid_alpha_border_red);
                    button.setTextColor(mNormalOrangeClick);
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(0xff999da4);
                }
            } else {
                // Setting background, text colour, http id and enabled state here undoes whatever
                // a refund binding of the same button view set before.
                button.setBackgroundResource(R.drawable.ant_button_color_blue);
                button.setTextColor(mDefaultTextColor);
                button.setHttpId(R.array.ant_order_detail);
                button.setEnabled(true);
            }
        }
    }

    /**
     * Returns a type code matching the STATUS_ constants: 0 for setup_type "2" (delivery), 1 for
     * "3" (install + upstairs + delivery), and 2 for any other value (install only). Each type has
     * its own colour bar, and install-only rows hide the start point, line and address.
     */
    public static int setAddressLocation(JSON json, View startPoint, View startLine, View startAddress, View colorStatus, View clock, TextView clockTime) {
        // All three start views are shown first, so only the install branch has to hide them.
        startPoint.setVisibility(VISIBLE);
        String setupType = json.getString("setup_type");
        startLine.setVisibility(View.VISIBLE);
        startAddress.setVisibility(View.VISIBLE);
        String bookingAt = json.getString("booking_at");
        // A booking_at that is empty or the text "null" hides the clock; the time is reformatted
        // to month/day and hour:minute. A null clockTime skips both the text and the clock icon.
        if (clockTime != null && !"null".equals(bookingAt) && !StringUtil.isEmpty(bookingAt)) {
            String time = TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", bookingAt, "MM/dd HH:mm");
            clockTime.setText(time);
            if (clock != null) {
                clock.setVisibility(View.VISIBLE);
            }
        } else {
            if (clock != null) {
                clock.setVisibility(View.GONE);
            }
        }
        int type = 0;
        switch (setupType) {
            case "2":
                type = 0;
                //配送
                colorStatus.setBackgroundColor(0xfff47b2a);
                break;
            case "3":
                //安装+上楼+配送
                type = 1;
                colorStatus.setBackgroundColor(0xff00b675);
                break;
            default:
                //安装
                type = 2;
                colorStatus.setBackgroundColor(0xff2a75ba);
                startPoint.setVisibility(View.GONE);
                startLine.setVisibility(View.GONE);
                startAddress.setVisibility(View.GONE);
                break;
        }
        return type;
    }


    @Override
    protected List<String> onHttpInfo(String src) {
        // src is a JSON array of strings, each holding one order; the result list keeps their
        // order.
        List<String> sources = new MyGson().fromJson(src, new TypeToken<List<String>>() {
        }.getType());
        List<String> result = new ArrayList<>(sources.size());
        for (String source : sources) {
            JSON json = new JSON(source);
            String setupType = json.getString("setup_type");
            // skill starts true for delivery orders; for the others it turns true as soon as any
            // product's category is one of the user's skills, after which the check is skipped.
            boolean skill = "2".equals(setupType);
            JSON orderSon = new JSON(json.getString("products"));
            StringBuilder products = new StringBuilder();
            List<String> labels = new ArrayList<>();
            Map<String, Integer> map = new HashMap<>();
            while (orderSon.next()) {
                JSON product = new JSON(orderSon.toString());
                products.append(product.getString("product_name"));
                products.append("x");
                products.append(product.getString("product_num"));
                // Each product adds "namexnum," so products A×2 and B×1 build "Ax2,Bx1,", and the
                // trailing comma is cut off further down.
                products.append(",");

                if (!skill) {
                    skill = UserInfo.isUserSkill(product.getString("product_cate_id"));
                }
                JSON productExtra = new JSON(orderSon.getString("product_extra"));
                while (productExtra.next()) {
                    String extra_type_name = productExtra.getString("extra_type_name");
                    // Extras with the same extra_type_name are summed across all products: counts
                    // of 1 and 2 under one name give a single label showing 3.
                    Integer integer = map.get(extra_type_name);
                    if (integer == null) {
                        map.put(extra_type_name, productExtra.getInt("extra_num"));
                    } else {
                        map.put(extra_type_name, productExtra.getInt("extra_num") + integer);
                    }
                }
            }
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                labels.add(TagView.getValue(entry.getKey(), String.valueOf(entry.getValue())));
            }
            int worker_number = json.getInt("worker_number");
            if (worker_number > 1) {
                // When more than one worker is needed, the worker-count label is put first among
                // the tags.
                labels.add(0, "技工x" + worker_number);
            }
            String prod = products.toString();
            if (!StringUtil.isEmpty(prod)) {
                prod = prod.substring(0, prod.length() - 1);
            }
            // amount is replaced by the figure getAmount derives from setup_type, not kept as the
            // server sent it.
            json.put("amount", getAmount(json, setupType));
            String strings = json.getStrings("location");
            // With no location, spacing holds a "cannot locate" text; otherwise it holds the
            // distance text from OrderLocationTextView.
            if (StringUtil.isEmpty(strings)) {
                json.put("spacing", "无法定位");
            } else {
                json.put("spacing", OrderLocationTextView.location(strings));
            }
            json.put("yjnLabel", labels);
            // These two status keys depend on mType, so the same order can be enriched differently
            // on different tabs.
            json.put("is_update", StatusCalendarView.getYANStatus(json, mType));
            json.put("yjnStatusTag", StatusCalendarView.getStatus(json, mType));
            json.put("yjnButton", getRefundButton(json));
            json.put("yjnOrderType", getTextTitle(json));
            json.put("yjnSkill", skill ? "1" : "0");
            json.put("yjnProducts", prod);
            json.put("yjnTime", getCountdownTime(json));
            json.put("yjnException", OrderDetailActivity.getException(json));
            result.add(json.toString());
        }
        return result;
    }

    /**
     * 倒计时
     *
     * @return
     */
    private String getCountdownTime(JSON json) {
        // Width in hours of the countdown window in both branches below.
        int hours = 2;
        // Indexed by mType only for ORDER_IN_DOOR (1, booking_time); the first branch always uses
        // index 0.
        String[] statusTime = new String[]{"sign_time",
                "booking_time",
                "booking_time",
                ""};
        String time = "";
        String a_status = json.getString("a_status");
        // For a_status "3" on the appointment tabs, the deadline is sign_time plus 2 hours: with
        // sign_time 10:00, at 11:15 the text is the remaining prefix plus 45 minutes, and at 12:30
        // it is the overdue text plus 30 minutes. An empty or "0" sign_time gives "".
        if ("3".equals(a_status) && (mType == ORDER_MAKE_APPOINTMENT || mType == ORDER_YU)) {
            String timeString = json.getStrings(statusTime[0]);
            if (StringUtil.isEmpty(timeString) || "0".equals(timeString)) {
                return time;
            }
            Date date = TimeUtil.parseDate(timeString);
            long finishTime = date.getTime() + (hours * 1000 * 60 * 60);
            String timeC = TimeUtil.getTime(finishTime, "yyyy-MM-dd HH:mm:ss");
            Date nowDate = new Date();
            time = getCountdownTime1(nowDate, timeC);
        } else {
            // On the at-door tab, the countdown runs to booking_time and is visible only from 2
            // hours before it; earlier, getCountdownTime1 returns "".
            if (mType == ORDER_IN_DOOR) {
                String timeString = json.getString(statusTime[mType]);
                Date date = TimeUtil.parseDate(timeString);
                long finishTime = date.getTime() - (hours * 1000 * 60 * 60);
                Date finishDate = new Date(finishTime);
                time = getCountdownTime1(finishDate, timeString);
            }
        }

        return time;
    }

    /**
     * Maps refund.status 0 to 4 to labels; any other value falls through to the request label,
     * which setViewData treats as the one clickable refund state.
     */
    public static String getRefundButton(JSON json) {
        String button = "退款申请";
        String action = json.getStrings("refund.status");
        if ("0".equals(action)) {   //退款申请中
            button = "退款申请";
        } else if ("1".equals(action)) {// 同意退款
            button = "同意退款 ";
        } else if ("2".equals(action)) {// 拒绝退款
            button = "已拒绝退款";
        } else if ("3".equals(action)) {// 退款完成
            button = "已经退款";
        } else if ("4".equals(action)) {// 关闭
            button = "退款关闭";
        }
        return button;
    }


    private String getCountdownTime1(Date date, String timeC) {
        String time = "";
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // date is the moment the countdown starts to show; before it the result is "".
        if (System.currentTimeMillis() < date.getTime()) {
            return time;
        }
        try {
            Date date1 = mSimpleDateFormat.parse(timeC);
            long t = date1.getTime() - System.currentTimeMillis();
            // A positive difference gives the remaining prefix and a non-positive one the overdue
            // text; the absolute value is then formatted, so both cases read as a plain duration.
            time = t > 0 ? STATUS_TIME_YU : STATUS_TIME_CAO;
            time += TimeUtil.getTimeTwoCH(Math.abs(t));
        } catch (Exception e) {
            // A timestamp that cannot be parsed yields "" rather than a partial text.
            e.printStackTrace();
            time = "";
        }
        return time;
    }


    /**
     * Delivery orders return shipping_amount as sent. For the others the base is packing_price, or
     * order.worker_amount when that is not positive. Type "3" adds shipping and upstairs fees:
     * packing 50, shipping 20 and upstairs 10 give 80, formatted by getMoneyString.
     */
    private String getAmount(JSON json, String setupType) {
        String amount = json.getString("shipping_amount");
        //配送
        if ("2".equals(setupType)) {

        } else {
            double shippingAmount = StringUtil.parseDouble(amount);
            JSON orderJson = new JSON(json.getString("order"));
            double packing = StringUtil.parseDouble(json.getString("packing_price"));
            // The negated comparison also treats NaN as not positive, so NaN falls back to
            // worker_amount too.
            if (!(packing > 0.0)) {
                packing = orderJson.getItemDouble("worker_amount");
            }
            if ("3".equals(setupType)) {
                double upfloor_amout = StringUtil.parseDouble(json.getString("upfloor_amout"));
                amount = DataUtil.getMoneyString(packing + shippingAmount + upfloor_amout);
            } else {
                amount = DataUtil.getMoneyString(packing);
            }
        }
        return amount;
    }

    /**
     * Uses the same three setup_type categories as setAddressLocation: "2" delivery, "3" install +
     * upstairs + delivery, and anything else install.
     */
    public static String getTextTitle(JSON json) {
        String setupType = json.getString("setup_type");
        String s = "安装";
        if ("2".equals(setupType)) {                             //配送
            s = "配送";
        } else if ("3".equals(setupType)) {                             // 安装 + 上楼 + 配送
            s = "安装+上楼+配送";
        }
        return s;
    }

}
