// Stand-in for the 7moor customer service SDK (com.m7.imkfsdk): not served by any registry.
// The chat screen opens with the user's name and number, shown in views built in code.
package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity {

    public static void open(Context context, String name, String no) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("name", name).putExtra("no", no);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String key : new String[]{"name", "no"}) {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(key));
            layout.addView(text);
        }
        setContentView(layout);
    }
}
