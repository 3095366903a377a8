package com.landenix.pinmapcmb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.landenix.pinmapcmb.constant.ServerURL;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.service.MessagingService;
import com.landenix.pinmapcmb.utilities.Encryptor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pinmapserver.PinMapServer;

/**
 * The app under Robolectric against the stand-in backend: the server starts once per JVM and the
 * app's server setting points at it; each test starts with an empty server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        PinMapServer.start();
    }

    @Before
    public void resetServer() {
        PinMapServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The class name of the activity the given one started last, without consuming it. */
    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Creates a user on the server through its sign-up call and stores it as signed in. */
    public static User signedIn(String number, String name, String password) {
        User user = newUser(number, name, password);
        post("Users", new Gson().toJson(user));
        SharedPreferencesHandler.saveNumberVerifiedStatus(RuntimeEnvironment.getApplication(), number);
        SharedPreferencesHandler.saveUserDetails(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
        return user;
    }

    /** Sends a body to the server as the app would, without a token; answers the response text. */
    public static String post(String path, String json) {
        Request request = new Request.Builder().url(ServerURL.BASE_SERVER_URL + "/" + path)
                .post(RequestBody.create(MediaType.parse(ServerURL.MEDIA_TYPE_APPLICATION_JSON), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static User newUser(String number, String name, String password) {
        User user = new User(number, name, Encryptor.md5(password), 0, "", "", "token-" + number);
        user.setShareLocation(true);
        return user;
    }

    /** Delivers every push the server has queued for this number, as the messaging host would. */
    public static void deliverPushes(String number) {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        for (PinMapServer.Message message : PinMapServer.outbox()) {
            if ("push".equals(message.kind) && number.equals(message.to)) {
                service.onMessageReceived(new RemoteMessage(message.data));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void push(Map<String, String> data) {
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
