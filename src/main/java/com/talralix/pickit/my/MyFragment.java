/*
 * Shows a user's profile page, with name, greeting and picture, and below it a paged list of card
 * collections whose sections expand to show their cards. newInstance stores the user id and an
 * editable flag as arguments, and onCreateView reads them and wires the buttons differently for
 * the owner's own editable profile than for someone else's. onResume calls requestUser, which
 * fetches the profile and the first page of collections in one request, and scrolling near the end
 * of the list calls loadMoreCollections for later pages. The shared loading and hasMore flags stop
 * the scroll listener and the header clicks from starting a request while one is running, and stop
 * paging after a short page. The owner can pick a new photo, which S3Uploader uploads before its
 * URL is posted to the server.
 */
package com.talralix.pickit.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.main.display.DisplayActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.setting.SettingActivity;

import common.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

import com.bumptech.glide.request.RequestOptions;

import retrofit2.Response;

import collection.CardCollectionAdapter;
import collection.CollectionListAdapter;
import collection.CollectionSection;

import retrofit2.Call;
import retrofit2.Callback;

import api.ApiClient;
import api.ErrorHandler;
import api.UserApi;

import app.network.response.UserProfile;

import app.network.model.CardCollection;
import app.network.model.CardsResponse;
import app.network.model.CollectionResponse;

import app.support.PrefsManager;

import app.misc.S3Uploader;

public class MyFragment extends Fragment {
    private static final String TAG = MyFragment.class.getSimpleName();

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.btnRanking) ImageButton btnRanking;
    @BindView(R.id.btnSetting) ImageButton btnSetting;
    @BindView(R.id.btnClose) ImageButton btnClose;
    @BindView(R.id.btnDisplay) ImageButton btnDisplay;
    @BindView(R.id.imageViewProfile) ImageView imageViewProfile;

    /**
     * Page size used both to request pages and to decide whether more pages exist: a page with
     * exactly 20 collections sets hasMore, and a shorter one leaves it false.
     */
    private final int firstPage = 1;
    /**
     * True while a profile, page or card request is in flight. The scroll listener and the header
     * clicks skip their requests while it is set.
     */
    private boolean loading = false;
    private boolean editable = false;
    private boolean hasMore = false;
    private final int pageSize = 20;
    private UserApi apiService;
    private CollectionListAdapter adapter;
    private ProgressDialog progressDialog;
    private int userId;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    @OnClick(R.id.btnClose) void onClick() {
        if (getActivity() == null) return;

        getActivity().finish();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. The API
     * service is built here from the shared client, so it exists before any lifecycle callback
     * runs.
     */
    public MyFragment() {
        apiService = ApiClient.getClient().create(UserApi.class);
    }

    /**
     * Arguments are read back in onCreateView, so a fragment created without this factory has no
     * arguments and returns no view.
     */
    public static MyFragment newInstance(int userId, boolean editable) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putBoolean("INTENT_EDITABLE", editable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained fields (adapter, userId) survive configuration changes, and onResume skips the
        // reload while the view shows the loaded list.
        setRetainInstance(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        appEventsLogger = AppEventsLogger.newLogger(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments there is no user to show, so no view is created and the bound fields
        // stay null.
        if (getArguments() == null) return null;
        userId = getArguments().getInt("user_id");
        editable = getArguments().getBoolean("INTENT_EDITABLE");
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        // load temp image
        Glide.with(MyApplication.context)
                .load(R.drawable.default_profile_image)
                .into(imageViewProfile);
        // The owner's own editable page gets the ranking, settings, display and photo-picking
        // actions and hides the close button. Any other profile shows only the close button.
        if (isOwnProfile()) {
            btnRanking.setVisibility(View.VISIBLE);
            btnRanking.setOnClickListener(v -> onRankingClick(v));
            btnSetting.setOnClickListener(this::onEditProfileClick);
            btnDisplay.setOnClickListener(this::onDisplayClick);
            imageViewProfile.setOnClickListener(this::onProfileImageClick);
            btnClose.setVisibility(View.INVISIBLE);
        } else {
            btnSetting.setVisibility(View.INVISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            btnRanking.setVisibility(View.GONE);
        }
        // Registered on every view creation, independent of the paging listener that
        // setupRecyclerView adds after the first load.
        addToolbarScrollListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retained fragment gets a new activity after a rotation, so the dialog of the old one
        // is not reused.
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        // The adapter is created only after a successful first load, so a failed or empty load is
        // retried on the next resume, as is one whose list belongs to a view before a rotation.
        if (adapter == null || recyclerView.getAdapter() == null) {
            requestUser();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that could still be showing from an unfinished request, so it is not
        // left behind on the activity.
        super.onDestroy();
        hideLoading();
    }

    /**
     * Resets hasMore before the request so the scroll listener cannot page until this first page
     * has arrived. A user id of 0 means no user was given, and nothing is fetched.
     */
    public void requestUser() {
        if (getActivity() == null) return;
        if (userId == 0) return;
        loading = true;
        hasMore = false;
        showLoading();

        apiService.doGetUser(userId).enqueue(new Callback<CollectionResponse>() {
            @Override
            public void onFailure(Call<CollectionResponse> call, Throwable throwable) {
                if (getActivity() == null) return;
                loading = false;
                hideLoading();
                ErrorHandler.handleThrowableError(getActivity(), throwable);
            }

            @Override
            public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                loading = false;
                hideLoading();
                // handleErrorBody returns true when it has reported an error response, and then
                // nothing is bound.
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) return;
                bindProfile(response.body().getUser());
                if (response.body().getCollections() == null) return;
                // A new adapter replaces any previous one, so a repeated call starts the list over
                // from this first page.
                setupRecyclerView(response.body().getCollections());
                adapter.notifyDataSetChanged();
                // A full first page, for example 20 of 20 collections, means another page may
                // exist. A page of 15 ends paging.
                if (response.body().getCollections().size() == pageSize) {
                    hasMore = true;
                }
            }
        });
    }

    /**
     * Creates the adapter over the first page and attaches a listener that pages on scroll. Each
     * call adds another such listener to the same RecyclerView.
     */
    private void setupRecyclerView(List<CardCollection> collections) {
        adapter = new CollectionListAdapter(getContext(), collections, cardListener);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView localRecyclerView, int dx, int dy) {
                super.onScrolled(localRecyclerView, dx, dy);

                if (!loading && hasMore) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) localRecyclerView.getLayoutManager();
                    Objects.requireNonNull(layoutManager);
                    // load the next page when the list is close to its end
                    if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 6) {
                        loadMoreCollections();
                    }
                }
            }
        });
    }

    /**
     * Handles two kinds of clicks: collection headers, which expand or collapse a section and
     * fetch its cards on first use, and cards, which the owner can open.
     */
    private CollectionSection.CollectionClickListener cardListener = new CollectionSection.CollectionClickListener() {
        @Override
        public void onHeaderRootViewClicked(CardCollection collection, CollectionSection section, int position) {
            boolean isExpanded = section.isExpanded();
            int presentCount = collection.getTotalCardCount();
            CardCollectionAdapter currentAdapter = (CardCollectionAdapter) section.getChildRecycler().getAdapter();

            // Cards already loaded, so the section is toggled locally: the header is redrawn, and
            // the child adapter is told that totalCardCount rows were removed or inserted at
            // position 0.
            if (collection.getCards() != null) {
                section.setExpanded(!isExpanded);
                adapter.notifyItemChanged(position);
                if (isExpanded) {
                    currentAdapter.notifyItemRangeRemoved(0, presentCount);
                } else {
                    currentAdapter.notifyItemRangeInserted(0, presentCount);
                }
                return;
            }

            // Only the fetch path checks loading, so a click during another request is dropped
            // rather than queued.
            if (loading) return;

            loading = true;
            showLoading();
            apiService.doGetUserCollectionCards(userId, collection.getId()).enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable throwable) {
                    if (getActivity() == null) return;
                    loading = false;
                    hideLoading();
                    ErrorHandler.handleThrowableError(getActivity(), throwable);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    loading = false;
                    hideLoading();
                    if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                        return;
                    }
                    if (response.body() == null || response.body().getCards() == null) return;
                    // Stores the cards on the collection, so the next click on this header takes
                    // the local toggle path instead of requesting again.
                    collection.setCards(response.body().getCards());
                    section.setExpanded(true);
                    adapter.notifyItemChanged(position);
                    currentAdapter.notifyItemRangeInserted(0, response.body().getCards().size());
                }
            });
        }

        @Override
        public void onItemRootViewClicked(CardModel cardModel, int position) {
            // Only the owner of an editable profile opens cards, and only cards marked as
            // purchased.
            if (!isOwnProfile()) return;
            if (!cardModel.isPurchased()) return;

            Intent intent = new Intent(getActivity(), CardActivity.class);
            intent.putExtra("CARD_ID", cardModel.getId());
            intent.putExtra("CARD_ACTIVITY_MODE", CardActivity.CARD_ACTIVITY_MODE_VIEW);
            startActivity(intent);
        }
    };

    /**
     * Requests the page after the rows already shown, taking the page number from the adapter's
     * item count. For example, 40 items with a page size of 20 request page 2. Clearing hasMore
     * first blocks further paging until a full page comes back.
     */
    private void loadMoreCollections() {
        if (loading || !hasMore) return;
        if (getActivity() == null) return;
        loading = true;
        hasMore = false;
        showLoading();
        int page = adapter.getItemCount() / pageSize;
        apiService.doGetUserCollections(userId, page, pageSize).enqueue(new Callback<CollectionResponse>() {
            @Override
            public void onFailure(Call<CollectionResponse> call, Throwable throwable) {
                if (getActivity() == null) return;
                loading = false;
                hideLoading();
                ErrorHandler.handleThrowableError(getActivity(), throwable);
            }

            @Override
            public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                loading = false;
                hideLoading();
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) return;
                if (response.body().getCollections() != null) {
                    for (CardCollection collection : response.body().getCollections()) {
                        // Each collection is appended with a flag telling the adapter whether its
                        // cards came with the response.
                        adapter.addCollectionCards(collection, collection.getCards() != null, cardListener);
                    }
                    adapter.notifyDataSetChanged();
                    if (response.body().getCollections().size() == pageSize) {
                        hasMore = true;
                    }
                }
            }
        });
    }

    /**
     * Needs an attached activity to build the dialog. Before that, it does nothing.
     */
    private void showLoading() {
        if (getActivity() == null) return;
        // The dialog is created once for each activity and reused for every request.
        if (progressDialog == null) {
            progressDialog = MyApplication.iniProgressDialog(getActivity(), getString(R.string.loading), null);
        }
        progressDialog.show();
    }

    /**
     * Hides and dismisses the dialog only if it is showing. The dialog object is kept for the next
     * showLoading call.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    /**
     * Looks the views up through getView() and does nothing once the view is gone, so a response
     * that arrives late is dropped.
     */
    private void bindProfile(UserProfile user) {
        if (user == null || getView() == null) return;

        TextView toolbarTitle = getView().findViewById(R.id.toolbarTitle);
        TextView textViewGreeting = getView().findViewById(R.id.textViewGreeting);
        ImageView imageViewProfile = getView().findViewById(R.id.imageViewProfile);

        toolbarTitle.setText(user.getName());
        textViewGreeting.setText(user.getMessage());
        // Loads a non-empty picture URL as a circle, with the default image shown while it loads.
        // Otherwise the default image itself is shown circle-cropped.
        if (!TextUtils.isEmpty(user.getPicture())) {
            Glide.with(MyApplication.context)
                    .load(user.getPicture()).apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.default_profile_image)
                    .into(imageViewProfile);
        } else {
            Glide.with(MyApplication.context)
                    .load(R.drawable.default_profile_image).apply(RequestOptions.circleCropTransform())
                    .into(imageViewProfile);
        }
    }

    private void addToolbarScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The view model is scoped to the activity, so the scroll direction reaches the
            // activity and any other fragment sharing it.
            final MainViewModel viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            @Override
            public void onScrolled(RecyclerView localRecyclerView, int dx, int dy) {
                super.onScrolled(localRecyclerView, dx, dy);

                // Any downward movement (dy > 0) reports a scroll down. Zero or upward movement
                // reports a scroll up.
                if (dy > 0) {
                    viewModel.contentScrollDown();
                } else {
                    viewModel.contentScrollUp();
                }
            }
        });
    }

    /**
     * Requires both that the logged-in user id stored in PrefsManager matches this page's user and
     * that the page was opened as editable. Returns false when detached.
     */
    private boolean isOwnProfile() {
        if (getActivity() == null) return false;
        return new PrefsManager(getActivity()).getUserId() == userId && editable;
    }

    /**
     * Opens settings and logs the same event, with the same parameters, to both Firebase Analytics
     * and the Facebook app events logger.
     */
    private void onEditProfileClick(View view) {
        Intent intent = new Intent(MyApplication.context, SettingActivity.class);
        startActivity(intent);

        Bundle params = new Bundle();
        params.putString("ItemID", "edit_profile");
        params.putString("Registration", "afterReg");
        params.putString("Device", "Android");
        firebaseAnalytics.logEvent("mypage_edit_profile", params);
        appEventsLogger.logEvent("mypage_edit_profile", params);
    }

    private static void onRankingClick(View view) {
    }

    private void onDisplayClick(View view) {
        Intent intent = new Intent(MyApplication.context, DisplayActivity.class);
        startActivity(intent);

        Bundle params = new Bundle();
        params.putString("ItemID", "edit_profile");
        params.putString("Registration", "afterReg");
        params.putString("Device", "Android");
        firebaseAnalytics.logEvent("display_view", params);
        appEventsLogger.logEvent("display_view", params);
    }

    /**
     * Opens the photo picker for a single image. Request code 1 is the one onActivityResult checks
     * for.
     */
    private void onProfileImageClick(View view) {
        Intent intent = new Intent(MyApplication.context, EditorPhotoGalleryActivity.class);
        intent.putExtra("action_load", true);
        intent.putExtra("numAdded", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 is handled. Only the first path in the
        // returned "imagePaths" list is used.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<String> imagePaths = (ArrayList<String>) data.getExtras().getSerializable("imagePaths");
            if (imagePaths != null && imagePaths.size() >= 1) {
                String filePath = imagePaths.get(0);
                File file = new File(filePath);
                // Converts the byte count to MiB. For example, 10,485,760 bytes gives exactly
                // 10.0, which is rejected with a toast. Anything below 10 MiB is uploaded.
                if ((file.length() / 1024.0 / 1024.0) >= 10) {
                    Toast.makeText(getContext(), R.string.err_max_img_size, Toast.LENGTH_SHORT).show();
                } else {
                    uploadProfilePicture(filePath);
                }
            }
        }
    }

    /**
     * Uploads the file, shows it as the profile picture, then posts its public URL to the server.
     * The id comes from the logged-in user in PrefsManager, not from the userId field.
     */
    private void uploadProfilePicture(String path) {
        if (path == null || getActivity() == null) return;

        PrefsManager prefsManager = new PrefsManager(getActivity());
        int userId = prefsManager.getUserId();
        showLoading();

        S3Uploader s3Uploader = new S3Uploader(getActivity());
        String extension = FilenameUtils.getExtension(path);
        // Names the upload by current time in milliseconds plus the original extension, under a
        // "profile" folder. For example, "x/photo.png" becomes "profile/<millis>.png".
        String newFileName = System.currentTimeMillis() + "." + extension;
        String uploadFileName = TextUtils.join("/", new String[]{"profile", newFileName});
        s3Uploader.upload(uploadFileName, path, new S3Uploader.UploadCallback() {
            @Override
            public void onResponse(boolean succeed, String imagePublicUrl) {
                if (getActivity() == null) return;

                // A failed upload is reported through the same error handler, with no throwable.
                if (!succeed) {
                    hideLoading();
                    ErrorHandler.handleThrowableError(getActivity(), null);
                } else {
                    ImageView profile_image = getView().findViewById(R.id.imageViewProfile);

                    // The new picture is shown as soon as the upload succeeds, before the server
                    // has accepted the URL.
                    Glide.with(MyApplication.context)
                            .load(imagePublicUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .into(profile_image);

                    apiService.doPostProfilePicture(userId, imagePublicUrl).enqueue(new Callback<CollectionResponse>() {
                        @Override
                        public void onFailure(Call<CollectionResponse> call, Throwable throwable) {
                            if (getActivity() == null) return;
                            ErrorHandler.handleThrowableError(getActivity(), throwable);
                            hideLoading();
                        }

                        @Override
                        public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                            ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code());
                            progressDialog.hide();
                            progressDialog.dismiss();

                            // A response reporting added coins reveals the activity's profile
                            // view, when the activity is present and has such a view.
                            if (response.body() != null && response.body().getCoinsAdded() != null
                                    && getActivity() != null
                                    && getActivity().findViewById(R.id.profile) != null) {
                                getActivity().findViewById(R.id.profile).setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }
            }
        });

    }
}
