/*
 * Purchase-history screen that loads coin history from CoinHistoryApi page by page into a
 * RecyclerView. onCreate sets up the list over a shared histories list, installs a scroll
 * listener, then loads page 0; scrolling near the end calls loadNextPage, which appends further
 * pages. The isLoading and hasMore flags are shared between the scroll listener and both loaders.
 * They keep at most one request in flight and stop paging once a page comes back shorter than
 * pageSize.
 */
package com.talralix.pickit.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.CoinHistoryApi;

import app.network.response.CoinHistory;
import app.network.response.CoinHistoryResponse;

import app.support.PrefsManager;

import adapter.CoinHistoryAdapter;

import retrofit2.Call;
import retrofit2.Callback;

public class SettingCoinHistoryActivity extends AppCompatActivity {
    /**
     * The page size the client assumes the server uses; a page of exactly this many rows is taken
     * to mean another page may follow.
     */
    private final int pageSize = 20;

    /**
     * The adapter holds this same list object, so the loaders change it in place and then notify
     * the adapter rather than replacing it.
     */
    private List<CoinHistory> histories = new ArrayList<>();
    private RecyclerView recyclerView;

    private CoinHistoryApi apiService = ApiClient.getClient().create(CoinHistoryApi.class);

    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.purchase_history);

        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * isLoading is true while a request is in flight; hasMore is true only after a full page has
     * arrived.
     */
    private boolean isLoading;
    private boolean hasMore;

    private void loadFirstPage() {
        isLoading = true;
        // hasMore starts false and is set again only by a full page, so a failed or short response
        // ends paging.
        hasMore = false;

        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int uid = prefs.getUserId();

        apiService.doGetHistories(uid, 0).enqueue(new Callback<CoinHistoryResponse>() {
            @Override
            public void onFailure(Call<CoinHistoryResponse> call, Throwable t) {
                isLoading = false;
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(SettingCoinHistoryActivity.this, t);
            }

            @Override
            public void onResponse(Call<CoinHistoryResponse> call, Response<CoinHistoryResponse> response) {
                isLoading = false;
                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(SettingCoinHistoryActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() != null && response.body().getHistories() != null) {
                    // Clearing before adding keeps a reload from duplicating rows, and it means
                    // the size check below measures just this page.
                    histories.clear();

                    histories.addAll(response.body().getHistories());
                    Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

                    // E.g. 20 rows returned sets hasMore, while 7 rows leaves it false and no
                    // further page is requested.
                    if (histories.size() == pageSize) {
                        hasMore = true;
                    }
                }
            }
        });
    }

    private void loadNextPage() {
        if (isLoading)
            return;

        if (!hasMore)
            return;

        isLoading = true;
        hasMore = false;

        final ProgressDialog progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();

        PrefsManager prefs = new PrefsManager(this);
        int uid = prefs.getUserId();
        // Pages are numbered from 0 and derived from the rows already held: with 40 rows, 40 / 20
        // gives page 2. This relies on every earlier page having been full, which the hasMore
        // check ensures.
        int page = histories.size() / pageSize;

        apiService.doGetHistories(uid, page).enqueue(new Callback<CoinHistoryResponse>() {
            @Override
            public void onFailure(Call<CoinHistoryResponse> call, Throwable t) {
                isLoading = false;
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(SettingCoinHistoryActivity.this, t);
            }

            @Override
            public void onResponse(Call<CoinHistoryResponse> call, Response<CoinHistoryResponse> response) {
                isLoading = false;

                progressDialog.hide();
                progressDialog.dismiss();

                if (ErrorHandler.handleErrorBody(SettingCoinHistoryActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() != null && response.body().getHistories() != null) {
                    histories.addAll(response.body().getHistories());
                    Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

                    // Only the size of the new page decides hasMore, not the total count.
                    if (response.body().getHistories().size() == pageSize) {
                        hasMore = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_coin_history);
        setupToolbar();

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter must be set before loadFirstPage, because its response calls
        // notifyDataSetChanged on it through requireNonNull.
        recyclerView.setAdapter(new CoinHistoryAdapter(this, histories));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // These checks repeat the ones in loadNextPage, so a scroll event skips the layout
                // lookup while a request is running or after paging has ended.
                if (isLoading)
                    return;

                if (!hasMore)
                    return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                // Loads ahead when the last visible row is among the final five: with 20 rows,
                // size - 6 is 14, so position 15 or higher triggers the next page.
                if (lastVisibleItem > histories.size() - 6) {
                    loadNextPage();
                }
            }
        });

        // Initial Load
        loadFirstPage();
    }
}
