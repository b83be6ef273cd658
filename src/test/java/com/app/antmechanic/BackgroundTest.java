/*
 * Drives push messages, location permission handling and photo upload through the logged-in app
 * against the stub backend. Chat messages are handed to the chat client's manager as JSON built by
 * message(), once awaitChatLogin() sees the app's socket controller logged in; push() does both
 * and settles the looper. Upload tests reach a service-confirmation screen through serviceOk() and
 * use the inherited pick() and photo() helpers, while server.received() counts the requests each
 * endpoint got.
 */
package com.app.antmechanic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.MyMoneyActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.UploadImageView;
import com.hyphenate.chat.EMClient;
import com.yn.framework.review.YNImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location permission prompt, push messages and photo upload. */
public class BackgroundTest extends AppTest {
    /**
     * Backend paths whose received requests the tests count: without permission the location and
     * rest reports must stay unsent, and each grab push is checked by how often the grabbable list
     * is reloaded.
     */
    private static final String LOCATION = "/api/worker/location", REST = "/api/worker/rest", GRAB = "/api/orders/grabbable";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutPermissionTheGrabTabAsksForIt() {
        // Revokes the two location permissions that the shared setup grants before each test, so
        // the app starts without them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix is there to be read, so the empty location asserted below comes from the
        // denied permission, not from a lack of position data.
        position(31.2, 121.5);
        MainActivity main = login();
        await(() -> dialog("APP需要有定位权限，请打开") != null);
        dialogButton("去打开");
        // The dialog's button sends the user to this app's page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(server.received(LOCATION).isEmpty() && server.received(REST).isEmpty());
        assertEquals("", UserInfo.getLocation());
    }

    @Test
    public void pushRemindDialogOpensTheOrder() {
        sound();
        MainActivity main = login();
        // A type "1" message naming order 5101 shows a dialog with a now and a later button; the
        // later button must start nothing.
        push("1", "请上传5101的照片", 0);
        assertTrue(find(dialog("稍后上传").getWindow().getDecorView(), "马上上传") != null);
        dialogButton("稍后上传");
        assertNull(shadowOf(main).getNextStartedActivity());
        // A type "0" message shows a dialog whose view button opens the detail of the order in the
        // message's shippingId, 5101, which the backend lists as SO10101.
        push("0", "您有新订单", 0);
        dialogButton("马上查看");
        Activity detail = next(main);
        assertEquals("5101", detail.getIntent().getStringExtra("orderId"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("SO10101"));
    }

    @Test
    public void pushNotificationsOpenMoneyAndMain() {
        login();
        // Type "2" and type "4" each post a notification; the "4" message goes through receiveCmd
        // instead of receiveText, and settle() runs what it posts.
        push("2", "订单SO10101已核销，80.00元到账", 0);
        EMClient.getInstance().chatManager().receiveCmd(message("4", "系统维护通知", 0));
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification is looked up under its own id and checked for title, text and the
        // activity its content intent opens.
        assertNotification(shadowOf(manager).getNotification(1001), "核销到账提醒", "订单SO10101已核销，80.00元到账", MyMoneyActivity.class);
        assertNotification(shadowOf(manager).getNotification(1002), "通知", "系统维护通知", MainActivity.class);
    }

    @Test
    public void grabPushReloadsOnceWhileWorkingAndFresh() throws Exception {
        // Registers the alert sound before login, so the player created on a grab push can start.
        List<MediaPlayer> sounds = sound();
        MainActivity main = login();
        awaitChatLogin();
        // Baseline count, since logging in already loads the grab list.
        int loads = server.received(GRAB).size();
        String fresh = message("3", "新抢单", System.currentTimeMillis());
        // The same fresh message delivered twice in a row must reload the list only once.
        EMClient.getInstance().chatManager().receiveText(fresh);
        EMClient.getInstance().chatManager().receiveText(fresh);
        settle();
        assertEquals(loads + 1, server.received(GRAB).size());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A fresh grab push also vibrates for 1000 ms and starts the alert player.
        await(() -> shadowOf(vibrator).getMilliseconds() == 1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sounds.get(0)).getState());
        // Real time, not looper time, since message times come from System.currentTimeMillis;
        // after 600 ms the same message reloads again, giving loads + 2.
        Thread.sleep(600);
        EMClient.getInstance().chatManager().receiveText(fresh);
        settle();
        assertEquals(loads + 2, server.received(GRAB).size());
        // A message six minutes old reloads nothing, and neither does a fresh one after the work
        // toggle is tapped, so the count stays at loads + 2.
        push("3", "旧抢单", System.currentTimeMillis() - 6 * 60 * 1000);
        click(main, R.id.work);
        push("3", "休息时的抢单", System.currentTimeMillis());
        assertEquals(loads + 2, server.received(GRAB).size());
    }

    @Test
    public void photoUploadsThroughQiniuAndPreviewsFromHost1() throws Exception {
        Activity ok = serviceOk();
        UploadImageView slot;
        synchronized (server) { // the backend holds its answers meanwhile
            // While the lock is held the backend cannot answer, so the slot is seen in status 0
            // with its progress bar visible.
            slot = pick(ok, ok.getWindow().getDecorView(), R.id.add, R.id.img0);
            assertEquals(0, slot.getStatus());
            assertEquals(View.VISIBLE, slot.findViewById(R.id.progress1).getVisibility());
        }
        // Once the lock is released the upload finishes: progress hides, the image shows, and the
        // stored key is 32 lowercase hex digits plus ".jpg".
        await(() -> slot.getStatus() != 0);
        assertEquals(View.GONE, slot.findViewById(R.id.progress1).getVisibility());
        assertTrue(((ImageView) slot.findViewById(R.id.image)).getDrawable() != null);
        String key = slot.getUrl();
        assertTrue(key, key.matches("[0-9a-f]{32}\\.jpg"));
        // Camera path through the same add button; the shot lands in the next slot, img1.
        photo(ok, R.id.add);
        UploadImageView second = ok.findViewById(R.id.img1);
        await(() -> second.getStatus() == 1);
        // Fetches the uploaded file from the files host through the stub; a JPEG begins with byte
        // 0xFF and a PNG with 0x89, so this shows the PNG the camera wrote was re-encoded.
        try (InputStream shot = new URL("https://files.example/" + second.getUrl()).openStream()) {
            assertEquals(0xFF, shot.read()); // the camera's photo goes up as a JPEG, as its key says
        }
        // Both uploads share a single upload-token request.
        assertEquals(1, server.received("/api/upload/token").size());
        // File count of the image cache before the third pick, so the wait below can tell when
        // that pick's file has been written.
        File cache = new File(ok.getCacheDir(), "y_image");
        int cached = cache.list().length;
        UploadImageView deleted;
        synchronized (server) { // deleted while it uploads, the slot keeps nothing of it
            deleted = pick(ok, ok.getWindow().getDecorView(), R.id.add, R.id.img2);
            // Deleting hides progress at once; after the backend answers, the slot's status ends
            // at -1.
            deleted.findViewById(R.id.delete).performClick();
            assertEquals(View.GONE, deleted.findViewById(R.id.progress1).getVisibility());
        }
        await(() -> cache.list().length > cached);
        settle();
        assertEquals(-1, deleted.getStatus());
        // Empties the app's photo folder and its image cache, so the preview below can only load
        // from the network.
        for (File dir : new File[]{new File(ok.getExternalFilesDir(null), "ant"), new File(ok.getCacheDir(), "y_image")}) {
            for (File f : dir.listFiles()) f.delete(); // the phone's storage was cleared
        }
        slot.performClick();
        PhotoActivity photo = next(ok);
        YNImageView image = photo.findViewById(R.id.image);
        await(() -> image.getDrawable() != null);
        // The preview loads the first slot's key from the files host.
        assertEquals("https://files.example/" + key, image.getTask().url);
    }

    @Test
    public void failedUploadShowsRetry() {
        Activity ok = serviceOk();
        // Kept for restoring below; pointing the HTTPS proxy at port 1 makes every upload fail to
        // connect.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the network is down
        UploadImageView slot = pick(ok, ok.getWindow().getDecorView(), R.id.add, R.id.img0);
        await(() -> slot.getStatus() != 0);
        assertEquals(View.VISIBLE, slot.findViewById(R.id.again).getVisibility());
        // Submitting while a slot has failed is refused with a toast.
        click(ok, R.id.button);
        assertEquals("图片上传失败，请重试", toast());
        System.setProperty("https.proxyPort", port);
        // With the proxy restored, the slot's retry view uploads again and hides itself on
        // success.
        assertTrue(slot.findViewById(R.id.again).performClick());
        await(() -> slot.getStatus() == 1);
        assertEquals(View.GONE, slot.findViewById(R.id.again).getVisibility());
    }

    /** The device can play the app's alert sound; returns the players that get created. */
    private List<MediaPlayer> sound() {
        // Registers a 1000 ms media entry for the app's alert sound resource so the shadow player
        // can prepare it, and sets a nonzero ring volume with it.
        Uri alert = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.ant_alter);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alert), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Each player created from now on is added to the returned list, so a test can check its
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    private static String message(String type, String text, long time) {
        // The text goes in unescaped, so it must not contain quotes or backslashes; every message
        // names shipping 5101, and time is a millisecond timestamp written as a string.
        return "{\"message\":\"" + text + "\",\"ext\":{\"type\":\"" + type + "\",\"time\":\"" + time + "\",\"shippingId\":\"5101\"}}";
    }

    /** The chat server hands the app a message. */
    private static void push(String type, String text, long time) {
        // Waits for chat login so a logged-in app receives the message, then settles so what it
        // posts has run.
        awaitChatLogin();
        EMClient.getInstance().chatManager().receiveText(message(type, text, time));
        settle();
    }

    /** The app has logged in to the chat server. */
    private static void awaitChatLogin() {
        // Reads the socket controller's private flag mIsLoad by reflection until it is true.
        await(() -> ReflectionHelpers.<Boolean>getField(SocketController.getSocketController(), "mIsLoad"));
    }

    private static void assertNotification(Notification n, String title, String text, Class<?> opens) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the notification's pending intent names the activity it opens.
        assertEquals(opens.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** From the launcher to the service-confirmation screen of the worker's order SO10101. */
    private Activity serviceOk() {
        // Path: own tab, own orders list, its first row, the order detail, then the
        // service-confirmation button.
        MainActivity main = login();
        click(main, R.id.own);
        click(main, R.id.ownOrder);
        Activity orders = next(main);
        row(orders, 0);
        Activity detail = next(orders);
        return tap(detail, R.id.serviceOk);
    }
}
