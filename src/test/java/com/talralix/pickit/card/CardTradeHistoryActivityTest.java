/*
 * Checks CardTradeHistoryActivity, which shows a single trade history entry, and adds a smoke
 * check that CardOnSaleActivity opens. open passes only TRADE_HISTORY_ID and waits for main_layout
 * to become visible. The sold-listing test has a new user buy listing 7002 first, then logs in as
 * its seller (user 1) and checks the dimmed entry. Deleting that entry takes two dialogs: a
 * confirmation, then a result message whose button closes the screen.
 */
package com.talralix.pickit.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiClient;
import api.CollectionTradeApi;
import api.StoreCardApi;
import common.MyApplication;

public class CardTradeHistoryActivityTest extends AppTest {

    private static CardTradeHistoryActivity open(int tradeHistoryId) {
        Intent intent = new Intent(MyApplication.context, CardTradeHistoryActivity.class).putExtra("TRADE_HISTORY_ID", tradeHistoryId);
        CardTradeHistoryActivity activity = Robolectric.buildActivity(CardTradeHistoryActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void soldListingIsShownDimmedAndDeletingHidesItAndCloses() throws Exception {
        signUpNewUser();
        // Buying listing 7002 turns the seller's entry into a sold one.
        ApiClient.getClient().create(StoreCardApi.class).doBuyCard(7002).execute();
        login("alice@example.com", "alice123");
        CardTradeHistoryActivity activity = open(7002);
        assertEquals("Bo Night Drive\nDelete history\n", texts(activity.getWindow().getDecorView()));
        // The sold state is checked by this exact background color and an image alpha of 125 out
        // of 255.
        assertEquals(0xFFB3E5FC, ((ColorDrawable) activity.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(125, ((ImageView) activity.findViewById(R.id.imageView)).getImageAlpha());

        activity.findViewById(R.id.buttonDeleteHistory).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result dialog replaces the confirmation as the latest alert. Waiting on its message
        // means the delete request has returned.
        waitFor(() -> "The history is deleted.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // Page 0 of user 1's sold-out cards is empty once the history is deleted.
        assertEquals(0, ApiClient.getClient().create(CollectionTradeApi.class).doGetMySoldoutCards(1, 0).execute().body().getCards().size());
    }

    @Test
    public void backAtTheTaskRootOpensTheMainScreen() throws Exception {
        login("alice@example.com", "alice123");
        CardTradeHistoryActivity activity = open(7001);
        activity.findViewById(R.id.btnBack).performClick();
        // Built alone by Robolectric, the activity is the root of its task, so back starts
        // MainActivity instead of just finishing.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardOnSaleScreenOpensItsLayout() {
        CardOnSaleActivity activity = Robolectric.buildActivity(CardOnSaleActivity.class).setup().get();
        // With no login and no listings, the screen shows only its title and empty-state text.
        assertEquals("Cards on sale\nNo cards on sale.\n", texts(activity.getWindow().getDecorView()));
    }
}
