/*
 * Robolectric tests on AppTest's stub server that run requests end to end. Descriptors read from
 * array resources fill their keys from given arguments, views, JSON or the launching intent.
 * YNController sends each request and passes the answer or error text to a Target method by name,
 * and the login answer's token is saved and sent with later requests.
 */
package com.yn.framework.http;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.antmechanic.AppTest;
import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.review.manager.YNController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Request descriptors, the transport's success and failure paths, the login token and YNController's callbacks. */
public class HttpTest extends AppTest {

    /** A callback target: public methods named by the descriptors. */
    public static class Target {
        String body, error;

        public void onStartSuccess(String body) {
            this.body = body;
        }

        public void onStartError(String msg) {
            error = msg;
        }

        public void onAppointmentError(String msg) {
            error = msg;
        }
    }

    @Test
    public void descriptorKeysTakeGivenValuesThenTheirSources() {
        // The launching intent carries id "9", and the only view is a phone field with padded
        // text; the descriptors below read both as value sources.
        Activity host = Robolectric.buildActivity(Activity.class, new Intent().putExtra("id", "9")).setup().get();
        EditText phone = new EditText(host);
        phone.setId(R.id.phone);
        phone.setText(" 13800000000 ");
        host.setContentView(phone);
        HttpDescriptor code = HttpDescriptor.get(host, R.array.ant_get_code);
        // With no given values the phone key takes the field's text, trimmed. A given value wins,
        // and with no host the view source yields "".
        assertArrayEquals(new String[]{"13800000000"}, HttpDescriptor.fill(null, code.sources, null, host));
        assertArrayEquals(new String[]{"13900000000"}, HttpDescriptor.fill(new String[]{"13900000000"}, code.sources, null, host));
        assertArrayEquals(new String[]{""}, HttpDescriptor.fill(null, code.sources, null, null));
        HttpDescriptor detail = HttpDescriptor.get(host, R.array.ant_order_detail);
        // The order id is taken from the JSON passed in, and it falls back to the intent's "9"
        // when that JSON has no id.
        assertArrayEquals(new String[]{"7"}, HttpDescriptor.fill(null, detail.sources, "{\"id\":7}", host));
        assertArrayEquals(new String[]{"9"}, HttpDescriptor.fill(null, detail.sources, "{}", host));
        assertEquals("https://app-api.example/api/orders/detail", detail.task(detail.keys, new String[]{"7"}).url);
        HttpDescriptor photos = HttpDescriptor.get(host, R.array.ant_order_action_image);
        assertArrayEquals(new String[]{"img1", "img2", "img3", "id", "cate_type"}, photos.keys);
        // A given null and the keys past the end of the given array both fall back to their
        // sources, which give "" here except cate_type's "1".
        assertArrayEquals(new String[]{"a.jpg", "", "", "", "1"}, HttpDescriptor.fill(new String[]{"a.jpg", null}, photos.sources, null, host));
    }

    @Test
    public void failureMessageIsToastedAndHandedToTheErrorCallback() {
        Target target = new Target();
        // No login has happened, so the request carries no token and StubServer answers 401 with
        // this msg; the text goes both to onAppointmentError and to a toast.
        new YNController(target, null).sendMessage(R.array.ant_appointment_time, "5101", "2030-01-01 10:00");
        settle();
        assertEquals("请先登录", target.error);
        assertEquals("请先登录", toast());
        // With the HTTPS proxy set to port 1 the connection fails on the client side and the
        // transport's own message is used; the property stays set, so the later requests in this
        // test fail too.
        System.setProperty("https.proxyPort", "1"); // no connection
        new YNController(target, null).sendMessage(R.array.ant_appointment_time, "5101", "2030-01-01 10:00");
        settle();
        assertEquals("网络连接失败", target.error);
        assertEquals("网络连接失败", toast());
        // Neither a toast=false descriptor nor a target with no callback methods may add a toast,
        // but the first one still reaches its error callback.
        int toasts = ShadowToast.shownToastCount();
        target.error = null;
        new YNController(target, null).sendMessage(R.array.ant_get_upload_image_token); // toast=false
        new YNController(new Object(), null).sendMessage(R.array.ant_get_upload_image_token); // no callbacks: skipped
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("网络连接失败", target.error);
        assertNull(target.body);
    }

    @Test
    public void loginTokenIsStoredAndSentWithLaterRequests() {
        Target target = new Target();
        YNController controller = new YNController(target, null);
        controller.sendMessage(R.array.ant_get_code, PHONE);
        settle();
        // The SMS code is read back from the stub server, so the code request has to settle first.
        controller.sendMessage(R.array.ant_login, PHONE, server.code(PHONE));
        settle();
        String token = UserSharePreferences.getToken();
        assertFalse(token.isEmpty());
        controller.sendMessage(R.array.ant_get_upload_image_token);
        settle();
        assertEquals(token, server.received("/api/upload/token").get(0).get("token"));
        assertTrue(new JSON(target.body).getStrings("data.token").startsWith("up-"));
        // The upload-token answer has its own data.token; the saved login token must still be the
        // one from the login answer.
        assertEquals(token, UserSharePreferences.getToken()); // a nested token is not the login token
    }
}
