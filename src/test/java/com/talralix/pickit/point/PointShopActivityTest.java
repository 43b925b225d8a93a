/*
 * Tests the coin shop after logging in as bob: the listing, the free-coin button with its
 * countdown, and Google Play Billing purchases. open waits for six rows and a reward text of more
 * than one character. coins reads the balance of user 2 from the server, which the tests compare
 * with the balance bob's screen shows. In three tests the activity keeps its own billing client,
 * and a buy tap changes nothing. The paid test swaps in PaidBilling, which reports a coin_6000
 * purchase at once and confirms every consume.
 */
package com.talralix.pickit.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import api.ApiClient;
import api.PointShopApi;
import api.UserApi;

/** A tall screen, so that every row is laid out. */
@Config(qualifiers = "h1000dp")
public class PointShopActivityTest extends AppTest {

    private PointShopActivity open() {
        PointShopActivity activity = Robolectric.buildActivity(PointShopActivity.class).setup().get();
        // Six rows plus reward text mark both the list and the countdown as loaded; asserting
        // earlier would read an empty list.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() == 6
                && texts(activity.findViewById(R.id.textViewReward)).length() > 1);
        return activity;
    }

    private static String coinText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_coin)).getText().toString();
    }

    private static int coins() throws Exception {
        // User id 2 is fixed here, so every check of the server balance concerns that account.
        return ApiClient.getClient().create(UserApi.class).doGetUserCoin(2).execute().body().getCoin();
    }

    @Test
    public void freeCoinsAreTakenAndTheCooldownShown() throws Exception {
        login("bob@example.com", "bob123");
        PointShopActivity activity = open();
        String shop = texts(activity.getWindow().getDecorView());
        // The shop's texts in view order: balance 3,000, the free 100 coins, then 2,000 coins for
        // $0.99 and 6,300 coins for $1.99; the first argument prints the actual text when the
        // check fails.
        assertTrue(shop, shop.contains("3,000\nFree coins\n100\nGet\n2,000 coins\n$0.99\n6,300 coins\n$1.99\n"));

        activity.findViewById(R.id.btnFreeCoin).performClick();
        // 3,000 + 100 = 3,100, shown on the screen and then confirmed on the server.
        waitFor(() -> "3,100".equals(coinText(activity)));
        assertEquals("You got 100 free coins.", toast());
        assertEquals(3100, coins());
        // (?s) lets .* span the newlines after the countdown; both 04:00:00 and any 03:5x:xx pass,
        // since time passes between the claim and the check.
        waitFor(() -> texts(activity.findViewById(R.id.textViewReward)).matches("(?s)(03:5\\d:\\d\\d|04:00:00).*"));
    }

    @Test
    public void freeCoinIsRefusedDuringTheCooldown() throws Exception {
        login("bob@example.com", "bob123");
        // The free coins are claimed through the API before the screen opens, so the countdown
        // already runs and the balance is already 3,100.
        ApiClient.getClient().create(PointShopApi.class).doPostFreeCoin(2).execute();
        PointShopActivity activity = open();
        assertTrue(texts(activity.findViewById(R.id.textViewReward)).matches("(?s)(03:5\\d:\\d\\d|04:00:00).*"));

        activity.findViewById(R.id.btnFreeCoin).performClick();
        waitFor(() -> toast() != null);
        assertTrue(toast(), toast().matches("Free coins are available again in (03:5\\d:\\d\\d|04:00:00)\\."));
        // The refused tap leaves the balance at 3,100.
        assertEquals(3100, coins());
    }

    @Test
    public void unpaidBillingBuysNothing() throws Exception {
        login("bob@example.com", "bob123");
        PointShopActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The third row's buy button; in the paid test this same row ends with 6,300 coins
        // credited.
        list.getChildAt(2).findViewById(R.id.btnBuy).performClick();
        settle();
        // With no payment made, there is no toast and the balance stays 3,000 on screen and on the
        // server.
        assertNull(toast());
        assertEquals("3,000", coinText(activity));
        assertEquals(3000, coins());
    }

    @Test
    public void paidPurchaseIsConsumedAndCredited() throws Exception {
        login("bob@example.com", "bob123");
        PointShopActivity activity = open();
        // paid only here: a billing client of this test answers the flow with a purchase and consumes it
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(activity, "purchaseListener");
        ReflectionHelpers.setField(activity, "billingClient", new PaidBilling(listener));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.btnBuy).performClick();
        // 3,000 + 6,300 = 9,300 once the purchase is reported and its consume succeeds.
        waitFor(() -> "9,300".equals(coinText(activity)));
        assertEquals("Thank you for your purchase.", toast());
        assertEquals(9300, coins());
    }

    /** Test-only billing client: every flow buys coin_6000, every consume succeeds. */
    private static class PaidBilling extends BillingClient {
        /**
         * The activity's listener, called back from inside launchBillingFlow.
         */
        private final PurchasesUpdatedListener listener;

        PaidBilling(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            try {
                Purchase purchase = new Purchase(
                        "{\"productId\":\"coin_6000\",\"purchaseToken\":\"test-token-1\",\"purchaseState\":0}", "test");
                listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return ok();
        }

        @Override
        public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener consumeListener) {
            // Returns the purchase's own token with OK, so every consume counts as successful.
            consumeListener.onConsumeResponse(ok(), consumeParams.getPurchaseToken());
        }

        /**
         * Left empty, so none of the listeners passed to these three methods is ever called back.
         */
        @Override
        public void startConnection(BillingClientStateListener listener) {
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        }
    }
}
