/*
 * Manages the members of a community from a full member list that it receives and hands back.
 * onCreate reads the list, then builds an applicants section and a member list that leaves out the
 * leader; both are derived from the memberList field. Kicking a member needs confirmation, calls
 * the API, and on success removes the user from the field and refreshes the adapter. Returning
 * from the applied-list screen replaces the field and rebuilds both sections. Leaving by back,
 * through either control, returns the current list under "new_member_list".
 */
package com.talralix.pickit.community.view.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.community.adapter.AdapterCommunityMemberDetail;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.user.UserDisplayActivity;

import common.MyApplication;

import java.util.ArrayList;

import retrofit2.Response;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import app.community.adapter.MemberAdapter;
import app.network.response.CommunityResponse;

import listener.RecyclerItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityManageMemberActivity extends AppCompatActivity {

    /**
     * Kept as a field so that kickUser can swap its list after a successful kick.
     */
    private AdapterCommunityMemberDetail memberDetailAdapter;
    /**
     * The full list including the leader; every displayed list is filtered from it, and it is what
     * goes back to the caller.
     */
    private ArrayList<CommunityMemberModel> memberList;
    private MemberAdapter appliedAdapter;
    private CommunityApi communityService = ApiClient.getClient().create(CommunityApi.class);
    private FirebaseAnalytics analytics;
    private AppEventsLogger facebookLogger;


    /**
     * The section is hidden when no one has applied; otherwise it shows a title, a count badge and
     * the applicants. It is rebuilt after the applied-list screen returns.
     */
    private void setupAppliedList() {
        ArrayList<CommunityMemberModel> appliedList = CommunityMemberModel.getAppliedList(memberList);

        ConstraintLayout layout = findViewById(R.id.layoutAppliedList);
        if (appliedList.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            TextView title = findViewById(R.id.textViewTitle);
            title.setText(getString(R.string.community_application_list_tile));

            TextView appliedNumberView = findViewById(R.id.textViewAppliedNumber);
            int appliedNumber = CommunityMemberModel.getAppliedNumber(memberList);
            if (appliedNumber == 0) {
                appliedNumberView.setVisibility(View.GONE);
            } else {
                appliedNumberView.setVisibility(View.VISIBLE);
                appliedNumberView.setText(String.valueOf(appliedNumber));
            }

            RecyclerView recyclerView = findViewById(R.id.recyclerViewMember);
            appliedAdapter = new MemberAdapter(this, appliedList);
            recyclerView.setAdapter(appliedAdapter);
            appliedAdapter.notifyDataSetChanged();

            // Detect click event
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    openAppliedList();
                }

                @Override
                public void onLongClick(View view, int position) {
                }

                @Override
                public void onClickWholeView() {
                    openAppliedList();
                }
            }));
        }
    }

    private void setupMemberDetailList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewMemberDetailList);
        // This local shadows the field: the adapter gets a filtered list without the leader, while
        // the field keeps the full list.
        ArrayList<CommunityMemberModel> memberList = CommunityMemberModel.getCurrentMemberListExceptLeader(this.memberList);
        memberDetailAdapter = new AdapterCommunityMemberDetail(this, memberList, AdapterCommunityMemberDetail.CommunityMemberDetailViewType.NORMAL);
        memberDetailAdapter.setCallbackInterface(new AdapterCommunityMemberDetail.MemberActionCallback() {

            @Override
            public void doMore(int userIdx) {
                confirmKickUser(userIdx);
            }

            @Override
            public void showDisplayUser(int userIdx) {
                showUserDisplay(userIdx);
            }

        });
        recyclerView.setAdapter(memberDetailAdapter);
        memberDetailAdapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.community_manage_member_title);

        View backView = findViewById(R.id.btnBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithMemberList();
            }
        });
    }

    private void openAppliedList() {
        Intent intent = new Intent(CommunityManageMemberActivity.this, CommunityAppliedListActivity.class);
        intent.putExtra("member_list", memberList);
        startActivityForResult(intent, 1);
    }

    /**
     * The result is set before the default back handling, so the caller still receives the list.
     */
    @Override
    public void onBackPressed() {
        finishWithMemberList();
        super.onBackPressed();
    }

    /**
     * Sets result code 1 rather than RESULT_OK. The manage screen checks only the request code and
     * the extras, so the list still reaches it.
     */
    private void finishWithMemberList() {
        Intent intent = new Intent();
        intent.putExtra("new_member_list", memberList);
        setResult(1, intent);
        finish();
    }

    /**
     * On success, the user is removed from the full list and the adapter is given a freshly
     * filtered copy, so the list returned on exit reflects the kick. A failure or a false success
     * flag leaves the list unchanged.
     */
    private void kickUser(int userIdx) {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        final Activity activity = this;
        communityService.doKickUser(userIdx).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()))
                    return;
                if (response.body() == null)
                    return;
                if (response.body().getSuccess()) {
                    memberList = CommunityMemberModel.removeUser(userIdx, memberList);
                    memberDetailAdapter.setMemberList(CommunityMemberModel.getCurrentMemberListExceptLeader(memberList));
                    memberDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(activity, t);
            }
        });
    }

    private void setupViews() {
        setupToolbar();
        setupAppliedList();
        setupMemberDetailList();
    }

    /**
     * Logs the same event name and parameters to Firebase and to the Facebook logger, then opens
     * the profile for userIdx under "USER_ID".
     */
    private void showUserDisplay(int userIdx) {
        Bundle log = new Bundle();
        log.putString("ItemID", "display_view");
        log.putString("Registration", "afterReg");
        log.putString("Device","Android");
        analytics.logEvent("community_manage_member_user_display", log);
        facebookLogger.logEvent("community_manage_member_user_display", log);
        Intent showUserDisplayPopUpIntent = new Intent(CommunityManageMemberActivity.this, UserDisplayActivity.class);
        showUserDisplayPopUpIntent.putExtra("USER_ID", userIdx);
        startActivity(showUserDisplayPopUpIntent);
    }

    /**
     * The kick runs only from the confirm button; cancel just closes the dialog.
     */
    private void confirmKickUser(final int userIdx) {
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.community_kick_user_confirm_msg)
                .setPositiveButton(R.string.lang_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        kickUser(userIdx);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The result code is ignored. A returned intent with extras replaces the full list, and both
     * sections are rebuilt so that changes to applicants also show in the member list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            if (data.getExtras() != null) {
                memberList = (ArrayList<CommunityMemberModel>) data.getExtras().get("new_member_list");
                setupAppliedList();
                setupMemberDetailList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_manage_member);
        ButterKnife.bind(this);
        // Both loggers are created before setupViews because showUserDisplay uses them.
        analytics = FirebaseAnalytics.getInstance(this);
        //facebook logger
        facebookLogger = AppEventsLogger.newLogger(this);

        // The cast assumes the caller put an ArrayList of members under "member_list".
        memberList = (ArrayList<CommunityMemberModel>) getIntent().getExtras().get("member_list");
        setupViews();
    }

}
