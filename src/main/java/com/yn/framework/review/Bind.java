/*
 * Static helpers that tie YN views to HTTP descriptors and JSON data. sendAll and send fire a
 * view's automatic request and pass the answer to the view, and bind walks a view tree, giving
 * each YN view the value under its key. YNLinearLayout and YNListView call back into bind for
 * their children and rows. A click runs click, then proceed, then an optional confirmation box,
 * then act. act fills the request values, sends the request and may open the descriptor's activity
 * after success.
 */
package com.yn.framework.review;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpDescriptor;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.YNHost;

/**
 * Binding of answers to YN views, the automatic requests of a screen and the click pipeline.
 */
public final class Bind {

    private Bind() {
    }

    /** Sends the automatic request of each view id, with row i of values; views bind their answer. */
    public static void sendAll(YNHost host, View root, int[] ids, String[][] values) {
        // values[i] goes with ids[i]; a missing or too short values array passes null for that
        // view.
        for (int i = 0; ids != null && root != null && i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            if (view != null) {
                send(view, host, values != null && i < values.length ? values[i] : null);
            }
        }
    }

    /** Restarts the lists under root that were started before and are not among ids. */
    public static void reloadLists(View root, int[] ids) {
        // reload() only restarts a list whose last startHttp received a YNHost. A list whose id is
        // in ids is skipped, and the children of a YNListView are never searched.
        if (root instanceof YNListView) {
            YNListView list = (YNListView) root;
            for (int id : ids) {
                if (id == list.getId()) {
                    return;
                }
            }
            list.reload();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                reloadLists(((ViewGroup) root).getChildAt(i), ids);
            }
        }
    }

    private static void send(final View view, final YNHost host, String[] values) {
        if (view instanceof YNListView) {
            ((YNListView) view).startHttp(host, values);
            return;
        }
        if (!(view instanceof YNLinearLayout) || ((YNLinearLayout) view).mHttpId == 0) {
            return;
        }
        HttpDescriptor d = HttpDescriptor.get(view.getContext(), ((YNLinearLayout) view).mHttpId);
        // Given values come first and the descriptor's sources supply the rest. The null argument
        // is the row data, which act passes on a click and an automatic request does not have.
        String[] filled = HttpDescriptor.fill(values, d.sources, null, activity(view));
        HttpExecute.send(d.task(d.keys, filled), host, d.loading, d.toast, new HttpExecute.Callback() {
            @Override
            public void onSuccess(String body) {
                ((YNLinearLayout) view).setData(body);
                if (host != null) {
                    host.onHttpSuccess(body, view);
                    // Matches, after trimming, an empty body, the literal null, {} or []; for
                    // example a body of " [] " shows the host's empty view.
                    if (body.trim().matches("|null|\\{}|\\[]")) {
                        host.showLoadDataNullView();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /** Binds data to view and its descendants by their ynKey; list != null: they are in row pos. */
    static void bind(View view, String data, YNListView list, int pos) {
        // Each YN type ends the walk at that view. A YNTextView binds its key, a YNImageView loads
        // the image named by its key, and a YNListView takes the array under its key as rows. A
        // keyed YNLinearLayout rebinds its own children from its key object. Only other ViewGroups
        // that are not AdapterViews are descended, so an unkeyed YNLinearLayout passes the same
        // data on to its children.
        if (view instanceof YNTextView) {
            YNTextView text = (YNTextView) view;
            if (list != null) {
                // Inside a list row, the text also receives the list, its position and the whole
                // row data, whether or not it has a key.
                text.row(list, pos, data);
            }
            if (text.mKey != null) {
                text.bindValue(get(data, text.mKey));
            }
        } else if (view instanceof YNImageView) {
            YNImageView image = (YNImageView) view;
            if (image.mKey != null) {
                image.bindValue(get(data, image.mKey));
            }
        } else if (view instanceof YNListView) {
            YNListView listView = (YNListView) view;
            if (listView.mKey != null) {
                listView.setRows(get(data, listView.mKey));
            }
        } else if (view instanceof YNLinearLayout && ((YNLinearLayout) view).mKey != null) {
            ((YNLinearLayout) view).setData(data);
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), data, list, pos);
            }
        }
    }

    static String get(String data, String key) {
        // Null data yields "" for any key without parsing.
        return data == null ? "" : new JSON(data).getStrings(key);
    }

    /** The activity behind a view's context, or null. */
    static Activity activity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrappers until an Activity is found; an application context ends the loop
        // and yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Click pipeline: onItemClick, then proceed(). */
    static void click(View view, int httpId, OnBackListener l, int pos, Object data, int mode) {
        // A listener that returns true from onItemClick consumes the click, and nothing else runs.
        if (l == null || !l.onItemClick(view, pos, data)) {
            proceed(view, httpId, l, pos, data, mode);
        }
    }

    /** checkParams → confirmation box → action of the descriptor. */
    static void proceed(final View view, int httpId, final OnBackListener l, final int pos, final Object data, final int mode) {
        // This reads as (l != null && l.checkParams()) || httpId == 0. A true checkParams, or a
        // zero descriptor id, stops the click; with no listener only httpId decides.
        if (l != null && l.checkParams() || httpId == 0) {
            return;
        }
        final HttpDescriptor d = HttpDescriptor.get(view.getContext(), httpId);
        // A non-null array asks for confirmation first. Index 0 is shown as the title and index 1
        // as the message, each through String.valueOf.
        Object[] confirm = l != null ? l.getTitleAndMsgValue() : null;
        if (confirm == null) {
            act(view, d, l, pos, data, mode);
            return;
        }
        String[] buttons = l != null ? l.getButtonString() : null;
        // Without custom labels a two-button box is used. Only the right button (which == 2) runs
        // the action; the left one just closes the box.
        new RemindAlertDialog(view.getContext(), buttons != null ? buttons : new String[]{"取消", "确定"},
                String.valueOf(confirm[0]), String.valueOf(confirm[1]),
                new RemindAlertDialog.OnClickListener() {
                    @Override
                    public void onRemindItemClick(int which, int id) {
                        if (which == 2) {
                            act(view, d, l, pos, data, mode);
                        }
                    }
                }).show();
    }

    /** mode 1: the whole action (request and/or activity); mode 2: only the request. */
    private static void act(final View view, final HttpDescriptor d, final OnBackListener l, final int pos, Object data, final int mode) {
        final Activity activity = activity(view);
        String[] given = l != null ? l.getHttpValue() : null;
        String[] keys = l != null ? l.getHttpKey() : null;
        // When the listener supplies its own keys, they replace the descriptor keys, and an
        // all-null array of the same length is passed in place of d.sources.
        final String[] values = HttpDescriptor.fill(given, keys != null ? new String[keys.length] : d.sources,
                data == null ? null : data.toString(), activity);
        final String[] names = keys != null ? keys : d.keys;
        // A descriptor without a url only opens its activity, and only in mode 1; in mode 2
        // nothing happens.
        if (d.url == null) {
            if (mode == 1 && d.activity != null) {
                d.open(activity, names, values);
            }
            return;
        }
        // The activity serves as the request's host only if it implements YNHost; otherwise no
        // host is passed.
        HttpExecute.send(d.task(names, values), activity instanceof YNHost ? (YNHost) activity : null,
                d.loading, d.toast, new HttpExecute.Callback() {
                    @Override
                    public void onSuccess(String body) {
                        if (l != null) {
                            l.onHttpSuccess(view, pos, body);
                        }
                        // The activity opens only after a successful request, with the same names
                        // and values that were sent.
                        if (mode == 1 && d.activity != null) {
                            d.open(activity, names, values);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (l != null) {
                            l.onHttpFail(view, pos, msg);
                        }
                    }
                });
    }
}
