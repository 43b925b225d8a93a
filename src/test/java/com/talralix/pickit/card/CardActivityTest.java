/*
 * Drives CardActivity under Robolectric in its view, buy, sell and stop-selling modes, and checks
 * the screen text, navigation and the server state behind each action. open starts the activity
 * from an intent carrying card id, mode and trade history id, then waits for main_layout to become
 * visible. screen flattens every text in the window into newline-terminated lines, and
 * tapAndConfirm clicks a button and accepts the alert dialog it opens. Each test first logs in or
 * signs up, then reads the results back through the app's API clients.
 */
package com.talralix.pickit.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.ApiClient;
import api.CoinHistoryApi;
import api.CollectionTradeApi;
import api.StoreCardApi;
import app.network.response.CoinHistory;
import app.network.response.MarketCard;
import app.network.response.TradeHistory;
import common.MyApplication;

public class CardActivityTest extends AppTest {

    /**
     * Tests read the screen only after main_layout turns visible. Before that, the texts come from
     * the layout as it was before loading.
     */
    private static CardActivity open(int mode, int cardId, int tradeHistoryId) {
        Intent intent = new Intent(MyApplication.context, CardActivity.class).putExtra("CARD_ID", cardId)
                .putExtra("CARD_ACTIVITY_MODE", mode).putExtra("TRADE_HISTORY_ID", tradeHistoryId);
        CardActivity activity = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Each text in the window ends with a newline, as the expected strings show, so the assertions
     * compare whole screens line by line.
     */
    private static String screen(CardActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Expects the button to open an alert dialog; getLatestAlertDialog would be null otherwise.
     * settle lets the request started by the confirmation and its UI update run before the caller
     * asserts.
     */
    private static void tapAndConfirm(CardActivity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The latest coin history entry of the logged-in user {@code id}. */
    private static CoinHistory lastCoinChange(int id) throws Exception {
        // Takes entry 0 of page 0 of the user's coin history as the latest change. It throws if
        // the history is empty.
        return ApiClient.getClient().create(CoinHistoryApi.class).doGetHistories(id, 0).execute().body().getHistories().get(0);
    }

    @Test
    public void viewCardShowsCopiesFlipsAndClosesOnSwipeUp() throws Exception {
        // A fresh account starts with one copy of card 1102, so the purchase below makes the count
        // 2.
        signUpNewUser();
        // a second copy of the welcome card 1102 (alice's listing 7001, serial 1)
        ApiClient.getClient().create(StoreCardApi.class).doBuyCard(7001).execute();
        CardActivity activity = open(CardActivity.CARD_ACTIVITY_MODE_VIEW, 1102, 0);
        String shown = screen(activity);
        // The screen has to start with the card name and carry the owned count, the copy number
        // and the edition size in this order.
        assertTrue(shown, shown.startsWith("Aria Smile\n") && shown.contains("\nYou own 2\nNo. 1\nof 500\n"));
        // View mode keeps the sell button laid out but invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonSellShowPriceInput).getVisibility());

        activity.findViewById(R.id.imageButtonArrow).performClick();
        RecyclerView copies = activity.findViewById(R.id.recyclerView);
        // The copies list only creates its row views on a layout pass. Without measure and layout,
        // getChildCount stays 0.
        copies.measure(0, 0);
        copies.layout(0, 0, 500, 500);
        assertEquals(2, copies.getChildCount());
        String second = texts(copies.getChildAt(1));
        // Row 1 must be the other copy, so its number is anything but "No. 1".
        assertTrue(second, second.startsWith("No. ") && !second.startsWith("No. 1\n"));
        // Choosing a copy hides the list and puts that copy's number into the bottom sell layout,
        // which the next two assertions check.
        copies.getChildAt(1).findViewById(R.id.layout).performClick();
        assertEquals(View.GONE, copies.getVisibility());
        assertEquals(second.split("\n")[0], ((TextView) activity.findViewById(R.id.bottomLayoutSellMain).findViewById(R.id.textViewCardNo)).getText());

        // a tap turns the card to its back
        RecyclerView stack = activity.findViewById(R.id.cardStackView);
        // Child 0 of the stack is the card on top, whose picture is tapped.
        ImageView picture = stack.getChildAt(0).findViewById(R.id.cardPicture);
        Drawable front = picture.getDrawable();
        picture.performClick();
        // The flip replaces the drawable asynchronously, so the test waits for a different
        // instance rather than checking at once.
        waitFor(() -> picture.getDrawable() != front);

        // a drag upwards swipes the card away and closes the screen
        long t = SystemClock.uptimeMillis();
        // The drag runs from y=250 to y=30 in 20-pixel moves: y=230 at t+20 up to y=30 at t+220
        // makes 11 moves, then the release at t+300, a 220-pixel upward swipe.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        for (int y = 230; y >= 30; y -= 20) {
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 30, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingMovesCoinsAndTheCopyAndSwitchesToSellMode() throws Exception {
        int buyer = signUpNewUser().getUser().getId();
        CardActivity activity = open(CardActivity.CARD_ACTIVITY_MODE_BUY, 1202, 7002);
        // The number under the name is the user's coin balance: a new account holds 1,000 before
        // buying.
        assertEquals("Bo Highway\n1,000\nBuy\n", screen(activity));

        tapAndConfirm(activity, R.id.buttonBuy);
        // 1,000 − 80 paid for the listing leaves 920. Waiting on that text means the purchase has
        // finished and the screen has reloaded.
        waitFor(() -> screen(activity).contains("920"));
        assertEquals("Bo Highway\n920\nYou own 1\nNo. 1\nof 500\nSell\n", screen(activity));
        // Entry 0 is the first broadcast sent since setup; the trade section is told to reload.
        assertEquals("com.pickit.ACTION_RELOAD_TRADE_SECTION",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // both users' coin histories record the sale
        assertEquals(-80, lastCoinChange(buyer).getCoinAdded());
        assertEquals(CoinHistory.COIN_HISTORY_TYPE_TRADE_BUY, lastCoinChange(buyer).getHistoryType());
        // lastCoinChange reads the logged-in user's history, so the seller with id 1 has to log in
        // before its +80 can be read.
        login("alice@example.com", "alice123");
        assertEquals(80, lastCoinChange(1).getCoinAdded());
        assertEquals(CoinHistory.COIN_HISTORY_TYPE_TRADE_SELL, lastCoinChange(1).getHistoryType());
        // the copy left alice
        assertEquals(0, ApiClient.getClient().create(StoreCardApi.class).doGetCard(1, 1202).execute().body().getIssuedCards().size());
    }

    @Test
    public void buyingWithoutTheCoinsOrOnesOwnListingShowsTheServersMessageAndStaysInBuyMode() throws Exception {
        login("alice@example.com", "alice123");
        // Puts card 5001 on sale for 2000 coins and keeps the new trade history id to open it in
        // buy mode.
        int listing = ApiClient.getClient().create(StoreCardApi.class).doSellCard(1, 5001, 2000).execute()
                .body().getHistory().getId();
        CardActivity own = open(CardActivity.CARD_ACTIVITY_MODE_BUY, 1101, listing);
        tapAndConfirm(own, R.id.buttonBuy);
        waitFor(() -> toast() != null);
        assertEquals("You cannot buy your own card.", toast());
        // The refusal leaves buy mode and the seller's 5,000 balance untouched.
        assertEquals("Aria Spotlight\n5,000\nBuy\n", screen(own));

        signUpNewUser();
        // A new account's 1,000 coins fall short of the 2000 price, so the server refuses.
        CardActivity poor = open(CardActivity.CARD_ACTIVITY_MODE_BUY, 1101, listing);
        tapAndConfirm(poor, R.id.buttonBuy);
        // The previous screen's toast is still the latest one, so waiting for any toast would pass
        // at once. The wait therefore names the exact message.
        waitFor(() -> "Not enough coins.".equals(toast()));
        assertEquals("Aria Spotlight\n1,000\nBuy\n", screen(poor));
    }

    @Test
    public void sellingListsTheCopyAndSwitchesToStopSellingMode() throws Exception {
        int me = signUpNewUser().getUser().getId();
        // Sell mode opens a copy the new user owns, with no trade history yet (0).
        CardActivity activity = open(CardActivity.CARD_ACTIVITY_MODE_SELL, 1203, 0);
        activity.findViewById(R.id.buttonSellShowPriceInput).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayoutSellPriceInput).getVisibility());
        // an empty price is refused before anything is sent
        tapAndConfirm(activity, R.id.buttonSell);
        // This toast comes synchronously, so no wait is needed.
        assertEquals("Please check the price.", toast());

        ((EditText) activity.findViewById(R.id.editTextCoinPrice)).setText("150");
        tapAndConfirm(activity, R.id.buttonSell);
        waitFor(() -> screen(activity).contains("Stop selling"));
        // Listing does not move coins, so the balance stays 1,000.
        assertEquals("Bo Radio\n1,000\nStop selling\n", screen(activity));
        // back from the background, the screen reloads the listing it just made
        ShadowToast.reset();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Resuming shows a dialog while it reloads; the assertions run once that dialog is no
        // longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, toast());
        assertEquals("Bo Radio\n1,000\nStop selling\n", screen(activity));
        // Page 0 of the user's on-sale cards must hold exactly this listing: card 1203 at 150
        // coins.
        List<MarketCard> onSale = ApiClient.getClient().create(CollectionTradeApi.class).doGetMyOnSaleCards(me, 0).execute()
                .body().getCards();
        assertEquals(1, onSale.size());
        assertEquals(1203, onSale.get(0).getId());
        assertEquals(150, onSale.get(0).getCoinPrice());
    }

    @Test
    public void stopSellingTakesTheListingDownAndSwitchesBackToSellMode() throws Exception {
        login("alice@example.com", "alice123");
        // as the trade market's "on sale" tab opens it
        CardActivity activity = open(CardActivity.CARD_ACTIVITY_MODE_STOP_SELLING, 1202, 7002);
        // The stop-selling screen shows the seller's 5,000 balance and the one action.
        assertEquals("Bo Highway\n5,000\nStop selling\n", screen(activity));

        tapAndConfirm(activity, R.id.buttonStopSelling);
        // contains is case-sensitive, so "Stop selling" does not match "Sell". Only the switched
        // button ends the wait.
        waitFor(() -> screen(activity).contains("Sell"));
        assertEquals("Bo Highway\n5,000\nYou own 1\nNo. 1\nof 500\nSell\n", screen(activity));
        // Taking the listing down marks its trade history as deleted rather than removing it.
        assertEquals(TradeHistory.TRADE_HISTORY_MODEL_STATUS_DELETED, ApiClient.getClient().create(StoreCardApi.class)
                .doGetCardByTradeHistoryId(1, 7002).execute().body().getHistory().getStatus());
    }
}
