/*
 * Shows the signed-in user's ranking list and their own rank header, loaded from RankApi in pages
 * of 20. onResume calls loadRanks only while the RecyclerView has no adapter. loadRanks fetches
 * page 0, then setupRecyclerView builds the adapter and bindMyRank fills the header. An
 * EndlessScrollListener calls loadMoreRanks, which appends later pages while the loading and
 * hasMore flags allow it. A separate scroll listener reports each scroll's direction to the
 * activity-scoped MainViewModel, and tapping a row logs an analytics event and opens
 * UserDisplayActivity.
 */
package com.talralix.pickit.home;

import app.ui.AppUtils;
import app.ui.EndlessScrollListener;

import adapter.AdapterUserRank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.user.UserDisplayActivity;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiClient;
import api.ErrorHandler;
import api.RankApi;

import app.network.model.RankEntry;
import app.network.model.RankResponse;

import app.support.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * A new dialog is made for every request, and onPause and onDestroy dismiss it so it does not
     * outlive the screen.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.textViewMyRank)
    TextView textViewMyRank;
    @BindView(R.id.textViewUserName)
    TextView textViewUserName;
    @BindView(R.id.textViewUserMessage)
    TextView textViewUserMessage;
    @BindView(R.id.textViewUserScore)
    TextView textViewUserScore;
    @BindView(R.id.imageViewProfile)
    ImageView imageViewProfile;
    /**
     * A reply holding exactly this many entries is taken to mean another page may exist.
     */
    private final int pageSize = 20;
    private List<RankEntry> ranks = new ArrayList<>();
    private RankEntry myRank;
    /**
     * loading blocks overlapping page requests, and hasMore stops paging once a short page
     * arrives; loadMoreRanks checks both.
     */
    private Boolean loading = false;
    private Boolean hasMore = false;

    private RankApi rankService = ApiClient.getClient().create(RankApi.class);
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;



    /**
     * Reports scroll direction to the shared MainViewModel: dy > 0 counts as scrolling down, and
     * any other dy, including 0, counts as up.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Runs when the listener is built, during onCreateView, so requireActivity needs the
            // fragment to be attached at that point.
            final MainViewModel viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    viewModel.contentScrollDown();
                } else {
                    viewModel.contentScrollUp();
                }
            }
        });
    }

    /**
     * Needs onCreate to have run, because both loggers are created there. The same event name and
     * bundle go to Firebase and to the Facebook logger before the profile screen opens.
     */
    private void openUserDisplay(int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("ItemID", "display_view");
        bundle.putString("Registration", "afterReg");
        bundle.putString("Device", "Android");
        firebaseAnalytics.logEvent("rank_other_user_display", bundle);
        appEventsLogger.logEvent("rank_other_user_display", bundle);
        Intent intent = new Intent(getContext(), UserDisplayActivity.class);
        intent.putExtra("USER_ID", userId);
        startActivity(intent);
    }

    /**
     * Loads the first page (index 0) for the stored user id and replaces ranks and myRank on
     * success, then rebuilds the list and header. hasMore stays false until a reply arrives, so
     * endless scrolling cannot start first.
     */
    private void loadRanks() {
        PrefsManager prefs = new PrefsManager(getContext());
        progressDialog = MyApplication.defaultProgressDialog(getContext());
        progressDialog.show();
        int userId = prefs.getUserId();
        loading = true;
        hasMore = false;
        rankService.doGetRanks(userId,0, pageSize).enqueue(new Callback<RankResponse>() {

            @Override
            public void onFailure(Call<RankResponse> call, Throwable t) {
                progressDialog.hide();
                progressDialog.dismiss();
                loading = false;
                ErrorHandler.handleThrowableError(getContext(), t);
            }

            @Override
            public void onResponse(Call<RankResponse> call, Response<RankResponse> response) {
                progressDialog.hide();
                progressDialog.dismiss();
                loading = false;
                // A true result means the error body was already handled, so nothing is bound.
                if (ErrorHandler.handleErrorBody(getContext(), response.errorBody(), response.code())) return;
                if ((response.body() == null)) return;
                myRank = response.body().getMyRank();
                ranks = response.body().getRanks();
                // For example, 20 entries set hasMore true, while 7 entries set it false and end
                // paging.
                hasMore = ranks.size() == pageSize;
                setupRecyclerView();
                bindMyRank();
            }
        });
    }

    /**
     * The page index is the number of entries held divided by the page size, so 40 entries request
     * page 2. This works because hasMore turns false after the first short page, so every earlier
     * page held exactly 20 entries.
     */
    private void loadMoreRanks() {
        if (loading || ranks == null || !hasMore) return;
        PrefsManager prefs = new PrefsManager(getContext());
        progressDialog = MyApplication.defaultProgressDialog(getContext());
        progressDialog.show();
        int userId = prefs.getUserId();
        loading = true;
        rankService.doGetRanks(userId, ranks.size() / pageSize, pageSize).enqueue(new Callback<RankResponse>() {

            @Override
            public void onFailure(Call<RankResponse> call, Throwable t) {
                loading = false;
                progressDialog.hide();
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(getContext(), t);
            }

            @Override
            public void onResponse(Call<RankResponse> call, Response<RankResponse> response) {
                loading = false;
                progressDialog.hide();
                progressDialog.dismiss();
                if (ErrorHandler.handleErrorBody(getContext(), response.errorBody(), response.code())) return;
                if ((response.body() == null)) return;
                List<RankEntry> newRanks = response.body().getRanks();
                // A short or empty page clears hasMore, which makes later scroll callbacks return
                // at the guard.
                hasMore = newRanks.size() == pageSize;
                if (newRanks.size() > 0) {
                    ranks.addAll(newRanks);
                    // The adapter was built from ranks in setupRecyclerView; requireNonNull throws
                    // if no adapter is set.
                    Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each call makes a new layout manager and adapter and adds another endless listener. The
     * listener's page and count arguments are ignored because loadMoreRanks works out its own
     * page.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        AdapterUserRank rankAdapter = new AdapterUserRank(getContext(), ranks);
        rankAdapter.setCallbackInterface(this::openUserDisplay);
        recyclerView.setAdapter(rankAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMoreRanks();
            }
        });
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * A rank of 0 is shown as "-". An empty picture URL falls back to the bundled default image,
     * and both images get a centre crop with corners rounded at a radius of 100.
     */
    private void bindMyRank() {
        if (myRank == null) return;
        if (myRank.getRank() != 0) {
            textViewMyRank.setText(String.valueOf(myRank.getRank()));
        } else {
            textViewMyRank.setText("-");
        }
        int radius = 100;
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius));
        if (TextUtils.isEmpty(myRank.getPicture())) {
            Glide.with(this).load(R.drawable.default_profile_image).centerCrop().apply(requestOptions).into(imageViewProfile);
        } else {
            Glide.with(this).load(myRank.getPicture()).centerCrop().apply(requestOptions).into(imageViewProfile);
        }
        textViewUserMessage.setText(myRank.getMessage());
        textViewUserName.setText(myRank.getName());
        textViewUserScore.setText(String.valueOf(myRank.getCardPoint()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        appEventsLogger = AppEventsLogger.newLogger(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The @BindView fields are null until this bind, so addScrollListener must run after it.
        ButterKnife.bind(this, view);
        addScrollListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users get no request, and a view that already has an adapter keeps its data
        // instead of reloading.
        if (!AppUtils.isLoggedIn()) return;
        if (recyclerView.getAdapter() == null) {
            loadRanks();
        }
    }
}
