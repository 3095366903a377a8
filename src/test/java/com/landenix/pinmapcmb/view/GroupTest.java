/*
 * Tests the group features end to end against the PinMapServer. The @Before signs in the owner,
 * creates two users at fixed coordinates, connects each to the owner, and marks the group
 * information sheet as seen. Tests create groups directly on the server with group(), reach
 * screens from the Groups tab with groupsTab() and open(), and check results on screen and in the
 * server via members(). The map fragment's view is a TextView listing markers as text, which
 * mapText() reads, and move() changes a member's location and battery on the server behind an open
 * screen.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pinmapserver.PinMapServer;

/** The Groups tab and group creation, managing a group, and the group map. */
public class GroupTest extends AppTest {

    private static final String OWNER = "0771111111", ANN = "0772222222", BEN = "0773333333", PW = "secret";

    @Before
    public void usersAndConnections() {
        signedIn(OWNER, "Olga", PW);
        connection(ANN, "Ann", 6.9, 79.86);
        connection(BEN, "Ben", 7.29, 80.63);
        // Marking the sheet as seen keeps the first-visit sheet from opening over the Groups tab.
        SharedPreferencesHandler.saveGroupInformationMessageStatus(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void groupsTabListsGroupsAndCreatesOneFromChosenConnections() {
        // An existing group shows that the tab lists the groups held on the server before a new
        // one is made.
        group("Friends", BEN);
        Activity main = groupsTab();
        rowWith(fragmentView(main).findViewById(R.id.recycler_view), "Friends");
        fragmentView(main).findViewById(R.id.create_group_btn).performClick();
        Activity create = next(main);
        assertEquals(create.getString(R.string.text_create_grp), InfoScreensTest.title(create));
        RecyclerView list = create.findViewById(R.id.recycler_view);
        rowWith(list, "Ann").findViewById(R.id.add_btn).performClick();
        // A row bound again, as when the list scrolls, shows the choice.
        RecyclerView.ViewHolder ann = list.findContainingViewHolder(rowWith(list, "Ann"));
        // Rebinding the same holder at its position proves the choice is kept in the adapter, not
        // only in the row's views.
        list.getAdapter().bindViewHolder(ann, ann.getAdapterPosition());
        assertEquals(View.VISIBLE, ann.itemView.findViewById(R.id.remove_btn).getVisibility());
        assertEquals(View.INVISIBLE, ann.itemView.findViewById(R.id.add_btn).getVisibility());
        ((EditText) create.findViewById(R.id.txtGrpName)).setText("Family");
        create.findViewById(R.id.save_btn).performClick();
        // Saving asks for confirmation in a SweetAlert dialog first; the screen finishes once the
        // server has created the group.
        confirm();
        await(create::isFinishing);
        // members() keeps each name's JSON quotes, so one member reads as ["Ann"].
        assertEquals("[\"Ann\"]", members("Family"));
    }

    @Test
    public void createGroupNeedsANameAndAMember() {
        Activity create = start(CreateNewGroupActivity.class);
        rowWith(create.findViewById(R.id.recycler_view), "Ann");
        // The name is checked first, then the member count. Each check shows a toast and opens no
        // confirmation dialog.
        create.findViewById(R.id.save_btn).performClick();
        assertEquals(create.getString(R.string.insert_grp_name), toast());
        ((EditText) create.findViewById(R.id.txtGrpName)).setText("Family");
        create.findViewById(R.id.save_btn).performClick();
        assertEquals(create.getString(R.string.add_grp_member), toast());
        // A member chosen and then taken back again counts as none.
        View ann = rowWith(create.findViewById(R.id.recycler_view), "Ann");
        ann.findViewById(R.id.add_btn).performClick();
        ann.findViewById(R.id.remove_btn).performClick();
        create.findViewById(R.id.save_btn).performClick();
        assertEquals(create.getString(R.string.add_grp_member), toast());
        // No dialog was ever shown and the server holds no groups, so the failed checks sent
        // nothing.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(callAs(OWNER, PW, "GET", "User/" + OWNER + "/Group", null).contains("\"groups\":[]"));
    }

    @Test
    public void manageGroupAddsAndRemovesMembersAndDeletesTheGroup() {
        group("Family", ANN);
        Activity manage = open("Family", R.id.btn_view_manage_grp);
        assertEquals("Family", InfoScreensTest.title(manage));
        // Adding a member asks for confirmation and then updates the server.
        rowWith(manage.findViewById(R.id.recycler_view), "Ben").findViewById(R.id.add_btn).performClick();
        confirm();
        await(() -> members("Family").equals("[\"Ann\",\"Ben\"]"));
        // The screen reloads from the server: both are members now.
        manage = next(manage);
        // From here on the new activity is used, since the earlier one no longer shows the current
        // members.
        assertEquals(View.VISIBLE, rowWith(manage.findViewById(R.id.recycler_view), "Ben").findViewById(R.id.remove_btn).getVisibility());
        rowWith(manage.findViewById(R.id.recycler_view), "Ann").findViewById(R.id.remove_btn).performClick();
        confirm();
        await(() -> members("Family").equals("[\"Ben\"]"));
        manage = next(manage);
        // The delete-group button follows the list (whose rows have remove buttons of the same id).
        ViewGroup root = (ViewGroup) manage.findViewById(R.id.recycler_view).getParent();
        root.getChildAt(root.indexOfChild(manage.findViewById(R.id.recycler_view)) + 1).performClick();
        confirm();
        // Deleting finishes the screen, and the server no longer lists the group.
        await(manage::isFinishing);
        assertFalse(callAs(OWNER, PW, "GET", "User/" + OWNER + "/Group", null).contains("Family"));
    }

    @Test
    public void groupMapShowsMembersSelectsOneFitsAllSearchesAndRefreshes() {
        group("Family", ANN, BEN);
        Activity map = open("Family", R.id.btn_view_map);
        await(() -> mapText(map).contains("Marker: Ben at 7.29, 80.63"));
        assertTrue(mapText(map).contains("Marker: Ann at 6.9, 79.86"));
        // The owner counts as a participant, which makes three, and is marked at 0.0, 0.0.
        assertTrue(mapText(map).contains("Marker: Olga at 0.0, 0.0"));
        assertEquals("3 participants", ((TextView) map.findViewById(R.id.participant)).getText().toString());

        RecyclerView list = map.findViewById(R.id.connections_recycler_view);
        SearchView search = map.findViewById(R.id.friends_search_view);
        // Upper-case AN still finds only Ann, so matching ignores case; the query a lists all
        // three.
        search.setQuery("AN", false);
        rowWith(list, "Ann");
        assertEquals("Ann", names(list));
        search.setQuery("a", false);
        rowWith(list, "Olga");
        assertEquals("Ann Ben Olga", names(list));

        // Ben moved after the map loaded: selecting him shows where the server says he is now.
        move(BEN, 7.5, 80.5, 0.8);
        // Selecting a member asks the server again and leaves only that member's marker. The row
        // shows the battery as a percentage: 0.8 becomes 80%.
        rowWith(list, "Ben").performClick();
        await(() -> mapText(map).contains("Marker: Ben at 7.5, 80.5"));
        assertFalse(mapText(map).contains("Marker: Ann"));
        assertTrue(texts(map.findViewById(R.id.connections_row_relative_layout)).contains("80%"));

        // The group row brings every member's marker back, with the places loaded earlier.
        map.findViewById(R.id.group_info_row).performClick();
        assertTrue(mapText(map).contains("Marker: Ann at 6.9, 79.86"));

        move(ANN, 6.5, 79.5, 0.5);
        // Refresh reloads every member's location, so both moves now show.
        map.findViewById(R.id.btn_refresh).performClick();
        await(() -> mapText(map).contains("Marker: Ann at 6.5, 79.5"));
        assertTrue(mapText(map).contains("Marker: Ben at 7.5, 80.5"));
    }

    @Test
    public void memberNotSharingKeepsTheListedPlaceAndSelfTakesTheDeviceFix() {
        group("Family", ANN);
        // With sharing off for ANN, the location sent below must not replace the listed one.
        callAs(ANN, PW, "PATCH", "Users/" + ANN + "/shareLocation", "{\"shareLocation\":false}");
        Activity map = open("Family", R.id.btn_view_map);
        RecyclerView list = map.findViewById(R.id.connections_recycler_view);
        rowWith(list, "Ann");
        move(ANN, 6.5, 79.5, 0.5);
        rowWith(list, "Ann").performClick();
        // Nothing is expected to change here, so there is no event to await; the test waits a
        // fixed second before checking the marker is unmoved.
        long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > answered);
        assertTrue(mapText(map).contains("Marker: Ann at 6.9, 79.86"));
        assertFalse(mapText(map).contains("Marker: Olga"));

        // Selecting the owner uses the device's own fix rather than the server. The looper is
        // idled so the selection is processed before the simulated fix arrives.
        rowWith(list, "Olga").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        simulateLocation(6.05, 80.22);
        await(() -> mapText(map).contains("Marker: Olga at 6.05, 80.22"));
        assertFalse(mapText(map).contains("Marker: Ann"));
    }

    @Test
    public void groupScreensOutliveFailedCallsAndMissingData() {
        group("Family", ANN);
        Context app = RuntimeEnvironment.getApplication();
        Intent family = new Intent(app, GroupMapActivity.class).putExtra("extra", "{groupId: 1, name: 'Family'}");
        MainActivity main = start(MainActivity.class);
        rowWith(main.findViewById(R.id.connections_recycler_view), "Olga");
        // The Groups tab is left before its two list requests fail.
        PinMapServer.setOffline(true);
        int toasts = ShadowToast.shownToastCount();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        tabs.getTabAt(3).select();
        // Counting from a baseline ignores toasts from earlier screens; each failed list request
        // adds one.
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        // The member request fails; the group row then fits nobody.
        Activity map = Robolectric.buildActivity(GroupMapActivity.class, family).setup().get();
        // The map's member request fails too, adding a third toast.
        await(() -> ShadowToast.shownToastCount() == toasts + 3);
        map.findViewById(R.id.group_info_row).performClick();
        // With no members loaded, fitting the group places no markers and raises no error.
        assertFalse(mapText(map).contains("Marker"));
        PinMapServer.setOffline(false);

        // A search before the members arrive finds nobody (the server waits while this holds its lock).
        synchronized (PinMapServer.class) {
            map = Robolectric.buildActivity(GroupMapActivity.class, family).setup().get();
            ((SearchView) map.findViewById(R.id.friends_search_view)).setQuery("An", false);
        }
        rowWith(map.findViewById(R.id.connections_recycler_view), "Ann");

        // When signed out, opening the group map sends the user to the register prompt instead.
        SharedPreferencesHandler.setLoginStatus(app, false);
        map = Robolectric.buildActivity(GroupMapActivity.class, family).setup().get();
        assertEquals(RegisterPromptActivity.class.getName(), nextName(map));
    }

    /** A user on the server at the given place, connected with the owner. */
    private static void connection(String number, String name, double lat, double lng) {
        User user = newUser(number, name, PW);
        user.setLatitude(lat);
        user.setLongitude(lng);
        post("Users", new Gson().toJson(user));
        connect(OWNER, number, PW);
    }

    private static void group(String name, String... members) {
        // Gson turns the varargs numbers into a JSON array, so group("Family", ANN, BEN) sends
        // members ["0772222222","0773333333"].
        callAs(OWNER, PW, "POST", "User/" + OWNER + "/Group", "{\"name\":\"" + name + "\",\"members\":" + new Gson().toJson(members) + "}");
    }

    /**
     * Sent as the member itself, so the change happens on the server while the owner's screen is
     * open.
     */
    private static void move(String number, double lat, double lng, double battery) {
        callAs(number, PW, "PATCH", "Users/" + number + "/location",
                "{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"batteryPercentage\":" + battery + "}");
    }

    /** The names of the members the server keeps for the owner's group of this name, as JSON. */
    private static String members(String groupName) {
        // Finds the group by name among the owner's groups, then reads its members from that
        // group's location endpoint. Names keep their JSON quotes, so two members read as
        // ["Ann","Ben"].
        for (JsonElement g : JsonParser.parseString(callAs(OWNER, PW, "GET", "User/" + OWNER + "/Group", null))
                .getAsJsonObject().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("name").getAsString().equals(groupName)) {
                StringBuilder names = new StringBuilder();
                for (JsonElement u : JsonParser.parseString(callAs(OWNER, PW, "GET", "User/" + OWNER + "/Group/"
                        + g.getAsJsonObject().get("groupId").getAsInt() + "/location", null)).getAsJsonObject().getAsJsonArray("users")) {
                    names.append(names.length() == 0 ? "" : ",").append(u.getAsJsonObject().get("name"));
                }
                return "[" + names + "]";
            }
        }
        // This differs from every expected member list, so an await on members() keeps waiting
        // while the group is missing.
        return "no group";
    }

    private static Activity groupsTab() {
        Activity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting the tab replaces the fragment asynchronously, so the helper waits until the
        // Groups view and its create button exist.
        await(() -> fragmentView(main) != null && fragmentView(main).findViewById(R.id.create_group_btn) != null);
        return main;
    }

    /** Opens the group's screen from its row on the Groups tab (manage or map button). */
    private static Activity open(String group, int button) {
        Activity main = groupsTab();
        rowWith(fragmentView(main).findViewById(R.id.recycler_view), group).findViewById(button).performClick();
        return next(main);
    }

    private static View fragmentView(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static String mapText(Activity activity) {
        // Marker checks rely on the map fragment's view being a TextView that lists markers as
        // lines of text.
        return ((TextView) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the visible rows' names with spaces, for example Ann Ben Olga.
            names.append(i == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(R.id.name_txt)).getText());
        }
        return names.toString();
    }

    private static void confirm() {
        // Presses the confirm button of the most recent SweetAlert dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static String toast() {
        // This version reads the latest toast's view and expects a toast to have been shown.
        return texts(ShadowToast.getLatestToast().getView()).trim();
    }
}
