/*
 * Tests the blocked-users screen against the server. The @Before signs in an owner and creates two
 * more accounts. Blocks are seeded through the BlockedConnections endpoint as the owner, and the
 * screen's list is then compared with what the server reports. block() drives the add dialog,
 * blocked() reads the owner's list back from the server, and toast() reads the latest toast, so
 * each asynchronous step can be awaited against server state.
 */
package com.landenix.pinmapcmb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The blocked users screen lists, blocks and unblocks on the server. */
public class BlockedUserTest extends AppTest {

    private static final String OWNER = "0771111111", ANN = "0772222222", BEN = "0773333333", PW = "secret";

    @Before
    public void users() {
        signedIn(OWNER, "Olga", PW);
        post("Users", new Gson().toJson(newUser(ANN, "Ann", PW)));
        post("Users", new Gson().toJson(newUser(BEN, "Ben", PW)));
    }

    @Test
    public void listsBlockedUsersBlocksANumberAndUnblocksOne() {
        // A connection posted with status false is the seeded block that the screen must list on
        // opening.
        callAs(OWNER, PW, "POST", "BlockedConnections", "{userOneNumber:'" + OWNER + "',userTwoNumber:'" + ANN + "',status:false}");
        Activity screen = start(BlockedUserActivity.class);
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        rowWith(list, "Ann");

        // Blocking a new number closes the dialog once the server holds the block, and the list
        // gains a row showing that number.
        Dialog dialog = block(screen, BEN);
        await(() -> blocked().contains(BEN));
        assertFalse(dialog.isShowing());
        assertTrue(texts(rowWith(list, "Ben")).contains(BEN));

        // Unblocking drops only that row; the other stays, and the success toast appears after the
        // server answers.
        rowWith(list, "Ann").findViewById(R.id.remove_btn).performClick();
        await(() -> !blocked().contains(ANN));
        await(() -> toast().equals(screen.getString(R.string.unblock_successful)));
        rowWith(list, "Ben");
        assertFalse(texts(list).contains("Ann"));
    }

    @Test
    public void twoUnblocksSentBeforeEitherReplyRemoveTheirOwnRows() {
        for (String number : new String[]{ANN, BEN}) {
            callAs(OWNER, PW, "POST", "BlockedConnections", "{userOneNumber:'" + OWNER + "',userTwoNumber:'" + number + "',status:false}");
        }
        Activity screen = start(BlockedUserActivity.class);
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        // Both rows are looked up before either click, while both are still in the list.
        View ann = rowWith(list, "Ann"), ben = rowWith(list, "Ben");
        ann.findViewById(R.id.remove_btn).performClick();
        // The second unblock goes out before the first reply arrives. Each reply must remove its
        // own row, so the list ends empty instead of losing the wrong entry or keeping one.
        ben.findViewById(R.id.remove_btn).performClick();
        await(() -> blocked().contains("\"users\":[]"));
        await(() -> ((RecyclerView) list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void blockingNeedsAValidNumberOfAUser() {
        Activity screen = start(BlockedUserActivity.class);
        // A number that is too short is refused on the device with a warning, and the dialog stays
        // open for correction.
        Dialog dialog = block(screen, "07712");
        assertEquals(screen.getString(R.string.warning_enter_mobile), toast());
        assertTrue(dialog.isShowing());
        // A well-formed number with no account is refused by the server with a connection error,
        // and nothing is blocked.
        block(screen, "0779999999");
        await(() -> toast().equals(screen.getString(R.string.error_no_connection)));
        assertTrue(blocked().contains("\"users\":[]"));

        // Leaving the screen closes the dialog it shows.
        ActivityController<BlockedUserActivity> leaving = Robolectric.buildActivity(BlockedUserActivity.class).setup();
        // A second instance of the screen, so destroying it leaves the one above untouched.
        leaving.get().findViewById(R.id.add_blocked_user_layout).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        leaving.destroy();
        assertFalse(open.isShowing());
    }

    /** Opens the block dialog, types the number and presses next; answers the dialog. */
    private static Dialog block(Activity screen, String number) {
        screen.findViewById(R.id.add_blocked_user_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_mobile)).setText(number);
        dialog.findViewById(R.id.next_btn).performClick();
        return dialog;
    }

    private static String blocked() {
        return callAs(OWNER, PW, "GET", "BlockedConnections/" + OWNER, null);
    }

    private static String toast() {
        // Returns an empty string before any toast, so await conditions can call equals safely.
        // The text is read from the toast's view.
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView()).trim();
    }
}
