/*
 * Walks worker orders through their lifecycle on the detail screen and checks the UI against the
 * backend's stored data. detail opens an order from the main screen's grab list, logging in once
 * per test; grab, book and signedIn move an order to taken, booked and signed in, and the server's
 * order_status rises by hundreds from 300 before grabbing to 800 after completion photos. After UI
 * steps, api and order fetch the backend's own JSON over HTTP with the login token, and some tests
 * edit the server's seed lists through reflection to force a case. Many controls live in the list
 * footer, reached through foot.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.ApplyEmptyRunMoneyActivity;
import com.app.antmechanic.activity.order.ApplyRefundActivity;
import com.app.antmechanic.activity.order.EmptyRunDetailActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivity;
import com.app.antmechanic.activity.order.ShippingActivity;
import com.app.antmechanic.activity.order.SignatureActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.review.YNListView;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTest {
    /**
     * Logged-in main screen, created by the first detail call; answerRefund sets it itself.
     */
    private MainActivity main;

    /** Login, then the grab list row of that order: its button opens the detail. */
    private OrderDetailActivity detail(String id) {
        if (main == null) main = login();
        ListView list = main.findViewById(R.id.orderListView);
        // The loop has no bound and stops only on a match, so the id must be in the grab list.
        for (int i = 0; ; i++) {
            // Each list item is the order's raw JSON text.
            if (id.equals(new JSON((String) list.getItemAtPosition(i)).getString("id"))) {
                // Only visible rows exist as children, so the row is scrolled in and laid out
                // first; its child index is position minus first visible, so item 7 with row 5 on
                // top is child 2.
                list.setSelection(i);
                settle();
                return tap(main, list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.button));
            }
        }
    }

    private static View foot(Activity d) {
        return ((YNListView) d.findViewById(R.id.listView)).getFootView();
    }

    private static View foot(Activity d, int id) {
        return foot(d).findViewById(id);
    }

    /**
     * Reads the whole body as UTF-8 text; serves both API JSON and rendered web pages.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** What the backend answers the logged-in worker. */
    private static JSON api(String query) throws Exception {
        // The query must already carry '?': 'worker/info?' becomes 'worker/info?&token=…'. The
        // token is the one saved at login, so answers match what the worker's app sees.
        return new JSON(get("https://app-api.example/api/" + query + "&token=" + UserSharePreferences.getToken()));
    }

    private static JSON order(String id) throws Exception {
        return api("orders/detail?orderId=" + id);
    }

    private static void grab(OrderDetailActivity d) {
        click(d, R.id.iCan);
        dialogButton("确定");
    }

    private static void book(OrderDetailActivity d) {
        click(foot(d, R.id.appointmentBooking));
        // Accepts the picker's default slot without moving its wheels.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okTime));
    }

    /** Order 5001 grabbed, booked and signed in at the door. */
    private OrderDetailActivity signedIn() {
        OrderDetailActivity d = detail("5001");
        grab(d);
        book(d);
        // After booking the main button is the sign-in action; for 5001 it moves status to 600.
        click(d, R.id.button);
        return d;
    }

    @Test
    public void viewDetail() {
        OrderDetailActivity d = detail("5003");
        assertEquals("安装+上楼+配送(SO20003)", text(d, R.id.headNameTitle));
        // The seeded booking is two days ahead at 09:00, shown as MM/dd.
        assertEquals(LocalDateTime.now().plusDays(2).format(DateTimeFormatter.ofPattern("MM/dd")) + " 09:00",
                text(d, R.id.bookAtTimeView));
        assertEquals("上楼x1", text(d.findViewById(R.id.tag).findViewById(R.id.labelText)));
        assertEquals("提货地址：七宝镇沪松公路2号仓库", text(d, R.id.startAddress));
        assertEquals("服务地址：上海市浦东新区陆家嘴环路88号", text(d, R.id.location));
        assertEquals("技工x2", text(foot(d, R.id.tag1)));
        assertTrue(find(foot(d, R.id.moneyLayout), "订单金额：￥200.00") != null);
        click(d, R.id.priceDetail);
        String fees = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The lines sum to the total: 120.00 install + 40.00 for 8 km + 40.00 empty run = 200.00.
        assertTrue(fees, fees.startsWith("安装费/x2/￥120.00/总路程8公里/￥40.00/") && fees.endsWith("空跑费/￥40.00/合计/￥200.00/关闭/"));
        assertEquals(View.GONE, d.findViewById(R.id.headTileView).getVisibility());
        assertTrue(find(((YNListView) d.findViewById(R.id.listView)).getHeadView(), "物流状态：揽件") != null);
        // The service notes load asynchronously, so the test waits for the first to fill.
        await(() -> text(foot(d, R.id.functionDetail)).length() > 0);
        assertEquals("安装前清点配件。", text(foot(d, R.id.functionDetail)).trim());
        assertEquals("完工后检查床架稳固。", text(foot(d, R.id.alterDetail)).trim());
        ListView products = d.findViewById(R.id.listView);
        // getView is called on the adapter directly, so the row need not be on screen.
        assertTrue(find(products.getAdapter().getView(2, null, products), "浴室柜") != null);
        // The title's right button opens the customer-service SDK's chat screen, which must show
        // the worker's name and number.
        Activity kf = tap(d, R.id.y_frame_right);
        assertEquals(com.m7.imkfsdk.MainActivity.class, kf.getClass());
        assertTrue(find(kf.getWindow().getDecorView(), "张三") != null);
        assertTrue(find(kf.getWindow().getDecorView(), "W1001") != null);
    }

    @Test
    public void studyProduct() throws Exception {
        OrderDetailActivity d = detail("5004");
        // 5004 needs a skill the worker lacks, so grabbing is refused until the product's study
        // page has been opened.
        click(d, R.id.iCan);
        assertEquals("当前技能不匹配，请学习一下，点击上面学习", toast());
        row(d, 1);
        WebActivity web = next(d);
        assertTrue(web.getIntent().getStringExtra("KEY_URL").endsWith("/app/product_details.html?id=p21&token=" + UserSharePreferences.getToken()));
        // Fetching the page checks it renders the product name and its before and after notes.
        String page = get(web.getIntent().getStringExtra("KEY_URL"));
        assertTrue(page, page.contains("客厅吸顶灯") && page.contains("安装前断电。") && page.contains("完工后通电测试。"));
        click(d, R.id.iCan);
        assertTrue(dialog("确定接单订单吗？") != null);
    }

    @Test
    public void grabOrder() throws Exception {
        OrderDetailActivity d = detail("5002");
        click(d, R.id.iCan);
        // Dismissing with the misclick button must leave the order at 300.
        dialogButton("点错了");
        assertEquals("300", order("5002").getString("order_status"));
        grab(d);
        assertEquals("400", order("5002").getString("order_status"));
        assertEquals("1001", order("5002").getString("worker_id"));
        // Grabbing also adds skill 31 to the worker's skills on the server.
        assertTrue(api("worker/info?").getString("worker_skill").contains("\"id\":\"31\""));
        assertEquals(View.GONE, d.findViewById(R.id.orderLayout).getVisibility());
        assertEquals("预约时间", text(d, R.id.button));
        List<Map<String, Object>> orders = ReflectionHelpers.getField(server, "orders");
        // Flags the order as an exception in the server's list; a freshly opened detail then shows
        // no appointment time.
        orders.stream().filter(o -> "5002".equals(o.get("id"))).findFirst().get().put("is_exception", "1");
        assertEquals("", text(foot(detail("5002"), R.id.appointmentTime)));
    }

    @Test
    public void bookTime() throws Exception {
        OrderDetailActivity d = detail("5001");
        grab(d);
        // Opened before booking so it keeps the pre-booking state for the stale-write check below.
        OrderDetailActivity again = detail("5001");
        // The default slot is the next whole hour: at 14:20, plusHours gives 15:20 and truncation
        // 15:00.
        String expected = LocalDateTime.now().plusHours(1).truncatedTo(ChronoUnit.HOURS).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        click(foot(d, R.id.appointmentBooking));
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String item : new String[]{"今天", "明天", LocalDate.now().plusDays(4).format(DateTimeFormatter.ofPattern("MM-dd")), "0分", "30分"}) {
            assertTrue(item, find(picker.getWindow().getDecorView(), item) != null);
        }
        click(picker.findViewById(R.id.okTime));
        // The server stores seconds as well, and booking moves status to 500.
        assertEquals(expected + ":00", order("5001").getString("booking_time"));
        assertEquals("500", order("5001").getString("order_status"));
        // substring(5) cuts the year and its dash, and the other dash becomes '/', giving MM/dd
        // HH:mm.
        assertEquals(expected.substring(5).replace('-', '/'), text(foot(d, R.id.appointmentTime)));
        assertEquals("确定签到", text(d, R.id.button));
        click(main, R.id.calendar);
        // The calendar tab's second page lists in-door orders with time remaining or overdue.
        ListView inDoor = ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.orderListView);
        assertTrue(texts(inDoor.getAdapter().getView(0, null, inDoor)).matches(".*/(剩余|已超时)\\d.*"));
        // Booking from the stale screen is refused, and its picker stays open for another try.
        book(again);
        assertEquals("订单状态已变更，请刷新后重试", toast());
        picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing() && picker.findViewById(R.id.okTime) != null);
    }

    @Test
    public void doorSignIn() throws Exception {
        OrderDetailActivity d = detail("5002");
        grab(d);
        book(d);
        // Order 5002 has a pickup step, and signing in without a pickup photo is refused.
        click(d, R.id.button);
        assertEquals("最少上传一张图片", toast());
        photo(d, foot(d), R.id.addPickUpImage, R.id.pickUpImage2);
        // Uploading the pickup photo stores one image and reveals the arrival section, with a map
        // centred on the service location.
        click(foot(d, R.id.pickUpGoodsButton));
        assertEquals(1, new JSON(order("5002").getString("image")).size());
        assertEquals(View.VISIBLE, foot(d, R.id.pickUpGoodsTextView).getVisibility());
        assertEquals(View.VISIBLE, foot(d, R.id.doorLayout).getVisibility());
        LatLng centre = ((MapView) foot(d, R.id.map)).getMap().getMapCenter();
        assertEquals(31.2240, centre.getLatitude(), 1e-6);
        assertEquals(121.4450, centre.getLongitude(), 1e-6);
        assertEquals("确定到达", text(foot(d, R.id.doorSignIn)));
        // Arrival sign-in moves status to 600; an inspection photo then moves it to 700.
        click(foot(d, R.id.doorSignIn));
        assertEquals("600", order("5002").getString("order_status"));
        assertEquals(View.VISIBLE, foot(d, R.id.doorSignInText).getVisibility());
        assertEquals("确定到货查验", text(d, R.id.button));
        photo(d, foot(d), R.id.addInspectionImage, R.id.arrivalImage2);
        click(d, R.id.button);
        assertEquals("700", order("5002").getString("order_status"));
        assertEquals("完成", text(d, R.id.button));
    }

    @Test
    public void stepPhotos() throws Exception {
        // Order 5001 has no pickup step, so sign-in goes straight to 600 and offers the empty-run
        // fee.
        OrderDetailActivity d = signedIn();
        assertEquals("600", order("5001").getString("order_status"));
        assertEquals(View.VISIBLE, foot(d, R.id.runMoney).getVisibility());
        // One check photo moves status to 700; two completion photos then move it to 800, storing
        // 1 + 2 = 3 images.
        photo(d, foot(d), R.id.addImage, R.id.checkImage2);
        click(foot(d, R.id.checkFitting));
        assertEquals("700", order("5001").getString("order_status"));
        assertEquals("确定上传完工照片", text(d, R.id.button));
        photo(d, foot(d), R.id.addCheckImage, R.id.okImage2);
        photo(d, foot(d), R.id.addCheckImage, R.id.okImage3);
        click(d, R.id.button);
        JSON o = order("5001");
        assertEquals("800", o.getString("order_status"));
        assertEquals(3, new JSON(o.getString("image")).size());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("6天23小时", text(done.findViewById(R.id.lastTime)));
        assertEquals("完成", text(d, R.id.button));
        // Pressing the final button closes the detail screen.
        click(d, R.id.button);
        assertTrue(d.isFinishing());
    }

    @Test
    public void serviceConfirmation() throws Exception {
        OrderDetailActivity d = signedIn();
        click(d, R.id.serviceOk);
        ServiceOkOrderActivity ok = forResult(d);
        View okView = ok.getWindow().getDecorView();
        assertTrue(find(okView, "服务地址：上海市黄浦区南京东路100号") != null);
        assertTrue(find(okView, "业主：王先生  13911112222") != null);
        assertTrue(find(okView, "商品：智能马桶x1(拆旧x1)") != null);
        // Ticks the first and third items, stored below as 1, 0, 1 in the three project flags.
        click(ok, R.id.ok1);
        click(ok, R.id.ok3);
        click(ok, R.id.button);
        assertEquals("请上传凭证图片", toast());
        photo(ok, okView, R.id.add, R.id.img0);
        click(ok, R.id.button);
        SignatureActivity sign = forResult(ok);
        click(sign, R.id.ok);
        assertEquals("请业主签字确定！", toast());
        View pad = sign.findViewById(R.id.signView);
        // Action codes are DOWN 0, UP 1, MOVE 2, so the stroke runs through (20,40), (80,60) and
        // (50,50), giving the pad a full down-move-up stroke.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 30, 40 + action * 10, 0));
        }
        click(sign, R.id.ok);
        dialogButton("确认");
        // The signature screen finishes asynchronously; back then hands each result to its caller
        // in turn, signature to confirmation, confirmation to detail.
        await(sign::isFinishing);
        back(ok, sign);
        assertTrue(ok.isFinishing());
        back(d, ok);
        assertEquals("1", foot(d, R.id.serviceImg).getTag());
        JSON confirm = new JSON(order("5001").getString("shipping_confirm"));
        assertEquals("1", confirm.getString("project_sdlx"));
        assertEquals("0", confirm.getString("project_azwz"));
        assertEquals("1", confirm.getString("project_dkwz"));
        assertEquals(1, new JSON(confirm.getString("images")).size());
        assertTrue(confirm.getString("sign_img").endsWith(".jpg"));
        // A detail built from the same intent reloads the order, and its confirm entry now opens
        // the rendered page, which must show the ticks and the stored signature.
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, d.getIntent()).setup().get();
        settle();
        click(again, R.id.serviceOk);
        String page = get(((WebActivity) next(again)).getIntent().getStringExtra("KEY_URL"));
        assertTrue(page, page.contains("☑ 商品已送达指定位置") && page.contains("☐ 商品安装完整") && page.contains(confirm.getString("sign_img")));
    }

    @Test
    public void emptyRunFee() throws Exception {
        OrderDetailActivity d = signedIn();
        // Applying needs a reason or a proof picture; both are given.
        click(foot(d, R.id.runMoney));
        ApplyEmptyRunMoneyActivity apply = forResult(d);
        View applyView = apply.getWindow().getDecorView();
        assertTrue(find(applyView, "空跑费：￥30.00") != null);
        assertTrue(find(applyView, "订单号：SO20001") != null);
        click(apply, R.id.button);
        assertEquals("请填写空跑原因或上传凭证", toast());
        type(apply, R.id.content, "客户不在家");
        photo(apply, applyView, R.id.add, R.id.img0);
        click(apply, R.id.button);
        assertEquals("提交申请成功", toast());
        // The application is stored on the order as pending status 0 with its reason.
        JSON run = new JSON(order("5001").getString("shipping_futile"));
        assertEquals("0", run.getString("status"));
        assertEquals("客户不在家", run.getString("reason"));
        back(d, apply);
        assertEquals("空跑费审核中", text(foot(d, R.id.runMoney)).trim());
        // While the application is pending the fitting check is disabled.
        assertTrue(!foot(d, R.id.checkFitting).isEnabled());
        click(foot(d, R.id.runMoney));
        EmptyRunDetailActivity detail = forResult(d);
        assertTrue(find(detail.getWindow().getDecorView(), "空跑原因：客户不在家") != null);
        // Cancelling clears the status on the server and closes the detail screen; the check is
        // enabled again once the detail refreshes after back.
        click(detail, R.id.cancel);
        dialogButton("取消");
        assertTrue(detail.isFinishing());
        assertEquals("", order("5001").getStrings("shipping_futile.status"));
        back(d, detail);
        await(() -> foot(d, R.id.checkFitting).isEnabled());
        assertEquals("申请空跑费", text(foot(d, R.id.runMoney)).trim());
    }

    @Test
    public void logistics() {
        OrderDetailActivity d = detail("5003");
        ShippingActivity s = tap(d, R.id.shippingLayout);
        assertEquals("运单号：YT10003", text(s, R.id.no));
        assertEquals("中通快递", text(s, R.id.name));
        ListView traces = s.findViewById(R.id.listView);
        assertEquals(1, traces.getAdapter().getCount());
        assertTrue(find(traces.getAdapter().getView(0, null, traces), "【无锡】快件已揽收，快递员电话13851234567") != null);
        TencentMap map = ((MapView) s.findViewById(R.id.map)).getMap();
        assertEquals(31.2400, map.getMapCenter().getLatitude(), 1e-6);
        // Calling the courier asks first; confirming starts a dial intent rather than placing the
        // call.
        click(s, R.id.mobile);
        dialogButton("确定");
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95311", dial.getDataString());
    }

    @Test
    public void answerRefund() throws Exception {
        // The deadline is seven days after the seeded request two days ago at 09:30, about five
        // days ahead; it is computed before login, so the screen reads the clock slightly later.
        String left = left(LocalDateTime.now(), LocalDate.now().minusDays(2).atTime(9, 30).plusDays(7));
        main = login();
        click(main, R.id.calendar);
        // The refund order is the first row of the calendar tab's list.
        ListView list = main.findViewById(R.id.viewPager).findViewById(R.id.orderListView);
        ApplyRefundActivity r = tap(main, list.getChildAt(0).findViewById(R.id.button));
        assertEquals(left, text(r, R.id.day));
        assertTrue(find(r.getWindow().getDecorView(), "订单号：SO10101") != null);
        // Refusing needs a reason; the reply is stored with refund status 2.
        click(r, R.id.noAgree);
        click(r, R.id.ok);
        assertEquals("请输入不同意退款的理由", toast());
        type(r, R.id.edit, "已上门安装完毕");
        click(r, R.id.ok);
        assertEquals("操作成功", toast());
        assertTrue(r.isFinishing());
        JSON refund = new JSON(order("5101").getString("refund"));
        assertEquals("2", refund.getString("status"));
        assertEquals("已上门安装完毕", refund.getString("reply"));
    }

    private static String left(LocalDateTime from, LocalDateTime to) {
        // Minutes split into whole days and leftover hours: 6975 gives 6975/1440 = 4 and 6975/60 %
        // 24 = 20, '4天20时'; minutes under an hour are dropped.
        long m = Duration.between(from, to).toMinutes();
        return m / 1440 + "天" + m / 60 % 24 + "时";
    }

    /** Taps the first link of the text. */
    private static void link(TextView t) {
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
    }

    @Test
    public void navigateAndCall() {
        OrderDetailActivity d = detail("5001");
        grab(d);
        book(d);
        // link fires the first clickable span directly and throws if the text has none; here the
        // owner's phone asks before calling.
        link(d.findViewById(R.id.nameTel));
        assertTrue(dialog("拨打电话13911112222") != null);
        click(foot(d, R.id.address));
        assertTrue(dialog("是否导航到:上海市黄浦区南京东路100号") != null);
        dialogButton("确定");
        Intent nav = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // Navigation is a geo intent with no coordinates and the encoded address as the query.
        assertEquals("geo:0,0?q=" + Uri.encode("上海市黄浦区南京东路100号"), nav.getDataString());
        OrderDetailActivity other = detail("5003");
        ShippingActivity s = tap(other, R.id.shippingLayout);
        ListView traces = s.findViewById(R.id.listView);
        // The trace row's first child holds the courier phone as a link; confirming dials that
        // number.
        TextView trace = (TextView) ((ViewGroup) traces.getAdapter().getView(0, null, traces)).getChildAt(0);
        link(trace);
        assertTrue(dialog("拨打电话13851234567") != null);
        dialogButton("确定");
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13851234567", dial.getDataString());
    }
}
