/*
 * Checks the pack opening screen, fed directly through its CARDS and sign-up extras. The first
 * test restarts the server with a pinned random seed and buys three cards through PackApi, so the
 * first card drawn is unique. It then taps the cover, flips a card, swipes through the stack and
 * reads the result returned after the last card. The second opens the screen in sign-up mode with
 * a new user's cards and checks that closing it starts the main screen in a cleared task.
 * unpinTheDraws clears the seed property after each test.
 */
package com.talralix.pickit.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.market.ShopTestSupport;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import api.ApiClient;
import api.PackApi;
import app.network.response.DrawResult;
import common.MyApplication;
import server.Server;

/**
 * Every test here runs on a simulated screen 400dp wide and 800dp high.
 */
@Config(qualifiers = "w400dp-h800dp")
public class PackOpenActivityTest extends ShopTestSupport {

    private static PackOpenActivity open(ArrayList<CardModel> cards, boolean signUp) {
        Intent intent = new Intent(MyApplication.context, PackOpenActivity.class)
                .putParcelableArrayListExtra("CARDS", cards).putExtra("INTENT_EXTRA_SIGN_UP", signUp);
        return Robolectric.buildActivity(PackOpenActivity.class, intent).setup().get();
    }

    @After
    public void unpinTheDraws() {
        System.clearProperty("server.seed.random");
    }

    @Test
    public void theCardsShowOneByOneWithTheirSerialsAndGoBackAfterTheLast() throws Exception {
        // The property is set before Server.reset, because the test depends on the pinned draw
        // after the restart.
        System.setProperty("server.seed.random", "45");    // this seed's first card of pack 21 is unique
        Server.reset();
        int alice = login("alice@example.com", "alice123").getUser().getId();
        // The purchase is made through the API rather than the pack screen, so this test covers
        // only PackOpenActivity.
        DrawResult bought = ApiClient.getClient().create(PackApi.class).doPurchase(alice, 11, 21, 3).execute().body();
        ArrayList<CardModel> cards = bought.getNewCards();
        assertTrue(cards.get(0).isUnique());

        PackOpenActivity opening = open(cards, false);
        // Tapping the cover reveals the first card; its number and the unique animation are
        // checked straight after.
        tap(opening.findViewById(R.id.imageViewCover));
        TextView serial = opening.findViewById(R.id.textViewInfo);
        assertEquals("No. " + cards.get(0).getCardNo(), serial.getText().toString());
        assertEquals(View.VISIBLE, opening.findViewById(R.id.uniqueAnimationView).getVisibility());

        CardStackView stack = opening.findViewById(R.id.cardStackView);
        View picture = stack.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardPicture);
        picture.performClick();    // turns the card to its back
        // The picture's tag holds the URL of the image last loaded into it, which is how the flip
        // shows here.
        assertEquals(cards.get(0).getCardBackImageUrl(), picture.getTag());

        // Each swipe moves on one card: after the first the second card's number shows, and the
        // third swipe passes the last of three cards.
        swipe(stack);
        assertEquals("No. " + cards.get(1).getCardNo(), serial.getText().toString());
        swipe(stack);
        swipe(stack);
        // After the last card the screen finishes with RESULT_OK and returns the cards under
        // CARDS, compared here by the third card's id.
        assertTrue(opening.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(opening).getResultCode());
        ArrayList<CardModel> back = shadowOf(opening).getResultIntent().getParcelableArrayListExtra("CARDS");
        assertEquals(cards.get(2).getId(), back.get(2).getId());
    }

    @Test
    public void inTheSignUpFlowClosingOpensTheMainScreen() throws Exception {
        // The cards come from the new user's sign-up answer, as in the real sign-up flow.
        PackOpenActivity opening = open(signUpNewUser().getCardList(), true);
        opening.findViewById(R.id.imageButtonClose).performClick();
        Intent main = shadowOf(opening).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the main screen replace the task instead of stacking over
        // the opening screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(opening.isFinishing());
    }
}
