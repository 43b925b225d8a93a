/*
 * Read-only screen listing community members, built from the "memberList" extra that the calling
 * Intent must provide. onCreate sets up the analytics loggers, reads the list and then builds the
 * toolbar and the RecyclerView. Both member actions in the adapter go through openUserDisplay,
 * which logs one analytics event and opens the user display screen for the chosen member id.
 */
package com.talralix.pickit.community.view.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.community.adapter.AdapterCommunityMemberDetail;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.user.UserDisplayActivity;

import java.util.ArrayList;

import api.ApiClient;
import api.CommunityApi;

public class CommunityMemberListActivity extends AppCompatActivity {

    private ArrayList<CommunityMemberModel> memberList;
    private AdapterCommunityMemberDetail adapter;
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewMemberDetailList);
        // The adapter gets the list returned by CommunityMemberModel.getCurrentMemberList, not the
        // raw list from the Intent. memberList must already be set, which is why onCreate reads
        // the extras before calling initViews.
        ArrayList<CommunityMemberModel> sortedList = CommunityMemberModel.getCurrentMemberList(memberList);

        adapter = new AdapterCommunityMemberDetail(this, sortedList, AdapterCommunityMemberDetail.CommunityMemberDetailViewType.PREVIEW);
        // Both callbacks do the same thing here, so tapping a row and its more action each open
        // the member's user display.
        adapter.setCallbackInterface(new AdapterCommunityMemberDetail.MemberActionCallback() {
            @Override
            public void doMore(int userId) {
                openUserDisplay(userId);
            }

            @Override
            public void showDisplayUser(int userId) {
                openUserDisplay(userId);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_manage_member_title);

        View backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        setupToolbar();
        setupRecyclerView();
    }

    /**
     * The same event name and the same bundle go to both Firebase and the Facebook logger, so the
     * two analytics backends record matching data for each tap.
     */
    private void openUserDisplay(int memberId) {
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("ItemID", "display_view");
        firebaseBundle.putString("Registration", "afterReg");
        firebaseBundle.putString("Device", "Android");
        firebaseAnalytics.logEvent("community_manage_member_user_display", firebaseBundle);
        appEventsLogger.logEvent("community_manage_member_user_display", firebaseBundle);

        Intent intent = new Intent(this, UserDisplayActivity.class);
        // The target screen reads the member id from the "USER_ID" extra as an int.
        intent.putExtra("USER_ID", memberId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_member_list);
        ButterKnife.bind(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        Bundle extras = this.getIntent().getExtras();
        // This assumes the launching Intent carries a "memberList" extra holding an ArrayList of
        // CommunityMemberModel. The cast is unchecked, so a value of another type would only fail
        // later, when it is used.
        memberList = (ArrayList<CommunityMemberModel>) extras.get("memberList");
        initViews();
    }
}
