/*
 * Runs the app's main screen, where a bottom navigation bar swaps one body container between
 * native fragments and Flutter fragments. Each Flutter view, whether a tab fragment or a
 * full-screen FlutterActivity, gets a fresh engine from openFlutterEngine, which wires it to
 * handleMethodCall on one channel and caches it under an id that the fragment or activity then
 * looks up. onCreate binds views, builds the fragments in init, sets up the signup banners and
 * registers one receiver for four broadcast actions; onResume refreshes coin and artists, runs the
 * daily calendar check and reapplies banner visibility. MainViewModel LiveData drives the coin
 * text and the nav bar fade. A profile photo pick runs from a Flutter call through
 * onActivityResult to an S3 upload and an API post, and pendingResult is answered along the way.
 */
package com.talralix.pickit.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.community.CommunityActivity;
import com.talralix.pickit.editor.EditorPhotoGalleryActivity;
import com.talralix.pickit.home.HomeFragment;
import com.talralix.pickit.main.display.DisplayFragment;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.market.MarketShopFragment;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.pack.PackActivity;
import com.talralix.pickit.setting.SettingActivity;
import com.talralix.pickit.user.UserDisplayActivity;

import common.MyApplication;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

import api.ApiClient;
import api.CommunityApi;
import api.ErrorHandler;
import api.PointShopApi;
import api.UserApi;

import billing.PurchaseManager;
import databinding.MainBinding;
import app.misc.FlutterChannelHandler;
import app.misc.S3Uploader;
import app.network.model.CollectionResponse;
import app.support.PrefsManager;
import app.network.response.SubscriptionResponse;
import tutorial.TutorialManager;
import app.ui.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {


    private final int mode = 1;


    // Action
    public static final String SHOW_TUTORIAL_MY_PAGE_ACTION = "com.pickit.SHOW_TUTORIAL_MY_PAGE_ACTION";
    /**
     * These three actions and SHOW_TUTORIAL_MY_PAGE_ACTION are the four filters onCreate registers
     * for TabBroadcastReceiver, which dispatches on the action string and ignores any other.
     */
    public static final String SHOW_TUTORIAL_DAILY_QUEST_ACTION = "com.pickit.SHOW_TUTORIAL_DAILY_QUEST_ACTION";
    public static final String REFRESH_COIN = "com.pickit.REFRESH_COIN";
    public static final String SHOW_COIN_PAGE_ACTION = "com.pickit.SHOW_COIN_PAGE_ACTION";

    /**
     * Dim overlay that shows together with the large signup banner; updateSignupVisibility and
     * hideSignupViews switch it along with frameLayoutSignupTop and frameLayoutSignupBottom.
     */
    @BindView(R.id.viewTransparent)
    View viewTransparent;
    @BindView(R.id.btnCharge)
    LinearLayout btnCharge;
    /**
     * Bound to the profile view id, and used only as the anchor for the my page tutorial.
     */
    @BindView(R.id.profile)
    View btnMy;

    @BindView(R.id.btnOpenSignup)
    Button btnSignup;
    /**
     * frameLayoutSignupTop and frameLayoutSignupBottom make up the bonus banner, and
     * frameLayoutSignupShortTop is the short banner that takes its place once the bonus banner is
     * closed.
     */
    @BindView(R.id.frameLayoutSignupTop)
    FrameLayout frameLayoutSignupTop;
    @BindView(R.id.frameLayoutSignupShortTop)
    FrameLayout frameLayoutSignupShortTop;
    @BindView(R.id.frameLayoutSignupBottom)
    ConstraintLayout frameLayoutSignupBottom;
    @BindView(R.id.btnSignupClose)
    Button btnSignupClose;
    @BindView(R.id.btnSignupDismiss)
    ImageButton btnSignupDismiss;

    /**
     * Package-visible, so NavBarObserver and NavBarAnimatorListener can fade it and set its
     * visibility directly.
     */
    @BindView(R.id.bottomNavView)
    BottomNavigationView bottomNavView;
    /**
     * Built once in init and reused by onNavItemSelected. The two FlutterFragments find their
     * engines by the ids "flutter_engine" and "profile_engine", so an engine must be cached under
     * that id before the fragment is shown.
     */
    private MarketShopFragment marketShopFragment;
    private FlutterFragment tradeFlutterFragment;
    private FlutterFragment profileFlutterFragment;
    private DisplayFragment displayFragment;
    private HomeFragment homeFragment;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Registered in onCreate for four actions and unregistered in onDestroy.
     */
    private BroadcastReceiver tabReceiver;

    /**
     * Retrofit services are created when the activity is constructed, so ApiClient must be ready
     * by then.
     */
    private CommunityApi apiService = ApiClient.getClient().create(CommunityApi.class);
    private PointShopApi subscriptionApi = ApiClient.getClient().create(PointShopApi.class);
    private MainViewModel mainViewModel;

    /**
     * Shared by the first Flutter tab load and the profile picture upload. The "firstLaunch" call
     * sets it to null, and it is dismissed on pause and on destroy.
     */
    private ProgressDialog progressDialog;

    private boolean signupEnabled = false;
    /**
     * These close flags live only in this instance, so a recreated activity shows the banners
     * again to a logged-out user.
     */
    private boolean signupBonusClosed = false;
    private boolean signupShortClosed = false;
    /**
     * One flag covers both the trade and the profile tab, so only the first of them opened shows
     * the loading spinner.
     */
    private Boolean firstProfileLoad =true;

    // Facebook & Firebase Analytics
    private FirebaseAnalytics analytics;
    private AppEventsLogger eventLogger;
    /**
     * ButterKnife looks up ids in the content view taken from this binding, so
     * binding.bottomNavView and bottomNavView are the same view.
     */
    MainBinding binding;

    /**
     * Used only to post the uploaded picture URL in onProfilePictureUploaded.
     */
    private UserApi profileApi = ApiClient.getClient().create(UserApi.class);
    /**
     * Reply for a pending "show_photo_album" call. It is answered with an empty string once the
     * upload callback runs, whether or not the upload succeeded, or when no photo is uploaded.
     */
    private MethodChannel.Result pendingResult;

    /**
     * Observe the coin and nav bar state of the view model
     */
    private void setupViewModel() {
        // The provider is scoped to this activity, so the same MainViewModel instance survives
        // configuration changes.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.getCoinState().observe(this, this::setCoinText);
        // A true value fades the bar out and then sets it GONE, while false makes it visible and
        // fades it in. Values that arrive during a fade, or that match the last finished state,
        // are dropped.
        mainViewModel.getNavBarState().observe(this, new NavBarObserver(this));
    }

    /**
     * Update signup view visibility relative to login state and saved state
     */
    private void updateSignupVisibility() {
        // Worked cases for a logged-out user: with nothing closed, the top and bottom banners and
        // the overlay show and the short banner is hidden. With only the bonus closed, only the
        // short banner shows. With both closed, everything is hidden.
        if (AppUtils.isLoggedIn()) {
            frameLayoutSignupTop.setVisibility(View.GONE);
            frameLayoutSignupBottom.setVisibility(View.GONE);
            viewTransparent.setVisibility(View.GONE);
            frameLayoutSignupShortTop.setVisibility(View.GONE);
        } else {
            frameLayoutSignupTop.setVisibility(View.VISIBLE);
            frameLayoutSignupBottom.setVisibility(View.VISIBLE);
            viewTransparent.setVisibility(View.VISIBLE);
            frameLayoutSignupShortTop.setVisibility(View.VISIBLE);
            if (signupBonusClosed) {
                frameLayoutSignupTop.setVisibility(View.GONE);
                frameLayoutSignupBottom.setVisibility(View.GONE);
                viewTransparent.setVisibility(View.GONE);
            } else {
                frameLayoutSignupShortTop.setVisibility(View.GONE);
            }
            if (signupShortClosed) {
                frameLayoutSignupShortTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For a logged-in user, request the subscription unless the calendar was already handled today
     */
    private void scheduleCalendarCheck() {
        // Logged in means a stored id of at least 1 and a non-empty token; chargeBtnClicked uses
        // the same test.
        PrefsManager prefs = new PrefsManager(MyApplication.context);
        int id = prefs.getInt("PREF_ID", 0);
        String authToken = prefs.getString("PREF_AUTH_TOKEN", null);
        if (id < 1 || TextUtils.isEmpty(authToken)) {
            return;
        }

        Date now = Calendar.getInstance().getTime();
        // The day key uses the device's default time zone; the Korean locale only fixes how the
        // text is formatted.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(now);

        String prefDate = prefs.getString("PREF_SHOULD_SHOW_SUB_CALENDAR", "");
        // The stored date is written only after a response carrying a subscription, so a day with
        // no subscription sends the request again on every resume.
        if (prefDate.equals("") || !prefDate.equals(currentDate)) {
            requestSubscription(currentDate);
        }
    }

    /**
     * Open a flutter engine
     */
    private void openFlutterEngine(String id, String route) {
        // Instantiate a FlutterEngine.
        FlutterEngine flutterEngine = new FlutterEngine(this);
        // The initial route has to be set before the Dart entrypoint runs, or the app would start
        // on its default route.
        flutterEngine.getNavigationChannel().setInitialRoute(route);
        // Each call starts a new engine. FlutterEngineCache.put then stores it under the id in
        // place of any earlier engine, so a later withCachedEngine lookup gets the newest one.
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        // Create channel for communate with Flutter engine
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "mobile/pick_it_channel")
                .setMethodCallHandler(this::handleMethodCall);

        // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment.
        FlutterEngineCache.getInstance().put(id, flutterEngine);

    }

    private void dismissProgress() {
        // Only a showing dialog is dismissed, so a null or already dismissed dialog is left alone.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }



    /**
     * API call to fetch the subscription; if there is one, the calendar is opened and the date saved
     */
    private void requestSubscription(String date) {

        // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread.
        Call<SubscriptionResponse> call = subscriptionApi.doGetSubscription();
        call.enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                // handleErrorBody returns true once it has dealt with an error response, and the
                // body is then not read.
                if (ErrorHandler.handleErrorBody(MainActivity.this, response.errorBody(), response.code())) {
                    return;
                }
                SubscriptionResponse subscriptionResponse = response.body();
                // The date is saved before the calendar opens, so it opens at most once per day. A
                // failed request saves nothing, and the next resume tries again.
                if (subscriptionResponse != null && subscriptionResponse.getSubscription() != null) {
                    // Update last opened date
                    PrefsManager prefs = new PrefsManager(MyApplication.context);
                    prefs.putString("PREF_SHOULD_SHOW_SUB_CALENDAR", date);
                    openCalendar();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
            }
        });
    }

    public void showSignupBonusView() {
        // Translation 0 brings the banner back to its laid-out place from the 240 dp offset that
        // setupSignupViews gave it.
        frameLayoutSignupTop.animate().translationY(-AppUtils.getDp(0, this));
    }

    private void slideShortSignupOut() {
        // Slides the short banner 80 dp down, then sets it GONE after 400 ms so it has left the
        // screen before it disappears.
        frameLayoutSignupShortTop.animate().translationY(AppUtils.getDp(80, this));
        new Handler().postDelayed(this::hideShortSignup, 400);
    }

    public void hideSignupBonusView() {
        // Slides the bonus banner 240 dp down. After 400 ms hideSignupViews hides it and shows the
        // short banner in its place.
        frameLayoutSignupTop.animate().translationY(AppUtils.getDp(240, this));
        new Handler().postDelayed(this::hideSignupViews, 400);
    }

    private void fetchArtists() {
        mainViewModel.fetchArtistList();
    }

    /**
     * Called from onCreate and onNewIntent. An intent without extras is ignored, even if it
     * carries a deep link.
     */
    private void handleLaunchIntent(Intent intent) {
        if(intent == null) {
            return;
        }
        if(intent.getExtras() == null) {
            return;
        }

        String action = intent.getAction();
        // Both ids are read for every intent, and Bundle.getInt gives 0 when a key is absent.
        int packId = intent.getExtras().getInt("PACK_ID");
        int tradeHistoryId = intent.getExtras().getInt("TRADE_HISTORY_ID");

        // Tab buttons
        if(action == null) {
            int tabBtnId = intent.getExtras().getInt("tabBtnId");
            // 0 means no tab was requested, since getInt falls back to 0.
            if(tabBtnId == 0) { return;}
            // Selecting the item runs the listener set in init, which shows that tab's fragment.
            binding.bottomNavView.setSelectedItemId(tabBtnId);
        // Show pack page
        } else if(action.equals("INTENT_ACTION_SHOW_PACK")) {
            Intent intentPack = new Intent(this, PackActivity.class);
            intentPack.putExtra("PACK_ID", packId);
            intentPack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intentPack);
        // Show sold out card page
        } else if(action.equals("INTENT_ACTION_SHOW_CARD_SOLDOUT")) {

            Intent intentCardTradeHistory = new Intent(this, CardTradeHistoryActivity.class);
            intentCardTradeHistory.putExtra("TRADE_HISTORY_ID", tradeHistoryId);
            intentCardTradeHistory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intentCardTradeHistory);
            // Show coin page
        } else if(action.equals("INTENT_ACTION_SHOW_COIN")) {
            openCoinEngine();

        }

        // Deeplinks
        Uri uri = intent.getData();
        if(uri != null && uri.isHierarchical()){
            uri.getQueryParameter("id");

        }
    }

    private void setCoinText(String text) {
        // The coin amount lives in a child text view of the charge button layout.
        TextView textView = btnCharge.findViewById(R.id.text_view_coin);
        textView.setText(text);
    }

    private void onLoginDialogConfirm(DialogInterface dialog, int which) {
        Intent goToLogin = new Intent(this, AuthMainActivity.class);
        startActivity(goToLogin);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The Void return lets this serve as the body of the callback that handleMethodCall passes to
     * fetchUserCoin.
     */
    private static Void replyBoolean(MethodChannel.Result result, Boolean success) {
        result.success(success);
        return null;
    }

    /**
     * Handles communication between Flutter engine.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dismiss progress page
        if(call.method.equals("firstLaunch")) {
            // "firstLaunch" ends the loading spinner for the first Flutter tab. Setting the field
            // to null makes showProgressDialog build a new dialog later.
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        }

        // A call to get the API config
        if(call.method.equals("apiConfig")) {
            // The first three methods return right away. Every later branch tests its own name,
            // and since the names differ, one call runs at most one branch.
            result.success(ApiClient.getConfig());
            return;
        }

        // Update nav bar visibility based on action
        if (call.method.equals("emitScrollEvent")) {
            // Only "up" and "down" are acted on; other events and a missing argument do nothing.
            String scrollEvent = call.argument("event");
            if (scrollEvent != null) {
                if (scrollEvent.equals("up")) {
                    mainViewModel.contentScrollUp();
                }
                if (scrollEvent.equals("down")) {
                    mainViewModel.contentScrollDown();
                }
            }
        }
        if (call.method.equals("setNavBarState")) {
            Boolean state = call.argument("state");
            if (state != null) {
                // Sets the nav bar state directly, without scroll events.
                mainViewModel.forceSetNavBarState(state);
            }
        }

        if(call.method.equals("showPack")) {
            Integer packId = call.argument("packId");
            if (packId != null) {
                Intent intentPack = new Intent(this, PackActivity.class);
                intentPack.putExtra("PACK_ID", packId);
                startActivity(intentPack);
            }
        }

        // Handles a call for localized string
        if(call.method.equals("localized_string")) {
            String key = call.argument("key");
            // The key is a string resource name; getIdentifier looks up its id at runtime and
            // gives 0 when no such resource exists.
            result.success(MyApplication.getStr(getResources().getIdentifier(key, "string", getPackageName())));
        }

        if(call.method.equals("charge")) {
            // Goes through the same login check as tapping the coin button.
            chargeBtnClicked();
        }
        if(call.method.equals("finish")) {
            finish();
        }

        // A call to get all artists
        if(call.method.equals("artists")) {
            // Each artist is turned into a JSON string with Gson, so Flutter receives a list of
            // JSON texts.
            List<ArtistModel> artists = mainViewModel.getArtists().getValue();
            List<String> artistsStrings = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < artists.size(); i++) {
                artistsStrings.add(gson.toJson(artists.get(i)));
            }
            result.success(artistsStrings);
        }

        // Initial call to get communicate with flutter engine
        if(call.method.equals("user_id")) {
            result.success(new PrefsManager(this).getUserId());
        }
        if(call.method.equals("userName")) {
            result.success(new PrefsManager(this).getUserName());
        }
        if(call.method.equals("user_picture")) {
            result.success(new PrefsManager(this).getUserPicture());
        }

        // A call to show card in fullscreen.
        if(call.method.equals("card_view")) {
            Integer id = call.argument("card_id");
            Intent intent = new Intent(this, CardActivity.class);
            intent.putExtra("CARD_ID", id);
            // Mode 0 is passed to CardActivity alongside the card id.
            intent.putExtra("CARD_ACTIVITY_MODE", 0);
            startActivity(intent);
        }

        if(call.method.equals("coin")) {
            result.success(mainViewModel.getCoin());
        }

        if(call.method.equals("reload_coin")) {
            // Replies true or false once the coin refetch finishes, rather than right away.
            mainViewModel.fetchUserCoin(success -> replyBoolean(result, success));
        }

        if(call.method.equals("view_profile")) {
            String targetId = call.argument("target_id");
            if (targetId == null) return;
            // target_id arrives as text; Integer.parseInt throws NumberFormatException for text
            // that is not a number.
            FlutterChannelHandler.getInstance(this).showProfilePage(Integer.parseInt(targetId));
        }
        if(call.method.equals("view_user_display")) {
            String targetId = call.argument("target_id");
            if (targetId == null) return;
            Intent intentDisplay = new Intent(getApplicationContext(), UserDisplayActivity.class);
            intentDisplay.putExtra("USER_ID", Integer.valueOf(targetId));
            intentDisplay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentDisplay);
        }
        // Show trade tab
        if(call.method.equals("trade_tab")) {
            // The tabBtnId extra is read by init on a new instance, or by handleLaunchIntent
            // through onNewIntent.
            Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
            intentMain.putExtra("tabBtnId", R.id.trade);
            startActivity(intentMain);
        }
        // Show setting page
        if(call.method.equals("setting")) {
            startActivity(new Intent(MyApplication.context, SettingActivity.class));
        }
        // Show community page
        if(call.method.equals("community")) {
            Intent intent = new Intent(getApplicationContext(), CommunityActivity.class);
            if(!call.hasArgument("community_id")) return;
            // The argument is cast to Integer, so Flutter must send it as an int.
            intent.putExtra("community_id", ((Integer) call.argument("community_id")).intValue());
            startActivity(intent);
        }
        if(call.method.equals("process_failure_purchases")) {
            PurchaseManager.getInstance(this).processFailurePurchases();
        }
        if (call.method.equals("show_photo_album")) {
            // Kept until onActivityResult or onProfilePictureUploaded answers it; request code 1
            // is the one onActivityResult checks.
            pendingResult = result;
            Intent intent = new Intent(MyApplication.context, EditorPhotoGalleryActivity.class);
            intent.putExtra("action_load", true);
            intent.putExtra("numAdded", 1);
            startActivityForResult(intent, 1);
        }
    }

    private void hideShortSignup() {
        frameLayoutSignupShortTop.setVisibility(View.GONE);
    }

    private void hideSignupViews() {
        viewTransparent.setVisibility(View.GONE);
        frameLayoutSignupTop.setVisibility(View.GONE);
        frameLayoutSignupBottom.setVisibility(View.GONE);
        frameLayoutSignupShortTop.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible; onBackPressed relies on it.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private boolean onNavItemSelected(FragmentTransaction transaction, MenuItem item) {
        // The toolbar is hidden for every tab except home.
        toolbar.setVisibility(View.GONE);
        switch (item.getItemId()) {
            case R.id.rank:
                showFragment(homeFragment);
                break;
            case R.id.home:
                showFragment(marketShopFragment);
                toolbar.setVisibility(View.VISIBLE);
                break;
            case R.id.display:
                showFragment(displayFragment);
                break;
            case R.id.trade:
                // A logged-out tap logs the event to both analytics services and shows the login
                // dialog. The body keeps its current fragment, but returning true still marks the
                // tab as selected.
                if(!AppUtils.isLoggedIn()) {
                    Bundle params = new Bundle();
                    params.putString("ItemID", "tradeView");
                    params.putString("Registration", "beforeReg");
                    params.putString("Device", "Android");
                    analytics.logEvent("trade_view", params);
                    eventLogger.logEvent("trade_view", params);
                    showLoginDialog(transaction);
                } else {
                    // Open flutter engine
                    if(firstProfileLoad) {
                        // Because firstProfileLoad is shared with the profile tab, the spinner
                        // shows only on the first open of either tab. The "firstLaunch" call from
                        // Flutter dismisses it.
                        firstProfileLoad = false;
                        /**
                         * 플러터 다이얼로그
                         */
                        progressDialog = MyApplication.iniProgressDialog(MainActivity.this, getApplicationContext().getResources().getString(R.string.loading), progressDialog);
                        progressDialog.show();
                    }
                    // The engine is created and cached before showFragment, so
                    // tradeFlutterFragment finds it by id when it attaches.
                    openFlutterEngine("flutter_engine", "/trade");
                    showFragment(tradeFlutterFragment);
                }
                break;
            case R.id.profile:
                if(AppUtils.isLoggedIn()) {
                    if(firstProfileLoad) {
                        firstProfileLoad = false;
                        //마이페이지 진입 진행 원형 다이얼로그
                        progressDialog = MyApplication.iniProgressDialog(this, getApplicationContext().getResources().getString(R.string.loading), progressDialog);
                        progressDialog.show();
                    }
                    // Same order as the trade tab: cache the engine first, then show the fragment
                    // that looks it up.
                    openFlutterEngine("profile_engine", "profile");
                    showFragment(profileFlutterFragment);
                } else {
                    Bundle params = new Bundle();
                    params.putString("ItemID", "userHomeView");
                    params.putString("Registration", "beforeReg");
                    params.putString("Device", "Android");
                    analytics.logEvent("userHome_view", params);
                    eventLogger.logEvent("userHome_view", params);
                    showLoginDialog(transaction);
                }
                break;
        }
        return true;
    }

    private void onSignupCloseClicked(View view) {
        // The flag keeps the bonus banner hidden when updateSignupVisibility runs on the next
        // resume.
        signupBonusClosed = true;

        hideSignupBonusView();
    }

    private void onSignupLoginClicked(View view) {
        startActivity(new Intent(MyApplication.context, AuthMainActivity.class));
    }

    private void onSignupDismissClicked(View view) {
        // The flag keeps the short banner hidden on later resumes.
        signupShortClosed = true;
        slideShortSignupOut();
    }

    private void onSignupShortClicked(View view) {
        startActivity(new Intent(MyApplication.context, AuthMainActivity.class));
    }

    private void onLoginPositive(DialogInterface dialogInterface, int which) {
        //1. 진행 로그인 페이지로 이동
        Intent goToLogin = new Intent(MainActivity.this, AuthMainActivity.class);
        startActivity(goToLogin);
        dialogInterface.dismiss();
    }

    private static void onDialogCancel(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Runs on every resume: the coin is fetched again, the artist list is reloaded, and the
     * calendar check runs for a logged-in user.
     */
    private void refreshOnResume() {
        refreshCoin();
        fetchArtists();
        scheduleCalendarCheck();
    }

    private void refreshCoin() {
        mainViewModel.fetchUserCoin(null);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the body container; commit takes effect
        // asynchronously.
        transaction.replace(R.id.body, fragment);
        transaction.commit();
    }

    private void onProfilePictureUploaded(int userId, boolean success, String imgUrl) {
        // The waiting Flutter call gets an empty string before the result is checked, so it is
        // answered whether the upload succeeded or not.
        if(pendingResult != null) {
            pendingResult.success("");
        }
        // On a failed upload the spinner is dismissed and an error is reported with no throwable;
        // nothing is posted.
        if (!success) {
            dismissProgress();
            ErrorHandler.handleThrowableError(getApplicationContext(), null);
            return;
        }
        // Posts the uploaded image URL for the stored user id. The spinner shown in
        // uploadProfileImage is dismissed when the request succeeds or fails.
        Call<CollectionResponse> call = profileApi.doPostProfilePicture(userId, imgUrl);
        call.enqueue(new Callback<CollectionResponse>() {
            @Override
            public void onFailure(Call<CollectionResponse> call, Throwable t) {
                ErrorHandler.handleThrowableError(getApplicationContext(), t);
                dismissProgress();
            }

            @Override
            public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                ErrorHandler.handleErrorBody(getApplicationContext(), response.errorBody(), response.code());
                dismissProgress();
            }
        });
    }

    /**
     * The storage key is "profile/<current millis>.<extension>". For example, "/x/a.jpg" at millis
     * 12345 gives "profile/12345.jpg".
     */
    private void uploadProfileImage(String oriImg) {
        if (oriImg == null) return;
        PrefsManager prefs = new PrefsManager(this);
        // The user id is captured before the upload starts, so the callback uses the id that was
        // stored at that moment.
        final int userId = prefs.getUserId();

        showProgressDialog();
        new S3Uploader(this).upload(
                TextUtils.join("/", new String[]{"profile", System.currentTimeMillis() + "." + FilenameUtils.getExtension(oriImg)}),
                oriImg,
                (success, imgUrl) -> onProfilePictureUploaded(userId, success, imgUrl)
        );
    }

    private void setupSignupViews() {
        btnSignupClose.setOnClickListener(this::onSignupCloseClicked);
        btnSignup.setOnClickListener(this::onSignupLoginClicked);
        btnSignupDismiss.setOnClickListener(this::onSignupDismissClicked);
        frameLayoutSignupShortTop.setOnClickListener(this::onSignupShortClicked);
        // The bonus banner starts 240 dp below its place, and one second later showSignupBonusView
        // slides it in.
        frameLayoutSignupTop.setY(AppUtils.getDp(240, this));
        new Handler().postDelayed(this::showSignupBonusView, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The gallery returns the chosen paths as a serialized ArrayList under
                // "imagePaths"; a missing or empty list ends here without answering pendingResult.
                List<String> filePaths = (ArrayList<String>) data.getExtras().getSerializable("imagePaths");
                if (filePaths == null || filePaths.size() < 1) return;
                String oriImg = filePaths.get(0);

                File file = new File(oriImg);
                // File size in MB. For example, 12,582,912 bytes / 1024 / 1024 = 12.0, which is at
                // least 10, so the photo is rejected with a toast. Exactly 10,485,760 bytes is
                // also rejected.
                double fileSizeInMB = (double) file.length() / 1024 / 1024;
                if (fileSizeInMB >= 10) {
                    Toast.makeText(this, R.string.err_max_img_size, Toast.LENGTH_SHORT).show();
                    if (pendingResult != null) pendingResult.success("");
                } else {
                    uploadProfileImage(oriImg);
                }
            } else if (pendingResult != null) {
                // A cancelled pick answers the waiting call as a finished upload does.
                pendingResult.success("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible FlutterFragment gets the back press so Flutter can handle it; any other
        // fragment, or none, finishes the activity.
        Fragment visibleFragment = getVisibleFragment();
        if(!(visibleFragment instanceof FlutterFragment)) {
            finish();
        } else {
            FlutterFragment flutterFragment = (FlutterFragment)visibleFragment;
            flutterFragment.onBackPressed();
        }
    }

    /**
     * The calendar engine is cached before the FlutterActivity is built, because withCachedEngine
     * looks it up by that id.
     */
    private void openCalendar() {
        openFlutterEngine("calendar_engine", "/calendar");

        startActivity(
                FlutterActivity.withCachedEngine("calendar_engine").backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque).build(this)
        );
    }

    private void init() {
        // Keep the original icon colors
        binding.bottomNavView.setItemIconTintList(null);
        // Add fragments to the window
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both native fragments get the stored user id, or 0 when none is stored.
        marketShopFragment = MarketShopFragment.newInstance(new PrefsManager(MyApplication.context).getInt("PREF_ID", 0));
        tradeFlutterFragment = FlutterFragment.withCachedEngine("flutter_engine").shouldAttachEngineToActivity(false).transparencyMode(TransparencyMode.opaque).build();
        displayFragment = DisplayFragment.newInstance(new PrefsManager(MyApplication.context).getInt("PREF_ID", 0), true);
        homeFragment = HomeFragment.newInstance();
        profileFlutterFragment = FlutterFragment.withCachedEngine("profile_engine").shouldAttachEngineToActivity(false).transparencyMode(TransparencyMode.opaque).build();
        // The body gets a market shop fragment of its own before any tab is selected.
        showFragment(MarketShopFragment.newInstance(new PrefsManager(MyApplication.context).getInt("PREF_ID", 0)));
        // The listener is set before any setSelectedItemId call, so the first selection also goes
        // through onNavItemSelected.
        binding.bottomNavView.setOnItemSelectedListener(item -> this.onNavItemSelected(transaction, item));
        Intent intent = getIntent();
        // A tabBtnId of 0 or no extras falls back to the home tab.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getInt("tabBtnId") != 0) {
            int tabBtnId = intent.getExtras().getInt("tabBtnId");
            binding.bottomNavView.setSelectedItemId(tabBtnId);
        } else {
            binding.bottomNavView.setSelectedItemId(R.id.home);
        }
        setupViewModel();
    }

    /**
     * Same order as openCalendar: cache the engine first, then build the activity from the cache.
     */
    private void openCoinEngine() {
        openFlutterEngine("coin_engine", "/coin");
        startActivity(
                FlutterActivity.withCachedEngine("coin_engine").backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque).build(this)
        );
    }

    private void showLoginDialog(FragmentTransaction transaction) {
        // The positive button opens the login screen, and the negative one only closes the dialog.
        new AlertDialog.Builder(this).setTitle("Login").setMessage("Please login to continue using Pickit!")
                .setPositiveButton(R.string.login, this::onLoginPositive)
                .setNegativeButton(R.string.cancel, MainActivity::onDialogCancel).show();
    }

    private void showProgressDialog() {
        // An existing dialog is reused; a new one is built only after the field has been set to
        // null.
        if (progressDialog == null)
            progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        progressDialog.show();
    }

    /**
     * Shows the my page tutorial to a logged-in user
     */
    private void showMyPageTutorial() {
        // The tutorial is shown only to a logged-in user.
        if(!AppUtils.isLoggedIn()) return;
        TutorialManager.getInstance(MyApplication.context).showTutorialMyPage(btnMy);
    }

    private void showDailyQuestTutorial() {
        if(!AppUtils.isLoggedIn()) return;
        TutorialManager.getInstance(MyApplication.context).showTutorialDailyQuest(btnCharge);
    }

    /**
     * Bound by ButterKnife to the coin button, and also called for the Flutter "charge" method.
     */
    @OnClick(R.id.btnCharge)
    public void chargeBtnClicked() {

        PrefsManager prefs = new PrefsManager(MyApplication.context);
        int id = prefs.getInt("PREF_ID", 0);
        String authToken = prefs.getString("PREF_AUTH_TOKEN", null);
        // A logged-out user gets the login dialog instead of the coin page.
        if (id < 1 || TextUtils.isEmpty(authToken)) {
            // Login pop up
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Login").setMessage("Please login to continue using Pickit!")
                    .setPositiveButton(R.string.login, MainActivity.this::onLoginDialogConfirm)
                    .setNegativeButton(R.string.cancel, MainActivity::dismissDialog)
                    .show();
        } else {
            openCoinEngine();
        }
    }

    /**
     * Matches the action against the four registered constants in turn.
     */
    private class TabBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SHOW_TUTORIAL_MY_PAGE_ACTION)) {
                showMyPageTutorial();
            } else if (intent.getAction().equals(SHOW_TUTORIAL_DAILY_QUEST_ACTION)) {
                showDailyQuestTutorial();
            } else if (intent.getAction().equals(REFRESH_COIN)) {
                mainViewModel.fetchUserCoin(null);
            } else if (intent.getAction().equals(SHOW_COIN_PAGE_ACTION)) {
                openCoinEngine();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which searches it for the
        // annotated ids.
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        analytics = FirebaseAnalytics.getInstance(this);
        eventLogger = AppEventsLogger.newLogger(this);
        // Binding has to come before init and setupSignupViews, which use bottomNavView, toolbar
        // and the signup views.
        ButterKnife.bind(this);
        // Initialize fragments in the bottom navview
        init();
        setupSignupViews();
        PurchaseManager.getInstance(this);

        // Observe events that requires tutorial
        tabReceiver = new TabBroadcastReceiver();
        // One receiver is registered under four filters; the single unregisterReceiver in
        // onDestroy removes all of them.
        registerReceiver(tabReceiver, new IntentFilter(SHOW_TUTORIAL_MY_PAGE_ACTION));
        registerReceiver(tabReceiver, new IntentFilter(SHOW_TUTORIAL_DAILY_QUEST_ACTION));
        registerReceiver(tabReceiver, new IntentFilter(REFRESH_COIN));
        registerReceiver(tabReceiver, new IntentFilter(SHOW_COIN_PAGE_ACTION));
        // Runs after init, so the nav listener is in place when a tabBtnId extra selects a tab.
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null) progressDialog.dismiss();
        unregisterReceiver(tabReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog on pause keeps it from staying attached while the activity is in
        // the background.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
        updateSignupVisibility();
        // The my page tutorial is posted three seconds after every resume, and only shows if the
        // user is still logged in by then.
        new Handler().postDelayed(this::showMyPageTutorial, 3000);
    }

}
