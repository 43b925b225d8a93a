/*
 * Lets a community manager accept or reject pending applicants, then hands the updated member list
 * back to the launching screen. onCreate reads the full member list from the "member_list" extra,
 * and the RecyclerView shows only the applied subset, in APPLIED mode. Tapping a row opens a
 * dialog whose two buttons call the approve or reject endpoint. On success, the full list is
 * rewritten through CommunityMemberModel, and the adapter gets a freshly filtered applied list.
 * Both the hardware back button and the toolbar back button return the full list under
 * "new_member_list".
 */
package com.talralix.pickit.community.view.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.community.adapter.AdapterCommunityMemberDetail;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.user.UserDisplayActivity;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import app.network.response.CommunityResponse;

import common.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class CommunityAppliedListActivity extends Activity {

    private AdapterCommunityMemberDetail adapter;
    /**
     * Created once for each activity instance from the shared Retrofit client.
     */
    private CommunityApi communityApi = ApiClient.getClient().create(CommunityApi.class);
    /**
     * Holds the full member list, not just applicants. The adapter always gets a filtered list
     * derived from it, and this field is what returnResult sends back.
     */
    private ArrayList<CommunityMemberModel> memberList;
    private FirebaseAnalytics analytics;
    private AppEventsLogger appEventsLogger;

    private void approveUser(int userId)
    {
        // Kept as a named variable because inside the anonymous Callback, "this" refers to the
        // callback, while ErrorHandler needs the activity.
        CommunityAppliedListActivity communityActivity = this;
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        this.communityApi.doApproveUser(userId)
                .enqueue(new Callback<CommunityResponse>() {
                    @Override
                    public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                        // The dialog is dismissed before any check, so the early returns below
                        // never leave the spinner on screen.
                        progressDialog.dismiss();

                        // A true result means ErrorHandler has already dealt with the error body
                        // or status code, so the list is left as it is.
                        if (ErrorHandler.handleErrorBody(communityActivity, response.errorBody(), response.code()))
                        {
                            return;
                        }

                        if (response.body() == null)
                        {
                            return;
                        }

                        // Local state changes only when the server reports success. A false flag
                        // leaves the list and the rows unchanged and shows no message.
                        if (response.body().getSuccess())
                        {
                            // The full list is updated first, and the applied list is then derived
                            // from it again, so the rows reflect the change made by
                            // changeDataAfterApproveUser.
                            memberList = CommunityMemberModel.changeDataAfterApproveUser(userId, memberList);
                            adapter.setMemberList(CommunityMemberModel.getAppliedList(memberList));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommunityResponse> call, Throwable t) {
                        // On a network failure the list stays the same, so tapping the row again
                        // retries the approval.
                        progressDialog.dismiss();
                        ErrorHandler.handleThrowableError(communityActivity, t);
                    }
                });
    }

    private void initRecyclerView()
    {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewMemberDetailList);
        // The adapter gets only the applied subset, while memberList keeps the full list that is
        // returned on exit.
        ArrayList<CommunityMemberModel> appliedList = CommunityMemberModel.getAppliedList(this.memberList);
        adapter = new AdapterCommunityMemberDetail(this, appliedList, AdapterCommunityMemberDetail.CommunityMemberDetailViewType.APPLIED);
        // A row tap, reported as doMore, opens the accept/reject dialog, and an avatar tap opens
        // that user's profile.
        adapter.setCallbackInterface(new AdapterCommunityMemberDetail.MemberActionCallback() {
            @Override
            public void doMore(int userId) {
                showAcceptDialog(userId);
            }

            @Override
            public void showDisplayUser(int userId) {
                openUserDisplay(userId);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void initToolbar()
    {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_application_list_tile);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
    }

    /**
     * Works the same way as approveUser, but calls the reject endpoint and
     * changeDataAfterRejectUser.
     */
    private void rejectUser(int userId)
    {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        CommunityAppliedListActivity communityActivity = this;
        this.communityApi.doRejectUser(userId)
                .enqueue(new Callback<CommunityResponse>() {
                    @Override
                    public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                        progressDialog.dismiss();

                        if (ErrorHandler.handleErrorBody(communityActivity, response.errorBody(), response.code()))
                        {
                            return;
                        }

                        if (response.body() == null)
                        {
                            return;
                        }

                        if (response.body().getSuccess())
                        {
                            memberList = CommunityMemberModel.changeDataAfterRejectUser(userId, memberList);
                            adapter.setMemberList(CommunityMemberModel.getAppliedList(memberList));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommunityResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        ErrorHandler.handleThrowableError(communityActivity, t);
                    }
                });
    }

    private void initViews()
    {
        initToolbar();
        initRecyclerView();
    }

    /**
     * The full list, not the filtered one, goes back to the launching screen. It is passed as a
     * Serializable extra, so every CommunityMemberModel must be serializable.
     */
    private void returnResult()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("new_member_list", this.memberList);
        setResult(1, resultIntent);
        this.finish();
    }

    /**
     * The positive button approves and the negative button rejects. Closing the dialog any other
     * way does neither.
     */
    private void showAcceptDialog(int userId)
    {
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.community_accept_member_confirm_msg)
                .setPositiveButton(R.string.lang_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        approveUser(userId);
                    }
                })
                .setNegativeButton(R.string.lang_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        rejectUser(userId);
                    }
                })
                .show();
    }

    /**
     * Logs the same event name and parameters to both Firebase and the Facebook app-events logger,
     * then opens the profile screen for the tapped user id.
     */
    private void openUserDisplay(int userId){
        Bundle bundle = new Bundle();
        bundle.putString("ItemID", "display_view");
        bundle.putString("Registration", "afterReg");
        bundle.putString("Device", "Android");
        analytics.logEvent("community_manage_member_user_display", bundle);
        appEventsLogger.logEvent("community_manage_member_user_display", bundle);

        Intent intent = new Intent(this, UserDisplayActivity.class);
        intent.putExtra("USER_ID", userId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // returnResult sets the result and calls finish before the default back handling runs, so
        // the result is already in place when the activity closes.
        this.returnResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_community_applied_list);
        ButterKnife.bind(this);

        // Both loggers have to exist before any avatar tap, because openUserDisplay uses both.
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.appEventsLogger = AppEventsLogger.newLogger(this);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a "member_list" extra holding an ArrayList of
        // CommunityMemberModel; the cast is unchecked.
        this.memberList = (ArrayList<CommunityMemberModel>) extras.get("member_list");

        // The views are built only after memberList is set, because initRecyclerView filters that
        // list.
        this.initViews();
    }
}
