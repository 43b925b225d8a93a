/*
 * Edits a community's name, description and artist, summarizes its members, and lets the community
 * be deactivated. onCreate reads the community and member list from the intent, builds the form,
 * and then fetches artists asynchronously to fill a chip group in which the current artist is
 * pre-checked. Done validates the form and sends an edit; the returned community is kept and
 * handed back to the caller as "new_community" when the user presses back. Deactivation goes from
 * a bottom sheet, through this activity as its listener, to a confirm dialog and then an API call
 * whose success closes this screen. The member list makes a round trip through
 * CommunityManageMemberActivity under request code 1.
 */
package com.talralix.pickit.community.view.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;

import retrofit2.Response;

import api.ApiClient;
import api.StoreApi;
import api.CommunityApi;
import api.ErrorHandler;

import app.community.adapter.MemberAdapter;
import app.network.response.CommunityResponse;
import app.ui.AppUtils;

import listener.RecyclerItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityManageActivity extends AppCompatActivity implements DeactivateClanListener {

    /**
     * Assigned only when chips are populated; validateInputs looks the group up again by id rather
     * than using this field.
     */
    private ChipGroup artistChipGroup;

    private CommunityModel community;
    private CommunityApi communityService = ApiClient.getClient().create(CommunityApi.class);
    private StoreApi artistService = ApiClient.getClient().create(StoreApi.class);
    private MemberAdapter memberAdapter;
    private EditText nameEdit, descEdit;
    /**
     * Written by validateInputs and read by saveCommunity right after it, so it holds the chip
     * checked at the moment of saving.
     */
    private Chip selectedArtistChip;
    /**
     * Starts empty and is replaced wholesale by the fetched list, not appended to.
     */
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private Button doneButton;
    private ArrayList<CommunityMemberModel> memberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_manage);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();

        community = (CommunityModel) bundle.get("community");
        memberList = (ArrayList<CommunityMemberModel>) bundle.get("memberList");

        setupViews();
        loadArtists();
    }

    /**
     * Calls deactivate without passing an id. On success it returns RESULT_OK with an intent that
     * has no extras, which the detail screen takes as the signal to close itself.
     */
    private void deactivateClan() {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        final Activity activity = this;
        communityService.doDeactivate().enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                // An error handled by the handler, a null body or a false success flag each leave
                // the screen open.
                if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()))
                    return;
                if (response.body() == null)
                    return;
                if (response.body().getSuccess()) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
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

    /**
     * setupName and setupDescription assign nameEdit and descEdit, which validateInputs and
     * saveCommunity read later.
     */
    private void setupViews() {
        setupToolbar();
        setupName();
        setupDescription();
        setupMemberList();

        ImageButton deactivateButton = findViewById(R.id.buttonDeactivate);
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet gets this activity as its callback. When it calls
                // handleDeactivateClan, the confirm dialog opens, so deactivation passes through
                // both the sheet and the dialog.
                CommunityDeactivateBottomSheet dialogFragment = CommunityDeactivateBottomSheet.newInstance();
                dialogFragment.deactivatedInterface = CommunityManageActivity.this;
                dialogFragment.show(getSupportFragmentManager(), "deactivate_clan_dialog_fragment");
            }
        });
    }

    private void showDeactivateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.community_deactivate_confirm_msg)
                .setPositiveButton(R.string.lang_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deactivateClan();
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
     * Checks run in order and stop at the first failure with one alert: empty name, then empty
     * description, then no checked artist. Text made only of spaces passes, because only "" is
     * rejected.
     */
    private boolean validateInputs() {
        if (nameEdit.getText().toString().equals("")) {
            AppUtils.showAlert(this, getString(R.string.community_invalide_name));
            return false;
        }
        if (descEdit.getText().toString().equals("")) {
            AppUtils.showAlert(this, getString(R.string.community_invalide_desc));
            return false;
        }
        // With no chip checked, getCheckedChipId() returns View.NO_ID and findViewById yields
        // null. The group is looked up here, as no chips were added when the artists failed to load.
        selectedArtistChip = findViewById(((ChipGroup) findViewById(R.id.chipGroupArtist)).getCheckedChipId());
        if (selectedArtistChip == null) {
            AppUtils.showAlert(this, getString(R.string.community_invalide_artist));
            return false;
        }

        return true;
    }

    private Chip createArtistChip(ArtistModel artist, final ChipGroup chipGroup) {
        // Inflated without attaching to the group, so populateArtistChips can set the checked
        // state before adding it; the tag carries the ArtistModel that saveCommunity reads back.
        Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_chip_artist_category, chipGroup, false);
        chip.setTag(artist);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        chip.setText(artist.getArtistName());
        return chip;
    }

    /**
     * Sends the edited name, the description and the selected artist's id, and resends the
     * community's existing image URL unchanged.
     */
    private void saveCommunity() {
        if (!validateInputs())
            return;
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();
        final Activity activity = this;
        ArtistModel selectedArtist = (ArtistModel) selectedArtistChip.getTag();
        communityService.doEditCommunity(community.getId(), nameEdit.getText().toString(), descEdit.getText().toString(),
                selectedArtist.getId(), community.getImageURL())
                .enqueue(new Callback<CommunityResponse>() {
                    @Override
                    public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                        progressDialog.dismiss();
                        if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()))
                            return;
                        if (response.body() == null)
                            return;
                        // The returned community replaces the field without redrawing anything. It
                        // reaches the detail screen only when the back button returns it.
                        community = response.body().getCommunity();
                    }

                    @Override
                    public void onFailure(Call<CommunityResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        ErrorHandler.handleThrowableError(activity, t);
                    }
                });
    }

    private void loadArtists() {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        final Activity activity = this;
        // The argument is artists.size() / 20. onCreate calls this once while the list is still
        // empty, so it is 0 here; a list of 40 would give 2.
        artistService.doGetArtists(artists.size() / 20).enqueue(new Callback<ArrayList<ArtistModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ArtistModel>> call, Response<ArrayList<ArtistModel>> response) {
                progressDialog.dismiss();
                if (ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()))
                    return;
                if (response.body() == null)
                    return;
                // On failure, the dialog closes with no message and no chips are added, so
                // validateInputs later reports that no artist is selected.
                artists = response.body();
                populateArtistChips();
            }

            @Override
            public void onFailure(Call<ArrayList<ArtistModel>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A chip is checked only when its artist id equals the community's artist id: if the
     * community's artist is 7, only the chip for artist 7 starts checked.
     */
    private void populateArtistChips() {
        artistChipGroup = findViewById(R.id.chipGroupArtist);
        for (ArtistModel artist : artists) {
            Chip chip = createArtistChip(artist, artistChipGroup);
            if (artist.getId() == community.getArtistId()) {
                chip.setChecked(true);
            } else {
                chip.setChecked(false);
            }
            artistChipGroup.addView(chip);
        }
    }

    private void setupDescription() {
        View descView = findViewById(R.id.viewClanDesc);

        TextView title = descView.findViewById(R.id.textView);
        title.setText(R.string.community_create_clan_desc_title);

        descEdit = descView.findViewById(R.id.textInput);
        descEdit.setHint(getString(R.string.community_create_clan_desc_place_holder));

        descEdit.setText(community.getDesc());
    }

    private void setupName() {
        View nameView = findViewById(R.id.viewClanName);

        TextView title = nameView.findViewById(R.id.textView);
        title.setText(R.string.community_create_clan_name_title);

        nameEdit = nameView.findViewById(R.id.textInput);
        nameEdit.setHint(getString(R.string.community_create_clan_name_place_holder));
        nameEdit.setText(community.getName());
    }

    /**
     * The badge is hidden when no one has applied, and the adapter lists current members other
     * than the leader. This runs again after the member screen returns, so the section is rebuilt
     * from the updated memberList.
     */
    private void setupMemberList() {
        TextView appliedNumberView = findViewById(R.id.textViewAppliedNumber);
        int appliedNumber = CommunityMemberModel.getAppliedNumber(memberList);
        if (appliedNumber == 0) {
            appliedNumberView.setVisibility(View.GONE);
        } else {
            appliedNumberView.setVisibility(View.VISIBLE);
            appliedNumberView.setText(String.valueOf(appliedNumber));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerViewMember);
        memberAdapter = new MemberAdapter(this, CommunityMemberModel.getCurrentMemberListExceptLeader(memberList));
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();

        // Detect click event
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                openMemberList();
            }

            @Override
            public void onLongClick(View view, int position) {
            }

            @Override
            public void onClickWholeView() {
                openMemberList();
            }
        }));

        findViewById(R.id.layoutMemberList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberList();
            }
        });
    }

    private void setupToolbar() {
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.community_detail_info_manage_clan_title);

        View backView = findViewById(R.id.btnBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns RESULT_OK with the current community, edited or not, so the
                // detail screen redraws its names either way.
                Intent intent = new Intent();
                intent.putExtra("new_community", community);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setVisibility(View.VISIBLE);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCommunity();
            }
        });

    }

    /**
     * Nothing opens when there are neither applicants nor non-leader members to manage.
     */
    private void openMemberList() {
        int appliedNumber = CommunityMemberModel.getAppliedNumber(memberList);
        ArrayList<CommunityMemberModel> memberListExceptLeader = CommunityMemberModel.getCurrentMemberListExceptLeader(memberList);
        if (appliedNumber == 0 && memberListExceptLeader.size() == 0)
            return;
        Intent intent = new Intent(CommunityManageActivity.this, CommunityManageMemberActivity.class);
        // The full list, leader included, is passed on so that the member screen can return it
        // whole.
        intent.putExtra("member_list", memberList);
        startActivityForResult(intent, 1);
    }

    /**
     * The deactivate bottom sheet calls this through the listener set in setupViews.
     */
    @Override
    public void handleDeactivateClan() {
        showDeactivateDialog();
    }

    /**
     * The result code is not checked. Any returned intent with extras supplies "new_member_list",
     * which replaces the list and rebuilds the member section.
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
                setupMemberList();
            }
        }
    }
}
