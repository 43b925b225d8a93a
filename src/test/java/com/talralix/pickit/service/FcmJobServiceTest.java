/*
 * Starts the push-job service with a command in the DATA_CMD extra and an id in DATA_ID, then
 * checks which screen the service opens. PACK_VIEW must open the pack screen, which then loads and
 * shows that pack. CARD_SOLDOUT must open the trade history screen with the id passed on. runJob
 * also requires that the service stops itself after its single start command.
 */
package com.talralix.pickit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.pack.PackActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FcmJobServiceTest extends AppTest {

    /**
     * Runs onCreate and then onStartCommand with flags 0 and start id 1, and returns the first
     * activity the service started.
     */
    private static Intent runJob(String command, String id) {
        FcmJobService service = Robolectric.buildService(FcmJobService.class,
                new Intent().putExtra("DATA_CMD", command).putExtra("DATA_ID", id)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void pushedCommandsOpenThePackOrTheSoldListing() throws Exception {
        login("alice@example.com", "alice123");
        Intent pack = runJob("PACK_VIEW", "22");
        assertEquals(PackActivity.class.getName(), pack.getComponent().getClassName());
        PackActivity screen = Robolectric.buildActivity(PackActivity.class, pack).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).startsWith("Bo Night Drive\n"));

        Intent sold = runJob("CARD_SOLDOUT", "7001");
        assertEquals(CardTradeHistoryActivity.class.getName(), sold.getComponent().getClassName());
        // The id was sent as the string "7001" but is read here as an int, and getIntExtra returns
        // the default 0 when the extra is missing or of another type.
        assertEquals(7001, sold.getIntExtra("TRADE_HISTORY_ID", 0));
    }
}
