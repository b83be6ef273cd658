package com.app.antmechanic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.http.HttpExecute;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher under Robolectric against a fresh stub backend per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000000";
    protected StubServer server;
    private final Map<Activity, Integer> codes = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // HTTPS alone reaches it: the device trusts the backend's certificate.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.tls().getSocketFactory());
        // As in a new process: the app's statics outlive a Robolectric test.
        ReflectionHelpers.setStaticField(UploadImage.class, "TOKEN", "");
        UserInfo.IS_WORK = -1;
        MainActivity.IS_CHECK_REAL_NAME = false;
        // The app targets SDK 22: installing it grants the permissions of its manifest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /** The worker's deposit paid, as the backend keeps it once WeChat confirms: the stub itself never does. */
    protected void payDeposit() {
        Object worker = ((Map<?, ?>) ReflectionHelpers.getField(server, "workers")).get(PHONE);
        ReflectionHelpers.setField(worker, "keep", 499d);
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
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        settle();
    }

    /** Taps the view and opens the activity it started. */
    protected static <T extends Activity> T tap(Activity a, int id) {
        return tap(a, a.findViewById(id));
    }

    protected static <T extends Activity> T tap(Activity a, View v) {
        click(v);
        return next(a);
    }

    /** Taps the view under root showing this text (or its nearest parent that listens to clicks). */
    protected static void tapText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    /** The first TextView under root showing this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(text(root))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The visible texts of a view tree, each followed by "/". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return text(v) + "/";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The last showing dialog that shows this text, or null. */
    protected static Dialog dialog(String text) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) found = d;
        return found;
    }

    /** Taps the view showing this text in the last showing dialog that has one. */
    protected static void dialogButton(String text) {
        tapText(dialog(text).getWindow().getDecorView(), text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device's position fix (GPS). */
    protected static void position(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Picks a new photo from the album with the add button under root; returns the slot it went into. */
    protected static UploadImageView pick(Activity a, View root, int add, int slot) {
        click(root.findViewById(add));
        dialogButton("相册");
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        File photo = new File(a.getCacheDir(), System.nanoTime() + "%.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Uri picked = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("data", photo.getPath()).build();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> root.findViewById(slot) != null);
        return root.findViewById(slot);
    }

    /** Picks a photo as above and waits for its upload. */
    protected static void photo(Activity a, View root, int add, int slot) {
        UploadImageView image = pick(a, root, add, slot);
        await(() -> image.getStatus() == 1);
    }

    /** Takes a photo with the camera for the slot tapped (through its menu, if one shows): the camera writes a small PNG to its output. */
    protected static void photo(Activity screen, int slot) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        click(screen, slot);
        if (dialog("拍照") != null) dialogButton("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(screen).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        settle();
    }

    /** The device's media scanner, which Android asks about a camera's file output: it keeps the file's uri. As the media store, it answers a picked image's path. */
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{1, u.getQueryParameter("data")});
            return row;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the screen that caller started for a result. */
    protected <T extends Activity> T forResult(Activity caller) {
        int code = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        T screen = next(caller);
        codes.put(screen, code);
        return screen;
    }

    /** Hands the result of the finished screen back to caller. */
    protected void back(Activity caller, Activity screen) {
        ShadowActivity s = shadowOf(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).callOnActivityResult(codes.get(screen), s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** Taps row i of the list of picker. */
    protected static void row(Activity picker, int i) {
        ListView list = picker.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /** Taps view of caller, then rows in the picker it opens, saves and hands the result back. */
    protected void choose(Activity caller, int view, int... rows) {
        click(caller, view);
        Activity picker = forResult(caller);
        for (int i : rows) row(picker, i);
        if (!picker.isFinishing()) click(picker, R.id.y_frame_right);
        back(caller, picker);
    }

    /** From the launcher to MainActivity: the SMS code that the backend printed, then login. */
    protected MainActivity login() {
        return login(PHONE);
    }

    protected MainActivity login(String phone) {
        launch();
        LoginActivity login = launch();
        type(login, R.id.phone, phone);
        click(login, R.id.getCode);
        type(login, R.id.pwd, server.code(phone));
        click(login, R.id.login);
        return next(login);
    }
}
