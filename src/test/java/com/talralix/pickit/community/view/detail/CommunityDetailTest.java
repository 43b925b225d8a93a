/*
 * Drives the clan screens end to end against the test server. Each test first sets up users and
 * clans through the api() calls. It then builds activities with Robolectric, taps views, and
 * checks both what the screen renders and what the server reports afterwards. Screens are chained
 * by taking the intent an activity started (startedOnce) and building the next activity from it.
 * Results flow back by passing the child's result code and intent to the parent's shadow with
 * receiveResult. The logged-in account decides whom the api() calls and screens act for, so each
 * block switches accounts right before the calls that must run as that user.
 */
package com.talralix.pickit.community.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.talralix.pickit.R;
import com.talralix.pickit.community.ClanTest;
import com.talralix.pickit.community.CommunityActivity;
import com.talralix.pickit.community.view.join.CommunityPreviewActivity;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.network.model.LoginResponse;

public class CommunityDetailTest extends ClanTest {

    /** The clan's info screen, opened from the clan page as the logged-in user. */
    private static CommunityDetailInfoActivity openInfo(int clanId) {
        // The page is built from a community_id extra and settled before the click, so its info
        // frame starts the info screen with the clan it loaded.
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class,
                new Intent().putExtra("community_id", clanId)).setup().get();
        settle();
        page.findViewById(R.id.frameLayoutInfo).performClick();
        return Robolectric.buildActivity(CommunityDetailInfoActivity.class,
                startedOnce(page, CommunityDetailInfoActivity.class)).setup().get();
    }

    /**
     * Clicks the given button of the most recent AlertDialog, then settles, so any request the
     * button sends has finished before the caller asserts.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** Alice's clan "Stars" with the given users applied; alice is logged in at the end. */
    private static int starsWithApplicants(LoginResponse... applicants) throws Exception {
        login("alice@example.com", "alice123");
        // The clan id is read from the create response, which the callers then use for every
        // lookup and screen.
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        for (LoginResponse user : applicants) {
            // Applying acts for the logged-in user, so each applicant logs in before applying.
            loginAs(user);
            api().doApplyCommunity(clanId).execute();
        }
        // Ends signed in as the leader; the callers' approve calls and manage screens rely on
        // that.
        login("alice@example.com", "alice123");
        return clanId;
    }

    @Test
    public void aMemberLeavesTheClan() throws Exception {
        // The login runs before the helper and only supplies bob's response. Approving user id 2
        // then admits bob, who applied.
        int clanId = starsWithApplicants(login("bob@example.com", "bob123"));
        api().doApproveUser(2).execute();
        login("bob@example.com", "bob123");
        CommunityDetailInfoActivity info = openInfo(clanId);

        // As a plain member, bob sees two members (alice and himself) and no manage button.
        assertTrue(texts(info.getWindow().getDecorView()).startsWith("Clan\nAria\nStars\nLeader\nAlice\nLv.1\nRanking\n 1\nMembers\n 2/30\n"));
        assertEquals(View.GONE, info.findViewById(R.id.buttonManageClan).getVisibility());
        info.findViewById(R.id.buttonLeaveClan).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        // Leaving finishes the info screen, and bob's own-clan lookup then answers id 0.
        assertTrue(info.isFinishing());
        assertEquals(0, api().doGetCommunity().execute().body().getCommunity().getId());
    }

    @Test
    public void theLeaderAcceptsRejectsAndKicks() throws Exception {
        LoginResponse carol = signUpNewUser();
        // Bob applies first and carol second, and the applied list below shows Bob in row 0.
        int clanId = starsWithApplicants(login("bob@example.com", "bob123"), carol);
        CommunityDetailInfoActivity info = openInfo(clanId);
        assertEquals(View.GONE, info.findViewById(R.id.buttonLeaveClan).getVisibility());
        info.findViewById(R.id.buttonManageClan).performClick();
        CommunityManageActivity manage = Robolectric.buildActivity(CommunityManageActivity.class,
                startedOnce(info, CommunityManageActivity.class)).setup().get();
        settle();
        manage.findViewById(R.id.layoutMemberList).performClick();
        Intent toMembers = startedOnce(manage, CommunityManageMemberActivity.class);
        CommunityManageMemberActivity members = Robolectric.buildActivity(CommunityManageMemberActivity.class, toMembers).setup().get();
        tap(members.findViewById(R.id.recyclerViewMember));
        Intent toApplied = startedOnce(members, CommunityAppliedListActivity.class);
        CommunityAppliedListActivity applied = Robolectric.buildActivity(CommunityAppliedListActivity.class, toApplied).setup().get();
        RecyclerView rows = applied.findViewById(R.id.recyclerViewMemberDetailList);
        assertTrue(texts(rows).startsWith("Bob\n3 cards\nReview\n"));

        // Row 0 is Bob, and the positive answer accepts him and removes his row. The second tap on
        // row 0 therefore reaches carol, and the negative answer rejects her.
        rows.getChildAt(0).findViewById(R.id.buttonDecide).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        rows.getChildAt(0).findViewById(R.id.buttonDecide).performClick();
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, rows.getAdapter().getItemCount());
        loginAs(carol);
        // After the rejection, carol's status for this clan reads 2.0, while bob's own-clan lookup
        // returns this clan.
        assertEquals(2.0, api().doGetCommunity(clanId).execute().body().getCommunity().getCurrentUserStatus(), 0);
        login("bob@example.com", "bob123");
        assertEquals(clanId, api().doGetCommunity().execute().body().getCommunity().getId());
        login("alice@example.com", "alice123");

        // Backing out of the applied list and handing its result to the member screen makes that
        // screen reload, so Bob now appears there as a member.
        applied.onBackPressed();
        shadowOf(members).receiveResult(toApplied, shadowOf(applied).getResultCode(), shadowOf(applied).getResultIntent());
        settle();
        RecyclerView memberRows = members.findViewById(R.id.recyclerViewMemberDetailList);
        // Only Bob is listed; the leader has no row of her own on this screen.
        assertEquals("Bob\n3 cards\n", texts(memberRows));
        // Tapping a member row and confirming kicks him, after which the server keeps alice as the
        // only member.
        memberRows.getChildAt(0).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, memberRows.getAdapter().getItemCount());
        ArrayList<CommunityMemberModel> left = api().doGetCommunity(clanId).execute().body().getMembers();
        assertEquals(1, left.size());
        assertEquals("Alice", left.get(0).getName());
    }

    @Test
    public void theLeaderEditsThenDeactivatesTheClan() throws Exception {
        // Bob's response is kept for the loginAs check at the end.
        LoginResponse bob = login("bob@example.com", "bob123");
        int clanId = starsWithApplicants(bob);
        api().doApproveUser(2).execute();
        CommunityDetailInfoActivity info = openInfo(clanId);
        info.findViewById(R.id.buttonManageClan).performClick();
        Intent toManage = startedOnce(info, CommunityManageActivity.class);
        CommunityManageActivity manage = Robolectric.buildActivity(CommunityManageActivity.class, toManage).setup().get();
        settle();

        ((EditText) manage.findViewById(R.id.viewClanName).findViewById(R.id.textInput)).setText("Superstars");
        ((ChipGroup) manage.findViewById(R.id.chipGroupArtist)).getChildAt(2).performClick();
        // The name field and the third artist chip (index 2, which the server then reports as
        // Cleo) are changed before Done. The server is read back rather than the screen.
        manage.findViewById(R.id.buttonDone).performClick();
        settle();
        assertEquals("Superstars", api().doGetCommunity(clanId).execute().body().getCommunity().getName());
        assertEquals("Cleo", api().doGetCommunity(clanId).execute().body().getCommunity().getArtistName());

        // Deactivating goes through a bottom sheet, found by its fragment tag, and then a confirm
        // dialog.
        manage.findViewById(R.id.buttonDeactivate).performClick();
        settle();
        DialogFragment sheet = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("deactivate_clan_dialog_fragment");
        sheet.getDialog().findViewById(R.id.textViewDeactivateClan).performClick();
        settle();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertTrue(manage.isFinishing());
        // The manage screen's result is passed to the info screen by hand, and receiving it
        // finishes the info screen too.
        shadowOf(info).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertTrue(info.isFinishing());
        // Deactivation clears the clan for both members: the leader and bob each get id 0.
        assertEquals(0, api().doGetCommunity().execute().body().getCommunity().getId());
        loginAs(bob);
        assertEquals(0, api().doGetCommunity().execute().body().getCommunity().getId());
    }

    /**
     * The tall screen lets all four ranking rows be laid out. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void theRankingShowsTheTopThreeFirstByXp() throws Exception {
        newClan("Zero");
        newClan("Ten");
        // XP follows check-ins. The check-in right after Ten is created gives Ten 10 XP. Twenty
        // gets one check-in from its leader and one from bob after he joins, for 20 XP. Zero and
        // Last stay at 0.
        api().doCheckIn().execute();
        LoginResponse twentyLeader = signUpNewUser();
        int twenty = api().doCreateCommunity("Twenty", "d", 1).execute().body().getCommunity().getId();
        api().doCheckIn().execute();
        login("bob@example.com", "bob123");
        api().doApplyCommunity(twenty).execute();
        loginAs(twentyLeader);
        api().doApproveUser(2).execute();
        login("bob@example.com", "bob123");
        api().doCheckIn().execute();
        newClan("Last");

        CommunityRankingActivity ranking = Robolectric.buildActivity(CommunityRankingActivity.class).setup().get();
        settle();
        RecyclerView rows = ranking.findViewById(R.id.recyclerViewCommunityRankingList);
        // Zero and Last are tied at 0 XP, and Zero, created earlier, is expected ahead of Last.
        // Places 1 to 3 read 1st, 2nd and 3rd, and later places read as a plain number.
        assertEquals("1st\nTwenty\n20 XP\nMembers 2/30\n2nd\nTen\n10 XP\nMembers 1/30\n3rd\nZero\n0 XP\nMembers 1/30\n"
                + "4\nLast\n0 XP\nMembers 1/30\n", texts(rows));
        // Positions 0 to 2 use the top-three holder and position 3 uses the normal one.
        assertTrue(rows.findViewHolderForAdapterPosition(2).getClass().getSimpleName().startsWith("RankingTop3"));
        assertTrue(rows.findViewHolderForAdapterPosition(3).getClass().getSimpleName().startsWith("RankingNormal"));
        // Tapping the first row opens the preview of Twenty, passed by its clanId.
        rows.getChildAt(0).performClick();
        Intent preview = startedOnce(ranking, CommunityPreviewActivity.class);
        assertEquals(twenty, preview.getIntExtra("clanId", 0));
    }
}
