/*
 * Follows one work order from creation to its reply. The test opens the first booking order, adds
 * a work order from it, checks the form's enabling rules and the 200-character limit, and submits.
 * It then finds the order in the own tab's work list, has the server reply to it, and checks that
 * the detail timeline shows the reply first and the submission second, with its single photo and
 * the exception category.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.work.AddWorkOrderActivity;
import com.app.antmechanic.activity.work.WorkDetailActivity;
import com.app.antmechanic.activity.work.WorkListActivity;
import com.yn.framework.data.JSON;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A work order added from an order, then its list row and its detail with the reply. */
public class WorkOrderTest extends AppTest {

    @Test
    public void workOrders() throws Exception {
        MainActivity main = login();
        click(main, R.id.calendar);
        ListView booking = main.findViewById(R.id.viewPager).findViewById(R.id.orderListView);
        // Taps the first booking row as an item click, which opens order 5101.
        booking.performItemClick(booking.getChildAt(0), 0, 0);
        settle();
        Activity order = next(main);
        AddWorkOrderActivity add = tap(order, R.id.addWorkOrder);
        assertEquals("\t关联订单:5101", text(add, R.id.associatedClick));
        type(add, R.id.questionEdit, "洗衣机外壳凹陷");
        // Takes one photo into the img1 slot.
        photo(add, add.getWindow().getDecorView(), R.id.img1, R.id.img1);
        click(add, R.id.complaints);
        assertTrue(add.findViewById(R.id.button).isEnabled());
        click(add, R.id.question);
        // Switching to the question type disables submit until a category and exception are chosen
        // and a title is entered.
        assertFalse(add.findViewById(R.id.button).isEnabled());
        choose(add, R.id.chooseQuestion, 0);
        assertEquals("订单异常", text(add, R.id.chooseQuestion));
        choose(add, R.id.chooseException, 2);
        assertEquals("货物破损", text(add, R.id.chooseException));
        type(add, R.id.questionTitle, "货到破损");
        // Builds 201 copies of "破", one over the limit, so the counter reads "201/200" and submit
        // is refused.
        String tooLong = new String(new char[201]).replace('\0', '破');
        type(add, R.id.questionEdit, tooLong);
        assertEquals("201/200", text(add, R.id.num));
        click(add, R.id.button);
        assertEquals("输入的字数不可以超过200", toast());
        type(add, R.id.questionEdit, "洗衣机外壳凹陷");
        // A seven-character text brings the counter to "7/200" and allows submission.
        assertEquals("7/200", text(add, R.id.num));
        click(add, R.id.button);
        assertEquals("工单已经提交", toast());
        assertTrue(add.isFinishing());

        click(main, R.id.own);
        WorkListActivity list = tap(main, R.id.ownWork);
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(find(first, "货到破损") != null && find(first, "未受理") != null);
        // The server reply is keyed by the work order's id read from the row's JSON item.
        server.reply(new JSON(rows.getAdapter().getItem(0).toString()).getString("id"), "已联系物流补发");
        row(list, 0);
        WorkDetailActivity detail = next(list);
        ListView timeline = detail.findViewById(R.id.listView);
        // The detail loads its timeline asynchronously; two entries mean the reply has arrived.
        await(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 2);
        View reply = timeline.getAdapter().getView(0, null, timeline);
        View submitted = timeline.getAdapter().getView(1, null, timeline);
        assertTrue(find(reply, "您的工单已处理。") != null && find(reply, "已联系物流补发") != null);
        assertTrue(find(submitted, "您的工单已提交，待客服处理中。") != null && find(submitted, "洗衣机外壳凹陷") != null);
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.img1).getVisibility());
        // Only one photo was taken, so img2 stays hidden.
        assertEquals(View.GONE, submitted.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutException).getVisibility());
        assertEquals("问题分类：订单异常", text(detail, R.id.questionLayout));
    }
}
