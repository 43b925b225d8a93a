/*
 * Exercises the following and follower lists of seeded user 1 against the in-process server. The
 * helpers do four jobs: open a screen with a DataUser carrying only an id, and wait until its list
 * reaches a given row count with loading stopped. They also read or change server state through
 * raw HTTP calls to legacy endpoints, and tap a row's follow button, confirming the dialog if one
 * shows. The tests cover unfollowing with confirmation and following at once, paging followers
 * until an empty page, and name search. They also cover a search racing page one, a refused
 * follow, and an unreachable server.
 */
package com.talralix.pickit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import adapter.data.DataUser;
import api.AccountApi;
import api.ApiClient;
import app.network.model.LoginResponse;
import common.MyApplication;

public class FollowTest extends AppTest {

    /**
     * Sets only the id on the DataUser; the screen then loads everything else from the server.
     */
    static <T extends Activity> T open(Class<T> screen, int userId) {
        DataUser user = new DataUser();
        user.id = userId;
        return Robolectric.buildActivity(screen, new Intent().putExtra("dataUser", user)).setup().get();
    }

    /** The screen's list once it holds the given rows and has stopped loading. */
    static RecyclerView list(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recycleview);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swiperefreshLayout);
        // Both conditions are needed, because the count can already match while a refresh that may
        // still change it is running.
        waitFor(() -> list.getAdapter().getItemCount() == rows && !refresh.isRefreshing());
        settle();
        return list;
    }

    /** Answer of a legacy endpoint, as the server holds it. */
    static String call(String path, String form) throws Exception {
        // A GET when form is null; otherwise setDoOutput makes HttpURLConnection send the form as
        // a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.context.getString(R.string.api) + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes());
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** Taps the row's follow button; true when it asked first (the user then confirms). */
    static boolean tapFollow(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.btnFollow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing guards against an older, dismissed dialog that ShadowDialog would still return
        // as the latest.
        boolean asked = dialog instanceof AlertDialog && dialog.isShowing();
        if (asked) {
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("팔로우를 취소 하시겠습니까?"));
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return asked;
    }

    @Test
    public void followingListUnfollowsAfterAskingFollowsAtOnceAndOpensAUser() throws Exception {
        login("alice@example.com", "alice123");
        UserFollowingActivity screen = open(UserFollowingActivity.class, 1);
        RecyclerView list = list(screen, 2);
        View bob = list.getChildAt(1);
        assertTrue(texts(bob).contains("Bob"));
        // A selected follow button marks a user who is followed.
        assertTrue(bob.findViewById(R.id.btnFollow).isSelected());

        assertTrue(tapFollow(list, 1));
        waitFor(() -> !list.getChildAt(1).findViewById(R.id.btnFollow).isSelected());
        // User 1's out_following list on the server is now empty, so the unfollow reached the
        // server.
        assertTrue(call("legacy/user/follow/out_following?p=1&user_id=1", null).contains("\"out\":[]"));

        // Following again happens at once, with no dialog.
        assertFalse(tapFollow(list, 1));
        waitFor(() -> list.getChildAt(1).findViewById(R.id.btnFollow).isSelected());
        assertTrue(call("legacy/user/follow/out_following?p=1&user_id=1", null).contains("Bob"));

        // A click on the row outside its button opens that user's page with id 2.
        list.getChildAt(1).performClick();
        Intent user = nextStarted(screen);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, ((DataUser) user.getSerializableExtra("dataUser")).id);
    }

    @Test
    public void followersLoadPageByPageUntilAnEmptyPageAndFilterByName() throws Exception {
        // Each new account follows user 1 through the legacy POST with command=0. Page one then
        // shows 21 items, page two brings 2 more for 23, and a third, empty page stops the paging.
        for (int i = 0; i < 21; i++) {
            call("legacy/user/follow", "target_user_id=1&command=0&user_id=" + signUpNewUser().getUser().getId());
        }
        login("alice@example.com", "alice123");
        UserFollowerActivity screen = open(UserFollowerActivity.class, 1);
        RecyclerView list = list(screen, 21);
        list.scrollToPosition(20);
        list(screen, 23);
        // the empty third page ends the paging: scrolling on loads nothing more
        list.scrollToPosition(22);
        settle();
        assertEquals(23, list(screen, 23).getAdapter().getItemCount());

        list.scrollToPosition(0);
        settle();
        // The search field sits in the header row at position 0.
        EditText search = list.getChildAt(0).findViewById(R.id.editSearch);
        // The query is padded with spaces and written in lower case, yet the test requires it to
        // find the user row.
        search.setText(" bo ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(list(screen, 2).getChildAt(1)).contains("Bob"));
    }

    @Test
    public void aSearchMadeWhilePageOneIsStillLoadingShowsOnlyItsOwnResult() throws Exception {
        login("alice@example.com", "alice123");
        DataUser alice = new DataUser();
        alice.id = 1;
        UserFollowingActivity following = Robolectric.buildActivity(UserFollowingActivity.class, new Intent().putExtra("dataUser", alice)).create().get();
        // page 1 of the whole list is still on its way when the search comes
        following.callbackInterfaceHeaderUserSearch("zzz", false);
        // Only the header remains, as one item; a late page-one answer must not add rows to it.
        assertEquals(1, list(following, 1).getAdapter().getItemCount());
        // The follower list is checked in the same way.
        UserFollowerActivity followers = Robolectric.buildActivity(UserFollowerActivity.class, new Intent().putExtra("dataUser", alice)).create().get();
        followers.callbackInterfaceHeaderUserSearch("zzz", false);
        assertEquals(1, list(followers, 1).getAdapter().getItemCount());
    }

    @Test
    public void aRefusedFollowShowsTheServersMessageAndTheListStaysUsable() throws Exception {
        // The new account follows user 1, so the list shows it in row 1 and an existing follower,
        // already followed back, in row 2.
        LoginResponse gone = signUpNewUser();
        call("legacy/user/follow", "target_user_id=1&command=0&user_id=" + gone.getUser().getId());
        login("alice@example.com", "alice123");
        UserFollowerActivity screen = open(UserFollowerActivity.class, 1);
        RecyclerView list = list(screen, 3);
        // the follower closes the account while alice looks at the list
        login(gone.getUser().getEmail(), "secret1");
        assertTrue(ApiClient.getClient().create(AccountApi.class).doDeactivateAccount(gone.getUser().getId()).execute().isSuccessful());
        login("alice@example.com", "alice123");

        // The deactivated account is not followed, so the tap sends a follow at once; the server
        // refuses it, and its message is shown while the screen stays open.
        assertFalse(tapFollow(list, 1));
        waitFor(() -> "This user cannot be followed.".equals(toast()));
        assertFalse(screen.isFinishing());
        // The other row still works: it is followed, so the tap asks, and confirming clears its
        // selection.
        assertTrue(tapFollow(list, 2));
        waitFor(() -> !list.getChildAt(2).findViewById(R.id.btnFollow).isSelected());
    }

    @Test
    public void aFailedRequestShowsTheProblem() throws Exception {
        login("alice@example.com", "alice123");
        Context app = MyApplication.context;
        Resources real = app.getResources();
        // These resources answer the api base URL with port 1 on localhost instead of the test
        // server's port, so requests built from them cannot reach the server.
        Resources unreachable = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.api ? "http://127.0.0.1:1/" : super.getString(id);
            }
        };
        // The context is swapped after login, so the screen built next reads the bad address while
        // the toast text is still taken from the real context.
        MyApplication.context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return unreachable;
            }
        };
        UserFollowingActivity screen = open(UserFollowingActivity.class, 1);
        // Only the header item stays once loading stops, and the failure shows the generic problem
        // toast.
        list(screen, 1);
        assertEquals(app.getString(R.string.some_problem), toast());
    }
}
