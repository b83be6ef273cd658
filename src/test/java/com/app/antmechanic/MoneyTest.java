/*
 * Drives the worker's money screens end to end against a seeded backend whose records hold incomes
 * of 240.50 and 80.00 and a reward of 20.00. Most tests start from the own tab: ownView logs in
 * once per test instance and opens that tab, fromOwn clicks one of its views and returns the
 * activity it started, and tapText follows an element found by its visible text. addCard binds a
 * card with the server's SMS code, which the balance and withdrawal screens need first. Assertions
 * read both rendered text and private view fields through reflection.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.activity.bank.AddBankCard1Activity;
import com.app.antmechanic.activity.bank.AddBankCardActivity;
import com.app.antmechanic.activity.bank.MyBankActivity;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.MyMoneyActivity;
import com.app.antmechanic.activity.own.MyMoneyNewActivity;
import com.app.antmechanic.activity.own.PaymentDetailActivity;
import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.app.antmechanic.activity.own.WithdrawOperationActivity;
import com.app.antmechanic.activity.sign.SignMasterMoneyActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.view.statistical.BrokenLineView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Income, balance, withdraw, payment details, bank card, deposit, score, invite, own links. */
public class MoneyTest extends AppTest {
    /**
     * Created by the first ownView call and reused after it; JUnit builds a new instance per test,
     * so every test logs in afresh.
     */
    private MainActivity main;

    @Test
    public void incomeOverview() {
        // The amount is the two incomes only, 240.50 + 80.00; the 20.00 reward is not added.
        MyMoneyNewActivity money = fromOwn(R.id.amount);
        assertEquals("320.50", text(money, R.id.amount));
        assertEquals(money.getString(R.string.ant_money_4), text(money, R.id.signText));
        // Counts chart pages; the first page visited must be the weekly one and the second the
        // monthly one.
        int pages = 0;
        for (Fragment f : money.getSupportFragmentManager().getFragments()) {
            View page = f.getView();
            // mIncome and mReward are private chart fields read by reflection, so renaming them
            // breaks this test at run time, not at compile time.
            List<Float> income = getField(page.findViewById(R.id.barTotalView), "mIncome");
            List<Float> reward = getField(page.findViewById(R.id.barTotalView), "mReward");
            // the four weeks or months hold every seed record: incomes 240.50 + 80.00, reward 20.00
            assertEquals(320.5f, income.get(0) + income.get(1) + income.get(2) + income.get(3), 0.001);
            assertEquals(20f, reward.get(0) + reward.get(1) + reward.get(2) + reward.get(3), 0.001);
            // The headline is the last bucket only, income plus reward: a bucket of 80.00 and
            // 20.00 must read 100.00.
            assertEquals(String.format("%.2f", income.get(3) + reward.get(3)), text(page.findViewById(R.id.allMoney)));
            assertEquals(pages++ == 0 ? "周收入" : "月收入", text(page.findViewById(R.id.title_bar)));
        }
        assertEquals(2, pages);
    }

    @Test
    public void withdraw() {
        // The balance screen is reached only after a card is bound, so addCard runs from the bank
        // screen first.
        MyMoneyActivity balance = addCard(tapText(fromOwn(R.id.amount), "我的银行卡"));
        assertEquals("账户余额：320.50元", text(balance, R.id.balance));
        WithdrawOperationActivity withdraw = tap(balance, R.id.cashWithdrawal);
        assertEquals("320.50", text(withdraw, R.id.money));
        assertFalse(withdraw.findViewById(R.id.button).isEnabled());
        // Amounts in turn: a non-number, one cent over the 320.50 balance, then 19.99, which
        // leaves 320.50 − 19.99 = 300.51 and clears the field.
        type(withdraw, R.id.edit, "12a");
        click(withdraw, R.id.button);
        assertEquals("请输入正确的金额", toast());
        type(withdraw, R.id.edit, "320.51");
        click(withdraw, R.id.button);
        assertEquals("输入的金额大于可提现金额", toast());
        type(withdraw, R.id.edit, "19.99");
        click(withdraw, R.id.button);
        assertEquals("300.51", text(withdraw, R.id.money));
        assertEquals("", text(withdraw, R.id.edit));
        // The exact remainder must be accepted; the balance screen shows 0.00 only after a pause
        // and resume, and with nothing left its withdraw entry is disabled.
        type(withdraw, R.id.edit, "300.51");
        click(withdraw, R.id.button);
        resume(balance);
        assertEquals("账户余额：0.00元", text(balance, R.id.balance));
        assertFalse(balance.findViewById(R.id.cashWithdrawal).isEnabled());
    }

    @Test
    public void paymentDetails() {
        MyMoneyNewActivity money = fromOwn(R.id.amount);
        MyMoneyActivity balance = addCard(tapText(money, "我的银行卡"));
        WithdrawOperationActivity withdraw = tap(balance, R.id.cashWithdrawal);
        type(withdraw, R.id.edit, "20");
        click(withdraw, R.id.button);
        PaymentDetailActivity detail = tapText(money, "收支明细");
        // One summary per tab: the first '/'-separated text of each row, joined with ';'.
        String[] rows = new String[3];
        for (int tab = 0; tab < 3; tab++) {
            ((ViewGroup) detail.findViewById(R.id.titleLayout)).getChildAt(tab).performClick();
            settle();
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                // Several page fragments may be attached at once, so only the one whose private
                // mIndex equals the tab is read.
                if ((int) getField(f, "mIndex") != tab) continue;
                ListView list = f.getView().findViewById(R.id.listView);
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    s.append(texts(list.getAdapter().getView(i, null, list)).split("/")[0]).append(';');
                }
                rows[tab] = s.toString();
            }
        }
        // split drops the trailing empty piece, so 'a;b;c;' counts 3: the first tab has the
        // withdrawal, listed first, plus three rows, the second tab three rows and the third only
        // the withdrawal.
        assertEquals(3, rows[1].split(";").length);
        assertTrue(rows[0].startsWith("提现到招商银行;") && rows[0].split(";").length == 4);
        assertEquals("提现到招商银行;", rows[2]);
    }

    @Test
    public void bankCard() {
        MyMoneyNewActivity money = fromOwn(R.id.amount);
        MyBankActivity bank = tapText(money, "我的银行卡");
        assertEquals(View.GONE, bank.findViewById(R.id.cardLayout).getVisibility());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ownBackCard).getVisibility());
        addCard(bank);
        // Reopened from the money screen so it reloads the bound card.
        bank = tapText(money, "我的银行卡");
        assertEquals("张三", text(bank, R.id.name));
        assertEquals("招商银行", text(bank, R.id.bankName));
        // Only the last four digits of 6225880012341234 stay visible.
        assertEquals("**** **** ****1234", text(bank, R.id.bankId));
        assertEquals(View.GONE, bank.findViewById(R.id.ownBackCard).getVisibility());
    }

    @Test
    public void changeCardWithSmsCode() {
        MyMoneyNewActivity money = fromOwn(R.id.amount);
        addCard(tapText(money, "我的银行卡"));
        AddBankCardActivity add = tapText(tapText(money, "我的银行卡"), "更换银行卡");
        type(add, R.id.bankName, "工商银行");
        type(add, R.id.bankId, "6222020200115678");
        AddBankCard1Activity sms = tapText(add, "下一步");
        assertEquals("绑定银行卡需要短信确认，验证码已发送至手机138****0000，请按提示操作。", text(sms, R.id.toast));
        click(sms, R.id.code);
        // One extra digit on the server's current code makes a wrong code, which must be rejected
        // before the right one is accepted.
        type(sms, R.id.input, server.code(PHONE) + "0");
        click(sms, R.id.ok);
        assertEquals("验证码错误", toast());
        type(sms, R.id.input, server.code(PHONE));
        click(sms, R.id.ok);
        assertTrue(next(sms) instanceof MyMoneyActivity);
        MyBankActivity bank = tapText(money, "我的银行卡");
        assertEquals("工商银行", text(bank, R.id.bankName));
        assertEquals("**** **** ****5678", text(bank, R.id.bankId));
    }

    @Test
    public void deposit() {
        // The deposit is paid before the money screen opens, so the sign screen starts in the paid
        // state.
        payDeposit();
        MyMoneyNewActivity money = fromOwn(R.id.amount);
        SignMasterMoneyActivity sign = tap(money, R.id.signText);
        assertEquals(View.GONE, sign.findViewById(R.id.giveMoneyButton).getVisibility());
        click(sign, R.id.exitMoneyButton);
        dialogButton("取消");
        assertEquals(View.VISIBLE, sign.findViewById(R.id.exitMoneyButton).getVisibility());
        click(sign, R.id.exitMoneyButton);
        dialogButton("确定");
        assertEquals("您的退款申请已提交，\n请耐心等待客服审核！", toast());
        assertEquals(View.GONE, sign.findViewById(R.id.exitMoneyButton).getVisibility());
        // Paying again needs an external payment app, which reports itself not installed; coming
        // back to the screen reports the payment unfinished and restores the pay button.
        click(sign, R.id.giveMoneyButton);
        assertEquals("请安装微信", toast());
        resume(sign);
        assertEquals("支付未完成", toast());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.giveMoneyButton).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.exitMoneyButton).getVisibility());
        MyMoneyActivity balance = tap(money, R.id.amount);
        assertTrue(find(balance.getWindow().getDecorView(), "服务质保金：0.00元") != null);
    }

    @Test
    public void serviceScore() {
        ServiceScoreActivity score = fromOwn(R.id.serviceScore);
        TextView warn = score.findViewById(R.id.warn1);
        // Scores load asynchronously; the warning switching to the normal-period text marks the
        // load, and idleFor lets the chart settle before its fields are read.
        await(() -> warn.getText().toString().contains("正常期"));
        idleFor(1000);
        List<BrokenLineView.Point> points = getField(score.findViewById(R.id.serviceScoreView), "mPoints");
        assertEquals(3, points.size());
        assertEquals(86f, points.get(2).y, 0);
        assertEquals(75f, points.get(0).y, 0);
        assertEquals(86f, (float) getField(score.findViewById(R.id.statisticalCircleProgressView), "mScore"), 0);
        assertEquals(45, (int) getField(score.findViewById(R.id.bookTime), "mValue"));
        assertEquals("[20, 30, 50]", Arrays.toString((int[]) getField(score.findViewById(R.id.bookTime), "mBands")));
        assertEquals("[30, 30, 40]", Arrays.toString((int[]) getField(score.findViewById(R.id.userScore), "mBands")));
        assertEquals(0, (int) getField(score.findViewById(R.id.money), "mValue"));
        assertEquals(View.GONE, score.findViewById(R.id.warn).getVisibility());
        // Deletes info from the worker's first score record in the in-memory server, then reopens
        // the screen: the booking-time metric must fall back to 0.
        List<Map<String, Object>> scores = getField(((Map<?, ?>) getField(server, "workers")).get(PHONE), "scores");
        scores.get(0).remove("info");
        ServiceScoreActivity bare = fromOwn(R.id.serviceScore);
        await(() -> text(bare, R.id.warn1).contains("正常期"));
        assertEquals(0, (int) getField(bare.findViewById(R.id.bookTime), "mValue"));
    }

    @Test
    public void invite() {
        // Choosing SMS must start a SENDTO intent whose body ends in the invite link with the
        // worker's share code, and must close the dialog.
        ownView(R.id.makeMoney).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.shareShortMsg).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(" https://app-api.example/app/addworker.html?share_code=ZS1001"));
        assertFalse(share.isShowing());
        // Clicks through the dialog captured at the first open after reopening it.
        ownView(R.id.makeMoney).performClick();
        share.findViewById(R.id.shareWeChat).performClick();
        settle();
        assertEquals("请安装微信", toast());
    }

    @Test
    public void ownMenuLinks() {
        WebActivity web = fromOwn(R.id.helpCenter);
        assertEquals("https://mp.weixin.qq.com/s/xxkzQ1ErGiqXGi2JsEnXYw",
                shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.y_frame_content)).getChildAt(0)).getLastLoadedUrl());
        PhotoActivity photo = fromOwn(R.id.head);
        assertEquals("seed_avatar.png", photo.getIntent().getStringExtra("url"));
        Activity service = fromOwn(R.id.serviceTel);
        assertTrue(find(service.getWindow().getDecorView(), "张三") != null);
        assertTrue(find(service.getWindow().getDecorView(), "W1001") != null);
    }

    /** From the bank screen through both card steps with the SMS code to the balance screen. */
    private MyMoneyActivity addCard(Activity bank) {
        AddBankCardActivity add = tapText(bank, "+ 添加银行卡");
        assertEquals("张三", text(add, R.id.name));
        type(add, R.id.bankName, "招商银行");
        type(add, R.id.bankId, "6225880012341234");
        AddBankCard1Activity sms = tapText(add, "下一步");
        // Requesting the code makes the server issue one, which is then read back from it and
        // typed.
        click(sms, R.id.code);
        type(sms, R.id.input, server.code(PHONE));
        click(sms, R.id.ok);
        return next(sms);
    }

    private View ownView(int id) {
        // Login and the tab switch happen once per test instance; later calls reuse main.
        if (main == null) {
            main = login();
            click(main, R.id.own);
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OwnFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no own tab");
    }

    private <T extends Activity> T fromOwn(int id) {
        // performClick returns false when the view has no click listener, so a dead entry fails
        // here; settle lets the new activity start before next reads it.
        assertTrue(ownView(id).performClick());
        settle();
        return next(main);
    }

    private static <T extends Activity> T tapText(Activity a, String text) {
        // T is inferred from the caller's assignment, so a wrong screen type fails with a
        // ClassCastException there.
        return tap(a, find(a.getWindow().getDecorView(), text));
    }

    /** The user leaves the screen and comes back to it. */
    private static void resume(Activity a) {
        // The balance and sign screens refresh on this round trip; settle waits for the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }
}
