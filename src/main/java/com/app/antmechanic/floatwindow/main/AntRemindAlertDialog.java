/*
 * Shows a notification dialog for a socket message, choosing its two button labels from the
 * message's ext type. show does nothing while the dialog is already open, when the model or its
 * ext is null, or when the type has no entry in BUTTON_MAP. Otherwise it keeps the model in
 * mSocketModel and passes itself as the click listener, so onRemindItemClick can later use that
 * model to pick the screen to open.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.model.SocketModel;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AntRemindAlertDialog extends RemindAlertDialog implements RemindAlertDialog.OnClickListener {

    private Context mContext;
    private SocketModel mSocketModel;

    /**
     * Keyed by the ext type string "0", "1" or "-1"; each value holds the left and right button
     * labels in that order.
     */
    private static Map<String, String[]> BUTTON_MAP = new HashMap<>();

    static {
        BUTTON_MAP.put("0", new String[] { "稍后查看", "马上查看" } );
        BUTTON_MAP.put("1", new String[] { "稍后上传", "马上上传" } );
        BUTTON_MAP.put("-1", new String[] { "稍后认证", "立即认证" } );
    }

    public AntRemindAlertDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        View title = view.findViewById(R.id.topTitle);
        Button leftButton = view.findViewById(R.id.leftButton);
        Button rightButton = view.findViewById(R.id.rightButton);

        // Fixed ARGB text colors replace the base dialog's button colors, and the title uses its
        // own background drawable.
        leftButton.setTextColor(0xff999da4);
        rightButton.setTextColor(0xfff95732);

        title.setBackgroundResource(R.drawable.ant_float_order_title_3);
    }

    public void show(SocketModel socketModel) {
        // A message that arrives while the dialog is already showing is dropped, not queued.
        if (isShowing() || socketModel == null || socketModel.getExt() == null) {
            return;
        }
        String[] data = BUTTON_MAP.get(socketModel.getExt().getType());
        if (data != null) {
            mSocketModel = socketModel;
            show(data, "通知", socketModel.getMessage(), -1, this);
        }
    }

    @Override
    public void onRemindItemClick(int which, int id) {
        // Only the right button (2) navigates. Without a class name it opens the order detail with
        // "10". With a class name it starts that class, and an unknown name is only logged.
        if (which == 2) {
            if (mSocketModel == null || mSocketModel.getActivityIntent() == null || StringUtil.isEmpty(mSocketModel.getActivityIntent().getCls())) {
                OrderDetailActivity.open(mContext, mSocketModel.getExt().getShippingId(), "10");
            } else {
                try {
                    // The target activity is loaded by name through reflection and started with no
                    // extras.
                    Intent intent = new Intent(mContext, Class.forName(mSocketModel.getActivityIntent().getCls()));
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
