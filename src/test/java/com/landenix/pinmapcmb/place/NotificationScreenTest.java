/*
 * Drives the notifications screen against the test server. The first test builds two connected
 * users, gives Ann a place with a connection message for Ben, and records two arrivals by Ben five
 * minutes apart. It then opens the screen from the main menu and compares the whole text of the
 * list. The second test opens the screen for a user with no alerts and checks that the empty text
 * shows once the progress bar is hidden.
 */
package com.landenix.pinmapcmb.place;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.MainActivity;
import com.landenix.pinmapcmb.view.NotificationActivity;

import org.junit.Test;

import java.util.Date;

/**
 * The notifications screen, opened from the main menu, lists the user's alerts from the
 * server, newest first, with how long ago each arrival was.
 */
public class NotificationScreenTest extends AppTest {

    private static final String ANN = "0771111111";
    private static final String BEN = "0772222222";

    @Test
    public void alertsAreListedWithRelativeTimes() {
        signedIn(ANN, "Ann", "secret");
        post("Users", new Gson().toJson(newUser(BEN, "Ben", "secret")));
        connect(ANN, BEN, "secret");
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place", "{placeName:'Home',latitude:6.9,longitude:79.87}");
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place/1/Connection/" + BEN, "{msg:'Ben is home'}");
        long now = new Date().getTime();
        // Timestamps are epoch milliseconds, so 5 * 60000 puts this arrival five minutes before
        // now, and the list later shows it as "Arrived 5 minutes ago".
        callAs(BEN, "secret", "POST", "Place/1/arrive", "{number:'" + BEN + "',timestamp:" + (now - 5 * 60000) + "}");
        callAs(BEN, "secret", "POST", "Place/1/arrive", "{number:'" + BEN + "',timestamp:" + now + "}");

        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Activity screen = next(main);
        assertEquals(NotificationActivity.class, screen.getClass());
        View list = screen.findViewById(R.id.notification_recycler_view);
        // The list fills only after the server answers, so wait for any text before comparing all
        // of it.
        await(() -> texts(list).length() > 0);
        // Newest first: the arrival stamped now comes before the one five minutes older, and each
        // row reads message, sender name, then relative time.
        assertEquals("Ben is home\nBen\nArrived moments ago\nBen is home\nBen\nArrived 5 minutes ago\n", texts(list));
    }

    @Test
    public void noAlertsShowsTheEmptyText() {
        signedIn(ANN, "Ann", "secret");
        Activity screen = start(NotificationActivity.class);
        await(() -> screen.findViewById(R.id.no_notifications_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
    }
}
