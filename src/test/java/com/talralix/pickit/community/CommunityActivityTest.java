/*
 * Tests the clan page CommunityActivity and the clan creation screen, using ClanTest's helpers for
 * API access, the Flutter profile page's calls and taps. A community_id of 0 shows the create and
 * join entries, and a real clan id shows the clan's info, check-in and links. The page opens
 * either from the intent the profile page starts or from a hand-built intent. Server state such as
 * clans, applications and check-ins is set up through api() before the page opens, and login
 * switches accounts between steps. startedOnce checks that a tap starts exactly one screen of the
 * expected class.
 */
package com.talralix.pickit.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.community.view.detail.CommunityDetailInfoActivity;
import com.talralix.pickit.community.view.detail.CommunityMemberListActivity;
import com.talralix.pickit.community.view.detail.CommunityRankingActivity;
import com.talralix.pickit.community.view.join.CommunityJoinActivity;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;
import com.talralix.pickit.user.UserDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import app.network.model.LoginResponse;
import io.flutter.embedding.android.FlutterActivity;

public class CommunityActivityTest extends ClanTest {

    /**
     * Returns the controller, not the activity, so tests can pause, resume or recreate the page.
     * settle lets its loading requests finish first.
     */
    private static ActivityController<CommunityActivity> open(Intent intent) {
        ActivityController<CommunityActivity> page = Robolectric.buildActivity(CommunityActivity.class, intent).setup();
        settle();
        return page;
    }

    @Test
    public void withoutClanTheFlutterPageOpensCreateAndJoin() throws Exception {
        login("alice@example.com", "alice123");
        // The profile page's "community" call with id 0 returns the intent the app starts, and the
        // page is built from it.
        Intent intent = send(profilePage(), "community", "community_id", 0);
        ActivityController<CommunityActivity> page = open(intent);
        // A pause and resume must neither add fragments nor raise a toast, as the next assertions
        // check.
        page.pause().resume();
        settle();
        CommunityActivity activity = page.get();

        String shown = texts(activity.getWindow().getDecorView());
        // The page offers both the create and join entries and shows the 5,000 figure.
        assertTrue(shown, shown.contains("Create a clan") && shown.contains("Join a clan") && shown.contains("5,000"));
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertNull(toast());
        activity.findViewById(R.id.layoutJoinClan).performClick();
        startedOnce(activity, CommunityJoinActivity.class);
        activity.findViewById(R.id.btnCharge).performClick();
        settle();
        // The coin button opens a Flutter screen routed to /coin.
        assertEquals("/coin", startedOnce(activity, FlutterActivity.class).getStringExtra(FlutterActivity.EXTRA_ROUTE));
    }

    @Test
    public void loggedOutTheCoinButtonAsksToLogIn() {
        // No login happens here, so the coin button meets a logged-out user.
        CommunityActivity activity = open(new Intent().putExtra("community_id", 0)).get();
        activity.findViewById(R.id.btnCharge).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please login to continue using Pickit!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the login prompt starts the auth screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        startedOnce(activity, AuthMainActivity.class);
    }

    /**
     * The creation screen is built from the intent the page's create button started, so it gets
     * the extras the page set.
     */
    private static CommunityCreateActivity openCreate() {
        CommunityActivity page = open(new Intent().putExtra("community_id", 0)).get();
        page.findViewById(R.id.buttonCreateClan).performClick();
        CommunityCreateActivity create = Robolectric.buildActivity(CommunityCreateActivity.class,
                startedOnce(page, CommunityCreateActivity.class)).setup().get();
        settle();
        return create;
    }

    /**
     * Each field is a compound view; the text goes into its inner textInput EditText.
     */
    private static void fill(Activity create, String name, String desc) {
        ((EditText) create.findViewById(R.id.viewClanName).findViewById(R.id.textInput)).setText(name);
        ((EditText) create.findViewById(R.id.viewClanDesc).findViewById(R.id.textInput)).setText(desc);
    }

    @Test
    public void createMakesTheUserTheLeaderAndCloses() throws Exception {
        int userId = signUpNewUser().getUser().getId();
        CommunityCreateActivity create = openCreate();
        fill(create, "Night owls", "We trade at night");
        ChipGroup artists = create.findViewById(R.id.chipGroupArtist);
        // Chip 1 is the artist Bo, and the created clan has to carry that artist's name.
        assertEquals("Bo", ((TextView) artists.getChildAt(1)).getText().toString());
        artists.getChildAt(1).performClick();
        create.findViewById(R.id.buttonCreate).performClick();
        settle();

        assertTrue(create.isFinishing());
        CommunityModel mine = api().doGetCommunity().execute().body().getCommunity();
        assertEquals("Night owls", mine.getName());
        assertEquals("Bo", mine.getArtistName());
        // The clan's first member is the creator, with member role 1.
        assertEquals(userId, api().doGetCommunity(mine.getId()).execute().body().getMembers().get(0).getId());
        assertEquals(1, api().doGetCommunity(mine.getId()).execute().body().getMembers().get(0).getMemberRole());
    }

    @Test
    public void createIsEnabledOnlyWithNameDescriptionAndArtist() throws Exception {
        signUpNewUser();
        CommunityCreateActivity create = openCreate();
        Button button = create.findViewById(R.id.buttonCreate);
        ChipGroup artists = create.findViewById(R.id.chipGroupArtist);
        fill(create, "Night owls", "We trade at night");
        // Name and description alone leave the button disabled; selecting an artist chip enables
        // it.
        assertFalse(button.isEnabled());
        artists.getChildAt(0).performClick();
        assertTrue(button.isEnabled());
        // Clearing either text disables the button again.
        fill(create, "", "We trade at night");
        assertFalse(button.isEnabled());
        fill(create, "Night owls", "");
        assertFalse(button.isEnabled());
        fill(create, "Night owls", "We trade at night");
        // A second click on the chosen chip deselects it, so the button turns off although both
        // texts are filled.
        artists.getChildAt(0).performClick();
        assertFalse(button.isEnabled());
    }

    @Test
    public void myClanShowsTheClanChecksInAndOpensItsScreens() throws Exception {
        login("alice@example.com", "alice123");
        // User 1 creates the clan and user 2 only applies. Members therefore reads 1/30 and the
        // member list holds one row.
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        login("bob@example.com", "bob123");
        api().doApplyCommunity(clanId).execute();
        login("alice@example.com", "alice123");
        ActivityController<CommunityActivity> controller = open(send(profilePage(), "community", "community_id", clanId));
        controller.recreate();    // as after turning the device: still the one clan page
        settle();
        CommunityActivity page = controller.get();
        assertEquals(2, page.getSupportFragmentManager().getFragments().size());

        String shown = texts(page.getWindow().getDecorView());
        // The page's texts must come in this order: artist, name, description, ranking 1, members
        // 1/30, level 1, 0/100 XP, then the check-in button.
        assertTrue(shown, shown.startsWith("Aria\nStars\nWe shine\nClan ranking\n1\nMembers\n1/30\n1\nLv.\n1\n0\n/\n100\nXP\nCheck in"));
        ImageView banner = page.findViewById(R.id.imageViewBanner);
        // getCreatedFromResId gives the drawable's resource, whose name shows a default banner is
        // set when the clan has no image.
        String bannerName = page.getResources().getResourceEntryName(shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertTrue(bannerName, bannerName.startsWith("clan_banner_image_default_"));

        Button checkIn = page.findViewById(R.id.buttonCheckin);
        checkIn.performClick();
        settle();
        // Checking in turns the button into a disabled Done and raises the clan's experience from
        // 0 to 10.
        assertEquals("Done", checkIn.getText().toString());
        assertFalse(checkIn.isEnabled());
        assertEquals("10", ((TextView) page.findViewById(R.id.textViewCurrentExp)).getText().toString());

        // the page reloaded after the check-in; one tap still opens the member list once
        tap(page.findViewById(R.id.recyclerViewMember));
        // The member list is built from the intent the tap started, so it shows the same clan.
        CommunityMemberListActivity members = Robolectric.buildActivity(CommunityMemberListActivity.class,
                startedOnce(page, CommunityMemberListActivity.class)).setup().get();
        RecyclerView rows = members.findViewById(R.id.recyclerViewMemberDetailList);
        // Only the leader is listed, with 5 cards; the pending applicant is not.
        assertEquals("Alice\n5 cards\n", texts(rows));
        rows.getChildAt(0).performClick();
        // A member row opens that user's display, here user 1.
        assertEquals(1, startedOnce(members, UserDisplayActivity.class).getIntExtra("USER_ID", 0));

        page.findViewById(R.id.layoutClanRanking).performClick();
        startedOnce(page, CommunityRankingActivity.class);
        page.findViewById(R.id.frameLayoutInfo).performClick();
        startedOnce(page, CommunityDetailInfoActivity.class);
    }

    @Test
    public void theLeaderSetsTheBannerFromTheGallery() throws Exception {
        login("alice@example.com", "alice123");
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        CommunityActivity page = open(new Intent().putExtra("community_id", clanId)).get();

        page.findViewById(R.id.imageButtonCamera).performClick();
        // The gallery is asked for one photo.
        Intent gallery = startedOnce(page, EditorPhotoGalleryActivity.class);
        assertEquals(1, gallery.getIntExtra("numAdded", 0));
        // A three-byte temp file goes back as the gallery's RESULT_OK with its path under
        // imagePaths, the extra the page reads.
        File photo = File.createTempFile("banner", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", paths));
        // The upload is asynchronous, so the test polls the clan until its image URL points at
        // /s3/. String.valueOf turns a missing URL into "null" instead of throwing, and the
        // IOException becomes an AssertionError because the lambda cannot throw checked
        // exceptions.
        waitFor(() -> {
            try {
                return String.valueOf(api().doGetCommunity(clanId).execute().body().getCommunity().getImageURL()).contains("/s3/");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });

        String url = api().doGetCommunity(clanId).execute().body().getCommunity().getImageURL();
        // The stored URL follows the clanBanner/<number>.jpg pattern, serves exactly the uploaded
        // bytes, and the banner update leaves the description as it was.
        assertTrue(url, url.matches(".*/s3/clanBanner/\\d+\\.jpg"));
        assertArrayEquals(new byte[] {1, 2, 3}, served(url));
        assertEquals("We shine", api().doGetCommunity(clanId).execute().body().getCommunity().getDesc());
    }

    @Test
    public void theCheckInButtonIsDoneOnlyForWhoCheckedInToday() throws Exception {
        LoginResponse leader = signUpNewUser();
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        // The new leader checks in before anyone joins. User 2 then applies, and the leader
        // approves user 2.
        api().doCheckIn().execute();
        login("bob@example.com", "bob123");
        api().doApplyCommunity(clanId).execute();
        // loginAs logs the signed-up leader back in with its password.
        loginAs(leader);
        api().doApproveUser(2).execute();

        Button leaderButton = open(new Intent().putExtra("community_id", clanId)).get().findViewById(R.id.buttonCheckin);
        assertEquals("Done", leaderButton.getText().toString());
        assertFalse(leaderButton.isEnabled());
        login("bob@example.com", "bob123");
        // Check-in state belongs to each user: the approved member, who has not checked in today,
        // still gets an enabled Check in.
        Button memberButton = open(new Intent().putExtra("community_id", clanId)).get().findViewById(R.id.buttonCheckin);
        assertEquals("Check in", memberButton.getText().toString());
        assertTrue(memberButton.isEnabled());
    }
}
