/*
 * Sends the request that a descriptor resource defines and routes its outcome to methods chosen by
 * name at run time. sendMessage loads the descriptor and fills the request values from the
 * arguments and the descriptor's sources. It hands the new task to an optional listener and sends
 * it with the descriptor's loading and toast settings. The success or error name is then resolved
 * by reflection on the target object.
 */
package com.yn.framework.review.manager;

import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.OnCreateNewNetworkTaskListener;
import com.yn.framework.http.HttpDescriptor;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.system.ContextManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sends descriptor requests from code. The answer goes, on the main thread, to the public method
 * named by the descriptor's success (body) or error (message) on mMethodObj; missing ones are skipped.
 */
public class YNController {

    protected YNCommonActivity mActivity;
    protected Object mMethodObj;
    private OnCreateNewNetworkTaskListener mOnCreateNewNetworkTaskListener;

    public YNController(YNCommonActivity activity) {
        // The activity serves both as the object whose methods get the results and as the host of
        // the progress dialog.
        this(activity, activity);
    }

    /** activity may be null: then no progress dialog is shown or closed. */
    public YNController(Object methodObj, YNCommonActivity activity) {
        mMethodObj = methodObj;
        mActivity = activity;
    }

    public void setOnCreateNewBackTaskListener(OnCreateNewNetworkTaskListener listener) {
        mOnCreateNewNetworkTaskListener = listener;
    }

    /** Callable from any thread. */
    public void sendMessage(int arrayResId, String... values) {
        final HttpDescriptor d = HttpDescriptor.get(ContextManager.getContext(), arrayResId);
        // The target is read once per request, so a later change to mMethodObj does not redirect
        // answers that are still in flight.
        final Object target = mMethodObj;
        HttpExecute.NetworkTask task = d.task(d.keys, HttpDescriptor.fill(values, d.sources, null, mActivity));
        // The listener sees the task before it is sent, so it can keep a reference to it.
        if (mOnCreateNewNetworkTaskListener != null) {
            mOnCreateNewNetworkTaskListener.onNewNetworkTask(task);
        }
        HttpExecute.send(task, mActivity, d.loading, d.toast, new HttpExecute.Callback() {
            @Override
            public void onSuccess(String body) {
                call(target, d.success, body);
            }

            @Override
            public void onFail(String msg) {
                call(target, d.error, msg);
            }
        });
    }

    private static void call(Object target, String name, String value) {
        if (target == null || name == null) {
            return;
        }
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String. Any other signature is treated as missing and ignored.
            method = target.getClass().getMethod(name, String.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            // Allows calling a public method declared on a class that is not itself public, such
            // as an anonymous or private inner class.
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (InvocationTargetException e) {
            // An exception thrown by the callback is rethrown with its own cause, so it is not
            // swallowed by the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
