/*
 * Screen for searching clans and applying to them or cancelling an application. It keeps two lists
 * from the server: the paged search results shown in the RecyclerView, and the clans already
 * applied to, which feed a count badge and a separate screen. onCreate builds the toolbar and
 * search box and then calls refreshClanLists. That runs an empty-query search and fetches the
 * applied list. A successful apply or cancel runs the same refresh. Search paging works like the
 * ranking screen, using pageSize, isLoading, hasMore and the stored searchQuery.
 */
package com.talralix.pickit.community.view.join;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;

import app.community.adapter.ClanAdapter;
import app.network.response.CommunityResponse;
import app.support.PrefsManager;
import app.ui.EndlessScrollListener;

import retrofit2.Response;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityJoinActivity extends AppCompatActivity {

    private SearchView searchView;
    private ArrayList<CommunityModel> clanList;
    /**
     * This stays null until the first successful doGetAppliedClanList response. openAppliedList
     * checks for that before using it.
     */
    private ArrayList<CommunityModel> appliedClanList;
    private ClanAdapter adapter;
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    /**
     * This is the query of the latest doSearch call. loadMoreClans reuses it, so later pages
     * belong to the same search as the first page.
     */
    private String searchQuery;
    private RecyclerView recyclerView;

    private final int pageSize = 20;
    private Boolean isLoading = false;
    private Boolean hasMore = false;

    private void setupSearchView() {
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searching happens only on submit. Returning false leaves the SearchView's
                // default submit handling in place.
                doSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone never sends a request.
                return false;
            }
        });

        // The platform's close button is found by its resource name, and its click listener is
        // replaced. Clearing the box therefore empties the text without submitting it and then
        // runs the empty-query search that refreshClanLists also uses.
        int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        View closeButtonImage = searchView.findViewById(closeButtonId);
        closeButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setQuery("", false);
                doSearch("");
            }
        });
    }

    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_join_clan_title);

        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton btnApplied = findViewById(R.id.buttonAppliedList);
        btnApplied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppliedList();
            }
        });
    }

    private void openAppliedList() {
        // Nothing happens until the applied list has loaded and holds at least one clan. This
        // matches the badge, which is hidden when the count is zero.
        if (appliedClanList == null || appliedClanList.size() == 0)
            return;

        Intent intent = new Intent(this, CommunityJoinAppliedListActivity.class);
        // The list is passed under "applied_list", which CommunityJoinAppliedListActivity reads in
        // its onCreate.
        intent.putExtra("applied_list", appliedClanList);
        startActivity(intent);
    }

    private void openClanInfo(int clanId) {
        Intent intent = new Intent(this, CommunityPreviewActivity.class);
        intent.putExtra("clanId", clanId);
        intent.putExtra("shouldShowBottomButton", true);
        startActivity(intent);
    }

    /**
     * On success, refreshClanLists reloads both lists. That means the results are searched again
     * with an empty query, not the last searchQuery, and the applied count badge is updated.
     */
    private void applyClan(int clanId) {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        apiService.doApplyCommunity(clanId).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityJoinActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityJoinActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                CommunityResponse resp = response.body();
                // A response whose success flag is false changes nothing on screen here, and the
                // progress dialog has already been dismissed.
                if (resp.getSuccess()) {
                    refreshClanLists();
                }
            }
        });
    }

    /**
     * This follows the same request and refresh steps as applyClan, but calls the cancel endpoint.
     */
    private void cancelClan(int clanId) {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        apiService.doCancelCommunity(clanId).enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityJoinActivity.this, t);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityJoinActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                CommunityResponse resp = response.body();
                if (resp.getSuccess()) {
                    refreshClanLists();
                }
            }
        });
    }

    /**
     * The guard, the page maths and the handling of a short page match loadMoreRanking. For
     * example, with 20 results held, page 20/20 = 1 is requested using the same searchQuery.
     */
    private void loadMoreClans() {
        if (!isLoading && clanList != null && hasMore) {
            PrefsManager prefsManager = new PrefsManager(this);
            final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
            progressDialog.show();

            prefsManager.getUserId();
            isLoading = true;
            // next page index follows from the number of items already loaded
            apiService.doSearchCommunity(searchQuery, clanList.size()/pageSize, pageSize).enqueue(new Callback<ArrayList<CommunityModel>>() {

                @Override
                public void onResponse(Call<ArrayList<CommunityModel>> call, Response<ArrayList<CommunityModel>> response) {
                    isLoading = false;
                    progressDialog.dismiss();

                    if (ErrorHandler.handleErrorBody(CommunityJoinActivity.this, response.errorBody(), response.code()))
                        return;

                    if (response.body() == null)
                        return;

                    List<CommunityModel> newList = response.body();
                    // A full page of 20 keeps paging on, while a shorter page ends it for this
                    // query.
                    hasMore = (newList.size() == pageSize);

                    if (newList.size() > 0) {
                        clanList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<CommunityModel>> call, Throwable t) {
                    isLoading = false;
                    progressDialog.dismiss();
                    ErrorHandler.handleThrowableError(CommunityJoinActivity.this, t);
                }
            });
        }
    }

    /**
     * The RecyclerView is not built here, because it waits for the first successful search in
     * doSearch.
     */
    private void initViews() {
        setupToolbar();
        setupSearchView();
    }

    /**
     * This must only be called once appliedClanList is non-null, which the single caller ensures.
     * A count of 0 hides the badge, and a count of 3 shows the text "3".
     */
    private void updateAppliedCount() {
        TextView appliedNumberView = findViewById(R.id.textViewAppliedNumber);
        if (appliedClanList.size() == 0) {
            appliedNumberView.setVisibility(View.GONE);
        } else {
            appliedNumberView.setVisibility(View.VISIBLE);
            appliedNumberView.setText(String.valueOf(appliedClanList.size()));
        }
    }

    /**
     * The two requests run on their own, each with its own progress dialog, and may finish in
     * either order. They update separate state: clanList and appliedClanList.
     */
    private void refreshClanLists() {
        doSearch("");
        doGetAppliedClanList();
    }

    /**
     * doSearch calls this only when no adapter exists yet, after clanList has been filled.
     * Callbacks from the list's rows route to apply, cancel or open preview.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerViewCommunityList);

        adapter = new ClanAdapter(this, clanList);
        adapter.setCallbackInterface(new ClanAdapter.ClanActionListener() {
            @Override
            public void doApplyClan(int clanId) {
                applyClan(clanId);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The page number from the listener is ignored, and loadMoreClans derives the next page
        // itself.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMoreClans();
            }
        });
        adapter.notifyDataSetChanged();
    }

    //API Request
    public void doGetAppliedClanList() {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        apiService.doGetAppliedCommunity().enqueue(new Callback<ArrayList<CommunityModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CommunityModel>> call, Response<ArrayList<CommunityModel>> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityJoinActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                // The whole applied list is replaced by the server's version, and the badge is
                // updated from it.
                appliedClanList = response.body();
                updateAppliedCount();
            }

            @Override
            public void onFailure(Call<ArrayList<CommunityModel>> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityJoinActivity.this, t);
            }

        });
    }

    /**
     * The query is stored before the request is sent, so it changes even if the request fails.
     * Later pages use whatever query was submitted last.
     */
    public void doSearch(String query) {
        searchQuery = query;

        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // hasMore is reset so that no load-more can run against the old results while page 0 of
        // the new query is loading.
        hasMore = false;
        apiService.doSearchCommunity(query, 0, pageSize).enqueue(new Callback<ArrayList<CommunityModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CommunityModel>> call, Response<ArrayList<CommunityModel>> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityJoinActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                // The old results are replaced. Load-more then appends to this new list, the same
                // object the adapter receives below.
                clanList = response.body();
                hasMore = (clanList.size() == pageSize);

                // Only the first successful search builds the list view, and later searches give
                // the new list to the existing adapter.
                if (adapter == null) {
                    setupRecyclerView();
                } else {
                    adapter.setClanList(clanList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CommunityModel>> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityJoinActivity.this, t);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_join);
        ButterKnife.bind(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);
        initViews();
        // The initial load is the empty-query search plus the applied list, which needs the views
        // from initViews to exist first.
        refreshClanLists();
    }

}
