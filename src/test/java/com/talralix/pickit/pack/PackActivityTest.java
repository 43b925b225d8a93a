/*
 * Drives the pack screen against the test server: loading a pack by PACK_ID, the price following
 * the chosen card count, buying through the confirm dialog, handling the opening screen's result,
 * and two refusals. open starts the activity and waits for a toolbar title or finishing. buy taps
 * purchase, confirms, waits until no loading dialog shows and returns the PackOpenActivity intent,
 * or null. reseed writes a changed copy of the seed file, points server.seed at it and restarts
 * the server; defaultSeed clears that property after each test.
 */
package com.talralix.pickit.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talralix.pickit.R;
import com.talralix.pickit.market.ShopTestSupport;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.Consumer;

import app.network.response.CoinHistory;
import common.MyApplication;
import server.Server;

/**
 * Every test here runs on a simulated screen 1000dp wide and 3000dp high.
 */
@Config(qualifiers = "w1000dp-h3000dp")
public class PackActivityTest extends ShopTestSupport {

    private static PackActivity open(int packId) {
        Intent intent = new Intent(MyApplication.context, PackActivity.class).putExtra("PACK_ID", packId);
        PackActivity pack = Robolectric.buildActivity(PackActivity.class, intent).setup().get();
        // isFinishing is also accepted, so the refused-version test, whose screen finishes instead
        // of showing a title, does not wait for a title that never appears.
        waitFor(() -> ((TextView) pack.findViewById(R.id.toolbarTitle)).length() > 0 || pack.isFinishing());
        settle();
        return pack;
    }

    /**
     * Both coin buttons contain a text_view_coin, so the lookup starts from the given button;
     * searching the whole activity would return whichever match comes first.
     */
    private static String coinText(PackActivity pack, int button) {
        return ((TextView) pack.findViewById(button).findViewById(R.id.text_view_coin)).getText().toString();
    }

    /** Taps buy, confirms and returns the pack opening screen's intent (null when none starts). */
    private static Intent buy(PackActivity pack) {
        // confirm must come after the tap because it presses the positive button of the latest
        // dialog; started skips other launched activities and gives null when no opening screen
        // starts, as in the too-few-coins test.
        tap(pack.findViewById(R.id.btnPurchase));
        confirm();
        waitFor(() -> !loading());
        return started(pack, PackOpenActivity.class);
    }

    /** Restarts the server on a changed copy of the seed. */
    private static void reseed(Consumer<JsonObject> change) throws Exception {
        // The path is relative, so it resolves against the working directory, which must contain
        // stubs/server/seed.json.
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject();
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        // The property is set before Server.reset so that the restart happens with the changed
        // seed's path already in place.
        System.setProperty("server.seed", file.toString());
        Server.reset();
    }

    @After
    public void defaultSeed() {
        System.clearProperty("server.seed");
    }

    @Test
    public void buyingCardsShowsThemAndDropsThemIntoTheGrid() throws Exception {
        int alice = login("alice@example.com", "alice123").getUser().getId();
        PackActivity pack = open(21);
        String shown = texts(pack.getWindow().getDecorView());
        assertTrue(shown.contains("Aria Debut") && shown.contains("3 / 12") && shown.contains("Unique 2 · Normal 10"));
        assertEquals("5,000", coinText(pack, R.id.btnCharge));
        // the price is COIN_PRICE x the number of cards chosen
        assertEquals("300", coinText(pack, R.id.btnPurchase));
        tap(pack.findViewById(R.id.btnCardCount1));
        assertEquals("100", coinText(pack, R.id.btnPurchase));
        tap(pack.findViewById(R.id.btnCardCount9));
        assertEquals("900", coinText(pack, R.id.btnPurchase));
        // Back to three cards, so the purchase below costs 300.
        tap(pack.findViewById(R.id.btnCardCount3));

        Intent opening = buy(pack);
        ArrayList<CardModel> cards = opening.getParcelableArrayListExtra("CARDS");
        assertEquals(3, cards.size());
        assertFalse(opening.getBooleanExtra("INTENT_EXTRA_SIGN_UP", true));
        // 5,000 − 300 = 4,700, checked on the screen and on the server; the newest history entry
        // records −300 as a use.
        assertEquals("4,700", coinText(pack, R.id.btnCharge));
        assertEquals(4700, coin(alice));
        assertEquals(-300, history(alice).get(0).getCoinAdded());
        assertEquals(CoinHistory.COIN_HISTORY_TYPE_USE, history(alice).get(0).getHistoryType());

        // back from the opening, each new card drops into its cell
        shadowOf(pack).receiveResult(opening, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("CARDS", cards));
        frame();
        RecyclerView grid = pack.findViewById(R.id.recycleview);
        for (CardModel card : cards) {
            // Each card maps to adapter position id − 1101 + 1, so id 1101 is at position 1 and id
            // 1103 at position 3; each cell found there must have an animation set.
            assertNotNull(grid.findViewHolderForAdapterPosition(card.getId() - 1101 + 1).itemView.getAnimation());
        }
        // The pack is not complete after this purchase, so the completion animation view stays
        // invisible, unlike in the last-card test.
        assertEquals(View.INVISIBLE, pack.findViewById(R.id.animationView).getVisibility());
    }

    @Test
    public void tooFewCoinsShowsTheServersMessageAndChargesNothing() throws Exception {
        // A new account: the test expects 1,000 coins and a single history entry before anything
        // is bought.
        int user = signUpNewUser().getUser().getId();
        PackActivity pack = open(22);
        tap(pack.findViewById(R.id.btnCardCount9));
        // At 120 per card, 9 × 120 = 1080, more than the 1,000 coins the account holds.
        assertEquals("1080", coinText(pack, R.id.btnPurchase));
        // No opening screen starts, the server's message is shown as a toast, and neither the
        // balance nor the history changes.
        assertNull(buy(pack));
        assertEquals("Not enough coins.", toast());
        assertEquals("1,000", coinText(pack, R.id.btnCharge));
        assertEquals(1000, coin(user));
        assertEquals(1, history(user).size());    // the welcome coins only
    }

    @Test
    public void collectingTheLastCardOfAPackPlaysTheCompletionAnimation() throws Exception {
        reseed(seed -> {    // Cleo Summer holds one card
            JsonObject cleo = seed.getAsJsonArray("collections").get(2).getAsJsonObject();
            // The third collection's cards array is replaced by a one-element array re-parsed from
            // the JSON text of its first card.
            cleo.add("cards", JsonParser.parseString("[" + cleo.getAsJsonArray("cards").get(0) + "]"));
        });
        login("alice@example.com", "alice123");
        PackActivity pack = open(23);
        // 0 / 1: none of the pack's single card is collected before buying.
        assertTrue(texts(pack.getWindow().getDecorView()).contains("0 / 1"));
        tap(pack.findViewById(R.id.btnCardCount1));
        Intent opening = buy(pack);
        // putExtras(opening) returns the opening intent's own extras, CARDS included, as the
        // result.
        shadowOf(pack).receiveResult(opening, Activity.RESULT_OK, new Intent().putExtras(opening));
        assertTrue(texts(pack.getWindow().getDecorView()).contains("1 / 1"));
        // Collecting the only card completes the pack, so both the animation view and blurView
        // become visible.
        assertEquals(View.VISIBLE, pack.findViewById(R.id.animationView).getVisibility());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.blurView).getVisibility());
    }

    @Test
    public void aPackOfAnotherVersionIsRefused() throws Exception {
        // The first pack of the second collection gets version 3; the test then expects pack 22 to
        // be refused.
        reseed(seed -> seed.getAsJsonArray("collections").get(1).getAsJsonObject()
                .getAsJsonArray("packs").get(0).getAsJsonObject().addProperty("version", 3));
        login("alice@example.com", "alice123");
        PackActivity pack = open(22);
        // The screen finishes instead of showing the pack, and the toast is the
        // err_not_supported_pack_version text.
        assertTrue(pack.isFinishing());
        assertEquals(MyApplication.context.getString(R.string.err_not_supported_pack_version), toast());
    }
}
