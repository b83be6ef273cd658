/*
 * Opens a web page by starting this YNWebActivity subclass with the given URL put under the
 * "KEY_URL" extra.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.content.Intent;

import com.yn.framework.activity.YNWebActivity;

public class WebActivity extends YNWebActivity {

    public static void open(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }
}
