package com.yn.framework.system;

import android.app.Application;

/**
 * Base application: the app hands over its build values (a library cannot see the app's BuildConfig).
 */
public abstract class YNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextManager.setContext(this);
    }

    public abstract String getVersionName();

    public abstract String getVersionCode();

    public abstract String getApplicationId();

    /** Read by nothing: the hosts always come from getHost(). */
    public abstract boolean getEnvironment();

    /** Hosts joined by "@@": 0 API, 1 files, 2 second API. */
    public abstract String getHost();

    public abstract String getHost1();
}
