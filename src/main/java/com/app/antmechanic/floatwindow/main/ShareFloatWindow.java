/*
 * Bottom-anchored, full-width window that shares a fixed title, message and icon together with the
 * user's share URL, by SMS or through ShareController's card share. Each click runs at most one
 * action and then closes the window.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.share.ShareController;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.SystemUtil;

public class ShareFloatWindow extends FloatWindow implements View.OnClickListener {

	private String mTitle = "蚂蚁技工平台";
	private String mContent = "我已签约蚂蚁技工，每天自由接单，当日结算，轻松月入过万。推荐你一起来赚钱啦! ";
	private String mIconUrl = "https://mmbiz.qlogo.cn/mmbiz_png/WhupJMNTE4RRibu75Pia5LNiaWmfpcaNaKjWEibgb4FiaDqibMlicjwcrM9RyMoKUpibsbInRfdFdKCSYaiaEH3VLLgNEug/0?wx_fmt=png";
	private ShareController mShareController;

	public ShareFloatWindow(Context context) {
		super(R.layout.float_make_money_view, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		view.findViewById(R.id.shareShortMsg).setOnClickListener(this);
		view.findViewById(R.id.shareWeChat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The controller is created on the first click and reused for later clicks.
		if (mShareController == null) {
			mShareController = new ShareController(mContext);
		}
		switch (v.getId()) {
			case R.id.shareShortMsg :
				// The SMS body is the message text, a space, and the share URL; an empty string is
				// passed for the other argument.
				SystemUtil.startSms(mContext, mContent + " " + UserInfo.getShareUrl(), "");
				break;
			case R.id.shareWeChat :
				// setOut(false) is called on MainActivity only when its static instance exists,
				// before the card share starts.
				if (MainActivity.instance != null) {
					MainActivity.instance.setOut(false);
				}
				mShareController.shareWechatCard(mIconUrl, UserInfo.getShareUrl(), mContent, mTitle, false);
				break;
			default :
				break;
		}
		// close runs after every click, including ids that match neither case.
		close();
	}
}
