/*
 * Shows one community's details, as the screen for its member list. onCreate reads the community
 * and member list from the launching intent and derives the leader and the logged-in member, which
 * the init methods then read to fill the toolbar, info and stats. An admin gets a manage button
 * that opens CommunityManageActivity for a result. Anyone else gets a leave button that confirms,
 * then calls the withdraw API and closes the screen on success. On return from management, a
 * returned community redraws the names, while a result without extras closes this screen as well.
 */
package com.talralix.pickit.community.view.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;

import retrofit2.Response;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import app.network.response.CommunityResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityDetailInfoActivity extends AppCompatActivity {

    /**
     * Kept as fields, unlike the other views, because refreshClanNames rewrites them after the
     * manage screen returns an edited community.
     */
    private TextView artistNameView;
    private TextView clanNameView;

    /**
     * The same code is used to launch the manage screen and to match its result in
     * onActivityResult.
     */
    private final int requestCode = 1;
    
    private CommunityModel community;
    /**
     * Read from the launching intent and passed unchanged to the manage screen; leaderMember and
     * currentMember are derived from it.
     */
    private ArrayList<CommunityMemberModel> memberList;
    private CommunityMemberModel leaderMember;
    private CommunityMemberModel currentMember;

    private CommunityApi communityService = ApiClient.getClient().create(CommunityApi.class);

    /**
     * Dereferences community, leaderMember and currentMember, so onCreate must assign all three
     * before this runs.
     */
    private void initClanInfo() {
        artistNameView = findViewById(R.id.textViewArtistName);
        artistNameView.setText(community.getArtistName());
        clanNameView = findViewById(R.id.textViewClanName);
        clanNameView.setText(community.getName());

        ImageView memberIconView = findViewById(R.id.roundedMemberAvatarImageView);
        
        // A null or empty picture URL falls back to the bundled default image; otherwise Glide
        // loads the URL asynchronously and crops it to a circle.
        if (leaderMember.getPicture() == null || leaderMember.getPicture().equals("")) {
            memberIconView.setImageResource(R.drawable.default_profile_image);
        } else {
            Glide.with(this).load(leaderMember.getPicture()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(memberIconView);
        }
        
        TextView leaderNameView = findViewById(R.id.textViewLeaderName);
        leaderNameView.setText(leaderMember.getName());

        Button manageButton = findViewById(R.id.buttonManageClan);
        // Only an admin sees the manage button; initViews does the reverse with the leave button,
        // so each member sees exactly one of the two.
        if (currentMember.getMemberRole() == CommunityMemberModel.MEMBER_ROLE_ADMIN) {
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openManageClan();
                }
            });
        } else {
            manageButton.setVisibility(View.GONE);
        }
    }

    /**
     * The suppression covers the text below, which is concatenated from numbers rather than taken
     * from formatted resources.
     */
    @SuppressLint("SetTextI18n")
    private void initClanStats() {
        TextView levelNumberView = findViewById(R.id.textViewLevelNumber);
        String levelNumberStrHead = getString(R.string.community_detail_level_number);
        levelNumberView.setText(levelNumberStrHead + community.getLevel());

        TextView rankingNumberView = findViewById(R.id.textViewRankingNumber);
        rankingNumberView.setText(" " + community.getRank());

        TextView memberNumberView = findViewById(R.id.textViewMemberNumber);
        // Count over limit: 12 members with a limit of 30 shows " 12/30"; the leading space
        // separates the number from its label.
        memberNumberView.setText(" " + community.getMemberCount() + "/" + community.getMemberLimit());

        TextView dailyAttendNumberView = findViewById(R.id.textViewDailyAttendNumber);
        // Daily active members are shown against the member limit, not the member count: 8 active
        // with a limit of 30 shows " 8/30".
        dailyAttendNumberView.setText(" " + community.getDailyActiveMemberCount() + "/" + community.getMemberLimit());
    }
    
    private void initToolbar() {
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.community_detail_info_title);

        View backView = findViewById(R.id.btnBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openManageClan() {
        Intent intent = new Intent(CommunityDetailInfoActivity.this, CommunityManageActivity.class);
        intent.putExtra("community", community);
        intent.putExtra("memberList", memberList);
        startActivityForResult(intent, this.requestCode);
    }

    /**
     * The progress dialog is dismissed first on both the response path and the failure path, so it
     * never stays up after the call ends.
     */
    private void withdrawCommunity() {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        final Activity activity = this;
        communityService.doWithdrawCommunity(community.getId()).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                // Stops if the error handler reports an error body or code. A null body or a false
                // success flag also leave the screen open, and only a successful withdrawal closes
                // it.
                if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()))
                    return;
                if (response.body() == null)
                    return;
                if (response.body().getSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(activity, t);
            }
        });
    }

    private void initViews() {
        initToolbar();
        initClanInfo();
        initClanStats();

        Button leaveClanButton = findViewById(R.id.buttonLeaveClan);
        if (currentMember.getMemberRole() == CommunityMemberModel.MEMBER_ROLE_ADMIN) {
            leaveClanButton.setVisibility(View.GONE);
        } else {
            leaveClanButton.setVisibility(View.VISIBLE);
            leaveClanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWithdrawDialog();
                }
            });
        }
    }

    /**
     * Withdrawal runs only from the confirm button; cancel just closes the dialog.
     */
    private void showWithdrawDialog() {
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.community_withdraw_confirm_msg)
                .setPositiveButton(R.string.lang_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        withdrawCommunity();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void refreshClanNames() {
        artistNameView.setText(community.getArtistName());
        clanNameView.setText(community.getName());
    }

    /**
     * Only RESULT_OK for this request code is acted on. Extras carry an edited community under
     * "new_community", so the names are redrawn. No extras, as when the manage screen deactivates
     * the community, closes this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null) {
                    community = (CommunityModel) data.getExtras().get("new_community");
                    refreshClanNames();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail_info);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();

        // These casts assume the launcher put a CommunityModel under "community" and an ArrayList
        // of members under "memberList".
        community = (CommunityModel) bundle.get("community");
        memberList = (ArrayList<CommunityMemberModel>) bundle.get("memberList");
        // Both values are computed before initViews because the view setup reads them.
        leaderMember = CommunityMemberModel.getLeader(memberList);
        currentMember = CommunityMemberModel.getCurrentLoggedInMember(this, memberList);

        initViews();
    }

}
