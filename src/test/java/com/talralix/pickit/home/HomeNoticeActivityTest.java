/*
 * Checks the notice screen for a logged-in user. The list loads two notices with the newer date on
 * top. A tap on a row opens its body and a second tap closes it. A pull to refresh reloads the
 * list without adding rows.
 */
package com.talralix.pickit.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

public class HomeNoticeActivityTest extends AppTest {

    @Test
    public void noticesNewestFirstOpenOnTapAndReloadOnPull() throws Exception {
        login("alice@example.com", "alice123");
        HomeNoticeActivity screen = Robolectric.buildActivity(HomeNoticeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The list fills only after the server answers, so the test polls for both rows instead of
        // asserting right after setup.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).startsWith("Bo Night Drive pack\n24.02.01\n"));
        assertTrue(texts(list.getChildAt(1)).startsWith("Welcome\n24.01.05\n"));
        View bottom = list.getChildAt(0).findViewById(R.id.itemBottom);
        // A notice starts collapsed, with its bottom part hidden until it is tapped.
        assertEquals(View.GONE, bottom.getVisibility());

        list.getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.itemBottom).getVisibility());
        assertTrue(texts(list.getChildAt(0)).contains("A new pack by Bo is in the shop."));
        list.getChildAt(0).performClick();
        settle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.itemBottom).getVisibility());

        // pull to refresh: the list is loaded again from the first page, once
        SwipeRefreshLayout pull = screen.findViewById(R.id.swiperefreshLayout);
        // SwipeRefreshLayout keeps its refresh listener in a private field, and
        // setRefreshing(true) alone does not call it, so the test reads the listener by reflection
        // and calls onRefresh as a finger pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        waitFor(() -> !pull.isRefreshing());
        settle();
        // Two rows rather than four shows that the reloaded first page replaced the old rows
        // instead of being appended to them.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
