/*
 * Covers the type-1 push. Sam's request, sent on the server, reaches this device signed in as
 * Nimal. Delivering it starts RequestNotificationActivity, which names the asker. Accepting while
 * offline shows the buttons again and leaves the screen open. Accepting once back online closes
 * the screen and puts each user in the other's connections.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.network.MoConnectionRequest;
import com.landenix.pinmapcmb.view.RequestNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pinmapserver.PinMapServer;

/** A type-1 push opens RequestNotificationActivity; accepting connects both users. */
public class ConnectionRequestPushTest extends AppTest {

    @Test
    public void requestPushShowsWhoAsksAndAcceptConnectsBoth() {
        String sam = MapTabTest.SAM, nimal = MapTabTest.NIMAL;
        // Sam exists only on the server; this device is signed in as Nimal.
        post("Users", new Gson().toJson(newUser(sam, "Sam", "secret")));
        signedIn(nimal, "Nimal", "secret");
        callAs(sam, "secret", "POST", "PendingConnections", new Gson().toJson(new MoConnectionRequest(sam, nimal)));
        deliverPushes(nimal);
        // The push handler launched the request screen; its intent is replayed so the activity
        // sees the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity request = Robolectric.buildActivity(RequestNotificationActivity.class, started).setup().get();
        assertEquals("Hey, Sam with mobile number " + sam + " wants to add you in PinMap.",
                ((TextView) request.findViewById(R.id.msg_text)).getText().toString());

        // No network: the buttons come back, so the answer can be sent again.
        PinMapServer.setOffline(true);
        request.findViewById(R.id.accept_btn).performClick();
        // The answer failed, so the button row comes back; the activity has not finished.
        await(() -> request.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE);
        assertFalse(request.isFinishing());
        PinMapServer.setOffline(false);
        request.findViewById(R.id.accept_btn).performClick();
        // With the server reachable, a successful answer finishes the activity.
        await(request::isFinishing);
        // Both sides now list each other, which shows that the accept created a two-way
        // connection.
        assertTrue(callAs(sam, "secret", "GET", "Connections/" + sam, null).contains("\"number\":\"" + nimal + "\""));
        assertTrue(callAs(nimal, "secret", "GET", "Connections/" + nimal, null).contains("\"number\":\"" + sam + "\""));
    }
}
