package com.app.antmechanic.util;

import com.app.antmechanic.socket.SocketController;
import com.umeng.commonsdk.UMConfigure;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.YNApplication;

public class AntApplication extends YNApplication {
    @Override
    public String getVersionName() {
        return "1.2.8";
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(15);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SocketController.getSocketController();
        String channelName = SystemUtil.getMetaData("UMENG_CHANNEL");
        UMConfigure.init(this, SystemUtil.getMetaData("UMENG_APPKEY"), channelName,
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    public String getApplicationId() {
        return "com.app.antmechanic";
    }

    @Override
    public boolean getEnvironment() {
        return true;
    }

    @Override
    public String getHost() {
        return "https://app-api.example/@@https://files.example/@@https://service-api.example/";
    }


    @Override
    public String getHost1() {
        return "https://app-api.example/@@https://files.example/@@https://service-api.example/";
    }
}
