package com.app.antmechanic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.work.AddWorkOrderActivity;
import com.app.antmechanic.activity.work.WorkDetailActivity;
import com.app.antmechanic.activity.work.WorkListActivity;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.data.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: a work order added from an order, then its list row and its detail with the reply. */
public class WorkOrderTest extends AppTest {

    @Test
    public void workOrders() throws Exception {
        MainActivity main = login();
        click(main, R.id.calendar);
        Activity order = row(main, main.getWindow().getDecorView(), "5101");
        AddWorkOrderActivity add = tap(order, order.findViewById(R.id.addWorkOrder));
        assertEquals("\t关联订单:5101", text(add, R.id.associatedClick));
        pick(add, R.id.chooseQuestion, 0);
        assertEquals("订单异常", text(add, R.id.chooseQuestion));
        pick(add, R.id.chooseException, 2);
        assertEquals("货物破损", text(add, R.id.chooseException));
        type(add, R.id.questionTitle, "货到破损");
        click(add, R.id.img1);
        assertTrue(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick());
        File png = new File(add.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> ((UploadImageView) add.findViewById(R.id.img1)).getStatus() == 1);
        String tooLong = new String(new char[201]).replace('\0', '破');
        type(add, R.id.questionEdit, tooLong);
        assertEquals("201/200", text(add, R.id.num));
        click(add, R.id.button);
        assertEquals("输入的字数不可以超过200", toast());
        type(add, R.id.questionEdit, "洗衣机外壳凹陷");
        assertEquals("7/200", text(add, R.id.num));
        click(add, R.id.button);
        assertEquals("工单已经提交", toast());
        assertTrue(add.isFinishing());

        click(main, R.id.own);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OwnFragment) f.getView().findViewById(R.id.ownWork).performClick();
        }
        WorkListActivity list = next(main);
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertTrue(byText(first, "货到破损") != null && byText(first, "未受理") != null);
        server.reply(new JSON(rows.getAdapter().getItem(0).toString()).getString("id"), "已联系物流补发");
        WorkDetailActivity detail = row(list, rows, "货到破损");
        ListView timeline = detail.findViewById(R.id.listView);
        await(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 2);
        View reply = timeline.getAdapter().getView(0, null, timeline);
        View submitted = timeline.getAdapter().getView(1, null, timeline);
        assertTrue(byText(reply, "您的工单已处理。") != null && byText(reply, "已联系物流补发") != null);
        assertTrue(byText(submitted, "您的工单已提交，待客服处理中。") != null && byText(submitted, "洗衣机外壳凹陷") != null);
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, submitted.findViewById(R.id.img2).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutException).getVisibility());
    }

    /** Opens the picker from the view, taps its row and hands its result back. */
    private static void pick(Activity caller, int id, int row) {
        click(caller, id);
        Activity picker = next(caller);
        ListView list = picker.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Taps the first list row under root that shows this text and opens what it starts. */
    private static <T extends Activity> T row(Activity a, View root, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().contains(text)) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    settle();
                    return next(a);
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (!((ViewGroup) root).getChildAt(i).isShown()) continue;
                T t = row(a, ((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends Activity> T tap(Activity a, View v) {
        assertTrue(v.performClick());
        settle();
        return next(a);
    }

    private static View byText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
