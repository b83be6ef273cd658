package com.yn.framework.controller;

import com.yn.framework.http.HttpExecute;

/** Called with each task of a YNController before it is sent; it may replace keys and values. */
public interface OnCreateNewNetworkTaskListener {
    void onNewNetworkTask(HttpExecute.NetworkTask networkTask);
}
