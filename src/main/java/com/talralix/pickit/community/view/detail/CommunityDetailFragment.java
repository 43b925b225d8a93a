/*
 * Shows one community's detail screen: a banner, its rank, the number of pending applicants, its
 * name and description, a member strip, level and experience, and a daily check-in button. Data
 * flows one way. onResume and swipe-to-refresh call reloadCommunity, which shows the spinner and
 * asks CommunityViewModel to load. When the view model's community LiveData changes,
 * onCommunityChanged stops the spinner, and refreshViews re-reads the community and member list
 * and rebinds the screen. Check-in and banner upload both end in reloadCommunity, so their results
 * reach the screen by that same path.
 */
package com.talralix.pickit.community.view.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.network.retrofit2.model.CommunityMemberModel;
import com.talralix.pickit.network.retrofit2.model.CommunityModel;

import common.MyApplication;

import app.community.adapter.MemberAdapter;
import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;
import com.bumptech.glide.signature.ObjectKey;
import listener.RecyclerItemClickListener;
import retrofit2.Call;
import retrofit2.Callback;
import app.network.response.CommunityResponse;
import app.misc.S3Uploader;
import app.ui.AppUtils;
import viewmodel.CommunityViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CommunityDetailFragment extends Fragment {

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.imageViewBanner)
    ImageView imageViewBanner;
    @BindView(R.id.textViewRankingNumber)
    TextView textViewRankingNumber;
    @BindView(R.id.textViewAppliedNumber)
    TextView textViewAppliedNumber;
    @BindView(R.id.imageButtonCamera)
    ImageButton imageButtonCamera;
    @BindView(R.id.frameLayoutInfo)
    FrameLayout frameLayoutInfo;
    @BindView(R.id.textViewArtistName)
    TextView textViewArtistName;
    @BindView(R.id.textViewClanName)
    TextView textViewClanName;
    @BindView(R.id.textViewClanDesc)
    TextView textViewClanDesc;
    @BindView(R.id.textViewMemberNumber)
    TextView textViewMemberNumber;
    @BindView(R.id.recyclerViewMember)
    RecyclerView recyclerViewMember;
    @BindView(R.id.textViewLevelNumber)
    TextView textViewLevelNumber;
    @BindView(R.id.textViewCurrentExp)
    TextView textViewCurrentExp;
    @BindView(R.id.textViewTotalExp)
    TextView textViewTotalExp;
    @BindView(R.id.progressBarExp)
    ProgressBar progressBarExp;
    @BindView(R.id.buttonCheckin)
    Button buttonCheckin;
    @BindView(R.id.layoutClanRanking)
    LinearLayout layoutClanRanking;

    @BindView(R.id.swiperefreshLayoutCommunityDetail)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the "session_id" argument in onCreate and copied into the view model before the
     * first load, which onResume starts.
     */
    public int communityId;
    /**
     * Snapshots of the view model's LiveData values, taken by refreshViews; the bind, open and
     * banner-update methods read these fields, not the LiveData.
     */
    private CommunityModel community;
    private ArrayList<CommunityMemberModel> memberList;

    private CommunityViewModel communityViewModel;

    /**
     * The request code openPhotoGallery passes and onActivityResult checks for gallery results.
     */
    private final int imagePickRequestCode = 1;

    private static final String TAG = CommunityDetailFragment.class.getSimpleName();

    private MemberAdapter memberAdapter;

    // private api
    private CommunityApi communityApi = ApiClient.getClient().create(CommunityApi.class);

    /**
     * Nothing is bound until both LiveData values are present. If the community arrives before the
     * member list, this returns early and waits for the next community change. The header is bound
     * first so the banner starts loading before the text sections.
     */
    private void refreshViews() {
        community = communityViewModel.getCommunity().getValue();
        memberList = communityViewModel.getMemberList().getValue();
        if (community == null || memberList == null) {
            return;
        }
        bindHeaderInfo();

        bindClanInfo();

        bindMemberList();

        bindLevelInfo();

        setupRankingClick();
    }

    /**
     * Reports the scroll direction to the activity-scoped MainViewModel, so the host activity can
     * react to this fragment's scrolling.
     */
    private void setupScrollListener() {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            int lastScrollY = 0;
            final MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            @Override
            public void onScrollChanged() {
                // Going from 100 to 140 gives +40, so it reports scrolling down; 140 to 100, or no
                // change at all (0), reports scrolling up.
                if (scrollView.getScrollY() - lastScrollY > 0) {
                    mainViewModel.contentScrollDown();
                } else {
                    mainViewModel.contentScrollUp();
                }

                lastScrollY = scrollView.getScrollY();
            }
        });
    }

    /**
     * The argument is ignored: refreshViews reads both LiveData values again, so the member list
     * is picked up together with the community.
     */
    private void onCommunityChanged(CommunityModel community) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        refreshViews();
    }

    /**
     * The gallery is asked for a single image. The chosen paths come back through onActivityResult
     * under imagePickRequestCode.
     */
    private void openPhotoGallery(View view) {
        Intent intent = new Intent(getContext(), EditorPhotoGalleryActivity.class);
        intent.putExtra("action_load", true);
        intent.putExtra("numAdded", 1);
        startActivityForResult(intent, imagePickRequestCode);
    }

    /**
     * Hands the current snapshots to the info screen, so it shows whatever the last refreshViews
     * stored.
     */
    private void openInfoActivity() {
        Intent intent =  new Intent(getContext(), CommunityDetailInfoActivity.class);

        intent.putExtra("community", community);
        intent.putExtra("memberList", memberList);

        startActivity(intent);
    }

    private void openMemberList() {
        Intent intent = new Intent(getContext(), CommunityMemberListActivity.class);

        intent.putExtra("memberList", memberList);
        startActivity(intent);
    }

    private void openRanking() {
        Intent intent = new Intent(getActivity(), CommunityRankingActivity.class);
        startActivity(intent);
    }

    /**
     * The id is stored under "session_id", the key onCreate reads back; the two must stay in step.
     */
    public static CommunityDetailFragment newInstance(int communityId) {
        CommunityDetailFragment communityDetailFragment = new CommunityDetailFragment();
        Bundle args = new Bundle();
        args.putInt("session_id",communityId);
        communityDetailFragment.setArguments(args);
        return communityDetailFragment;
    }

    /**
     * The progress dialog is dismissed in both callbacks before anything else, so it closes
     * whether the request fails, returns an error or succeeds.
     */
    private void doCheckIn() {
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(getContext());
        progressDialog.show();
        communityApi.doCheckIn().enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable throwable) {
                progressDialog.dismiss();
                ErrorHandler.handleThrowableError(getContext(), throwable);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                progressDialog.dismiss();
                // When the error handler reports that it handled an HTTP error, nothing more is
                // done; only a body whose success flag is true triggers a reload.
                if (ErrorHandler.handleErrorBody(getContext(), response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) {
                    return ;
                }
                if (response.body().getSuccess()) {
                    reloadCommunity();
                }
            }
        });
    }

    /**
     * The spinner is switched on here and switched off only in onCommunityChanged, so it stays
     * visible until the community LiveData emits.
     */
    private void reloadCommunity() {
        swipeRefreshLayout.setRefreshing(true);
        communityViewModel.loadCommunity();
    }

    /**
     * Builds an upload key, uploads the file to S3, then sends the returned URL to
     * updateCommunityBanner. It returns early when there is no path or the fragment has no
     * activity.
     */
    private void uploadBanner(String imagePath) {
        if (imagePath == null) {
            return;
        }
        if (getActivity() == null) {
            return ;
        }
        // For "/sdcard/a.jpg" with currentTimeMillis 12345, the key is "clanBanner/12345.jpg". The
        // millisecond stamp gives each upload its own key.
        String key = TextUtils.join("/", new String[] {
                "clanBanner",
                String.valueOf(System.currentTimeMillis()) + "." + org.apache.commons.io.FilenameUtils.getExtension(imagePath)
        });
        S3Uploader s3Uploader = new S3Uploader(getActivity());
        s3Uploader.upload(key, imagePath, (success, url) -> {
            // The upload finishes asynchronously, so the fragment may have been detached since the
            // call; the activity is checked again before any UI work.
            if (getActivity() == null) {
                return;
            }
            if (!success) {
                ErrorHandler.handleThrowableError(getActivity(), null);
                return;
            }
            updateCommunityBanner(url);
        });
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCommunity();
            }
        });
    }

    /**
     * Loaded lazily on the first banner bind and reused afterwards.
     */
    private Drawable defaultBanner = null;

    /**
     * A null or empty image URL shows the cached default drawable; any other URL is loaded through
     * Glide into the banner view.
     */
    private void loadBannerImage() {
        if (defaultBanner == null) {
            defaultBanner = AppUtils.getImage(getContext(), CommunityModel.getDefaultBanner());
        }
        if (community.getImageURL() != null && !community.getImageURL().equals("")) {
            // signature changes every second, so the banner is fetched again
            String signature = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            Glide.with(MyApplication.context)
                    .load(community.getImageURL())
                    .signature(new ObjectKey(signature))
                    .into(imageViewBanner);
        } else {
            imageViewBanner.setImageDrawable(defaultBanner);
        }
    }

    /**
     * Sends an edit that repeats the current name, description and artist id and carries only a
     * new banner URL. Unlike doCheckIn, any non-null body triggers a reload; its success flag is
     * not read.
     */
    private void updateCommunityBanner(String bannerURL) {
        if (community == null) {
            return;
        }
        communityApi.doEditCommunity(community.getId(), community.getName(), community.getDesc(), community.getArtistId(), bannerURL)
                .enqueue(new Callback<CommunityResponse>() {
            @Override
            public void onFailure(Call<CommunityResponse> call, Throwable throwable) {
                ErrorHandler.handleThrowableError(getContext(), throwable);
            }

            @Override
            public void onResponse(Call<CommunityResponse> call, Response<CommunityResponse> response) {
                if (ErrorHandler.handleErrorBody(getContext(), response.errorBody(), response.code())) {
                    return;
                }
                if (response.body() == null) {
                    return ;
                }
                // update community detail after successful edited
                reloadCommunity();
            }
        });
    }

    /**
     * When the logged-in user is not found in the member list, the button keeps whatever state and
     * text it already had.
     */
    private void updateCheckinButton() {
        CommunityMemberModel loggedInMember = CommunityMemberModel.getCurrentLoggedInMember(getContext(), memberList);
        if (loggedInMember == null) {
            return;
        }

        if (loggedInMember.didCheckinToday()) {
            buttonCheckin.setEnabled(false);
            buttonCheckin.setText(getString(R.string.done));
        } else {
            buttonCheckin.setEnabled(true);
            buttonCheckin.setText(getString(R.string.community_detail_checkin_button_title));
        }
    }

    /**
     * The bar's maximum is the experience needed for the next level. With current 30 and next 120,
     * the bar is a quarter full and the labels read 30 and 120.
     */
    private void bindLevelInfo() {
        textViewLevelNumber.setText(String.valueOf(community.getLevel()));
        textViewCurrentExp.setText(String.valueOf(community.getCurrentLevelXP()));
        textViewTotalExp.setText(String.valueOf(community.getNextLevelXP()));
        progressBarExp.setMax(community.getNextLevelXP());
        progressBarExp.setProgress(community.getCurrentLevelXP());

        updateCheckinButton();

        // setOnClickListener replaces the previous listener, so rebinding on every refresh leaves
        // exactly one check-in handler.
        buttonCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCheckIn();
            }
        });
    }

    private void bindClanInfo() {
        textViewArtistName.setText(community.getArtistName());
        textViewClanName.setText(community.getName());
        textViewClanDesc.setText(community.getDesc());
    }

    private void setupRankingClick() {
        layoutClanRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRanking();
            }
        });
    }

    /**
     * Loads the banner and sets the rank, the applicant badge and the admin-only camera button,
     * then makes the info area open the detail info screen.
     */
    private void bindHeaderInfo() {
        loadBannerImage();

        textViewRankingNumber.setText(String.valueOf(community.getRank()));

        int appliedNumber = CommunityMemberModel.getAppliedNumber(memberList);
        // With no pending applicants the badge is removed from the layout rather than showing 0.
        if (appliedNumber == 0) {
            textViewAppliedNumber.setVisibility(View.GONE);
        } else {
            textViewAppliedNumber.setVisibility(View.VISIBLE);
            textViewAppliedNumber.setText(String.valueOf(appliedNumber));
        }
        // Update camera button view
        CommunityMemberModel loggedInMember = CommunityMemberModel.getCurrentLoggedInMember(getContext(), memberList);
        // Only an admin gets the camera button that starts the banner change; when the user is not
        // found in the list, the button is hidden.
        if (loggedInMember != null && loggedInMember.getMemberRole() == CommunityMemberModel.MEMBER_ROLE_ADMIN) {
            imageButtonCamera.setVisibility(View.VISIBLE);
            imageButtonCamera.setOnClickListener(view -> {
                CommunityDetailFragment.this.openPhotoGallery(view);
            });
        } else {
            imageButtonCamera.setVisibility(View.GONE);
        }

        frameLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoActivity();
            }
        });
    }

    /**
     * The count label shows members over the limit, for example 12 members with a limit of 50
     * shows "12/50".
     */
    private void bindMemberList() {
        textViewMemberNumber.setText(String.format("%d/%d", community.getMemberCount(), community.getMemberLimit()));

        // A new adapter is built on every refresh from the subset that getCurrentMemberList
        // returns.
        memberAdapter = new MemberAdapter(getContext(), CommunityMemberModel.getCurrentMemberList(memberList));
        recyclerViewMember.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();

        // A tap on any item, or on the whole strip, opens the full member list; long presses do
        // nothing.
        recyclerViewMember.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerViewMember, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                openMemberList();
            }

            @Override
            public void onClickWholeView() {
                openMemberList();
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        }));
    }

    /**
     * Only the first returned path is used. The file length is converted to megabytes, and files
     * of 10 MB or more are rejected with a toast before any upload starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = (ArrayList<String>) data.getExtras().getSerializable("imagePaths");
            if (paths != null && paths.size() >= 1) {
                String imagePath = paths.get(0);
                // 12,582,912 bytes / 1024 / 1024 = 12.0 MB, which is at least 10, so that file is
                // rejected.
                double imageSize = (double) new File(imagePath).length() / 1024 / 1024;
                if (imageSize >= 10) {
                    Toast.makeText(getContext(), R.string.err_max_img_size, Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadBanner(imagePath);
            }
        }
    }

    /**
     * The view model is scoped to this fragment. Its context and communityId are set here, before
     * onResume calls loadCommunity. The observer is tied to the fragment's lifecycle, so it stops
     * delivering after the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        appEventsLogger = AppEventsLogger.newLogger(getContext());

        communityViewModel = new ViewModelProvider(this).get(CommunityViewModel.class);
        communityViewModel.context = getActivity().getApplicationContext();
        communityId = getArguments().getInt("session_id");
        communityViewModel.communityId = communityId;

        communityViewModel.getCommunity().observe(this, this::onCommunityChanged);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_community_detail, container, false);
        // Views must be bound before setupRefresh and setupScrollListener, because both attach
        // listeners to bound fields.
        ButterKnife.bind(this, view);

        setupRefresh();

        setupScrollListener();

        return view;
    }

    /**
     * Reloads each time the fragment resumes, including on return from the gallery, info,
     * member-list and ranking screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadCommunity();
    }

    /**
     * No extra cleanup; the LiveData observer is removed by its lifecycle owner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
