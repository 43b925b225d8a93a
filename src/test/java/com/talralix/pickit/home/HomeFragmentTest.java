/*
 * Tests the rank tab of the main screen: the signed-in user's own rank box, the ranking list whose
 * first row holds the top three, taps on the podium slots, and paging. rankTab switches tabs
 * through the bottom navigation and waits for the list's adapter before a test reads anything. The
 * tests first shape card holdings and user counts through the API, because the ranks and scores
 * follow them.
 */
package com.talralix.pickit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.testing.AppTest;
import com.talralix.pickit.user.UserDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.StoreCardApi;
import app.network.model.LoginResponse;

public class HomeFragmentTest extends AppTest {

    /** Opens the rank tab of the main screen and waits for the first page. */
    private static RecyclerView rankTab(MainActivity main) {
        main.findViewById(R.id.bottomNavView).findViewById(R.id.rank).performClick();
        settle();
        RecyclerView list = main.findViewById(R.id.body).findViewById(R.id.recyclerView);
        // Polls until the list has an adapter, then settles so the first page is bound before the
        // caller reads it.
        waitFor(() -> list.getAdapter() != null);
        settle();
        return list;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void rankTabShowsTheUsersRankAndTheRankingByCardPoints() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rankTab(main);
        // Alice is first with 23 points and Bob second with 12.
        assertEquals("1", text(main, R.id.textViewMyRank));
        assertEquals("Alice", text(main, R.id.textViewUserName));
        assertEquals("Collecting every Aria card", text(main, R.id.textViewUserMessage));
        assertEquals("23", text(main, R.id.textViewUserScore));

        View top = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alice", ((TextView) top.findViewById(R.id.textViewName1)).getText().toString());
        assertEquals("Bob", ((TextView) top.findViewById(R.id.textViewName2)).getText().toString());
        assertEquals("12", ((TextView) top.findViewById(R.id.textViewScore2)).getText().toString());
        // only two users rank: the empty third slot takes no tap
        top.findViewById(R.id.layoutRank3).performClick();
        assertNull(nextStarted(main));
        // The second slot opens Bob's profile, passing USER_ID 2.
        top.findViewById(R.id.layoutRank2).performClick();
        Intent display = nextStarted(main);
        assertEquals(UserDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(2, display.getIntExtra("USER_ID", 0));
    }

    @Test
    public void userWithoutCardsHasNoRank() throws Exception {
        // a new user sells the welcome cards to Alice
        LoginResponse me = signUpNewUser();
        int id = me.getUser().getId();
        StoreCardApi store = ApiClient.getClient().create(StoreCardApi.class);
        List<Integer> listings = new ArrayList<>();
        for (CardModel card : me.getCardList()) {
            // The first issued copy of each welcome card is put up for sale at price 1, and the
            // listing id is read from the sale's history entry.
            int copy = store.doGetCard(id, card.getId()).execute().body().getIssuedCards().get(0).getId();
            listings.add(store.doSellCard(id, copy, 1).execute().body().getHistory().getId());
        }
        login("alice@example.com", "alice123");
        for (int listing : listings) {
            // Alice buys every listing, leaving the new user with no cards.
            assertTrue(ApiClient.getClient().create(StoreCardApi.class).doBuyCard(listing).execute().isSuccessful());
        }
        login(me.getUser().getEmail(), "secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rankTab(main);
        // With no cards the rank shows "-" and the score shows 0.
        assertEquals("-", text(main, R.id.textViewMyRank));
        assertEquals(me.getUser().getName(), text(main, R.id.textViewUserName));
        assertEquals("0", text(main, R.id.textViewUserScore));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        LoginResponse last = null;
        // 19 new users plus alice and bob make 21 ranked users, and last keeps the newest signup.
        for (int i = 0; i < 19; i++) last = signUpNewUser();
        login("alice@example.com", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rankTab(main);
        // 20 ranks: the top three share the first row
        assertEquals(18, list.getAdapter().getItemCount());
        // Scrolling to row 17, the last one loaded, fetches the second page, which adds rank 21 at
        // position 18.
        list.scrollToPosition(17);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        list.scrollToPosition(18);
        settle();
        String row = texts(list.findViewHolderForAdapterPosition(18).itemView);
        // The last row shows rank 21 with the newest user's name; the row text doubles as the
        // failure message.
        assertTrue(row, row.startsWith("21\n" + last.getUser().getName() + "\n"));
    }
}
