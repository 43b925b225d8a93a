/*
 * Drives the shop tab of MainActivity end to end: each test optionally logs in, opens the shop and
 * waits for the first load, then acts on rows found by adapter position and checks the views,
 * started intents, stored preferences or server balances. Some tests change server state directly
 * through the API clients before or during a test to set up coins or listings. Rows are looked up
 * fresh after each reload, because a reload can rebind or replace the views a test held before.
 */
package com.talralix.pickit.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.market.adapter.ShopTimedCardAdapter;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.pack.LuckyDrawCardActivity;
import com.talralix.pickit.pack.PackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import api.ApiClient;
import api.PackApi;
import api.StoreCardApi;
import app.network.response.CoinHistory;
import app.support.PrefsManager;
import common.MyApplication;

/** The shop tab of MainActivity against stubs/server; the screen is tall enough to lay out every row. */
@Config(qualifiers = "w400dp-h4000dp")
public class MarketShopFragmentTest extends ShopTestSupport {
    /**
     * Set by openShop, so every helper below needs openShop to have run first.
     */
    private MainActivity main;

    private void openShop() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening counts as done only when the list exists, a dialog has been shown and no load is
        // still running; settle() then lets the views bind.
        waitFor(() -> main.findViewById(R.id.recyclerView) != null && !ShadowDialog.getShownDialogs().isEmpty() && !loading());
        settle();
    }

    private View row(int position) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for such a row; the tall screen configured on the class keeps every row laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView cards(int position) {
        // Each shop row that holds cards has its own horizontal RecyclerView under cardRecycler.
        return row(position).findViewById(R.id.cardRecycler);
    }

    @Test
    public void shopTabShowsEveryRowAndPullToRefreshReloads() throws Exception {
        login("alice@example.com", "alice123");
        openShop();
        String shown = texts(main.findViewById(R.id.recyclerView));
        for (String s : new String[]{"Aria", "Bo", "Cleo", "Aria Debut is here", "Recommended", "Lucky Draw", "x3",
                "Ending soon", "Packs", "Bo Night Drive", "Unique cards", "On the market", " 200", " 80", " 120",
                "Free or buy coins"}) {
            assertTrue(s, shown.contains(s));
        }
        ViewPager banners = row(1).findViewById(R.id.viewPager);
        // Three banners, one per pack in the fixture data; the artist filter test below sees this
        // fall to one.
        assertEquals(3, banners.getAdapter().getCount());
        banners.setCurrentItem(2, false);    // page 0 is let go, then made again
        banners.setCurrentItem(0, false);
        // At page 0 with ViewPager's default offscreen limit of one, only pages 0 and 1 exist as
        // children, so 2 shows that page 0 was rebuilt after it was let go.
        assertEquals(2, banners.getChildCount());
        // The first lucky draw is free, so the button reads Free rather than a price.
        assertEquals("Free", ((Button) row(3).findViewById(R.id.drawButton)).getText().toString());

        // Alice buys Bob's listing elsewhere; pulling down reloads the rows without it
        assertTrue(ApiClient.getClient().create(StoreCardApi.class).doBuyCard(7003).execute().isSuccessful());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // The spinner is set first so that waiting for isRefreshing to turn false has something to
        // observe.
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());    // every load has reported
        settle();
        // The trade row (position 7) loses the 200 listing that was just bought and keeps the 80
        // one.
        assertFalse(texts(row(7)).contains(" 200"));
        assertTrue(texts(row(7)).contains(" 80"));
    }

    /** Calls the layout's refresh listener, as the pull gesture does. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, read by reflection because the
        // layout offers no getter for its listener.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void artistFilterReloadsRowsRemembersAndPlaysTheArtistsSound() throws Exception {
        login("alice@example.com", "alice123");
        // The sound URL is built from the app's api string resource plus the artist's file path,
        // and must match the data source the app hands the player.
        String sound = MyApplication.context.getString(R.string.api) + "sound/bo-1.wav";
        // Registering media info with a 100 ms duration lets the shadow player prepare and play
        // this source instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is recorded so the check below can find the one that
        // played the sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openShop();

        RecyclerView artists = row(0).findViewById(R.id.artistRecycler);
        // Child 1 of the artist list is the second artist; the click both filters the rows and
        // plays that artist's sound.
        artists.getChildAt(1).findViewById(R.id.item).performClick();    // Bo
        // The wait ends once row 2 no longer shows a card from another artist, meaning the
        // filtered load has arrived.
        waitFor(() -> !texts(row(2)).contains("Starlight"));
        settle();
        for (int position : new int[]{2, 4, 5, 6, 7}) {
            String shown = texts(row(position));
            assertTrue(shown.contains("Nightwave"));
            assertFalse(shown.contains("Starlight") || shown.contains("Sunrise"));
        }
        // the pager shows only Bo's banner, as many pages as dots
        ViewPager pager = row(1).findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(texts(pager).contains("Aria Debut is here"));
        // The default -1 differs from the expected 2, so passing shows the preference was written.
        assertEquals(2, new PrefsManager(MyApplication.context).getInt("shopArtistId", -1));
        // Either state counts, since a 100 ms clip may already have finished by the time this
        // runs.
        assertTrue(players.stream().anyMatch(p -> DataSource.toDataSource(sound).equals(p.getDataSource())
                && (p.getState() == ShadowMediaPlayer.State.STARTED || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)));

        // Tapping the selected artist again clears the filter.
        artists.getChildAt(1).findViewById(R.id.item).performClick();    // Bo again: all artists
        waitFor(() -> texts(row(2)).contains("Starlight"));
        settle();
        assertEquals(3, ((ViewPager) row(1).findViewById(R.id.viewPager)).getAdapter().getCount());
        // Here the default is 0, so reading -1 proves the cleared filter was stored as -1 and not
        // removed.
        assertEquals(-1, new PrefsManager(MyApplication.context).getInt("shopArtistId", 0));
    }

    @Test
    public void scrollingToTheEndOfAFullRowLoadsTheCardsNotShownYet() throws Exception {
        openShop();
        RecyclerView recommended = cards(2);
        // A full first page holds 20 cards.
        assertEquals(20, recommended.getAdapter().getItemCount());
        recommended.scrollBy(100000, 0);
        recommended.scrollBy(-100, 0);    // before the answer: no second request for the same page
        // Two more cards after the end is reached gives 22.
        waitFor(() -> recommended.getAdapter().getItemCount() == 22);
        settle();
        // the server left out the 20 ids sent: Aria Debut's 12 cards and Bo Night Drive's 10, each once
        ArrayList<Integer> ids = ((ShopTimedCardAdapter) recommended.getAdapter()).getCardIds();
        assertEquals(22, ids.size());
        // A set of the ids has the same size as the list only if no card appears twice.
        assertEquals(22, new HashSet<>(ids).size());
    }

    @Test
    public void aCardWhoseCountdownEndsLeavesItsRow() throws Exception {
        openShop();
        RecyclerView ending = cards(4);
        ArrayList<Integer> ids = ((ShopTimedCardAdapter) ending.getAdapter()).getCardIds();
        assertTrue(texts(ending).contains("Cleo Summer"));
        // Cleo Summer's 8 cards end with their pack in 5 hours; the row goes on with the next pack's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5).plusMinutes(1));
        settle();
        // The first 8 of the 20 ids were that pack's cards, so exactly ids 8 to 19 remain, in the
        // same order.
        assertEquals(ids.subList(8, 20), ((ShopTimedCardAdapter) ending.getAdapter()).getCardIds());
        assertEquals("Bo Night Drive", texts(ending.getChildAt(0)).split("\n")[0]);
    }

    @Test
    public void aTradeReloadAfterTheShopTabWasLeftAndOpenedAgainLoadsTheRowOnce() throws Exception {
        openShop();
        com.google.android.material.bottomnavigation.BottomNavigationView tabs = main.findViewById(R.id.bottomNavView);
        tabs.setSelectedItemId(R.id.rank);
        settle();
        tabs.setSelectedItemId(R.id.home);
        // Switching to another tab and back rebuilds the shop, so this waits for the new list and
        // its loads to finish.
        waitFor(() -> main.findViewById(R.id.recyclerView) != null && !loading());
        settle();
        // The reload broadcast reaches the shop fragment that was created again.
        main.sendBroadcast(new Intent(MarketShopFragment.RELOAD_TRADE_SECTION_ACTION));
        settle();
        // The trade row holds 3 listings; a count of 3, not a multiple of it, shows the row was
        // loaded once.
        assertEquals(3, cards(7).getAdapter().getItemCount());
    }

    @Test
    public void luckyDrawIsFreeOnceThenCostsCoinsAndShowsTheDrawnCard() throws Exception {
        // The user id is kept for reading the balance and coin history from the server.
        int alice = login("alice@example.com", "alice123").getUser().getId();
        openShop();
        Button draw = row(3).findViewById(R.id.drawButton);
        draw.performClick();
        // confirm() accepts the dialog that asks before drawing.
        confirm();
        // The button is disabled while a draw is in flight, so its re-enabling marks the answer.
        waitFor(() -> draw.isEnabled());
        Intent shown = started(main, LuckyDrawCardActivity.class);
        ArrayList<CardModel> drawn = shown.getParcelableArrayListExtra("CARDS");
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0).getCardNo() > 0);
        // Being free, the first draw leaves the starting 5000 coins untouched.
        assertEquals(5000, coin(alice));
        settle();
        // After the free draw is used up, the button shows the paid price of 50 coins.
        assertEquals("50", ((Button) row(3).findViewById(R.id.drawButton)).getText().toString());

        ((Button) row(3).findViewById(R.id.drawButton)).performClick();
        confirm();
        waitFor(() -> started(main, LuckyDrawCardActivity.class) != null);
        // 5000 minus the 50-coin draw leaves 4950, and the newest history entry records -50 as a
        // lucky draw.
        assertEquals(4950, coin(alice));
        CoinHistory last = history(alice).get(0);
        assertEquals(-50, last.getCoinAdded());
        assertEquals(CoinHistory.COIN_HISTORY_TYPE_LUCKY_DRAW, last.getHistoryType());

        ShadowChoreographer.setPaused(true);    // the cover bounces for ever: frames only as the clock moves
        // The drawn-card screen is built from the very intent the shop started, so it shows the
        // same cards.
        LuckyDrawCardActivity card = Robolectric.buildActivity(LuckyDrawCardActivity.class, shown).setup().get();
        tap(card.findViewById(R.id.imageViewCover));    // the cover turns to the card, then the stack shows
        View stack = card.findViewById(R.id.cardStackView);
        // Each pass of the wait advances one frame by hand, since the paused Choreographer
        // produces no frames by itself.
        waitFor(() -> {
            frame();
            return stack.getVisibility() == View.VISIBLE;
        });
        String texts = texts(card.getWindow().getDecorView());
        assertTrue(texts.contains(drawn.get(0).getCollectionName()));
        assertTrue(texts.contains("No. " + drawn.get(0).getCardNo()));
        // Only one card was drawn, so swiping it away ends the stack.
        swipe(stack);    // the last card: the screen closes with the cards
        assertTrue(card.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    @Test
    public void aPaidDrawWithTooFewCoinsShowsTheServersMessage() throws Exception {
        int user = signUpNewUser().getUser().getId();
        PackApi packs = ApiClient.getClient().create(PackApi.class);
        // Buying 9 units of pack 21 costs 900, leaving 100 of the new user's 1000 coins.
        packs.doPurchase(user, 11, 21, 9).execute();    // 1000 - 900
        // One unit of pack 23 costs 80, leaving 20 coins, fewer than the 50 a paid draw needs.
        packs.doPurchase(user, 13, 23, 1).execute();    // - 80 = 20 coins
        openShop();
        Button draw = row(3).findViewById(R.id.drawButton);
        draw.performClick();
        confirm();
        // The first draw is still free, so it succeeds even with 20 coins.
        waitFor(() -> started(main, LuckyDrawCardActivity.class) != null);    // the free draw
        settle();
        draw.performClick();
        confirm();
        waitFor(() -> "Not enough coins.".equals(toast()));
        // After the refusal the button is enabled again, so the user can retry.
        assertTrue(draw.isEnabled());
        // The refused draw takes nothing: the balance stays 20 and the newest history entry is
        // still the pack purchase.
        assertEquals(20, coin(user));
        assertEquals(CoinHistory.COIN_HISTORY_TYPE_USE, history(user).get(0).getHistoryType());
    }

    @Test
    public void refreshReplacesTheLuckyCardsForCoinsUntilNoChanceIsLeft() throws Exception {
        int alice = login("alice@example.com", "alice123").getUser().getId();
        openShop();
        // Each of the three refreshes costs 30 and lowers the chances left by one.
        for (int n = 1; n <= 3; n++) {
            Button refresh = row(3).findViewById(R.id.refreshButton);
            assertEquals("30", refresh.getText().toString());
            refresh.performClick();
            confirm();
            int left = 3 - n;
            // After refresh n the label reads x followed by 3 minus n: x2, x1, then x0.
            waitFor(() -> ("x" + left).equals(((TextView) row(3).findViewById(R.id.refreshChancesLeftText)).getText().toString()));
            // A refresh replaces the lucky cards but keeps six of them.
            assertEquals(6, cards(3).getAdapter().getItemCount());
        }
        Button refresh = row(3).findViewById(R.id.refreshButton);
        // With no chance left the button shows "-" and is disabled.
        assertEquals("-", refresh.getText().toString());
        assertFalse(refresh.isEnabled());
        // Three refreshes at 30 coins each take 90, leaving 4910, which the main screen shows as
        // 4,910.
        assertEquals(5000 - 90, coin(alice));
        for (int n = 0; n < 3; n++) {
            // The three newest history entries are the refreshes, each -30.
            assertEquals(-30, history(alice).get(n).getCoinAdded());
            assertEquals(CoinHistory.COIN_HISTORY_TYPE_REFRESH, history(alice).get(n).getHistoryType());
        }
        // the broadcast refreshes the coin balance on the main screen
        waitFor(() -> texts(main.findViewById(R.id.btnCharge)).contains("4,910"));
    }

    @Test
    public void bannersPacksAndTimedCardsOpenThePack() throws Exception {
        login("alice@example.com", "alice123");
        openShop();
        ((ViewPager) row(1).findViewById(R.id.viewPager)).getChildAt(0).performClick();
        // The first banner, the second pack item and the first ending-soon card open packs 21, 22
        // and 23 in turn.
        assertEquals(21, started(main, PackActivity.class).getIntExtra("PACK_ID", 0));
        ((RecyclerView) row(5).findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.item).performClick();
        assertEquals(22, started(main, PackActivity.class).getIntExtra("PACK_ID", 0));
        cards(4).getChildAt(0).findViewById(R.id.imageViewCard).performClick();    // ending: Cleo Summer
        assertEquals(23, started(main, PackActivity.class).getIntExtra("PACK_ID", 0));
    }

    @Test
    public void signedOutUsersAreAskedToLogIn() throws Exception {
        // No login here, so the shop opens signed out.
        openShop();
        ((RecyclerView) row(5).findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.item).performClick();
        // A signed-out tap starts no pack screen and shows the login prompt instead.
        assertNull(started(main, PackActivity.class));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please login to continue using Pickit!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        confirm();
        // Confirming the prompt starts the sign-in screen.
        assertNotNull(started(main, AuthMainActivity.class));
    }

    @Test
    public void aTradingCardOpensTheCardToBuyWithItsTradeHistory() throws Exception {
        login("alice@example.com", "alice123");
        openShop();
        // The first trading card is listing 7003; its card opens in buy mode with the listing's
        // trade history id.
        cards(7).getChildAt(0).findViewById(R.id.imageViewCard).performClick();    // Bob's Cleo Beach
        Intent card = started(main, CardActivity.class);
        assertEquals(1301, card.getIntExtra("CARD_ID", 0));
        assertEquals(CardActivity.CARD_ACTIVITY_MODE_BUY, card.getIntExtra("CARD_ACTIVITY_MODE", 0));
        assertEquals(7003, card.getIntExtra("TRADE_HISTORY_ID", 0));
    }
}
