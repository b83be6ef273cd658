package com.yn.framework.system;

public class BuildConfig {

    /** Item index of YNApplication.getHost() split on "@@" ("" when absent). */
    public static String getHost(int index) {
        String[] hosts = ((YNApplication) ContextManager.getContext()).getHost().split("@@");
        return index < hosts.length ? hosts[index] : "";
    }
}
