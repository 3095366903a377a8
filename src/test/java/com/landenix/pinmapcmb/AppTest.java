/*
 * Shared base for the app's Robolectric tests, driving the real activities against the
 * PinMapServer process started in this JVM. Helpers cover three jobs: starting activities and
 * following the intents they fire, creating users and connections on the server over HTTP, and
 * feeding the device pushes, GPS fixes and SMS. Since HTTP replies come back on other threads,
 * await idles the main looper repeatedly until a condition holds. Each test starts with the server
 * reset and the app's permissions granted.
 */
package com.landenix.pinmapcmb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landenix.pinmapcmb.constant.ServerURL;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.Credentials;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.service.MessagingService;
import com.landenix.pinmapcmb.utilities.Encryptor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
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
        // A static initializer runs once, when the class is first loaded, so every test class in
        // the JVM shares one server.
        PinMapServer.start();
    }

    @Before
    public void resetServer() {
        // Clearing server data before every test keeps tests independent. Local shared preferences
        // are not reset here.
        PinMapServer.reset();
        // Granting permissions first lets each activity start normally. A test that needs a denial
        // revokes one afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        // The deadline is 30 seconds. Past it, the assertion fails with "timed out" instead of
        // looping forever.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs every task queued on the main looper, which includes network callbacks
            // posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms pause lets the HTTP threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows runs whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, created and shown. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the original intent, so any extras reach it just as they
            // would on a device.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The class name of the activity the given one started last, without consuming it. */
    public static String nextName(Activity from) {
        // peek leaves the intent queued, so next() can still open it after this call.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Creates a user on the server through its sign-up call and stores it as signed in. */
    public static User signedIn(String number, String name, String password) {
        User user = newUser(number, name, password);
        // The user is posted to the server as JSON. Nothing is checked for the response.
        post("Users", new Gson().toJson(user));
        SharedPreferencesHandler.saveNumberVerifiedStatus(RuntimeEnvironment.getApplication(), number);
        // Storing both the verified number and the user's JSON makes the app treat this user as
        // signed in.
        SharedPreferencesHandler.saveUserDetails(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
        return user;
    }

    /** Sends a body to the server as the app would, without a token; answers the response text. */
    public static String post(String path, String json) {
        // The base URL and path are joined with a single slash.
        return execute(new Request.Builder().url(ServerURL.BASE_SERVER_URL + "/" + path)
                .post(RequestBody.create(MediaType.parse(ServerURL.MEDIA_TYPE_APPLICATION_JSON), json)).build());
    }

    private static String execute(Request request) {
        // try-with-resources closes the response after its body is read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The server's answer to a sign-in with this password: "auth" and, if right, the "user". */
    public static JsonObject signInOnServer(String number, String password) {
        // The password is hashed with md5 before sending; newUser stores the user with the same
        // hash, so the two match.
        String json = new Gson().toJson(new Credentials(number, Encryptor.md5(password)));
        return JsonParser.parseString(post("Users/" + number + "/token", json)).getAsJsonObject();
    }

    /** A call made as this user, with the token of a sign-in on the server; answers the response text. */
    public static String callAs(String number, String password, String method, String path, String json) {
        // Every call signs in again first and puts the returned token in the access-token header.
        Request request = new Request.Builder().url(ServerURL.BASE_SERVER_URL + "/" + path)
                .header(ServerURL.HEADER_X_ACCESS_TOKEN, signInOnServer(number, password).get("token").getAsString())
                .method(method, json == null ? null : RequestBody.create(MediaType.parse(ServerURL.MEDIA_TYPE_APPLICATION_JSON), json)).build();
        return execute(request);
    }

    /** Makes two users (both with this password) connections on the server: a asks, b accepts. */
    public static void connect(String a, String b, String password) {
        // The request comes first and the acceptance second, made as b with status true.
        callAs(a, password, "POST", "PendingConnections", "{userOneNumber:'" + a + "',userTwoNumber:'" + b + "'}");
        callAs(b, password, "POST", "Connections", "{userOneNumber:'" + b + "',userTwoNumber:'" + a + "',status:true}");
    }

    /** Hands the device a GPS fix at this point and runs the main looper. */
    public static void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The fix carries both a wall-clock time and an elapsed-realtime stamp taken at the moment
        // of the call.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling lets location listeners on the main thread receive the fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static User newUser(String number, String name, String password) {
        User user = new User(number, name, Encryptor.md5(password), 0, "", "", "token-" + number);
        // Sharing location is switched on for every user built here.
        user.setShareLocation(true);
        return user;
    }

    /** Delivers every push the server has queued for this number, as the messaging host would. */
    public static void deliverPushes(String number) {
        // A fresh service instance is created for each call.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        for (PinMapServer.Message message : PinMapServer.outbox()) {
            // Only messages of kind "push" addressed to this number are delivered, in outbox
            // order.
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

    /**
     * Broadcasts SMS_RECEIVED with one real SMS-DELIVER PDU from an alphanumeric sender (GSM 7-bit
     * text, ASCII letters, digits and punctuation plus '@'), and runs the main looper.
     */
    public static void receiveSms(String from, String text) {
        // The sender and the text are both packed as GSM 7-bit septets.
        byte[] address = pack(from);
        byte[] body = pack(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                                   // no SMSC
        pdu.write(0x04);                                // SMS-DELIVER, no more messages
        // Worked example: an 11-character sender is 77 bits, and (77 + 3) / 4 = 20 semi-octets,
        // the same as the 10 bytes pack returns.
        pdu.write((from.length() * 7 + 3) / 4);         // address length in semi-octets
        pdu.write(0xD0);                                // alphanumeric
        pdu.write(address, 0, address.length);
        pdu.write(0);                                   // PID
        pdu.write(0);                                   // DCS: GSM 7-bit
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The user-data length counts septets, which here equals the character count.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] pack(String text) {
        // Rounds 7 bits per character up to whole bytes. For example, 3 characters take 21 bits,
        // and (21 + 7) / 8 = 3 bytes.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // '@' becomes 0. Every other character keeps its own code, which matches the 7-bit
            // alphabet only for the subset named in the comment above.
            int c = text.charAt(i) == '@' ? 0 : text.charAt(i), bit = i * 7;
            // The low bits go into the byte that holds this bit offset. The byte cast drops the
            // bits that do not fit.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A septet starting past bit 1 crosses into the next byte. For example, at i = 1 the
            // offset is 7, so one bit stays and c >> 1 fills the next byte.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }

    /** Lays a list out (no frames run here) and answers its row showing the text, waiting for it. */
    public static View rowWith(ViewGroup list, String text) {
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        await(() -> {
            // Measuring and laying out at a fixed 1080×1920 stands in for the frames that never
            // run, so the list creates its rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The loop stops at the first row whose texts contain the string.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Every visible text of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no blank lines are added.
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
