/*
 * Opens a user's page for a given id and checks the profile text and the collection rows in its
 * list. The first test reads the name and description and a collection's count and percentage. It
 * then opens a collection's card grid with one tap and closes it with a second. The second test
 * checks that the percentage is rounded down for three collections.
 */
package com.talralix.pickit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.data.DataUser;
import common.MyApplication;

public class UserActivityTest extends AppTest {

    /** Opens a user's page as the follow lists, posts and blocked users do: the user as "dataUser". */
    private UserActivity open(int userId) {
        DataUser user = new DataUser();
        user.id = userId;
        Intent intent = new Intent(MyApplication.context, UserActivity.class);
        intent.putExtra("dataUser", user);
        intent.putExtra("action_load", true);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // The list fills only after the server answers, so its first child appearing means the
        // page has loaded.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return activity;
    }

    private static String row(RecyclerView list, int position) {
        // Joins a row's texts onto one line, for example "Aria Debut 3 / 12 25%".
        return texts(list.getChildAt(position)).replace('\n', ' ').trim();
    }

    @Test
    public void userPageShowsProfileAndCollectionsAndTogglesTheCardGrid() throws Exception {
        login("bob@example.com", "bob123");
        UserActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        String page = texts(activity.getWindow().getDecorView());
        assertTrue(page, page.startsWith("Alice\nCollecting every Aria card\n"));
        assertEquals(2, list.getAdapter().getItemCount());
        // 3 of 12 cards gives exactly 25%.
        assertEquals("Aria Debut 3 / 12 25%", row(list, 0));

        // a collection's header fetches its cards and opens the grid; a second tap closes it
        list.getChildAt(0).performClick();
        // Waits until all 12 cards of the set are laid out in the grid.
        waitFor(() -> ((RecyclerView) list.getChildAt(0).findViewById(R.id.cardRecycler)).getChildCount() == 12);
        RecyclerView grid = list.getChildAt(0).findViewById(R.id.cardRecycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        list.getChildAt(0).performClick();
        settle();
        assertEquals(View.GONE, ((View) list.getChildAt(0).findViewById(R.id.cardRecycler)).getVisibility());
    }

    @Test
    public void collectionPercentageIsRoundedDown() throws Exception {
        login("alice@example.com", "alice123");
        UserActivity activity = open(2);
        // Every text ends with a newline, so after the replace each value is followed by a space,
        // and the expected strings include it.
        String rows = texts(activity.findViewById(R.id.recyclerView)).replace('\n', ' ');
        // 1 of 12 is 8.3 %, 1 of 10 is 10 %, 1 of 8 is 12.5 %
        assertTrue(rows, rows.contains("Aria Debut 1 / 12 8% "));
        assertTrue(rows, rows.contains("Bo Night Drive 1 / 10 10% "));
        assertTrue(rows, rows.contains("Cleo Summer 1 / 8 12% "));
    }
}
