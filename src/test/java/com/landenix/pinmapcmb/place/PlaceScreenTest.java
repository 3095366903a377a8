/*
 * Walks one place through its whole life on the place screen, against the test server. Ben is
 * connected to Ann and Ann gets a place. Each button press is followed by a wait for the screen to
 * change and a GET that confirms the server data. The steps depend on their order, because each
 * starts from the state the last one left, and the place screen closes when the edit screen saves.
 * openPlace reaches the screen through the Places tab, answer fills the message dialog, row finds
 * a connection row by name, and placeUsers and places read the server.
 */
package com.landenix.pinmapcmb.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.AddNewPlaceActivity;
import com.landenix.pinmapcmb.view.MainActivity;
import com.landenix.pinmapcmb.view.PlaceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A place's screen, opened from the Places tab, adds a connection with a message, changes
 * the message, removes the connection, edits the place and deletes it, each kept on the server.
 */
public class PlaceScreenTest extends AppTest {

    private static final String ANN = "0771111111";
    private static final String BEN = "0772222222";

    @Test
    public void connectionsOfAPlaceAndThePlaceItselfAreChangedOnTheServer() {
        signedIn(ANN, "Ann", "secret");
        post("Users", new com.google.gson.Gson().toJson(newUser(BEN, "Ben", "secret")));
        connect(ANN, BEN, "secret");
        callAs(ANN, "secret", "POST", "User/" + ANN + "/Place", "{placeName:'Home',latitude:6.9,longitude:79.87}");
        Activity place = openPlace("Home");
        // Rows appear once the connections load, so wait for Ben's row before touching it.
        await(() -> row(place, "Ben") != null);

        row(place, "Ben").findViewById(R.id.add_btn).performClick();
        // A connection not yet added starts with an empty message.
        answer("", "Ben is home");
        // The row swaps its add button for a remove button once the server has stored the
        // connection.
        await(() -> row(place, "Ben").findViewById(R.id.remove_btn).getVisibility() == View.VISIBLE);
        assertTrue(placeUsers().contains("\"msg\":\"Ben is home\""));

        // Tapping the row itself, not a button, reopens the dialog with the current message.
        row(place, "Ben").performClick();
        answer("Ben is home", "Ben arrived home");
        await(() -> placeUsers().contains("\"msg\":\"Ben arrived home\""));

        row(place, "Ben").findViewById(R.id.remove_btn).performClick();
        // Removal asks for confirmation, and only the confirm button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(() -> row(place, "Ben").findViewById(R.id.add_btn).getVisibility() == View.VISIBLE);
        // With its only connection gone, the place's users array comes back empty.
        assertTrue(placeUsers().contains("\"users\":[]"));

        place.findViewById(R.id.edit_btn).performClick();
        Activity edit = next(place);
        assertEquals(AddNewPlaceActivity.class, edit.getClass());
        EditText name = edit.findViewById(R.id.txtPlaceName);
        // The edit screen opens filled in with the place's current name.
        assertEquals("Home", name.getText().toString());
        name.setText("My home");
        edit.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(edit::isFinishing);
        // The id and coordinates are unchanged; only the name is new.
        assertTrue(places().contains("{\"placeId\":\"1\",\"placeName\":\"My home\",\"latitude\":6.9,\"longitude\":79.87}"));
        // The place screen closed for the edit; the places list shows the place as saved.
        assertTrue(place.isFinishing());
        Activity saved = openPlace("My home");

        // The screen's delete button; rows above it have buttons with the same id.
        ((ViewGroup) saved.findViewById(R.id.edit_btn).getParent()).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        await(saved::isFinishing);
        // The deleted place was the only one, so the places array comes back empty.
        assertTrue(places().contains("\"places\":[]"));
    }

    /** Opens the place's screen from its row on the Places tab; its title is the place's name. */
    private static Activity openPlace(String name) {
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab loads its list from the server, so wait until the place's name shows.
        await(() -> texts(main.findViewById(R.id.fragment_container)).contains(name));
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Activity place = next(main);
        assertEquals(PlaceActivity.class, place.getClass());
        assertEquals(name, ((PlaceActivity) place).getSupportActionBar().getTitle().toString());
        return place;
    }

    /** Checks the message the open message dialog shows, types a new one and presses OK. */
    private static void answer(String shown, String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds the message field as its first child.
        EditText message = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(shown, message.getText().toString());
        message.setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches only the rows the RecyclerView has laid out, and returns null when none shows that
     * name; callers wait on that null.
     */
    private static View row(Activity place, String name) {
        RecyclerView list = place.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name_txt)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String placeUsers() {
        // Place id 1 is the only place this test creates.
        return callAs(ANN, "secret", "GET", "User/" + ANN + "/Place/1/Connection", null);
    }

    private static String places() {
        return callAs(ANN, "secret", "GET", "User/" + ANN + "/Place", null);
    }
}
