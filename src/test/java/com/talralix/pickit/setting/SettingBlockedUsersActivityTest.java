/*
 * Checks the blocked-users screen of seeded user 1. The first test waits for a header row plus one
 * blocked user, then taps that user's row and requires the user page for id 2 to open. The second
 * test sends a search before the first page has arrived and requires that only the search's own
 * result remains.
 */
package com.talralix.pickit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;
import com.talralix.pickit.user.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.data.DataUser;

public class SettingBlockedUsersActivityTest extends AppTest {

    @Test
    public void listsTheUsersAndOpensOne() throws Exception {
        login("alice@example.com", "alice123");
        DataUser alice = new DataUser();
        alice.id = 1;
        SettingBlockedUsersActivity screen = Robolectric.buildActivity(SettingBlockedUsersActivity.class,
                new Intent().putExtra("dataUser", alice)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swiperefreshLayout);
        // The user's row is the second child; waiting for the refresh to end as well avoids
        // reading a list that is still being filled.
        waitFor(() -> list.getChildCount() == 2 && !refresh.isRefreshing());
        assertTrue(texts(list.getChildAt(1)).contains("Bob"));

        list.getChildAt(1).performClick();
        Intent user = nextStarted(screen);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, ((DataUser) user.getSerializableExtra("dataUser")).id);
    }

    @Test
    public void aSearchMadeWhilePageOneIsStillLoadingShowsOnlyItsOwnResult() throws Exception {
        login("alice@example.com", "alice123");
        DataUser alice = new DataUser();
        alice.id = 1;
        SettingBlockedUsersActivity screen = Robolectric.buildActivity(SettingBlockedUsersActivity.class,
                new Intent().putExtra("dataUser", alice)).create().get();
        screen.callbackInterfaceHeaderUserSearch("zzz", false);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swiperefreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && !refresh.isRefreshing());
        settle();
        // The count is checked again after settle, because a late page-one answer must not add
        // rows on top of the search result.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
