package com.yn.framework.thread;

import android.os.AsyncTask;

/**
 * AsyncTask with executeOnExecutor(params) running on the parallel pool.
 */
public abstract class YNAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
