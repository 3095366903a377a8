/*
 * Follows a location request round trip through the test server's push outbox. Selecting Nimal on
 * the map tab and on a group map first shows his stored location, and the server queues type-3
 * pushes for him. The device then plays Nimal: it gets those pushes, reports a fix and the sticky
 * battery level, and the server turns that into a type-4 push for Sam. Delivering it moves Nimal's
 * marker and updates the battery label on both screens. The second test checks that type-4
 * broadcasts stay inside the app, in both directions.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.AddGroupRequest;
import com.landenix.pinmapcmb.model.User;
import com.landenix.pinmapcmb.service.MessagingService;
import com.landenix.pinmapcmb.view.GroupMapActivity;
import com.landenix.pinmapcmb.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pinmapserver.PinMapServer;

/**
 * Sam selects Nimal on the map tab and on a group map (each asks the server, which pushes
 * type 3 to Nimal); Nimal's phone answers with a fix and its battery (type 3 -> server -> type 4),
 * and the type-4 push moves Nimal on both maps. Those broadcasts stay in the app.
 */
public class LocationPushTest extends AppTest {

    private static final String SAM = MapTabTest.SAM;
    private static final String NIMAL = MapTabTest.NIMAL;

    @Test
    public void askedPhoneAnswersAndTheAnswerMovesTheSelectedUserOnBothMaps() {
        Context app = RuntimeEnvironment.getApplication();
        signedIn(SAM, "Sam", "secret");
        User nimal = newUser(NIMAL, "Nimal", "secret");
        // The stored position, 7.0 and 80.0, is what each map shows on selection, before any fresh
        // fix.
        nimal.setLatitude(7.0);
        nimal.setLongitude(80.0);
        post("Users", new Gson().toJson(nimal));
        connect(SAM, NIMAL, "secret");
        // Puts Nimal in a "Family" group, so he can be selected on the group map too.
        callAs(SAM, "secret", "POST", "User/" + SAM + "/Group",
                new Gson().toJson(new AddGroupRequest("Family", new ArrayList<>(Collections.singletonList(NIMAL)))));

        Activity main = start(MainActivity.class);
        rowWith(main.findViewById(R.id.connections_recycler_view), "Nimal").performClick();
        await(() -> MapTabTest.mapText(main).endsWith("Marker: Nimal at 7.0, 80.0"));
        // The extra names the group just created, by id 1 and name "Family".
        Activity groupMap = Robolectric.buildActivity(GroupMapActivity.class, new Intent(app, GroupMapActivity.class)
                .putExtra("extra", "{groupId: 1, name: 'Family'}")).setup().get();
        rowWith(groupMap.findViewById(R.id.connections_recycler_view), "Nimal").performClick();
        await(() -> MapTabTest.mapText(groupMap).endsWith("Marker: Nimal at 7.0, 80.0"));

        // Nimal's phone (this device, now signed in as Nimal) gets the type-3 pushes and a fix.
        SharedPreferencesHandler.saveUserDetails(app, new Gson().toJson(nimal));
        // A sticky intent with level 64 out of scale 100 gives the 0.64 battery fraction sent in
        // the answer.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        deliver(NIMAL, "3");
        simulateLocation(8.5, 81.0);
        // Waits until the server has turned Nimal's answer into a single type-4 push for Sam.
        await(() -> pushes(SAM, "4").size() == 1);
        String answer = pushes(SAM, "4").get(0).data.toString();
        // Only the prefix is compared, because updatedAt is a timestamp that changes with each
        // run.
        assertTrue(answer, answer.startsWith(
                "{type=4, userOneNumber=" + NIMAL + ", latitude=8.5, longitude=81.0, batteryPercentage=0.64, updatedAt="));

        deliver(SAM, "4");
        // One type-4 push updates both open screens, because each listens for the location
        // broadcast.
        for (Activity screen : new Activity[]{main, groupMap}) {
            assertTrue(MapTabTest.mapText(screen).endsWith("Marker: Nimal at 8.5, 81.0"));
            ViewGroup topRow = screen.findViewById(R.id.connections_bottom_sheet_layout);
            // 0.64 shows as "64%" in the top row of each connections sheet.
            assertEquals("64%", ((TextView) topRow.findViewById(R.id.battery_percentage_view)).getText().toString());
        }
    }

    @Test
    public void pushedAnswersStayInTheAppAndOtherAppsCannotMoveTheMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signedIn(SAM, "Sam", "secret");
        Activity main = start(MainActivity.class);
        // Registers a second package and takes its context, to stand for another app on the
        // device.
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "com.example.other";
        otherApp.applicationInfo = new ApplicationInfo();
        otherApp.applicationInfo.packageName = otherApp.packageName;
        shadowOf(app.getPackageManager()).installPackage(otherApp);
        Context other = app.createPackageContext(otherApp.packageName, 0);
        List<Intent> heard = new ArrayList<>();
        // The other app listens for the same action the app uses for location updates.
        other.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(MessagingService.LOC_UPDATE_INTENT_FILTER_ACTION));
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("type", "4");
        answer.put("userOneNumber", SAM);
        answer.put("latitude", "1.0");
        answer.put("longitude", "2.0");
        // A type-4 push naming Sam himself moves Sam's marker to 1.0, 2.0.
        push(answer);
        assertTrue(MapTabTest.mapText(main).endsWith("Marker: Sam at 1.0, 2.0"));
        // The receiver in the other package heard nothing, so the app's broadcast did not leave
        // it.
        assertTrue(heard.isEmpty());

        answer.put("latitude", "3.0");
        // A broadcast from the other app, carrying a new latitude, must not reach the map.
        other.sendBroadcast(new Intent(MessagingService.LOC_UPDATE_INTENT_FILTER_ACTION).putExtra("extra", answer.toString()));
        // Runs the main looper so any delivered broadcast would have been handled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapTabTest.mapText(main).endsWith("Marker: Sam at 1.0, 2.0"));
    }

    /** The pushes of this type the server queued for the number. */
    private static List<PinMapServer.Message> pushes(String number, String type) {
        // Reads every queued server message, keeping pushes to this number whose data has the
        // given type.
        return PinMapServer.outbox().stream().filter(m -> "push".equals(m.kind) && number.equals(m.to)
                && type.equals(m.data.get("type"))).collect(Collectors.toList());
    }

    /** Hands them to MessagingService. */
    private static void deliver(String number, String type) {
        // Each matching push is handed to the messaging service as if it had just arrived, in
        // queue order.
        pushes(number, type).forEach(m -> push(m.data));
    }
}
