/*
 * Shows the community ranking as a paged list of 20 items per request. onCreate builds the toolbar
 * and asks for page 0. The first successful response creates the adapter and the RecyclerView, and
 * later refreshes swap the list into the existing adapter. Scrolling near the end calls
 * loadMoreRanking, which appends the next page. That only happens while no load is running and the
 * last page came back full. The flags isLoading and hasMore, along with rankingList, are shared by
 * the first-page callback and the load-more callback.
 */
package com.talralix.pickit.community.view.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.community.view.join.CommunityPreviewActivity;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;

import app.community.adapter.RankingAdapter;
import app.support.PrefsManager;
import app.ui.EndlessScrollListener;

import retrofit2.Response;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;

public class CommunityRankingActivity extends AppCompatActivity {

    private ArrayList<CommunityModel> rankingList;
    private RankingAdapter adapter;
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    RecyclerView recyclerView;

    /**
     * This size is sent with every request and is also used to detect the last page. A response
     * with fewer than 20 items means there are no more pages.
     */
    private final int pageSize = 20;
    /**
     * This is true only while a load-more request is in flight. It blocks repeated scroll
     * callbacks from sending the same page twice.
     */
    private Boolean isLoading = false;
    /**
     * This starts false, so no paging can happen until the first page has arrived and was full.
     */
    private Boolean hasMore = false;

    private void refreshRankingList() {
        doGetRankingList();
    }

    /**
     * Only the first successful doGetRankingList response calls this, once rankingList holds data,
     * so the adapter never starts with a null list.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerViewCommunityRankingList);

        adapter = new RankingAdapter(this, rankingList);
        adapter.setCallbackInterface(new RankingAdapter.RankingActionListener() {
            @Override
            public void doOpenClanInfo(int clanId) {
                openClanInfo(clanId);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The page number that the listener supplies is ignored. loadMoreRanking works out the
        // page from how many items are already held.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMoreRanking();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.community_clan_ranking_title);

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
        // The ranking screen opens the preview with its bottom button hidden, while the join
        // screens pass true.
        intent.putExtra("shouldShowBottomButton", false);
        startActivity(intent);
    }

    private void loadMoreRanking() {
        // All three conditions must hold. Nothing loads during another request, before the first
        // page arrives, or after a short page.
        if (!isLoading && rankingList != null && hasMore) {
            PrefsManager prefsManager = new PrefsManager(this);
            final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
            progressDialog.show();

            prefsManager.getUserId();
            // The flag is set before enqueue and is cleared in both callbacks. For example, with
            // 40 items already loaded the request asks for page 40/20 = 2 with size 20. If a page
            // ever came back short, hasMore turns false, so no fractional page is ever requested.
            isLoading = true;
            // next page index follows from the number of items already loaded
            apiService.doGetRankingList(rankingList.size()/pageSize, pageSize).enqueue(new Callback<ArrayList<CommunityModel>>() {

                @Override
                public void onResponse(Call<ArrayList<CommunityModel>> call, Response<ArrayList<CommunityModel>> response) {
                    isLoading = false;
                    progressDialog.dismiss();

                    if (ErrorHandler.handleErrorBody(CommunityRankingActivity.this, response.errorBody(), response.code()))
                        return;

                    if (response.body() == null)
                        return;

                    List<CommunityModel> newList = response.body();
                    // A full page of exactly 20 items keeps paging on. An empty or partial page
                    // stops it until the next refresh.
                    hasMore = (newList.size() == pageSize);

                    // The new items are added to the same list object that the adapter was given,
                    // so a notify call is all that is needed to show them.
                    if (newList.size() > 0) {
                        rankingList.addAll(newList);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<CommunityModel>> call, Throwable t) {
                    isLoading = false;
                    progressDialog.dismiss();
                    ErrorHandler.handleThrowableError(CommunityRankingActivity.this, t);
                }
            });
        }
    }

    /**
     * The list is not built here, because it needs data. It is set up in the first response
     * instead.
     */
    private void initViews() {
        setupToolbar();
    }

    //API Request
    public void doGetRankingList() {
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // hasMore is reset before the request, so a scroll during the reload cannot page against
        // the old list.
        hasMore = false;
        apiService.doGetRankingList(0, pageSize).enqueue(new Callback<ArrayList<CommunityModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CommunityModel>> call, Response<ArrayList<CommunityModel>> response) {
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(CommunityRankingActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() == null)
                    return;

                // rankingList is replaced by the response list, and later load-more calls append
                // to this new object.
                rankingList = response.body();
                hasMore = (rankingList.size() == pageSize);

                // A null adapter means this is the first successful load. Any later refresh hands
                // the new list to the existing adapter instead of rebuilding the view.
                if (adapter == null) {
                    setupRecyclerView();
                } else {
                    adapter.setClanRankingList(rankingList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CommunityModel>> call, Throwable t) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(CommunityRankingActivity.this, t);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_ranking);
        ButterKnife.bind(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);
        initViews();
        // This runs after initViews, so the toolbar exists before any data arrives.
        refreshRankingList();
    }

}
