/*
 * Drives the post screen for post 1 as bob: the comments shown, adding one, opening each
 * commenter's page, and a refresh. It then refreshes a post the server does not have, and sends a
 * comment to a path whose answer the app cannot read. pull calls the SwipeRefreshLayout's private
 * listener directly instead of simulating a gesture, then lets the main looper run for 2.5
 * seconds. The last test swaps MyApplication.context for a wrapper whose resources give
 * api_post_comment_insert a different value, and expects the some_problem toast.
 */
package com.talralix.pickit.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;
import com.talralix.pickit.user.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import adapter.data.DataPost;
import adapter.data.DataUser;
import common.MyApplication;

public class PostActivityTest extends AppTest {

    @Test
    public void postShowsItsCommentsAndANewCommentComesFirst() throws Exception {
        login("bob@example.com", "bob123");
        DataPost post = new DataPost();
        post.init();
        post.id = 1;
        // the extra goes through a parcel, as between activities
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("dataPost", post).writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before the intent can be read back from what
        // was just written.
        parcel.setDataPosition(0);
        PostActivity screen = Robolectric.buildActivity(PostActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        waitFor(() -> list.getChildCount() == 2);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the post itself and row 1 its one comment, which is why two rows mark the
        // list as loaded.
        assertTrue(texts(list.getChildAt(0)).contains("Alice\n"));
        assertTrue(texts(list.getChildAt(0)).contains("My first Aria Spotlight!"));
        assertTrue(texts(list.getChildAt(1)).contains("Congratulations!"));

        ((EditText) screen.findViewById(R.id.editContent)).setText("Lucky pull");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        settle();
        // The new comment is inserted at position 1, directly under the post and above the older
        // comment.
        assertTrue(texts(list.getChildAt(1)).contains("Bob\nLucky pull"));

        list.getChildAt(1).findViewById(R.id.btnUserProfile).performClick();
        Intent commenter = nextStarted(screen);
        assertEquals(UserActivity.class.getName(), commenter.getComponent().getClassName());
        // The new comment's author is bob, id 2.
        assertEquals(2, ((DataUser) commenter.getSerializableExtra("dataUser")).id);
        list.getChildAt(0).findViewById(R.id.btnUserProfile).performClick();
        // Row 0's profile button opens the post's author, id 1.
        assertEquals(1, ((DataUser) nextStarted(screen).getSerializableExtra("dataUser")).id);

        // pulled again, the server's comments come newest first
        pull(screen);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        settle();
        list.scrollToPosition(2);
        settle();
        // scrollToPosition(2) lays out the third row, which findViewByPosition needs to return a
        // view; after the refresh the newest comment sits at position 1 and the older one at 2.
        assertTrue(texts(list.getLayoutManager().findViewByPosition(1)).contains("Bob\nLucky pull"));
        assertTrue(texts(list.getLayoutManager().findViewByPosition(2)).contains("Bob\nCongratulations!"));
    }

    static SwipeRefreshLayout pull(PostActivity screen) throws Exception {
        SwipeRefreshLayout pull = screen.findViewById(R.id.swiperefreshLayout);
        // Setting the spinner on first lets the later tests watch it being turned off.
        pull.setRefreshing(true);
        // mListener is a private field of SwipeRefreshLayout; reading it gives the listener the
        // activity registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // 2.5 seconds of main-looper time let the refresh's work finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return pull;
    }

    @Test
    public void aMissingPostLetsAPullFinish() throws Exception {
        login("bob@example.com", "bob123");
        DataPost post = new DataPost();
        // The server has no post 999.
        post.id = 999;
        PostActivity screen = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("dataPost", post)).setup().get();
        settle(); // the server knows no such post
        SwipeRefreshLayout pull = pull(screen);
        // The refresh must still end on a missing post, leaving the spinner off.
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void anUnreadableAnswerToACommentShowsTheProblem() throws Exception {
        login("bob@example.com", "bob123");
        DataPost post = new DataPost();
        post.id = 1;
        PostActivity screen = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("dataPost", post)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        waitFor(() -> list.getChildCount() == 2);
        Context app = MyApplication.context;
        Resources real = app.getResources();
        // Only api_post_comment_insert is answered differently; every other string id comes from
        // the real resources.
        Resources elsewhere = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.api_post_comment_insert ? "legacy/none" : super.getString(id);
            }
        };
        // The wrapper goes in after the list has loaded, so only the comment submit sees the
        // changed path; app keeps the real context for reading some_problem.
        MyApplication.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return elsewhere;
            }
        };
        // the comment goes to an address that answers no legacy envelope
        ((EditText) screen.findViewById(R.id.editContent)).setText("Lucky pull");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The expected toast is the app's some_problem text, read from the real context.
        waitFor(() -> app.getString(R.string.some_problem).equals(toast()));
    }
}
