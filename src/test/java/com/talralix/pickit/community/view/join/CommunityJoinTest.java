/*
 * Tests finding and joining clans: the join list with paging and search, applying and cancelling
 * from the list and from the applied-list screen, and the clan preview. The preview is tested both
 * when started through the main screen's send call and when built with the extras the join list
 * passes. Each test creates clans as one account, then acts as bob. After a tap it checks the
 * screen and the server's applied list or membership status.
 */
package com.talralix.pickit.community.view.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.community.ClanTest;
import com.talralix.pickit.community.view.detail.CommunityMemberListActivity;
import com.talralix.pickit.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommunityJoinTest extends ClanTest {

    /** The intent as another process receives it: written to a Parcel and read back. */
    private static Intent marshalled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start; without this, createFromParcel would begin reading
        // after the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once the copy has been read out of it.
        parcel.recycle();
        return copy;
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchApplyAndCancelFromTheAppliedList() throws Exception {
        // 21 filler clans plus Moonlight make 22. The first page holds 20, and scrolling to
        // position 19, the last loaded row, fetches the remaining 2.
        for (int i = 0; i < 21; i++) newClan("Clan " + i);
        int wanted = newClan("Moonlight");
        login("bob@example.com", "bob123");
        CommunityJoinActivity join = Robolectric.buildActivity(CommunityJoinActivity.class).setup().get();
        settle();
        RecyclerView list = join.findViewById(R.id.recyclerViewCommunityList);
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        settle();
        assertEquals(22, list.getAdapter().getItemCount());

        SearchView search = join.findViewById(R.id.searchView);
        // Submitting "moon" matches Moonlight despite the capital letter, leaving one row.
        search.setQuery("moon", true);
        settle();
        assertEquals("Aria\nMoonlight\nAbout Moonlight\nLv.1\nMembers1/30\nApply\n", texts(list));
        list.getChildAt(0).findViewById(R.id.buttonApply).performClick();
        settle();
        // both lists reloaded: all clans again, the row now offers Cancel, the badge counts 1
        assertEquals(20, list.getAdapter().getItemCount());
        TextView badge = join.findViewById(R.id.textViewAppliedNumber);
        assertEquals("1", badge.getText().toString());
        // The server agrees: the first applied clan is Moonlight.
        assertEquals(wanted, api().doGetAppliedCommunity().execute().body().get(0).getId());

        join.findViewById(R.id.buttonAppliedList).performClick();
        // The started intent goes through a Parcel round trip before the applied-list screen is
        // built from it, so an extra that cannot be parcelled fails here.
        Intent applied = marshalled(startedOnce(join, CommunityJoinAppliedListActivity.class));
        CommunityJoinAppliedListActivity appliedList = Robolectric.buildActivity(CommunityJoinAppliedListActivity.class, applied).setup().get();
        RecyclerView rows = appliedList.findViewById(R.id.recyclerViewCommunityList);
        assertTrue(texts(rows).contains("Moonlight\n"));
        // Cancelling from the applied list empties both the list and the server's applied list.
        rows.getChildAt(0).findViewById(R.id.buttonCancel).performClick();
        settle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(api().doGetAppliedCommunity().execute().body().isEmpty());

        // Row 0 of the full list is the clan with id 1, and the join list asks the preview to show
        // its bottom button.
        list.getChildAt(0).performClick();
        Intent preview = startedOnce(join, CommunityPreviewActivity.class);
        assertEquals(1, preview.getIntExtra("clanId", 0));
        assertTrue(preview.getBooleanExtra("shouldShowBottomButton", false));
    }

    @Test
    public void theFlutterPagePreviewsAClan() throws Exception {
        // Alice creates the clan and bob views it, so the preview shows a clan bob does not belong
        // to.
        login("alice@example.com", "alice123");
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        login("bob@example.com", "bob123");
        MainActivity main = profilePage();
        send(main, "view_profile", "target_id", "1");  // alice's profile page
        // After the profile call, the intent returned by the community_preview call builds the
        // preview activity.
        Intent intent = send(main, "community_preview", "community_id", clanId);
        CommunityPreviewActivity preview = Robolectric.buildActivity(CommunityPreviewActivity.class, intent).setup().get();
        settle();

        // The clan shows one member of 30, the leader, and tapping the member strip opens the full
        // member list.
        assertEquals("Clan info\nAria\nStars\nWe shine\nLv.1\nRanking\n 1\nMembers\n1/30\n",
                texts(preview.getWindow().getDecorView()));
        RecyclerView members = preview.findViewById(R.id.recyclerViewMember);
        assertEquals(1, members.getAdapter().getItemCount());
        tap(members);
        Intent memberList = startedOnce(preview, CommunityMemberListActivity.class);
        CommunityMemberListActivity list = Robolectric.buildActivity(CommunityMemberListActivity.class, memberList).setup().get();
        assertEquals("Alice\n5 cards\n", texts(list.findViewById(R.id.recyclerViewMemberDetailList)));
    }

    @Test
    public void applyOrCancelFollowsTheUsersStatus() throws Exception {
        login("alice@example.com", "alice123");
        int clanId = api().doCreateCommunity("Stars", "We shine", 1).execute().body().getCommunity().getId();
        login("bob@example.com", "bob123");
        // These are the two extras the join list passes; shouldShowBottomButton brings up Apply or
        // Cancel.
        Intent intent = new Intent().putExtra("clanId", clanId).putExtra("shouldShowBottomButton", true);
        CommunityPreviewActivity preview = Robolectric.buildActivity(CommunityPreviewActivity.class, intent).setup().get();
        settle();
        View apply = preview.findViewById(R.id.buttonApply), cancel = preview.findViewById(R.id.buttonCancel);
        assertTrue(shown(apply) && !shown(cancel));
        // Applying swaps the buttons: Apply hides and Cancel shows.
        apply.performClick();
        settle();
        assertTrue(!shown(apply) && shown(cancel));
        // the page reloaded; one tap on the members still opens their list once
        tap(preview.findViewById(R.id.recyclerViewMember));
        startedOnce(preview, CommunityMemberListActivity.class);

        login("alice@example.com", "alice123");
        // The leader rejects user id 2, bob. A freshly built preview then offers Apply again and
        // hides Cancel.
        api().doRejectUser(2).execute();
        login("bob@example.com", "bob123");
        preview = Robolectric.buildActivity(CommunityPreviewActivity.class, intent).setup().get();
        settle();
        assertTrue(shown(preview.findViewById(R.id.buttonApply)));
        assertFalse(shown(preview.findViewById(R.id.buttonCancel)));
    }
}
