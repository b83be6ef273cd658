/*
 * Checks the worker's order screens through the running app: the grab list sorted by distance from
 * a fixed device position, the order-type filter, the work/rest switch and its location reports,
 * grabbing an order, the news ticker, the calendar tabs, row actions, search and the own-order
 * list. Rows are read without scrolling: the helpers ask the adapter for a view, lay it out at a
 * chosen width and read its texts. Adapter items are JSON strings, so ids and positions are looked
 * up by their "id" field. Each test starts from login() and reads what the server received or the
 * views now show.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.ApplyRefundActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SearchOrderActivity;
import com.app.antmechanic.activity.own.OwnOrderActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.view.YNSwipeRefreshLayout;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends AppTest {
    /**
     * Path of the worker location report; workRestToggle counts the requests sent here to tell a
     * report from a rest notice.
     */
    private static final String LOCATION = "/api/worker/location";

    /** Row pos of a list as the list builds it, laid out 720 px wide. */
    private static View row(ListView list, int pos) {
        return row(list, pos, 720);
    }

    /**
     * The row is not attached to the list, so it is measured and laid out here so that texts() and
     * child lookups see a sized view. A height spec of 0 equals an UNSPECIFIED spec, so the row
     * takes whatever height its content needs at the given width.
     */
    private static View row(ListView list, int pos, int width) {
        View v = list.getAdapter().getView(pos, null, list);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, width, v.getMeasuredHeight());
        return v;
    }

    private static String id(ListView list, int pos) {
        // Each adapter item is a JSON string; a cast on any other item type throws
        // ClassCastException.
        return new JSON((String) list.getAdapter().getItem(pos)).getString("id");
    }

    /**
     * The id must be present in the list: the loop only stops on a match and has no bound of its
     * own.
     */
    private static int pos(ListView list, String id) {
        int i = 0;
        while (!id.equals(id(list, i))) i++;
        return i;
    }

    private static String ids(ListView list) {
        StringBuilder b = new StringBuilder();
        // Ids are joined in adapter order with single spaces, so four rows give "5001 5003 5002
        // 5004" with no trailing space.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(i > 0 ? " " : "").append(id(list, i));
        return b.toString();
    }

    /**
     * Opens the order-type dialog and taps the button whose text is type, for example "安装" or
     * "全部".
     */
    private static void filter(MainActivity main, String type) {
        click(main, R.id.orderType);
        dialogButton(type);
    }

    /** The device stands at 31.23,121.47. */
    private static void locate() {
        position(31.23, 121.47);
    }

    @Test
    public void grabListShowsOrdersNearTheDevice() {
        locate();
        MainActivity main = login();
        // The list is read only after a location is stored, so that its order reflects distance
        // from the device.
        await(() -> !UserInfo.getLocation().isEmpty());
        settle();
        ListView list = main.findViewById(R.id.orderListView);
        // nearest first, distances from 31.23,121.47
        assertEquals("5001 5003 5002 5004", ids(list));
        View row = row(list, 1);
        // The expected date is two days from today in MM/dd form, so the assertion holds on any
        // day the test runs.
        String day = LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("MM/dd"));
        assertEquals("安装+上楼+配送/预约 /" + day + " 09:00/￥170.00/实木床x1,浴室柜x2/技工x2/上楼x1/提货：七宝镇沪松公路2号仓库/"
                + "地址：上海市浦东新区陆家嘴环路88号/2.2km/未到货  /备注/在线学习/", texts(row));
        // The status stripe is a plain ColorDrawable; its colour is compared as an ARGB int.
        assertEquals(0xff00b675, ((ColorDrawable) row.findViewById(R.id.colorStatus).getBackground()).getColor());
        assertTrue(texts(row(list, 1, 60)).contains("/技工x2/上楼x1/")); // narrower than a tag: one a row
        assertTrue(texts(row(list, 0)).contains("￥80.00/智能马桶x1/拆旧x1/地址：上海市黄浦区南京东路100号/355m//抢单/"));
        // The alter view of row 1 shows its note as a toast when tapped.
        click(row.findViewById(R.id.alter));
        assertEquals("需上楼，请提前电话联系客户", toast());
    }

    @Test
    public void filterByOrderType() {
        MainActivity main = login();
        ListView list = main.findViewById(R.id.orderListView);
        filter(main, "安装");
        // The filter label keeps a trailing tab after the chosen type, and after "全部" it falls
        // back to "订单类型".
        assertEquals("安装\t", text(main, R.id.orderType));
        assertEquals("5004 5001", ids(list));
        filter(main, "全部");
        assertEquals("订单类型\t", text(main, R.id.orderType));
        // "全部" brings back all four orders that the type filter had narrowed to two.
        assertEquals(4, list.getAdapter().getCount());
    }

    /** Location reports while working, the rest report after tapping rest, and back to work. */
    @Test
    public void workRestToggle() {
        locate();
        MainActivity main = login();
        await(() -> !server.received(LOCATION).isEmpty());
        settle();
        Map<String, String> sent = server.received(LOCATION).get(0);
        // The first location report carries the device's coordinates as separate lat and lng
        // fields.
        assertEquals("31.23,121.47", sent.get("lat") + "," + sent.get("lng"));
        List<Map<String, String>> grab = server.received("/api/orders/grabbable");
        assertEquals(2, grab.size()); // the first fix reloads the grab list
        assertEquals("31.23,121.47", grab.get(1).get("lat") + "," + grab.get(1).get("lng"));
        click(main, R.id.work);
        assertEquals("休息中", text(main, R.id.work));
        // The work state is persisted as the string "false", so it survives the relaunch below.
        assertEquals("false", UserSharePreferences.get("work"));
        ListView list = main.findViewById(R.id.orderListView);
        // While resting, the grab button of a row is disabled.
        assertFalse(row(list, 0).findViewById(R.id.button).isEnabled());
        // the next start's location report tells the backend the worker rests
        MainActivity again = launch();
        await(() -> !server.received("/api/worker/rest").isEmpty());
        // Still one location report: the relaunch, while resting, reaches /api/worker/rest rather
        // than the location path.
        assertEquals(1, server.received(LOCATION).size());
        click(again, R.id.work);
        assertEquals("工作中", text(again, R.id.work));
        assertEquals("true", UserSharePreferences.get("work"));
    }

    @Test
    public void grabButtonOpensTheOrderAndMarksTheRow() {
        MainActivity main = login();
        // "配送" narrows the list so that order 5002 is the first row.
        filter(main, "配送");
        ListView list = main.findViewById(R.id.orderListView);
        View button = row(list, 0).findViewById(R.id.button);
        assertTrue(button.isEnabled());
        button.performClick();
        settle();
        OrderDetailActivity detail = next(main);
        assertEquals("5002", detail.getIntent().getStringExtra("orderId"));
        // Tapping the grab button marks the row's own item with is_robbing "1" before the order
        // opens.
        assertEquals("1", new JSON((String) list.getAdapter().getItem(0)).getString("is_robbing"));
        // grabbed in the detail, it leaves the list at the next pull to refresh
        click(detail, R.id.iCan);
        dialogButton("确定");
        ((YNSwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).onRefresh();
        settle();
        assertEquals(0, list.getAdapter().getCount());
        // With the grabbed order gone, the empty list shows the noOrder view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noOrder).getVisibility());
    }

    @Test
    public void grabButtonNeedsRealName() {
        // A real-name status of "2" for the test phone makes the grab button disabled on the first
        // row.
        server.setRealName(PHONE, "2");
        MainActivity main = login();
        assertFalse(row(main.findViewById(R.id.orderListView), 0).findViewById(R.id.button).isEnabled());
    }

    @Test
    public void newsTicker() {
        MainActivity main = login();
        // Waits until the ticker cycles to the expected message in view1.
        await(() -> "师傅王**抢到了安装订单".equals(text(main, R.id.view1)));
        // off screen its two timers stop, back on screen they run again
        View ticker = (View) main.findViewById(R.id.view1).getParent();
        ViewGroup parent = (ViewGroup) ticker.getParent();
        // The count is taken with the ticker attached, so removal should lower it by exactly two
        // and re-adding restore it.
        long timers = timers();
        parent.removeView(ticker);
        await(() -> timers() == timers - 2);
        parent.addView(ticker);
        await(() -> timers() == timers);
    }

    /** The running timer threads the ticker names. */
    private static long timers() {
        // matches() needs the whole name to equal "http" or "Scroller"; a thread merely containing
        // either word is not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("http|Scroller")).count();
    }

    /** The list of page i of a pager (its pages are its children, in order). */
    private static ListView page(Activity a, int pager, int i, int list) {
        // Uses the pager's child at index i, so it relies on every page already being a child in
        // order.
        return ((ViewGroup) a.findViewById(pager)).getChildAt(i).findViewById(list);
    }

    @Test
    public void calendarTabsAndUrgencyEntries() {
        MainActivity main = login();
        click(main, R.id.calendar);
        // texts() joins tab titles and their counts, so each tab contributes "title/(n)/".
        assertEquals("待预约/(2)/待上门/(0)/服务中/(0)/已完成/(1)/全部/(3)/", texts(main.findViewById(R.id.titleConText)));
        assertEquals("1/催单/1/急单/0/预警/", texts(main.findViewById(R.id.layout2)));
        ListView booking = page(main, R.id.viewPager, 0, R.id.orderListView);
        assertEquals("5101 5103", ids(booking));
        assertTrue(texts(row(booking, 0)).matches("安装/退/.*/周先生/退款申请/"));
        assertTrue(texts(row(booking, 1)).matches("安装/急/延/已超时.*/已到货  /.*/郑女士/时间预约/"));
        assertTrue(texts(row(page(main, R.id.viewPager, 3, R.id.orderListView), 0)).endsWith("/吴女士/已核销/"));
        // Tapping the urgent entry swaps the pager for a second list that holds only the urgent
        // order.
        tapText(main.findViewById(R.id.layout2), "急单");
        assertEquals(View.GONE, main.findViewById(R.id.viewPager).getVisibility());
        assertEquals("5103", ids(main.findViewById(R.id.orderListView1)));
    }

    @Test
    public void rowActions() {
        MainActivity main = login();
        click(main, R.id.calendar);
        ListView list = page(main, R.id.viewPager, 0, R.id.orderListView);
        // Order 5103 has no alter view; 5101 does, and tapping it shows its note as a toast.
        assertEquals(View.GONE, row(list, pos(list, "5103")).findViewById(R.id.alter).getVisibility());
        click(row(list, pos(list, "5101")).findViewById(R.id.alter));
        assertEquals("客户催促尽快预约", toast());
        row(list, pos(list, "5103")).findViewById(R.id.a_status).performClick();
        // The status view of 5103 opens a screen with the order number "YT10103" in its "id"
        // extra.
        assertEquals("YT10103", next(main).getIntent().getStringExtra("id"));
        row(list, pos(list, "5101")).findViewById(R.id.button).performClick();
        ApplyRefundActivity refund = next(main);
        // Row 5101 has a refund request, so its button opens the refund screen with the refund id
        // instead of the order detail.
        assertEquals("r101", refund.getIntent().getStringExtra("refundId"));
        row(list, pos(list, "5103")).findViewById(R.id.button).performClick();
        settle();
        OrderDetailActivity detail = next(main);
        assertEquals("5103", detail.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void searchOrders() {
        MainActivity main = login();
        click(main, R.id.calendar);
        tapText(main.getWindow().getDecorView(), "搜索订单");
        SearchOrderActivity search = next(main);
        ListView list = search.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
        type(search, R.id.edit, "周先生");
        // Waits 500 ms so the typed keyword is sent before settle() lets the reply arrive.
        idleFor(500);
        settle();
        assertEquals("5101", ids(list));
        // an empty keyword sends nothing
        type(search, R.id.edit, "");
        idleFor(500);
        settle();
        // The result is unchanged after the keyword is cleared, since an empty keyword sends no
        // search.
        assertEquals("5101", ids(list));
        click(search, R.id.cancel);
        assertTrue(search.isFinishing());
    }

    @Test
    public void myOrders() {
        MainActivity main = login();
        click(main, R.id.own);
        click(main, R.id.ownOrder);
        OwnOrderActivity own = next(main);
        assertEquals("催单/1/已接单/2/已预约/0/全部/3/", texts(own.findViewById(R.id.titleLayout)));
        assertTrue(texts(row(page(own, R.id.YNViewPager, 0, R.id.listView), 0)).matches("安装/退/.*/周先生/退款申请/"));
        tapText(own.findViewById(R.id.titleLayout), "全部");
        // Tapping the "全部" title selects the fourth pager page, index 3.
        assertEquals(3, ((ViewPager) own.findViewById(R.id.YNViewPager)).getCurrentItem());
    }
}
