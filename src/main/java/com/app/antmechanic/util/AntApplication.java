/*
 * Supplies build-config values to YNApplication. At startup it creates the chat controller, which
 * runs the chat SDK init, and initializes the UMConfigure analytics SDK. The analytics app key and
 * channel come from manifest meta-data.
 */
package com.app.antmechanic.util;

import com.app.antmechanic.BuildConfig;
import com.app.antmechanic.socket.SocketController;
import com.umeng.commonsdk.UMConfigure;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.YNApplication;

public class AntApplication extends YNApplication {
    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The return value is not needed. Creating the instance here runs the SDK init once per
        // process start, before any startRegister call.
        SocketController.getSocketController();
        String channelName = SystemUtil.getMetaData("UMENG_CHANNEL");
        // The phone device type is used, and the final argument is an empty string.
        UMConfigure.init(this, SystemUtil.getMetaData("UMENG_APPKEY"), channelName,
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    public String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public boolean getEnvironment() {
        return BuildConfig.ENVIRONMENT;
    }

    @Override
    public String getHost() {
        // Holds three base URLs joined by "@@". getHost1 returns the same string.
        return "https://app-api.example/@@https://files.example/@@https://service-api.example/";
    }


    @Override
    public String getHost1() {
        return "https://app-api.example/@@https://files.example/@@https://service-api.example/";
    }
}
