/*
 * Shows one collectible card and lets the user buy it, list it for sale or withdraw the listing,
 * depending on a mode passed in the launching intent. Each resume fetches the card from the
 * server: by card id in view and sell modes, or by trade history id in buy and stop-selling modes.
 * refreshView then rebuilds the toolbar, the coin label, a one-card swipe stack and the single
 * bottom bar for the current mode. Buy, sell and stop-selling each confirm in a dialog, call the
 * API behind a shared progress dialog and, on success, move mode to the next state. cardInfo,
 * selectedIssuedCard, mode and tradeHistoryId are shared across these callbacks. Swiping the card
 * upward closes the screen, and tapping it flips between its front and back images.
 */
package com.talralix.pickit.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.talralix.pickit.common.SoundHelper;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import common.MyApplication;

import api.ApiClient;
import api.ErrorHandler;
import api.StoreCardApi;

import app.cardissued.CardIssuedAdapter;
import app.network.response.CardIssueResponse;
import app.network.response.IssuedCard;
import app.network.response.UserProfile;
import app.support.PrefsManager;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import retrofit2.Call;
import retrofit2.Callback;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Response;

public class CardActivity extends AppCompatActivity {


    /**
     * Read from the "CARD_ACTIVITY_MODE" extra, defaulting to VIEW. VIEW and SELL load the card by
     * cardId, while BUY and STOP_SELLING load it by tradeHistoryId. Each mode picks one bottom bar
     * in refreshView.
     */
    public static final int CARD_ACTIVITY_MODE_VIEW = 0;  //純瀏覽模式
    public static final int CARD_ACTIVITY_MODE_BUY = 1;   //純買入模式 買入別人賣的卡
    public static final int CARD_ACTIVITY_MODE_SELL = 2; //正常模式
    public static final int CARD_ACTIVITY_MODE_STOP_SELLING = 3; //停售模式

    /**
     * Last successful card response. It is null until the first load returns a body, and each
     * later reload replaces it whole.
     */
    private CardIssueResponse cardInfo;
    /**
     * Issued copy that sellCard lists. A load sets it to the first issued copy, and the
     * issued-card list can change it. A load with an empty or null issued list leaves the previous
     * value in place.
     */
    private IssuedCard selectedIssuedCard;
    /**
     * Retrofit service created once per activity instance, when the fields are initialised.
     */
    private StoreCardApi api = ApiClient.getClient().create(StoreCardApi.class);
    private int mode;
    private SoundHelper soundHelper;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    @BindView(R.id.cardStackView) CardStackView cardStackView;

    /**
     * Assigns viewModel, which fetchUserCoin uses, so this must run in onCreate before any
     * purchase callback can arrive. Every coin state the view model emits is written straight into
     * the coin label.
     */
    private void observeCoinState() {
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        viewModel.getCoinState().observe(this, coinState -> {
            showCoin(coinState);
        });
    }

    private ProgressDialog progressDialog;
    private int cardId;
    private int tradeHistoryId;
    private MainViewModel viewModel;

    /**
     * Called from every network callback and from onDestroy. It does nothing when no dialog exists
     * or the dialog is not showing, so repeated calls are harmless.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the same label that refreshView fills from the stored login profile, so the value
     * shown is whichever of the two ran last.
     */
    private void showCoin(String totalCoins) {
        LinearLayout btnCharge = findViewById(R.id.btnCharge);
        TextView tv = btnCharge.findViewById(R.id.text_view_coin);
        tv.setText(totalCoins);
    }

    private void onShowPriceInputClicked(View view) {
        showSellPriceInput();
    }

    /**
     * Only asks for confirmation. The price is read and checked inside sellCard after the user
     * confirms.
     */
    private void onSellClicked(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_sell_this_card)
                .setPositiveButton(R.string.lang_confirm, (dialog, which) -> {
                    sellCard();
                })
                .setNegativeButton(R.string.lang_cancel, null).show();
    }

    private void onStopSellingClicked(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_stop_selling)
                .setPositiveButton(R.string.lang_confirm, (dialog, which) -> {
                    stopSelling();
                })
                .setNegativeButton(R.string.lang_cancel, null).show();
    }

    private void onBuyClicked(View view) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_buy_this_card)
                .setPositiveButton(R.string.lang_confirm, (dialog, which) -> {
                    buyCard();
                })
                .setNegativeButton(R.string.lang_cancel, null).show();
    }

    private void onArrowClicked(View view) {
        toggleIssuedList();
    }

    private void fetchUserCoin() {
        viewModel.fetchUserCoin(null);
    }

    /**
     * Buys the listing by the history id of the loaded card, so cardInfo and its history must
     * already be present. ErrorHandler.handleErrorBody returns true once it has dealt with an
     * error response, which ends the callback. On success the user owns the card: mode becomes
     * SELL, the card is reloaded, the coin balance is re-fetched, and a broadcast asks a trade
     * section elsewhere to reload.
     */
    private void buyCard() {
        showProgress();

        int userId = new PrefsManager(this).getUserId();

        // The same parameter bundle goes to both analytics loggers under one event name.
        Bundle params = new Bundle();
        params.putString("ItemID", "trade_card");
        params.putString("Registration", "afterReg");
        params.putString("Device","Android");
        firebaseAnalytics.logEvent("trade_card_purchase", params);
        facebookLogger.logEvent("trade_card_purchase",params);

        Call<CardIssueResponse> call = api.doBuyCard(cardInfo.getHistory().getId());
        call.enqueue(new Callback<CardIssueResponse>() {
            @Override
            public void onFailure(Call<CardIssueResponse> call, Throwable ex) {
                dismissProgress();
                ErrorHandler.handleThrowableError(CardActivity.this, ex);
            }

            @Override
            public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
                dismissProgress();
                if (ErrorHandler.handleErrorBody(CardActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                // From this point loadCard looks the card up by cardId instead of tradeHistoryId.
                mode = CARD_ACTIVITY_MODE_SELL;
                loadCard();
                fetchUserCoin();
                Intent reloadTradeSectionIntent = new Intent();
                reloadTradeSectionIntent.setAction("com.pickit.ACTION_RELOAD_TRADE_SECTION");
                getApplicationContext().sendBroadcast(reloadTradeSectionIntent);
            }
        });
    }

    /**
     * Fetches the card for the current mode and, when a body arrives, stores it, picks the first
     * issued copy and calls refreshView. A failed call or an error body leaves the screen as it
     * was. On the first load mainLayout stays invisible in that case.
     */
    private void loadCard() {
        showProgress();

        Callback<CardIssueResponse> callback = new Callback<CardIssueResponse>() {
            @Override
            public void onFailure(Call<CardIssueResponse> call, Throwable ex) {
                dismissProgress();
                ErrorHandler.handleThrowableError(CardActivity.this, ex);
            }

            @Override
            public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
                dismissProgress();
                if (ErrorHandler.handleErrorBody(CardActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                // An empty body skips refreshView entirely, so the previous cardInfo and bars stay
                // as they were.
                if (response.body() == null) {
                    return;
                }

                cardInfo = response.body();
                if (cardInfo.getIssuedCards() != null && cardInfo.getIssuedCards().size() > 0) {
                    selectedIssuedCard = cardInfo.getIssuedCards().get(0);
                }

                // The profile view is shown only when the response reports added coins and the
                // inflated layout contains that view. It is never hidden again here.
                if(cardInfo.getCoinsAdded() != null && findViewById(R.id.profile)!=null) {
                    findViewById(R.id.profile).setVisibility(View.VISIBLE);
                }

                refreshView();
            }
        };

        int userId = new PrefsManager(this).getUserId();
        // VIEW and SELL identify the card itself. BUY and STOP_SELLING identify a particular trade
        // listing.
        if (mode == CARD_ACTIVITY_MODE_VIEW || mode == CARD_ACTIVITY_MODE_SELL) {
            api.doGetCard(userId, cardId).enqueue(callback);
        } else {
            api.doGetCardByTradeHistoryId(userId, tradeHistoryId).enqueue(callback);
        }
    }

    /**
     * Has three outcomes. With no selected copy it shows a toast and closes the screen. With an
     * empty or non-positive price it shows a toast and stays on the screen. Otherwise it lists the
     * copy and switches to STOP_SELLING without reloading.
     */
    private void sellCard() {
        if (selectedIssuedCard == null) {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        EditText editTextCoinPrice = findViewById(R.id.editTextCoinPrice);
        if (TextUtils.isEmpty(editTextCoinPrice.getText())) {
            Toast.makeText(this, getString(R.string.please_check_the_price), Toast.LENGTH_LONG).show();
            return;
        }
        // parseInt throws NumberFormatException for text that is not a plain integer or does not
        // fit in an int, for example "3000000000". The emptiness check above only rules out blank
        // input.
        int price = Integer.parseInt(editTextCoinPrice.getText().toString());

        // Zero and negative prices are refused. For example, "0" gives the toast and no request is
        // sent.
        if (price < 1) {
            Toast.makeText(this, getString(R.string.please_check_the_price), Toast.LENGTH_LONG).show();
            return;
        }

        Bundle params = new Bundle();
        params.putString("ItemID", "trade_card");
        params.putString("Registration", "afterReg");
        params.putString("Device","Android");
        firebaseAnalytics.logEvent("trade_card_sell", params);
        facebookLogger.logEvent("trade_card_sell",params);

        showProgress();
        int userId = new PrefsManager(this).getUserId();
        // The listing targets the selected issued copy's id, not cardId, so the copy chosen in the
        // issued list is the one that goes on sale.
        Call<CardIssueResponse> call = api.doSellCard(userId, selectedIssuedCard.getId(), price);
        call.enqueue(new Callback<CardIssueResponse>() {
            @Override
            public void onFailure(Call<CardIssueResponse> call, Throwable ex) {
                dismissProgress();
                ErrorHandler.handleThrowableError(CardActivity.this, ex);
            }

            @Override
            public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
                dismissProgress();
                if (ErrorHandler.handleErrorBody(CardActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                // With a null body, mode stays SELL and the screen is not refreshed.
                if (response.body() != null) {
                    cardInfo.setHistory(response.body().getHistory());
                    // After listing, the response history replaces the local one, and its id is
                    // what a later reload in STOP_SELLING looks the card up by. The screen
                    // switches to the stop-selling bar without a reload.
                    tradeHistoryId = cardInfo.getHistory().getId();
                    mode = CARD_ACTIVITY_MODE_STOP_SELLING;
                    refreshView();
                }
            }
        });
    }

    /**
     * Returns silently when no card or no trade history is loaded, because the request needs the
     * history's card issued id. On success mode returns to SELL and the card is reloaded by
     * cardId.
     */
    private void stopSelling() {
        if (cardInfo == null) {
            return;
        }

        if (cardInfo.getHistory() == null) {
            return;
        }

        showProgress();
        int userId = new PrefsManager(this).getUserId();
        Call<CardIssueResponse> call = api.doStopSellingCard(userId, cardInfo.getHistory().getCardIssuedId());
        call.enqueue(new Callback<CardIssueResponse>() {
            @Override
            public void onFailure(Call<CardIssueResponse> call, Throwable ex) {
                dismissProgress();
                ErrorHandler.handleThrowableError(CardActivity.this, ex);
            }

            @Override
            public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
                dismissProgress();
                if (ErrorHandler.handleErrorBody(CardActivity.this, response.errorBody(), response.code())) {
                    return;
                }

                mode = CARD_ACTIVITY_MODE_SELL;
                loadCard();
            }
        });
    }

    /**
     * 顯示輸入交易卡費用的輸入框
     */
    private void showSellPriceInput() {
        // The input stays visible until the next refreshView, which sets it back to GONE.
        View bottomLayoutSellPriceInput = findViewById(R.id.bottomLayoutSellPriceInput);
        bottomLayoutSellPriceInput.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the dialog once and reuses it for every request. dismissProgress hides it without
     * clearing the field.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = MyApplication.iniProgressDialog(this, getString(R.string.loading), null);
        }

        progressDialog.show();
    }

    /**
     * Collapses the list when it is visible: the arrow points up and the list becomes GONE.
     * Otherwise it expands the list, with the arrow pointing down. The adapter is created on the
     * first expansion. Every expansion refills it from cardInfo, so expanding needs a loaded
     * cardInfo with a non-null issued list, which addAll receives directly.
     */
    private void toggleIssuedList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        ImageButton imageButtonArrow = findViewById(R.id.imageButtonArrow);

        if (recyclerView.getVisibility() == View.VISIBLE) {
            imageButtonArrow.setImageResource(R.drawable.icon_arrow_up_light);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        imageButtonArrow.setImageResource(R.drawable.icon_arrow_down_light);
        recyclerView.setVisibility(View.VISIBLE);

        if (recyclerView.getAdapter() == null) {
            // The layout manager is built with the application context, not the activity.
            recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.context));
            CardIssuedAdapter adapter = new CardIssuedAdapter(this);
            adapter.setListener(issuedCardListener);
            recyclerView.setAdapter(adapter);
        }

        CardIssuedAdapter adapter = (CardIssuedAdapter) recyclerView.getAdapter();
        adapter.getCardIssueds().clear();
        adapter.getCardIssueds().addAll(cardInfo.getIssuedCards());
        adapter.notifyDataSetChanged();
    }

    private void showBuyBar() {
        View bottomLayoutBuy = findViewById(R.id.bottomLayoutBuy);
        bottomLayoutBuy.setVisibility(View.VISIBLE);
    }

    private void showStopSellingBar() {
        View bottomLayoutStopSelling = findViewById(R.id.bottomLayoutStopSelling);
        bottomLayoutStopSelling.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the sell bar with the selected copy's serial number, or the empty-serial text when no
     * copy is selected, plus the edition size from the card's max card number. Both refreshView
     * and the issued-card listener call it, so cardInfo.getCard() must be non-null on either path.
     */
    @SuppressLint("SetTextI18n")
    private void showSellBar() {
        CardModel card = cardInfo.getCard();

        View bottomLayout = findViewById(R.id.bottomLayoutSellMain);
        bottomLayout.setVisibility(View.VISIBLE);

        TextView txtCardNo = bottomLayout.findViewById(R.id.textViewCardNo);
        TextView txtCardTotalNo = bottomLayout.findViewById(R.id.textViewCardTotalNo);

        if (selectedIssuedCard != null) {
            txtCardNo.setText(String.format(Locale.getDefault(), getString(R.string.pack_open_serial_number), selectedIssuedCard.getCardNo()));
        } else {
            txtCardNo.setText(R.string.pack_open_serial_number_empty);
        }
        txtCardTotalNo.setText(String.format(Locale.getDefault(), getString(R.string.pack_open_edition_size), card.getMaxCardNo()));
    }

    /**
     * Shows the same content as showSellBar, then hides the button that opens the price input.
     * INVISIBLE keeps that button's space, so the bar's layout does not shift.
     */
    @SuppressLint("SetTextI18n")
    private void showSellBarWithoutPrice() {
        CardModel card = cardInfo.getCard();

        View bottomLayout = findViewById(R.id.bottomLayoutSellMain);
        bottomLayout.setVisibility(View.VISIBLE);

        TextView txtCardNo = bottomLayout.findViewById(R.id.textViewCardNo);
        TextView txtCardTotalNo = bottomLayout.findViewById(R.id.textViewCardTotalNo);

        if (selectedIssuedCard != null) {
            txtCardNo.setText(String.format(Locale.getDefault(), getString(R.string.pack_open_serial_number), selectedIssuedCard.getCardNo()));
        } else {
            txtCardNo.setText(R.string.pack_open_serial_number_empty);
        }
        txtCardTotalNo.setText(String.format(Locale.getDefault(), getString(R.string.pack_open_edition_size), card.getMaxCardNo()));

        View buttonSellShowPriceInput = bottomLayout.findViewById(R.id.buttonSellShowPriceInput);
        buttonSellShowPriceInput.setVisibility(View.INVISIBLE);
    }

    /**
     * Hidden in onCreate and first shown by refreshView, so nothing appears until a load succeeds.
     */
    private View mainLayout;

    /**
     * Rebuilds the screen from cardInfo and mode. The coin count comes from the stored login
     * profile and is formatted with the default locale's grouping; for example, 12345 becomes
     * "12,345" in an English locale. All four bottom areas are reset first, so a bar left from an
     * earlier mode never stays visible beside the new one.
     */
    private void refreshView() {
        UserProfile user = new PrefsManager(this).getLoginUser();
        if (user != null) {
            String qty = NumberFormat.getNumberInstance().format(user.getCoin());
            LinearLayout btnCharge = findViewById(R.id.btnCharge);
            TextView tv = btnCharge.findViewById(R.id.text_view_coin);
            tv.setText(qty);
        }

        mainLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.bottomLayoutSellMain).setVisibility(View.INVISIBLE);
        findViewById(R.id.bottomLayoutSellPriceInput).setVisibility(View.GONE);
        findViewById(R.id.bottomLayoutStopSelling).setVisibility(View.INVISIBLE);
        findViewById(R.id.bottomLayoutBuy).setVisibility(View.INVISIBLE);

        // Without a card in the response the main layout is shown with every bottom bar hidden.
        if (cardInfo != null && cardInfo.getCard() != null) {
            CardModel card = cardInfo.getCard();

            // The card's own color string is only checked for presence. When present, the
            // background is always the fixed translucent black below.
            if (!TextUtils.isEmpty(card.getBgColor())) {
                int color = Color.parseColor("#CC000000");
                mainLayout.setBackgroundColor(color);
            }
            TextView toolBarTitle = findViewById(R.id.toolbarTitle);
            toolBarTitle.setText(card.getDisplayName());

            // A new layout manager and adapter are built on every refresh. Only a manual drag
            // toward the top can swipe the card. A card swiped off reaches onCardDisappeared,
            // which finishes the activity.
            CardStackLayoutManager manager = new CardStackLayoutManager(this, swipeListener);
            manager.setSwipeableMethod(SwipeableMethod.Manual);
            manager.setDirections(Collections.singletonList(Direction.Top));
            cardStackView.setLayoutManager(manager);

            ArrayList<CardModel> cards = new ArrayList<>();
            cards.add(card);
            CardAdapter adapter = new CardAdapter(this, cards);
            cardStackView.setAdapter(adapter);

            TextView textViewCardCount = findViewById(R.id.textViewCardCount);
            // The owned-copy count appears only in SELL and VIEW, and only with at least one
            // issued copy; with 3 copies the card_own text is formatted with 3. BUY and
            // STOP_SELLING always hide it.
            if (mode == CARD_ACTIVITY_MODE_SELL && cardInfo.getIssuedCards() != null && cardInfo.getIssuedCards().size() > 0) {
                textViewCardCount.setVisibility(View.VISIBLE);
                textViewCardCount.setText(String.format(Locale.getDefault(), getString(R.string.card_own), cardInfo.getIssuedCards().size()));
            } else if (mode == CARD_ACTIVITY_MODE_VIEW && cardInfo.getIssuedCards() != null && cardInfo.getIssuedCards().size() > 0) {
                textViewCardCount.setVisibility(View.VISIBLE);
                textViewCardCount.setText(String.format(Locale.getDefault(), getString(R.string.card_own), cardInfo.getIssuedCards().size()));
            } else {
                textViewCardCount.setVisibility(View.INVISIBLE);
            }

            // There is no default branch, so a mode value outside the four constants leaves every
            // bar hidden.
            switch (mode) {
                case CARD_ACTIVITY_MODE_BUY:
                    showBuyBar();
                    break;
                case CARD_ACTIVITY_MODE_SELL:
                    showSellBar();
                    break;
                case CARD_ACTIVITY_MODE_STOP_SELLING:
                    showStopSellingBar();
                    break;
                case CARD_ACTIVITY_MODE_VIEW:
                    showSellBarWithoutPrice();
                    break;

            }
        }
    }

    /**
     * Only sends a broadcast. Opening the coin page is left to whichever receiver handles this
     * action.
     */
    @OnClick(R.id.btnCharge)
    void onClickBtnCharge() {
        Intent intent = new Intent();
        intent.setAction("com.pickit.SHOW_COIN_PAGE_ACTION");
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content view, which keeps this window out of screenshots
        // and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Must follow setContentView so that cardStackView can be found in the inflated layout.
        ButterKnife.bind(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookLogger = AppEventsLogger.newLogger(this);
        soundHelper = new SoundHelper(this);

        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // Missing extras fall back to 0 for both ids and to VIEW for the mode.
        cardId = intent.getIntExtra("CARD_ID", 0);
        tradeHistoryId = intent.getIntExtra("TRADE_HISTORY_ID", 0);
        mode = intent.getIntExtra("CARD_ACTIVITY_MODE", CardActivity.CARD_ACTIVITY_MODE_VIEW);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.buttonSellShowPriceInput)
                .setOnClickListener(this::onShowPriceInputClicked);

        findViewById(R.id.buttonSell)
                .setOnClickListener(this::onSellClicked);

        findViewById(R.id.buttonStopSelling)
                .setOnClickListener(this::onStopSellingClicked);

        findViewById(R.id.buttonBuy)
                .setOnClickListener(this::onBuyClicked);

        findViewById(R.id.imageButtonArrow)
                .setOnClickListener(this::onArrowClicked);

        EditText editTextCoinPrice = findViewById(R.id.editTextCoinPrice);
        Button buttonSell = findViewById(R.id.buttonSell);
        // Only recolors the sell button: grey while the price is empty, white once it has text.
        // The button stays clickable either way, and sellCard does the real validation.
        editTextCoinPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 1 ){//edittext欄位為空
                    buttonSell.setTextColor(getResources().getColor(R.color.textColor80Grey));
                }else{ //edittext欄位有值
                    buttonSell.setTextColor(getResources().getColor(R.color.textColorWhite));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        observeCoinState();
    }

    /**
     * Releases the sound helper and closes a progress dialog that is still open when the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundHelper.destroy();
        dismissProgress();
    }

    /**
     * Reloads the card every time the screen returns to the foreground, including straight after
     * onCreate, so viewModel is already set when a buy callback can arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCard();
    }

    /**
     * Non-static inner adapter holding exactly the one card that refreshView passes in. Taps use
     * the outer activity's soundHelper.
     */
    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<CardModel> cards;
        private Context context;

        CardAdapter(Context context, ArrayList<CardModel> cards) {
            this.context = context;
            this.cards = cards;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_card_stack_cardview, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof CardViewHolder) {
                CardViewHolder holder = (CardViewHolder) viewHolder;
                CardModel card = cards.get(position);

                Glide.with(context) //設置圖片加載路徑
                        .load(card.getImageUrl()) //加載的圖片路徑
                        .placeholder(R.drawable.card_default) //占位圖
                        .into(holder.picture); //圖片要設置的控件
                // The tag records which URL the image view holds, and onCardImageClicked reads it
                // to decide which side to load next.
                holder.picture.setTag(card.getImageUrl());

                holder.picture.setOnClickListener(v -> {
                    onCardImageClicked(card, holder, v);
                });

                // Sizing example. On a 1080x1920 screen: 1080 is not below 700 + 2·150 = 1000, so
                // the width stays 700 and the height is 700·84/60 = 980, within 1920 − 300. On a
                // 720-wide screen the width becomes 420 and the height 588. On a 1080x1000 screen
                // a height of 980 exceeds 700, so the height becomes 700 and the width 500.
                float maxScaledWidth = 700.0f;
                float margin = 150.0f;

                float screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                float screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

                //依螢幕大小縮放卡片，保留邊距並維持 60:84 的比例
                float scaleItemWidth = maxScaledWidth;
                if (screenWidth < maxScaledWidth + margin * 2) {
                    scaleItemWidth = screenWidth - margin * 2;
                }

                float scaleItemHeight = scaleItemWidth * 84 / 60;
                if (scaleItemHeight > screenHeight - margin * 2) {
                    scaleItemHeight = screenHeight - margin * 2;
                    scaleItemWidth = 60 * scaleItemHeight / 84;
                }

                // Sizes are truncated to whole pixels. Centering assumes the card picture sits
                // inside a RelativeLayout in the item layout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) scaleItemWidth, (int) scaleItemHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                holder.picture.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        class CardViewHolder extends RecyclerView.ViewHolder {
            final ImageView picture;

            CardViewHolder(View view) {
                super(view);
                picture = view.findViewById(R.id.cardPicture);
            }
        }

        /**
         * 以翻轉動畫換上新的卡片圖片
         */
        private void loadCardImage(final ImageView imageView, String imageUrl) {
            // Fakes a flip. Once Glide delivers the new drawable, scaleX shrinks from 1 to 0 over
            // 50 ms, the drawable is swapped at the end, and scaleX grows back to 1 over 50 ms.
            // The cross-fade option has no visible effect here, because the custom target sets the
            // drawable itself.
            Glide.with(this.context)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {

                            ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
                            ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
                            shrinkAnimator.setInterpolator(new DecelerateInterpolator());
                            expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            shrinkAnimator.setDuration(50);
                            expandAnimator.setDuration(50);
                            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    imageView.setImageDrawable(resource);
                                    expandAnimator.start();

                                }
                            });

                            expandAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                }
                            });

                            shrinkAnimator.start();
                        }

                        // Nothing is cleared, so the view keeps whatever drawable it last showed.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

            // The tag changes as soon as the load starts, before the image arrives, so a second
            // quick tap already sees the new side recorded.
            imageView.setTag(imageUrl);
        }

        /**
         * Cards without a back image ignore taps and play no sound. Otherwise the flip sound plays
         * before the new image starts loading.
         */
        private void onCardImageClicked(CardModel card, CardViewHolder holder, View v) {
            if (TextUtils.isEmpty(card.getCardBackImageUrl())) {
                return;
            }

            soundHelper.play(SoundHelper.SoundItem.FLIP);
            if (holder.picture.getTag() == card.getImageUrl()) {
                loadCardImage(holder.picture, card.getCardBackImageUrl());
            } else {
                loadCardImage(holder.picture, card.getImageUrl());
            }
        }
    }

    /**
     * Only onCardDisappeared acts: once the single card leaves the stack, the activity finishes.
     * This field is initialised before any refreshView can pass it to a layout manager.
     */
    private CardStackListener swipeListener = new CardStackListener() {
        @Override
        public void onCardDragging(Direction direction, float ratio) {
        }

        @Override
        public void onCardSwiped(Direction direction) {
        }

        @Override
        public void onCardRewound() {
        }

        @Override
        public void onCardCanceled() {
        }

        @Override
        public void onCardAppeared(View view, int position) {
        }

        @Override
        public void onCardDisappeared(View view, int position) {
            finish();
        }
    };

    /**
     * Picking a copy stores it as the one to sell and collapses the list, since the list is
     * visible when a row is tapped. It then redraws the serial number through showSellBar, which
     * makes the sell bar visible whatever the current mode.
     */
    private CardIssuedAdapter.OnIssuedCardListener issuedCardListener = new CardIssuedAdapter.OnIssuedCardListener() {
        @Override
        public void issuedCardSelected(IssuedCard issuedCard) {
            selectedIssuedCard = issuedCard;
            toggleIssuedList();
            showSellBar();
        }
    };

}
