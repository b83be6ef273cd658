/*
 * Starts the app as a launcher would: it resolves the manifest's MAIN/LAUNCHER activity by intent,
 * builds it with Robolectric, and waits 2000 ms for the splash to move on. The screen reached is
 * drawn into a bitmap with native graphics, saved to target/start.png, printed, and asserted to be
 * GuideActivity.
 */
package com.app.antmechanic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.antmechanic.activity.logo.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The app's start (README): launches the manifest's MAIN/LAUNCHER activity with the real
 * application, lets the splash run, prints the screen it reaches and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The launcher class is found by name from the resolved activity info, so the test needs
        // no fixed start class.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity logo = Robolectric.buildActivity(cls, main).setup().get();
        idleFor(2000);
        Activity shown = next(logo);
        View window = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture matches the window as
        // drawn.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + shown.getClass().getName() + "  (picture: target/start.png)");
        assertEquals(GuideActivity.class, shown.getClass());
    }
}
