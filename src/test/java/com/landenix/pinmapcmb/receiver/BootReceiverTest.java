/*
 * Sends the boot-completed broadcast through the application and checks the toast its receiver
 * shows.
 */
package com.landenix.pinmapcmb.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landenix.pinmapcmb.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The receiver the manifest registers for BOOT_COMPLETED shows a toast. */
public class BootReceiverTest extends AppTest {

    @Test
    public void bootShowsAToast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so idle it before reading the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pinmap boot receiver", ShadowToast.getTextOfLatestToast());
    }
}
