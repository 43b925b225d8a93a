/*
 * Lets the user create a community by entering a name and a description and picking one artist.
 * onCreate first wires the toolbar, text fields and Create button, then loads artists from the
 * store API and turns each one into a chip. Every text change and chip click reruns
 * updateCreateButtonState, which enables Create only when both fields are non-empty and a chip is
 * checked, and records that chip for createCommunity. A successful create request closes the
 * screen, and failures are shown through ErrorHandler.
 */
package com.talralix.pickit.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;

import common.MyApplication;

import java.util.ArrayList;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;
import api.StoreApi;

import app.network.response.CommunityResponse;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class CommunityCreateActivity extends Activity {
    private EditText clanNameInput;
    private EditText clanDescInput;
    private Button createButton;
    private ChipGroup artistChipGroup;
    private TextView toolbarTitle;
    /**
     * Set by updateCreateButtonState; createCommunity reads its tag, so the value only matters
     * while the Create button is enabled.
     */
    private Chip selectedChip;
    private CommunityApi communityApi = ApiClient.getClient().create(CommunityApi.class);
    private StoreApi artistApi = ApiClient.getClient().create(StoreApi.class);

    /**
     * Each successful load replaces this list rather than adding to it, and its size also decides
     * which page is requested.
     */
    private ArrayList<ArtistModel> artists = new ArrayList<>();

    private void updateCreateButtonState() {
        boolean isFormValid = true;

        // Check if clan name is empty
        if (clanNameInput.getText().toString().equals("")) {
            isFormValid = false;
        }

        // Check if clan description is empty
        if (clanDescInput.getText().toString().equals("")) {
            isFormValid = false;
        }

        // Check if an artist has been selected; the chip group exists only once artists are loaded
        selectedChip = null;
        if (artistChipGroup != null) {
            // getCheckedChipId returns View.NO_ID when nothing is checked, and looking up that id
            // yields null, so the form stays invalid.
            selectedChip = findViewById(artistChipGroup.getCheckedChipId());
        }
        if (selectedChip == null) {
            isFormValid = false;
        }

        // Set Create button state
        createButton.setEnabled(isFormValid);
    }

    private Chip createArtistChip(ArtistModel artist, ChipGroup chipGroup) {
        final Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_chip_artist_category, chipGroup, false);
        // The artist is stored as the chip's tag so createCommunity can get its id back from the
        // checked chip.
        chip.setTag(artist);

        // Re-check the form when the chip is clicked
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecking here is how a chip selection enables the Create button, because the
                // chip group has no other listener in this class.
                updateCreateButtonState();
            }
        });

        chip.setText(artist.getArtistName());
        return chip;
    }

    // Initiate community creation
    private void createCommunity() {
        // Show progress dialog
        ProgressDialog progress = new ProgressDialog(this);
        progress.show();

        // Get selected artist
        ArtistModel artist = (ArtistModel) selectedChip.getTag();

        // Create community
        Call<CommunityResponse> createCall = communityApi.doCreateCommunity(clanNameInput.getText().toString(), clanDescInput.getText().toString(), artist.getId());
        // The request sends the raw name and description text with the artist's id; Retrofit
        // delivers the callback on the main thread, where the dialog is dismissed.
        createCall.enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progress.dismiss();
                // Handle error response
                if (ErrorHandler.handleErrorBody(CommunityCreateActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                // Closing the activity returns the user to the screen that launched it.
                finish();
            }

            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                // If the activity is already finishing, nothing is dismissed or shown.
                if (isFinishing()) return;
                progress.dismiss();
                // Show the error to the user
                ErrorHandler.handleThrowableError(CommunityCreateActivity.this, t);
            }
        });
    }

    private void loadArtists() {
        // Show default loading progress bar
        final ProgressDialog progress = MyApplication.defaultProgressDialog(this);
        progress.show();

        // Get artists
        Call<ArrayList<ArtistModel>> artistsCall = artistApi.doGetArtists(artists.size() / 20);
        // Integer division by 20 picks the page; the list is empty at start, so page 0 is
        // requested, and 40 loaded items would give page 2.
        artistsCall.enqueue(new Callback<ArrayList<ArtistModel>>() {
            @Override
            public void onResponse(Call<ArrayList<ArtistModel>> call, Response<ArrayList<ArtistModel>> response) {
                progress.dismiss();

                // Handle error response
                if (ErrorHandler.handleErrorBody(CommunityCreateActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                // If the body represents a valid response, update artist list
                if (response.body() == null) return;
                artists = response.body();

                showArtists();
            }

            @Override
            public void onFailure(Call<ArrayList<ArtistModel>> call, Throwable t) {
                // A failed load only hides the dialog and leaves no chips, so Create stays
                // disabled.
                progress.dismiss();
            }
        });
    }

    private void showArtists() {
        // Assigning the group here lets updateCreateButtonState start checking chips; before the
        // first load it is null.
        artistChipGroup = findViewById(R.id.chipGroupArtist);
        for (ArtistModel artist: artists) {
            Chip chip = createArtistChip(artist, artistChipGroup);
            artistChipGroup.addView(chip);
        }
    }

    private void setupClanDescField() {
        // The name and description fields reuse one layout with the same inner ids, so each lookup
        // is scoped to its own root view.
        View rootView = findViewById(R.id.viewClanDesc);

        TextView title = rootView.findViewById(R.id.textView);
        title.setText(R.string.community_create_clan_desc_title);

        clanDescInput = rootView.findViewById(R.id.textInput);
        clanDescInput.setHint(getString(R.string.community_create_clan_desc_place_holder));
        clanDescInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCreateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void setupClanNameField() {
        // The lookup is scoped to this root view, so the shared textView and textInput ids resolve
        // to the name field and not the description field.
        View rootView = findViewById(R.id.viewClanName);

        TextView title = rootView.findViewById(R.id.textView);
        title.setText(R.string.community_create_clan_name_title);

        clanNameInput = rootView.findViewById(R.id.textInput);
        clanNameInput.setHint(getString(R.string.community_create_clan_name_place_holder));
        clanNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCreateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void setupToolbar() {
        // Set toolbar title
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_create_clan_title);

        // Handle back button action
        View backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityCreateActivity.this.onBackPressed();
            }
        });
    }

    // Setup views for community creation activity
    private void setupViews() {
        // Setup Create button
        createButton = findViewById(R.id.buttonCreate);
        // The button is assigned before the field setups add their watchers, because every watcher
        // calls updateCreateButtonState, which uses the button.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCommunity();
            }
        });

        // Setup other views
        setupToolbar();
        setupClanNameField();
        setupClanDescField();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community_create);
        ButterKnife.bind(this);

        // setupViews has to run before loadArtists, because the chips added by showArtists reach
        // the inputs and the button through updateCreateButtonState.
        setupViews();
        loadArtists();
    }
}
