/*
 * Shows the clans the user has applied to, taken from the "applied_list" extra sent by
 * CommunityJoinActivity. Each row can open the clan's preview or cancel the application, and apply
 * taps do nothing on this screen. A successful cancel removes that clan from the local list and
 * refreshes the adapter, without fetching the list from the server again.
 */
package com.talralix.pickit.community.view.join;

import android.app.ProgressDialog;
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
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;

import app.community.adapter.ClanAdapter;
import app.network.response.CommunityResponse;

import retrofit2.Response;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityJoinAppliedListActivity extends AppCompatActivity {

    /**
     * This is loaded once from the Intent and after that changes only through successful cancels.
     */
    private ArrayList<CommunityModel> appliedList;
    private ClanAdapter adapter;
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewCommunityList);

        adapter = new ClanAdapter(this, appliedList);
        adapter.setCallbackInterface(new ClanAdapter.ClanActionListener() {
            // Every clan on this screen has already been applied to, so the apply action is left
            // empty.
            @Override
            public void doApplyClan(int clanId) {

            }

            @Override
            public void doCancelClan(int clanId) {
                cancelClan(clanId);
            }

            @Override
            public void doOpenClanInfo(int clanId) {
                openClanInfo(clanId);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_applied_list_title);

        View backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openClanInfo(int clanId) {
        Intent intent = new Intent(this, CommunityPreviewActivity.class);
        intent.putExtra("clanId", clanId);
        // Unlike the ranking screen, the preview opened from here shows its bottom button.
        intent.putExtra("shouldShowBottomButton", true);
        startActivity(intent);
    }

    /**
     * clanId is final because the response callback uses it to remove the cancelled clan.
     */
    private void cancelClan(final int clanId) {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        apiService.doCancelCommunity(clanId).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityJoinAppliedListActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityJoinAppliedListActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                CommunityResponse resp = response.body();
                if (resp.getSuccess()) {
                    // The list returned by removeClanFromList is stored and handed to the adapter,
                    // so the screen shows it even if that method returns a different list object.
                    appliedList = CommunityModel.removeClanFromList(clanId, appliedList);
                    adapter.setClanList(appliedList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_join_applied_list);
        ButterKnife.bind(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        Bundle extras = this.getIntent().getExtras();
        // This assumes the Intent carries an ArrayList of CommunityModel under "applied_list".
        // CommunityJoinActivity only launches this screen when that list is non-empty.
        appliedList = (ArrayList<CommunityModel>) extras.get("applied_list");
        // This runs after appliedList is assigned, because setupRecyclerView passes that list to
        // the adapter.
        initViews();
    }

}
