package com.app.antmechanic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.yn.framework.http.HttpExecute;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher under Robolectric against a fresh stub backend per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // As in a new process: no Qiniu upload token from an earlier backend.
        ReflectionHelpers.setStaticField(UploadImage.class, "TOKEN", "");
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /** Runs the main looper until no request is running and nothing is due. */
    protected static void settle() {
        await(() -> HttpExecute.running() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the clock run, as time passing on a device. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the activity that from (or the application) started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The launcher activity, after its two-second splash: the screen it leads to. */
    protected static <T extends Activity> T launch() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idleFor(2000);
        return next(logo);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the launcher to MainActivity: the SMS code that the backend printed, then login. */
    protected MainActivity login() {
        launch();
        LoginActivity login = launch();
        type(login, R.id.phone, PHONE);
        click(login, R.id.getCode);
        type(login, R.id.pwd, server.code(PHONE));
        click(login, R.id.login);
        return next(login);
    }
}
