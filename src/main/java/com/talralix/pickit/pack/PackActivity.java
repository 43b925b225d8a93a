/*
 * Shows one card pack, loaded by the id passed in the PACK_ID extra, and lets the signed-in user
 * buy 1, 3 or 9 cards from it with coins. onCreate binds the views and starts loadPack. Only a
 * successful, version-2 response reaches init, which styles the screen from the pack's colours,
 * fills the header and card grid, and marks the chosen count. A confirmed purchase calls
 * purchasePack, which replaces the pack's cards, saves the new coin balance and opens
 * PackOpenActivity with request code 0. Its OK result returns to onActivityResult, which either
 * plays the completion animation or flags the newly won cards. The pack, cardCount and the
 * progress dialog are state shared across these callbacks.
 */
package com.talralix.pickit.pack;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import common.MyApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.PackApi;

import app.network.response.DrawResult;
import app.network.response.PackResponse;
import app.network.response.UserProfile;

import app.support.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;

import decoration.GridSpacingDecoration;
import adapter.CardAdapter;

public class PackActivity extends AppCompatActivity {
    private PackModel pack;
    private int packId;
    private PackApi apiService;
    @BindView(R.id.animationView)
    LottieAnimationView animationView;
    @BindView(R.id.blurView)
    RealtimeBlurView blurView;
    @BindView(R.id.btnCharge)
    LinearLayout btnCharge;
    @BindView(R.id.btnPurchase)
    LinearLayout btnPurchase;
    @BindView(R.id.btnCardCount1)
    Button btnCardCount1;
    @BindView(R.id.btnCardCount3)
    Button btnCardCount3;
    @BindView(R.id.btnCardCount9)
    Button btnCardCount9;
    private CardAdapter cardAdapter;

    private ProgressDialog progressDialog;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    /**
     * The API service is built at construction, before onCreate, so it is ready when loadPack
     * runs.
     */
    public PackActivity() {
        this.apiService = ApiClient.getClient().create(PackApi.class);
    }

    /**
     * Number of cards bought per purchase. It starts at 3 to match one of the three count buttons,
     * and only clickCardCount changes it, to 1, 3 or 9.
     */
    int cardCount = 3;

    private void loadPack() {
        PrefsManager prefsManager = new PrefsManager(PackActivity.this);
        UserProfile loginUser = prefsManager.getLoginUser();
        // With no signed-in user nothing is requested and no dialog appears, so the layout stays
        // unfilled.
        if (loginUser == null) {
            return;
        }

        showLoading();
        apiService.doGetPack(loginUser.getId(), packId).enqueue(new Callback<PackResponse>() {
            @Override
            public void onFailure(Call<PackResponse> call, Throwable t) {
                // Both callbacks dismiss the dialog before anything else, because finish or an
                // early return may follow.
                dismissProgress();

                ErrorHandler.handleThrowableError(PackActivity.this, t);
                finish();
            }

            @Override
            public void onResponse(Call<PackResponse> call, Response<PackResponse> response) {
                dismissProgress();

                // handleErrorBody reports whether the response is an error. In that case the
                // screen closes, since nothing can be shown without a pack.
                boolean errorOccurred = ErrorHandler.handleErrorBody(PackActivity.this,
                        response.errorBody(), response.code());
                if (errorOccurred) {
                    finish();
                    return;
                }

                PackResponse packResponse = response.body();
                // A successful response with no body leaves the activity open, but init is never
                // called.
                if (packResponse == null) {
                    return;
                }

                pack = packResponse.getPack();
                // Only version 2 packs are displayed. Any other value, for example 1 or 3, shows a
                // toast and closes the activity.
                if (pack.getVersion() != 2) {
                    Toast.makeText(PackActivity.this,
                            R.string.err_not_supported_pack_version, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // init must run only after pack is set, because every step it calls reads from it.
                init();
            }
        });
    }

    /**
     * Buys cardCount cards of the current pack. The user object is read before the call and reused
     * in the response, so the new coin total is written onto that same profile and saved.
     */
    private void purchasePack() {
        PrefsManager prefsManager = new PrefsManager(this);
        UserProfile loginUser = prefsManager.getLoginUser();
        if (loginUser == null) {
            return;
        }

        showLoading();
        apiService.doPurchase(loginUser.getId(), pack.getCollectionId(), pack.getId(), cardCount).enqueue(new Callback<DrawResult>() {
            @Override
            public void onFailure(Call<DrawResult> call, Throwable t) {
                dismissProgress();

                ErrorHandler.handleThrowableError(PackActivity.this, t);
            }

            @Override
            public void onResponse(Call<DrawResult> call, Response<DrawResult> response) {
                dismissProgress();

                boolean errorOccurred = ErrorHandler.handleErrorBody(PackActivity.this,
                        response.errorBody(), response.code());
                // Unlike loadPack, an error here keeps the screen open, and the pack already shown
                // stays as it was.
                if (errorOccurred) {
                    return;
                }

                final DrawResult drawResult = response.body();
                if (drawResult == null) {
                    return;
                }

                // The pack's card list is replaced with the list from the response, and the whole
                // grid is redrawn because any card's purchased state may differ.
                pack.setCards(drawResult.getCards());
                cardAdapter.notifyDataSetChanged();

                // The coin balance from the response overwrites the stored one. updateCoinBalance
                // then rereads it from prefs to refresh the charge button.
                loginUser.setCoin(drawResult.getUserCoin());
                prefsManager.setLoginUser(loginUser);

                updateCoinBalance();
                ArrayList<CardModel> newCardList = drawResult.getNewCards();

                Random rand = new Random();
                // nextInt(size) returns an index in [0, size), so with three URLs it picks 0, 1 or
                // 2. With an empty list it throws, so the response must carry at least one sound
                // URL.
                String playSoundUrl = drawResult.getSoundUrls().get(rand.nextInt(drawResult.getSoundUrls().size()));
                updateCompositionText();
                Intent intent = new Intent(PackActivity.this, PackOpenActivity.class);
                // PackOpenActivity receives only the newly acquired cards, not the whole pack.
                // onActivityResult later reads a CARDS list from the result intent.
                intent.putParcelableArrayListExtra("CARDS", newCardList);

                intent.putExtra("PACK_IMAGE_URL", pack.getImageUrl());
                intent.putExtra("PLAY_SOUND_URL", playSoundUrl);
                intent.putExtra("INTENT_EXTRA_SIGN_UP", false);
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0);
            }
        });

    }


    /**
     * Fills the header with the pack's description, name, group and picture, with all texts in one
     * colour.
     */
    private void bindPackHeader() {
        LinearLayout packHeader = findViewById(R.id.packHeader);
        Context context = getBaseContext();

        // Pack colours are hex strings without a leading '#', so "FF0000" becomes "#FF0000". An
        // empty value keeps black, and Color.parseColor throws on a malformed string.
        int textColor = Color.parseColor("#000000");
        if (!TextUtils.isEmpty(pack.getTextColor())) {
            textColor = Color.parseColor("#" + pack.getTextColor());
        }

        ((TextView) packHeader.findViewById(R.id.packDescription)).setText(pack.getCollectionDescription());
        ((TextView) packHeader.findViewById(R.id.packDescription)).setTextColor(textColor);

        ((TextView) packHeader.findViewById(R.id.packTitle)).setText(pack.getCollectionName());
        ((TextView) packHeader.findViewById(R.id.packTitle)).setTextColor(textColor);

        ((TextView) packHeader.findViewById(R.id.packGroup)).setText(pack.getGroupName());
        ((TextView) packHeader.findViewById(R.id.packGroup)).setTextColor(textColor);

        // Glide loads the picture asynchronously. The view is made visible at once and shows the
        // image when it arrives.
        Glide.with(context)
                .load(pack.getImageUrl())
                .into((ImageView) packHeader.findViewById(R.id.packPicture));
        packHeader.findViewById(R.id.packPicture).setVisibility(View.VISIBLE);

        // The composition count is set here as well, so the header shows it before any purchase.
        updateCompositionText();
        ((TextView) packHeader.findViewById(R.id.packComposition)).setTextColor(textColor);
        ((TextView) packHeader.findViewById(R.id.listTitle)).setTextColor(textColor);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        // The adapter is kept in cardAdapter so the purchase and result callbacks can notify it.
        recyclerView.setAdapter(cardAdapter = new CardAdapter(this, pack));
        // Each column takes 180 + 12 + 6 = 198 pixels, and 12 pixels of the width are held back. A
        // 1080-pixel screen gives (1080 - 12) / 198 = 5 columns after integer division. A screen
        // under 210 pixels would give 0 columns, which GridLayoutManager rejects.
        int cardPixelWidth = 180 + 12 + 6; /* Column width in pixels */
        int screenWidth = getResources().getDisplayMetrics().widthPixels - 12;
        int spanCount = screenWidth / cardPixelWidth;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Removing an existing decoration first keeps the spacing from adding up if this runs
        // again on the same view.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_6); /* Spacing : Card */
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, margin, true));
    }


    private void showLoading() {
        // The dialog is created once and reused while it exists. dismissProgress nulls it, so the
        // next call builds a new one, and nothing is created once the activity is finishing.
        if (progressDialog == null) {
            if (isFinishing()) {
                return;
            }
            progressDialog = MyApplication.iniProgressDialog(this, PackActivity.this.getString(R.string.loading), null);
        }
        progressDialog.show();
    }


    /**
     * Clears all three buttons, then selects the one for cardCount; a count other than 1, 3 or 9
     * leaves none selected. The purchase button shows the total price, so a price of 50 with 9
     * cards shows 450.
     */
    private void updateCardCountButtons() {
        btnCardCount1.setSelected(false);
        btnCardCount3.setSelected(false);
        btnCardCount9.setSelected(false);

        switch (cardCount) {
            case 1:
                btnCardCount1.setSelected(true);
                break;

            case 3:
                btnCardCount3.setSelected(true);
                break;

            case 9:
                btnCardCount9.setSelected(true);
                break;
        }

        TextView textViewCoin = btnPurchase.findViewById(R.id.text_view_coin);
        textViewCoin.setText(String.format(Locale.getDefault(), "%d", pack.getCoinPrice() * cardCount));
    }

    /**
     * Shows purchased cards over total cards, for example "4 / 12". Without a card list it shows
     * "-" and skips countPurchasedCards, which needs the list.
     */
    private void updateCompositionText() {
        LinearLayout packHeader = findViewById(R.id.packHeader);
        if (pack.getCards() != null) {
            ((TextView) packHeader.findViewById(R.id.packComposition)).setText(String.format(Locale.getDefault(), "%d / %d", countPurchasedCards(), pack.getCards().size()));
        } else {
            ((TextView) packHeader.findViewById(R.id.packComposition)).setText("-");
        }
    }

    /**
     * Shows the stored user's coins with the default locale's grouping, so 12345 appears as
     * "12,345" in an English locale. With no stored user the text is left as it is.
     */
    private void updateCoinBalance() {
        PrefsManager prefsManager = new PrefsManager(PackActivity.this);
        UserProfile loginUser = prefsManager.getLoginUser();

        if (loginUser != null) {
            btnCharge = findViewById(R.id.btnCharge);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            String coinString = numberFormat.format(loginUser.getCoin());
            ((TextView) btnCharge.findViewById(R.id.text_view_coin)).setText(coinString);
        }
    }

    /**
     * Runs once per successful load. setupRecyclerView creates cardAdapter, which purchasePack and
     * onActivityResult later notify.
     */
    private void init() {
        setupToolbar();

        // The background is a top-to-bottom gradient from bgColor to bgColorEnd. With no end
        // colour both stops are the start colour, giving a solid fill; with no bgColor the layout
        // keeps its own background.
        if (!TextUtils.isEmpty(pack.getBgColor())) {
            View constraintLayout = findViewById(R.id.constraintLayout);
            int colorStart = Color.parseColor("#" + pack.getBgColor());
            int colorEnd = colorStart;
            if (!TextUtils.isEmpty(pack.getBgColorEnd())) {
                colorEnd = Color.parseColor("#" + pack.getBgColorEnd());
            }
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    colorStart, colorEnd
            });

            constraintLayout.setBackground(gradient);
        } // end if

        bindPackHeader();
        setupRecyclerView();

        updateCardCountButtons();
    }

    /**
     * Hides and dismisses the dialog only if it is showing, then drops it so that showLoading
     * builds a fresh one next time.
     */
    private void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing on destroy keeps the dialog from outliving the activity's window.
        dismissProgress();
    }

    /**
     * Counts the cards flagged as purchased. The caller must make sure getCards is not null.
     */
    private int countPurchasedCards() {
        int count = 0;
        for (CardModel card : pack.getCards()) {
            if (card.isPurchased()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Sets the title in the pack's text colour, using the same hex rule as the header, hooks up
     * the back button and shows the coin balance.
     */
    private void setupToolbar() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);

        int textColor = Color.parseColor("#000000");
        if (!TextUtils.isEmpty(pack.getTextColor())) {
            textColor = Color.parseColor("#" + pack.getTextColor());
        }

        toolbarTitle.setText(pack.getCollectionName());
        toolbarTitle.setTextColor(textColor);

        // The back button goes through onBackPressed, so the task-root case is handled the same
        // way as the system back key.
        findViewById(R.id.btnBack).setOnClickListener(this::onBackButtonClicked);

        updateCoinBalance();
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Logs the same purchased_pack event and bundle to both analytics services before starting the
     * purchase. The log is written even if purchasePack then returns early because no user is
     * stored.
     */
    private void onPurchaseConfirmed(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("ItemID", "purchased_pack");
        bundle.putString("Registration", "afterReg");
        bundle.putString("Device", "Android");
        firebaseAnalytics.logEvent("purchased_pack", bundle);

        facebookLogger.logEvent("purchased_pack", bundle);

        purchasePack();

        dialog.dismiss();
    }

    private static void onPurchaseCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 모든 카드가 결재된 후 Completion Animation 을 플레이한다.
     *
     * @return 모든 카드가 결재되면 {@code true} 를 리턴하고, 카드중에 한개라도 결재되지 않은
     * 카드가 있으면 failed 로써 {@code false} 를 리턴한다.
     */
    private boolean playCompletionAnimation() {
        // An empty card list passes this loop, so it counts as fully purchased.
        for (CardModel card : pack.getCards()) {
            if (!card.isPurchased()) {
                return false;
            }
        }

        /* 모든 카드가 결재되었으면... */
        blurView.setVisibility(View.VISIBLE);

        // Old listeners are removed first so that replays do not stack several end handlers. The
        // listener added after playAnimation still receives the end event.
        animationView.removeAllAnimatorListeners();
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, both overlays are hidden again. A cancel or a repeat
                // leaves them as they are.
                animationView.setVisibility(View.INVISIBLE);
                blurView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return true;
    }

    @OnClick({R.id.btnCardCount1, R.id.btnCardCount3, R.id.btnCardCount9})
    void clickCardCount(View view) {
        // Maps the tapped button's id to its count, then refreshes the selection and the price.
        switch (view.getId()) {
            case R.id.btnCardCount1:
                cardCount = 1;
                break;

            case R.id.btnCardCount3:
                cardCount = 3;
                break;

            case R.id.btnCardCount9:
                cardCount = 9;
                break;
        }
        updateCardCountButtons();
    }

    @OnClick({R.id.bottomLayout, R.id.btnPurchase})
    void onClickBottomLayout() {
        // Both the bottom area and the purchase button ask for confirmation. Only Yes leads to
        // onPurchaseConfirmed and the server call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.are_you_sure_purchase_this_pack)
                .setPositiveButton(R.string.yes, this::onPurchaseConfirmed)
                .setNegativeButton(R.string.no, PackActivity::onPurchaseCancelled);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick({R.id.btnCharge})
    void onClickBtnCharge() {
        // Sends a broadcast with the coin page action instead of starting an activity, so
        // whichever receiver is registered for that action handles the tap.
        Intent intent = new Intent();
        intent.setAction("com.pickit.SHOW_COIN_PAGE_ACTION");
        sendBroadcast(intent);
    }

    /**
     * Pack 에서 획득한 카드 목록 중에서 Collection
     * 리스트에서 사용되지 않은 카드가 있는
     * 경우에 Card Acquisition 애니메이션을 플레이한다.
     *
     * @param requestCode A request code.
     * @param resultCode  A result code.
     * @param data        An intent carrying result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the purchase flow's result, request code 0, is handled, and only with RESULT_OK. A
        // cancelled return does nothing.
        if ((requestCode == 0) && (RESULT_OK == resultCode)) {
            if (pack == null) {
                return;
            }

            // When every card is purchased the completion animation runs, and the per-card flags
            // are skipped.
            if (playCompletionAnimation()) {
                /* 모든 카드가 획득되었으니 Completion Animation 이
                    플레이되어야 함.. Card Animation 은 의미없음~ */
                return;
            }

            /*
             * 여기 까지 왔다는 것은 Completion Animation 이 플레이되지 않았다는
             * 의미이고, 이것은 Pack 에서 획득한 카드 중에서 Collection 에 저장되지
             * 않은 카드가 있다는 의미이다. 즉, "New" 카드가 있다는 의미이다.
             * 그러므로 획득한 카드 목록을 기반으로 관련되어야 하는 Pack 에 포함되는
             * 카드들의 "Card Acquisition" 애니메이션을 플레이하자.
             */
            ArrayList<CardModel> collectedCards = data.getParcelableArrayListExtra("CARDS");
            // Each pack card whose id matches a returned card gets its flag set and its item
            // refreshed. The notified position is the card's index in the pack list plus one, so
            // index 0 refreshes item 1.
            for (CardModel card : pack.getCards()) {
                for (CardModel collectedCard : collectedCards) {
                    if (card.getId() == collectedCard.getId()) {
                        /* Collection 에서 Card Acquisition 애니메이션을 플레이하라는 플래그 설정 */
                        card.setShowAnimationAtCollection(true);
                        cardAdapter.notifyItemChanged(pack.getCards().indexOf(card) + 1);
                    }
                } // end for
            } // end for

        } // end if
    }

    /**
     * When this activity is the root of its task, opens MainActivity in a fresh task
     * instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            Intent mainActIntent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces any existing task with MainActivity
            // before this screen finishes.
            mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActIntent);

            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack);
        // Views are bound before loadPack, so the fields that init touches are set by the time the
        // response arrives.
        ButterKnife.bind(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookLogger = AppEventsLogger.newLogger(this);

        // A missing PACK_ID extra yields -1, which is still sent in the request.
        packId = getIntent().getIntExtra("PACK_ID", -1);
        loadPack();
    }
}
