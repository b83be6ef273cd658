/*
 * Shows shipping text in which each mobile number is an underlined orange link. Tapping a number
 * opens a confirm dialog for that number, and only the confirm button dials it. The text is
 * rebuilt from content alone after the parent call runs.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.List;

public class ShippingTextView extends YNTextView {

    private RemindAlertDialog mRemindDialog;

    public ShippingTextView(Context context) {
        super(context);
    }

    public ShippingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextStartAndEnd(String pre, String content, String last) {
        super.setTextStartAndEnd(pre, content, last);
        final List<String> phones = StringUtil.filterMobileString(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The search start moves past each match. If the list holds the same number twice, the
        // second search begins after the first hit and links its own occurrence.
        int index = 0;
        for (final String phone : phones) {
            index = content.indexOf(phone, index);
            if (index == -1) continue;
            // LinkMovementMethod is needed for ClickableSpan clicks to fire. It is set only once a
            // number has been found in the text.
            setMovementMethod(LinkMovementMethod.getInstance());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {//设置文字颜色
                    ds.setUnderlineText(true);
                    ds.setColor(ContextManager.getColor(R.color.ant_orange));
                }

                @Override
                public void onClick(View widget) {
                    // 每次点击按所点号码重建对话框
                    mRemindDialog = new RemindAlertDialog(getContext(), new String[]{"取消", "确定"}, ""
                            , "拨打电话" + phone, new RemindAlertDialog.OnClickListener() {
                        @Override
                        public void onRemindItemClick(int which, int id) {
                            // Only the right button (2) of the dialog dials phone.
                            if (which == 2)
                                SystemUtil.callPhone(getContext(), phone);
                        }
                    });
                    mRemindDialog.show();
                }
            }, index, index + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moves past the number just linked, so that spans cannot overlap.
            index += phone.length();
        }
        // Replaces any text the parent call set with content and its spans.
        setText(builder);
    }
}
