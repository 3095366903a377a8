/*
 * Checks that malformed pushes are rejected. A missing or non-numeric type maps to the invalid
 * type, and a type-3 push without the asker's number has no user number. When such pushes are
 * delivered, no activity is started, no broadcast is sent and no location updates are requested.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.handler.InboundMessageHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Push parsing: a missing or non-numeric type is invalid; type 3 without the asker's number does nothing. */
public class PushParsingTest extends AppTest {

    @Test
    public void badTypesAndTypeThreeWithoutAskerAreIgnored() {
        Context app = RuntimeEnvironment.getApplication();
        signedIn(MapTabTest.SAM, "Sam", "secret");
        // An empty data map: there is no type key at all.
        Map<String, String> noType = new HashMap<>();
        Map<String, String> badType = Collections.singletonMap("type", "x");
        Map<String, String> noAsker = Collections.singletonMap("type", "3");
        assertEquals(InboundMessageHandler.MESSAGE_TYPE_INVALID, InboundMessageHandler.getMessageType(new RemoteMessage(noType)));
        assertEquals(InboundMessageHandler.MESSAGE_TYPE_INVALID, InboundMessageHandler.getMessageType(new RemoteMessage(badType)));
        // Type 3 needs the asker's number; with none, the lookup returns null.
        assertNull(InboundMessageHandler.getUserOneNumber(new RemoteMessage(noAsker)));

        push(noType);
        push(badType);
        push(noAsker);
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // No request screen opened, which a type-1 push would have started.
        assertNull(shadowApp.getNextStartedActivity());
        // No location broadcast was sent.
        assertTrue(shadowApp.getBroadcastIntents().isEmpty());
        // No location listener was registered, which shows that the type-3 push without an asker
        // did not start a fix.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }
}
