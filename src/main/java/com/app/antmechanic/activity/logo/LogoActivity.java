/*
 * Splash screen that shows its layout, reports a "start" analytics event, then after two seconds
 * picks the next screen and closes itself. A first launch goes to the guide screen and clears the
 * first-use flag. Later launches go to login when no token is stored, otherwise to the main
 * screen.
 */
package com.app.antmechanic.activity.logo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class LogoActivity extends YNCommonActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_logo);
    if (isStatusBar()) {
      SystemUtil.setTranslucentStatus(this, true);
    }

    MobclickAgent.onEvent(this, "start");

    getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (UserInfo.getFirstUse()) {
          // The flag is cleared before the guide opens, so every later launch skips the guide and
          // checks the token instead.
          UserInfo.setFirstUse();
          openNewActivity(GuideActivity.class);
        } else {
          if (StringUtil.isEmpty(UserSharePreferences.getToken())){
            LoginActivity.open(LogoActivity.this);
          }else{
            MainActivity.open(LogoActivity.this);
          }
        }
        // Every branch ends here, so pressing back on the next screen does not return to the
        // splash.
        finish();
      }
    }, 2 * 1000);
  }

  @Override
  protected void onDestroy() {
    // A splash left within the two seconds opens nothing.
    getMainHandler().removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  public static void open(Context context) {
    context.startActivity(new Intent(context, LogoActivity.class));
  }

}
