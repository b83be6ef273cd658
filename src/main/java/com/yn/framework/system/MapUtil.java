package com.yn.framework.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MapUtil {

    /** Opens an installed map app searching for the address (geo: intent). */
    public static void startMap(Context context, String address) {
        SystemUtil.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }
}
