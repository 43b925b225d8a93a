/*
 * Hosts MarketTradeFragment in a bare AppCompatActivity and checks its tabs, sort sheet and filter
 * sheet against the server. Each action that reloads the list is wrapped in reloading(), which
 * waits for the fragment to set a new adapter. list() and the tap helpers lay views out by hand at
 * a fixed size first, because the RecyclerViews create children only once they are laid out.
 * Listings are seeded by the fixture data, and the first test changes them through the API before
 * opening.
 */
package com.talralix.pickit.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import api.ApiClient;
import api.StoreCardApi;

/** MarketTradeFragment in a test host (nothing in the app adds it). */
public class MarketTradeFragmentTest extends AppTest {
    private AppCompatActivity host;
    private MarketTradeFragment fragment;
    private View root;

    private void openAsAlice() throws Exception {
        login("alice@example.com", "alice123");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = MarketTradeFragment.newInstance(1);
        // commitNow attaches the fragment at once, so getView() on the next line already returns
        // its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // An adapter appears only after the first answer, so tests start on a loaded list.
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter() != null);
    }

    private static void layout(View view) {
        // An exact 1080 by 1800 size makes the RecyclerView create its children, which the helpers
        // then read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
    }

    /** The cards the list shows, one "name|serial|price" per line. */
    private String list() {
        RecyclerView cards = root.findViewById(R.id.recyclerView);
        layout(cards);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // trim drops the trailing newline of the row's texts and the inner newlines become
            // bars, giving one name|serial|price line per card.
            sb.append(texts(cards.getChildAt(i)).trim().replace('\n', '|')).append('\n');
        }
        return sb.toString();
    }

    private Intent tapFirstCard() {
        RecyclerView cards = root.findViewById(R.id.recyclerView);
        layout(cards);
        cards.getChildAt(0).findViewById(R.id.imageViewCard).performClick();
        return nextStarted(host);
    }

    /** Runs the action and waits for the list it reloads (each answer sets a new adapter). */
    private void reloading(Runnable action) {
        RecyclerView cards = root.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> before = cards.getAdapter();
        action.run();
        waitFor(() -> cards.getAdapter() != before);
    }

    private void pressOk(View sheet) {
        reloading(() -> sheet.findViewById(R.id.btnOk).performClick());
    }

    private void tab(int button) {
        reloading(() -> root.findViewById(button).performClick());
    }

    /** Taps the toggle button showing {@code label} in a row of SelectableButtonAdapter buttons. */
    private static void tapButton(RecyclerView row, String label) {
        layout(row);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only an exact label followed by one newline matches, so "2" does not match a button
            // labelled "12".
            if (texts(row.getChildAt(i)).equals(label + "\n")) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        // Failing lists the row's texts so the missing label can be seen.
        throw new AssertionError(label + " not in " + texts(row));
    }

    @Test
    public void tabsListTheCardsAndATapOpensTheCardInTheTabsMode() throws Exception {
        signUpNewUser();
        // A new user buys listing 7001, so it leaves the market and shows as sold under the
        // logged-in user's Sold out tab.
        ApiClient.getClient().create(StoreCardApi.class).doBuyCard(7001).execute();
        openAsAlice();
        // Two listings remain on the market.
        assertEquals("Cleo Beach|1 / 10|200\nBo Highway|1 / 500|80\n", list());
        Intent buy = tapFirstCard();
        assertEquals(CardActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(CardActivity.CARD_ACTIVITY_MODE_BUY, buy.getIntExtra("CARD_ACTIVITY_MODE", -1));
        assertEquals(7003, buy.getIntExtra("TRADE_HISTORY_ID", 0));

        tab(R.id.btnOnSale);
        assertEquals("Bo Highway|1 / 500|80\n", list());
        // The header counts one card on sale and one sold out.
        assertEquals("On sale\n1\nSold out\n1\nSell cards\n", texts(root.findViewById(R.id.viewButtonsWrapper)));
        Intent stop = tapFirstCard();
        assertEquals(CardActivity.CARD_ACTIVITY_MODE_STOP_SELLING, stop.getIntExtra("CARD_ACTIVITY_MODE", -1));
        assertEquals(7002, stop.getIntExtra("TRADE_HISTORY_ID", 0));

        fragment.onClickMenu(root.findViewById(R.id.btnSellCards));    // a tap, still loading when Sold out is tapped
        tab(R.id.btnSoldout);
        settle();
        assertEquals("Aria Smile|1 / 500|120\n", list());
        Intent sold = tapFirstCard();
        assertEquals(CardTradeHistoryActivity.class.getName(), sold.getComponent().getClassName());
        assertEquals(7001, sold.getIntExtra("TRADE_HISTORY_ID", 0));

        tab(R.id.btnSellCards);
        // The Sell cards tab lists the three cards the user can sell.
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Intent sell = tapFirstCard();
        assertEquals(CardActivity.CARD_ACTIVITY_MODE_SELL, sell.getIntExtra("CARD_ACTIVITY_MODE", -1));

        // an answer that comes after the screen is gone changes nothing
        root.findViewById(R.id.btnSellCards).performClick();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Settling after the removal lets the pending answer arrive; the test passes if that
        // raises nothing.
        settle();
    }

    @Test
    public void sortSheetReordersTheMarketByTheChosenOrder() throws Exception {
        openAsAlice();
        assertEquals("Cleo Beach|1 / 10|200\nBo Highway|1 / 500|80\nAria Smile|1 / 500|120\n", list());
        root.findViewById(R.id.btnSortByWrapper).performClick();
        settle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.sortByList);
        // Picks the third sort option, which the header then shows as price low first.
        reloading(() -> options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2));
        assertEquals("price\nlow first\n", texts(root.findViewById(R.id.btnSortByWrapper)));
        // Ordered by price: 80, 120, 200.
        assertEquals("Bo Highway|1 / 500|80\nAria Smile|1 / 500|120\nCleo Beach|1 / 10|200\n", list());
    }

    @Test
    public void filterSheetAndCardNumbersFilterTheMarket() throws Exception {
        openAsAlice();
        root.findViewById(R.id.btnFilterWrapper).performClick();
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // ownership starts at "not owned" only: owned as well, and unique cards only
        sheet.findViewById(R.id.ownership_btn_have).performClick();
        // Tapping unique, normal, then unique again leaves only unique cards selected.
        sheet.findViewById(R.id.level_btn_unique).performClick();
        sheet.findViewById(R.id.level_btn_normal).performClick();
        sheet.findViewById(R.id.level_btn_unique).performClick();
        pressOk(sheet);
        // Only the unique listing, limited to 10 copies, remains.
        assertEquals("Cleo Beach|1 / 10|200\n", list());

        // the sheet opens as it was applied: now normal cards of the artist Bo only
        root.findViewById(R.id.btnFilterWrapper).performClick();
        settle();
        sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Reversing both level buttons switches the filter to normal cards only.
        sheet.findViewById(R.id.level_btn_normal).performClick();
        sheet.findViewById(R.id.level_btn_unique).performClick();
        RecyclerView artists = sheet.findViewById(R.id.artistRecycler);
        // The All button is cleared first, so that only the artists tapped next are selected.
        tapButton(artists, "All");
        settle();
        tapButton(artists, "Cleo");
        tapButton(artists, "Cleo");    // off again before Cleo's packs arrive
        tapButton(artists, "Bo");
        settle();
        layout(sheet);
        // With Bo the only artist chosen, the collection list offers just Bo's pack.
        assertEquals("Bo Night Drive\n", texts(sheet.findViewById(R.id.collectionRecycler)));
        pressOk(sheet);
        assertEquals("Bo Highway|1 / 500|80\n", list());

        // card numbers of the chosen packs (1 to 10): none, then number 3, then number 2 as well
        RecyclerView numbers = root.findViewById(R.id.cardButtonsRecycler);
        assertEquals(View.VISIBLE, numbers.getVisibility());
        // Each tap on a number button reloads the list, so each waits through reloading().
        reloading(() -> tapButton(numbers, "All"));
        assertEquals("", list());
        reloading(() -> tapButton(numbers, "3"));
        assertEquals("", list());
        reloading(() -> tapButton(numbers, "2"));
        // Adding card number 2 brings back the one listing that matches it.
        assertEquals("Bo Highway|1 / 500|80\n", list());
    }
}
