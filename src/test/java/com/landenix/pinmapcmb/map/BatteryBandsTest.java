/*
 * Drives the static battery view updater with fractions near each band edge. It checks the icon
 * glyph, the label colour and the rounded percentage text. The band is chosen from the raw
 * fraction, while the label shows it rounded.
 */
package com.landenix.pinmapcmb.map;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.landenix.pinmapcmb.AppTest;
import com.landenix.pinmapcmb.adaptor.ConnectionsRecyclerAdaptor;
import com.landenix.pinmapcmb.adaptor.GroupMapConnectionsRecyclerAdaptor;
import com.rilixtech.materialfancybutton.MaterialFancyButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The battery icon bands of ConnectionsRecyclerAdaptor.updateBatteryView: each lower edge starts a band; percentages round. */
public class BatteryBandsTest extends AppTest {

    @Test
    public void bandsChangeAt15_40_60And85Percent() {
        Context app = RuntimeEnvironment.getApplication();
        MaterialFancyButton icon = new MaterialFancyButton(app);
        TextView label = new TextView(app);
        // Each row holds a fraction, the expected glyph, the colour and the label. For example,
        // 0.149 rounds to "15%" but stays in the lowest red band, while 0.15 moves to the next
        // band, and 0.58 shows "58%" in the band that starts at 0.40.
        Object[][] bands = {{0.149, "\uf244", "#EF5350", "15%"}, {0.15, "\uf243", "#f78c2e", "15%"},
                {0.40, "\uf242", "#f78c2e", "40%"}, {0.58, "\uf242", "#f78c2e", "58%"}, {0.60, "\uf241", "#4CAF50", "60%"}, {0.85, "\uf240", "#4CAF50", "85%"}};
        for (Object[] band : bands) {
            ConnectionsRecyclerAdaptor.updateBatteryView((double) band[0], icon, label);
            assertEquals(band[1], icon.getText().toString());
            assertEquals(Color.parseColor((String) band[2]), label.getCurrentTextColor());
            assertEquals(band[3], label.getText().toString());
        }
        // The group-map adaptor has its own updater; 0.29 gives the label "29%".
        GroupMapConnectionsRecyclerAdaptor.updateBatteryView(0.29, icon, label);
        assertEquals("29%", label.getText().toString());
    }
}
