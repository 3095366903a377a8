/*
 * Checks that when people Sam asked accept or reject on the server, the type-2 pushes sent to Sam
 * raise a toast on the map tab and reload the connections list. The accepted user then appears in
 * the list, and the rejected one does not.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.network.ConnectionResultRequest;
import com.landenix.pinmapcmb.model.network.MoConnectionRequest;
import com.landenix.pinmapcmb.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Type-2 pushes (answers to my requests) toast on the map tab and refresh its list. */
public class ConnectionAnswerPushTest extends AppTest {

    @Test
    public void answersToastOnTheMapAndTheListIsRefreshed() {
        String sam = MapTabTest.SAM;
        signedIn(sam, "Sam", "secret");
        Activity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.connections_recycler_view);
        // The list must already show Sam before the answers exist, so Nimal's later row can only
        // come from the refresh the push triggers.
        rowWith(list, "Sam");
        answer(MapTabTest.NIMAL, "Nimal", true);
        answer("0773333333", "Kamal", false);
        deliverPushes(sam);
        StringBuilder toasts = new StringBuilder();
        // Each toast uses a custom view, so its text is collected from the view rather than from a
        // toast message.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            toasts.append(texts(toast.getView()));
        }
        // The toasts appear in the order the answers were given, one line each, naming whoever
        // accepted or rejected.
        assertEquals("Nimal accepted your request.\nKamal rejected your request.\n", toasts.toString());
        rowWith(list, "Nimal");
        // Two rows: Sam and Nimal. Kamal rejected, so no connection was made for him.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A user asked by Sam answers on the server. */
    private static void answer(String number, String name, boolean accept) {
        // The answering user must exist on the server before Sam's pending request can name them.
        post("Users", new Gson().toJson(newUser(number, name, "secret")));
        callAs(MapTabTest.SAM, "secret", "POST", "PendingConnections",
                new Gson().toJson(new MoConnectionRequest(MapTabTest.SAM, number)));
        // The answer is posted as the asked user; the server then queues the type-2 push for Sam.
        callAs(number, "secret", "POST", "Connections",
                new Gson().toJson(new ConnectionResultRequest(number, MapTabTest.SAM, accept)));
    }
}
