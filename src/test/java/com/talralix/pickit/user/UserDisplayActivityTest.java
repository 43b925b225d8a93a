/*
 * Opens another user's display screen by USER_ID and checks what a viewer can do there. Logged in,
 * the viewer sees the owner's name, message and like count in the single fragment, and cannot
 * edit. The viewer can like and unlike, with each change read back from the server, open the
 * owner's profile through a route extra, and close the screen. Logged out, a like tap asks the
 * viewer to log in and leads to the auth screen without changing the count.
 */
package com.talralix.pickit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import api.ApiClient;
import api.UserDisplayApi;
import common.MyApplication;

/** Another user's display: not editable, like and unlike, the owner's profile, close. */
public class UserDisplayActivityTest extends AppTest {

    private static UserDisplayActivity open(int userId) {
        Intent intent = new Intent(MyApplication.context, UserDisplayActivity.class).putExtra("USER_ID", userId);
        UserDisplayActivity activity = Robolectric.buildActivity(UserDisplayActivity.class, intent).setup().get();
        // settle lets the display request answer before a test reads the screen.
        settle();
        return activity;
    }

    /**
     * Reads the like count straight from the server, so each check proves the tap was sent and not
     * only drawn.
     */
    private static int likesOnServer(int userId) throws Exception {
        return ApiClient.getClient().create(UserDisplayApi.class).doGetUserDisplay(userId).execute()
                .body().getDisplayModel().getLikeCount();
    }

    @Test
    public void showsAnotherUsersDisplayToLikeAndVisit() throws Exception {
        login("alice@example.com", "alice123");
        UserDisplayActivity activity = open(2);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Name, message and a like count of 0, each followed by a newline as texts joins them.
        assertEquals("Bob\nNight drives only\n0\n", texts(activity.findViewById(R.id.fragment)));
        assertFalse(activity.findViewById(R.id.editTextMessage).isEnabled());
        // The edit button is required to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnEdit).getVisibility());

        Button like = activity.findViewById(R.id.btnLike);
        like.performClick();
        settle();
        // One tap sets the count to 1 and selects the button; the second tap below returns both to
        // their earlier state.
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());
        assertEquals(1, likesOnServer(2));
        like.performClick();
        settle();
        assertEquals("0", like.getText().toString());
        assertFalse(like.isSelected());
        assertEquals(0, likesOnServer(2));

        activity.findViewById(R.id.imageViewProfile).performClick();
        settle();
        // The profile is opened through a route string that carries the owner's id.
        assertEquals("profile?userId=2", nextStarted(activity).getStringExtra("route"));
        activity.findViewById(R.id.btnClose).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeWhenLoggedOutAsksToLogIn() throws Exception {
        // No login here, so no session is stored, yet the display still loads.
        UserDisplayActivity activity = open(2);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        activity.findViewById(R.id.btnLike).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Please login to continue using Pickit!"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(AuthMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Leaving for the login screen must not have sent a like.
        assertEquals(0, likesOnServer(2));
    }
}
