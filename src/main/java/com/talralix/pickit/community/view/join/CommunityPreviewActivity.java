/*
 * Shows one community, fetched by id, as a preview from which the user can apply to join or
 * withdraw a pending application. onCreate reads the clanId and shouldShowBottomButton extras and
 * calls loadCommunity. Its success callback stores community and members and only then runs
 * setupViews, because every binder reads those fields. The apply and cancel buttons each post a
 * request for the same clanId. When the reply reports success, they call loadCommunity again so
 * that every view, including which button is visible, is rebound from fresh server data.
 */
package com.talralix.pickit.community.view.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import app.community.adapter.MemberAdapter;
import listener.RecyclerItemClickListener;
import app.network.response.CommunityResponse;
import com.bumptech.glide.signature.ObjectKey;
import app.ui.AppUtils;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.community.view.detail.CommunityMemberListActivity;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CommunityPreviewActivity extends AppCompatActivity {

    /**
     * Null until the first successful load. loadBanner, bindClanInfo, bindLevelAndRanking,
     * setupMemberList and setupButtons all dereference it, so none of them may run before
     * loadCommunity succeeds.
     */
    private CommunityModel community;

    /**
     * Full member list from the last load; the adapter shows a derived subset, while
     * openMemberList hands on this whole list.
     */
    private ArrayList<CommunityMemberModel> members;

    private MemberAdapter memberAdapter;

    /**
     * One Retrofit service per activity, used for the load, apply and cancel calls.
     */
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);

    private int clanId;

    /**
     * Boxed because it comes straight from the extras; setupButtons unboxes it, so the caller has
     * to supply it.
     */
    private Boolean shouldShowBottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_preview);

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // The casts need clanId stored as an Integer and the extras bundle present; the id is kept
        // for every later request.
        clanId = (int) bundle.get("clanId");
        shouldShowBottomButton = (Boolean) bundle.get("shouldShowBottomButton");
        loadCommunity();
    }

    private void setupViews() {
        setupToolbar();

        // 배너, 아티스트 명, 클랜 명, 클랜 소개
        loadBanner();
        bindClanInfo();

        // 레벨, 랭킹
        bindLevelAndRanking();

        // 멤버 리스트 설정
        setupMemberList();

        // 버튼 설정
        setupButtons();
    }

    /*
     * ===
     * Actions
     * ===
     */

    private void loadCommunity() {
        // Dismissed in both callbacks, so it stays up exactly as long as the request is in flight.
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        final Activity activity = this;

        Call<CommunityResponse> call = this.apiService.doGetCommunity(clanId);
        call.enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(activity, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                // When handleErrorBody reports that it dealt with an error reply, nothing is bound
                // or rebound.
                if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code())) {
                    return;
                }
                // An empty body also leaves the fields untouched, so the binders are never reached
                // with a null community.
                if (response.body() == null) {
                    return;
                }

                // Retrofit on Android delivers enqueue callbacks on the main thread, so assigning
                // the fields and touching views here needs no thread switch.
                community = response.body().getCommunity();
                members = response.body().getMembers();
                setupViews();
            }
        });
    }

    private void loadBanner() {
        Drawable defaultBanner = AppUtils.getImage(this, CommunityModel.getDefaultBanner());

        ImageView imageViewBanner = findViewById(R.id.imageViewBanner);

        // A null or empty URL shows the bundled default banner. Otherwise the same drawable serves
        // as Glide's placeholder while the network image loads.
        if (community.getImageURL() == null || community.getImageURL().equals("")) {
            imageViewBanner.setImageDrawable(defaultBanner);
        } else {
            // Whole seconds since the epoch, used as Glide's cache signature. Two loads within the
            // same second share a cache entry, but a reload one second later, for example 1000
            // versus 1001, gets a new key and fetches the banner again.
            String signature = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

            Glide.with(MyApplication.context)
                    .load(community.getImageURL())
                    .placeholder(defaultBanner)
                    .signature(new ObjectKey(signature))
                    .into(imageViewBanner);
        }
    }

    private void setupButtons() {
        Button buttonApply = findViewById(R.id.buttonApply);
        Button buttonCancel = findViewById(R.id.buttonCancel);

        // Without shouldShowBottomButton both buttons are hidden. With it, a user whose status is
        // applied sees only Cancel and anyone else sees only Apply, so at most one button is
        // shown.
        if (shouldShowBottomButton) {
            if (community.getCurrentUserStatus() == CommunityMemberModel.MEMBER_STATUS_APPLIED) {
                buttonApply.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.VISIBLE);
            } else {
                buttonApply.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.GONE);
            }
        } else {
            buttonApply.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
        }

        // Listeners are attached whatever the visibility, since a button set to GONE cannot be
        // tapped.
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityPreviewActivity.this.applyToCommunity();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityPreviewActivity.this.cancelApplication();
            }
        });
    }

    private void bindClanInfo() {
        TextView textViewArtistName = findViewById(R.id.textViewArtistName);
        textViewArtistName.setText(community.getArtistName());

        TextView textViewClanName = findViewById(R.id.textViewClanName);
        textViewClanName.setText(community.getName());

        TextView textViewClanDesc = findViewById(R.id.textViewClanDesc);
        textViewClanDesc.setText(community.getDesc());
    }

    @SuppressLint("SetTextI18n")
    private void bindLevelAndRanking() {
        TextView textViewLevelNumber = findViewById(R.id.textViewLevelNumber);
        // Concatenates the localized prefix with the level number, so a level of 3 makes the text
        // end in "3"; no format placeholders are involved.
        textViewLevelNumber.setText(getString(R.string.community_detail_level_number) + community.getLevel());

        TextView textViewRankingNumber = findViewById(R.id.textViewRankingNumber);
        textViewRankingNumber.setText(" " + community.getRank());
    }

    private void setupMemberList() {

        TextView textViewMemberNumber = findViewById(R.id.textViewMemberNumber);
        // Renders count over limit, e.g. 12 members with a limit of 30 gives "12/30".
        textViewMemberNumber.setText(String.format("%d/%d", community.getMemberCount(), community.getMemberLimit()));

        RecyclerView recyclerViewMember = findViewById(R.id.recyclerViewMember);

        // The adapter receives only what getCurrentMemberList derives from members, not the raw
        // list.
        memberAdapter = new MemberAdapter(this, CommunityMemberModel.getCurrentMemberList(members));

        recyclerViewMember.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();

        // A tap on a row, or on the list as a whole, opens the full member list; long presses do
        // nothing.
        recyclerViewMember.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerViewMember, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                openMemberList();
            }

            @Override
            public void onClickWholeView() {
                openMemberList();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    private void setupToolbar() {
        TextView textViewTitleMain = findViewById(R.id.toolbarTitle);
        textViewTitleMain.setText(R.string.community_clan_info_title);

        View buttonBack = findViewById(R.id.btnBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openMemberList() {
        Intent intent = new Intent(this, CommunityMemberListActivity.class);
        // Sends the full members list from the most recent load, so the next screen matches the
        // server data behind this preview.
        intent.putExtra("memberList", this.members);
        startActivity(intent);
    }

    private void applyToCommunity() {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // Asks the server to record an application to clanId.
        Call<CommunityResponse> call = this.apiService.doApplyCommunity(clanId);

        call.enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityPreviewActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                if (ErrorHandler.handleErrorBody(CommunityPreviewActivity.this, response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                // Only an explicit success reloads the community, which lets setupButtons reflect
                // the new status; a false flag just leaves the dialog closed.
                if (response.body().getSuccess()) {
                    CommunityPreviewActivity.this.loadCommunity();
                }
            }
        });
    }

    private void cancelApplication() {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // Withdraws the application for clanId; the reply is handled the same way as an apply
        // reply.
        Call<CommunityResponse> call = this.apiService.doCancelCommunity(clanId);

        call.enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityPreviewActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                if (ErrorHandler.handleErrorBody(CommunityPreviewActivity.this, response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                // After a successful cancel, the reload rebinds the buttons from the refreshed
                // current user status.
                if (response.body().getSuccess()) {
                    CommunityPreviewActivity.this.loadCommunity();
                }
            }
        });
    }
}
