/*
 * Runs a coin shop screen that sells coin products through in-app billing and hands out a free
 * coin reward on a cooldown. onCreate binds views, builds the product grid and connects the
 * billing client. Once billing is ready, the client loads product details into the adapter and
 * consumes any purchases the user still owns. A purchase made in the billing flow arrives at
 * purchaseListener and is consumed. Its token and product id are then posted to the server, whose
 * reply replaces the stored user's coin count and plays an animation. Each resume fetches the
 * free-coin status, and a Timer either shows available coins or counts down the cooldown,
 * cancelled on pause and on every recomputation.
 */
package com.talralix.pickit.point;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.point.adapter.PointShopPurchaseAdapter;

import common.MyApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import api.ApiClient;
import api.ErrorHandler;
import api.PointShopApi;

import retrofit2.Call;
import retrofit2.Callback;

import app.network.response.CoolTimeInfo;
import app.network.response.UserProfile;

import app.support.PrefsManager;

import retrofit2.Response;

public class PointShopActivity extends AppCompatActivity {
    private static final String TAG = PointShopActivity.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in onCreate, so these view fields must stay non-private and are
     * null until that call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /** 충전하기 버튼 레이아웃 */
    @BindView(R.id.btnCharge)
    LinearLayout btnCharge;

    @BindView(R.id.animationViewFreeCoin)
    LottieAnimationView animationViewFreeCoin;

    @BindView(R.id.animationViewPurchaseCoin)
    LottieAnimationView animationViewPurchaseCoin;

    /**
     * Created in onCreate; supplies the user id for every server call and the stored login user
     * whose coin count is shown and overwritten.
     */
    private PrefsManager session;

    /** Point Shop API */
    private PointShopApi apiService = ApiClient.getClient().create(PointShopApi.class);

    /** 남은 쿨타임 (초로 명시됨) */
    private Integer cooltimeSec;

    /** 사용 가능한 코인 */
    private Integer availableCoin;

    /** 쿨타임 시간 (초) */
    private Integer fullCooltimeSec = 24 * 60 * 60;

    /** 앱내 결제 Client */
    private BillingClient billingClient;

    /** 앱내 구매 결과 */
    private ArrayList<Purchase> purchases;

    /** 포인트 상점 코인 상품 아답터 */
    private PointShopPurchaseAdapter purchaseAdapter;

    /** 포인트 상점에 남은 시간 표시하기 위한 타이머 변수 */
    private Timer timer = null;

    /** 포인트 상점 카운트 다운 종료 시각 */
    private long endTimeMillis;

    /**
     * 구매 이벤트 리스너
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        // Receives the outcome of launchBillingFlow. Every non-empty list is appended to
        // purchases, even when the result is not OK, so that findSkuByToken can later map a
        // consumed token back to its product id.
        @Override
        public void onPurchasesUpdated(
                @NonNull BillingResult billingResult,
                List<Purchase> list) {
            // A null or empty list leaves both the recorded purchases and the server untouched.
            if (list == null || list.size() == 0)
                return;

            purchases.addAll(list);

            int responseCode = billingResult.getResponseCode();

            // Only an OK result leads to consumption, and consumePurchase further filters by
            // purchase state.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : list) {
                    consumePurchase(purchase);
                }
            }
        }
    };

    /**
     * 아이템 소비 처리을 위한 이베트 리스너
     */
    private ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        // The server report is posted to the main looper so sendPurchaseToServer can show a dialog
        // and touch views whatever thread this callback runs on.
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // Only purchases delivered through purchaseListener are in the searched list, so a
                // token consumed from the startup query finds no product id here.
                String skuId = findSkuByToken(purchaseToken);

                // With no matching product id nothing is sent to the server, although the item has
                // already been consumed.
                if (skuId == "") return;

                // Handle the success of the consume operation.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendPurchaseToServer(purchaseToken, skuId);
                    }
                });
            }
        }
    };

    /**
     * 토큰을 이용해 구매 결과를 SKU 아이템을 찾음
     */
    private String findSkuByToken(String purchaseToken) {
        // Linear scan where the first purchase with the token wins, and only the first product id
        // of that purchase is returned.
        for (Purchase purchase : this.purchases) {
            if (TextUtils.equals(purchase.getPurchaseToken(), purchaseToken))
                return purchase.getSkus().get(0);
        }

        return "";
    }

    /**
     * 포이트 결제 아이템 소비 처리
     */
    private void consumePurchase(Purchase purchase) {
        // Pending purchases are skipped here and stay unconsumed until they are reported again as
        // PURCHASED.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The consume result goes to consumeListener, which is what triggers the server
            // report.
            ConsumeParams.Builder params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());

            // Consume the purchase async.
            billingClient.consumeAsync(params.build(), consumeListener);
        }
    }

    /**
     * 결제 서비스에 접속을 시도한다.
     */
    private void connectBillingClient() {
        // Builds a new client on each call. purchaseListener is registered so purchases from the
        // billing flow come back to this activity.
        billingClient =
                BillingClient.newBuilder(this)
                        .setListener(purchaseListener)
                        .enablePendingPurchases()
                        .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // 클라이언트 설정은 비동기식이며 설정이 완료되면 지정된 수신기가 호출됨
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();

                // Setup success starts two independent async requests: loading product details for
                // the grid and querying purchases the user already owns.
                if (responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    // BillingClient가 준비되었다. 여기서 구매를 쿼리할 수 있다.
                    querySkuDetails();

                    // 결제가 완료된 것이 있다면 소비 처리
                    QueryPurchasesParams queryParams = QueryPurchasesParams
                            .newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    // The purchases parameter shadows the field, so these results are not added to
                    // this.purchases. They are consumed without the PURCHASED check that
                    // consumePurchase applies, and their results go to the same consumeListener.
                    billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {

                                // 결제가 완료된 상품이 있으면 소비 처리
                                for (Purchase purchase : purchases) {

                                    ConsumeParams.Builder params = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken());

                                    // Consume the purchase async.
                                    billingClient.consumeAsync(params.build(), consumeListener);

                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * RecyclerView 설정
     */
    private void setupRecyclerView() {
        // Shows the stored coin balance before any server or billing data arrives.
        updateCoinText();

        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item 0 fills both columns and the rest pair up. For example, five items lay out
                // as item 0 alone, then items 1–2, then items 3–4.
                return position == 0 ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(mGridLayoutManager);
        // Turning off change animations makes item-changed updates redraw in place instead of
        // cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Starts empty; querySkuDetails fills it once billing setup succeeds.
        purchaseAdapter = new PointShopPurchaseAdapter(this, new ArrayList<SkuDetails>());
        recyclerView.setAdapter(purchaseAdapter);

        purchaseAdapter.setListener(new PointShopPurchaseAdapter.OnPurchaseListener() {
            @Override
            public void click(SkuDetails skuDetail) {
                // The click only opens the billing flow; its result arrives later through
                // purchaseListener, not here.
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();

                billingClient.launchBillingFlow(PointShopActivity.this, flowParams);
            }

            /**
             * 무료 포이트를 받는다.
             */
            @Override
            public void getFreeCoin() {
                // The progress dialog stays up until either callback dismisses it.
                final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(PointShopActivity.this);
                progressDialog.show();
                apiService.doPostFreeCoin(session.getUserId()).enqueue(new Callback<CoolTimeInfo>() {
                    @Override
                    public void onFailure(@NonNull Call<CoolTimeInfo> call, @NonNull Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(PointShopActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(@NonNull Call<CoolTimeInfo> call, @NonNull Response<CoolTimeInfo> response) {
                        progressDialog.dismiss();
                        // When the error handler reports that it dealt with an error response, the
                        // reply is not read.
                        if (ErrorHandler.handleErrorBody(PointShopActivity.this, response.errorBody(), response.code())) return;

                        CoolTimeInfo result = response.body();

                        if (result == null)
                            return;

                        // The server's coin total replaces the stored one rather than being added
                        // to it.
                        UserProfile sessUser = session.getLoginUser();
                        sessUser.setCoin(result.getCoin());
                        session.setLoginUser(sessUser);

                        // The new status restarts the countdown through updateCooltime.
                        cooltimeSec = result.getCooltimeSec();
                        availableCoin = result.getAvailableCoin();

                        updateCoinText();
                        updateCooltime();

                        playFreeCoinAnimation();

                        Toast.makeText(PointShopActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 무료 코인 받기 버를 눌러서 코인을 받았을 때 사용되는 애니메이션
     */
    private boolean playFreeCoinAnimation() {
        // Old listeners are removed before each play so repeated rewards do not stack listeners on
        // the same view.
        animationViewFreeCoin.removeAllAnimatorListeners();
        animationViewFreeCoin.setVisibility(View.VISIBLE);
        animationViewFreeCoin.playAnimation();
        animationViewFreeCoin.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE hides the overlay but keeps its layout space.
                animationViewFreeCoin.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        return true;
    }

    /**
     * 포인트 구매시 사용되는 애니메이션
     */
    private boolean playPurchaseCoinAnimation() {
        animationViewPurchaseCoin.removeAllAnimatorListeners();
        animationViewPurchaseCoin.setVisibility(View.VISIBLE);
        animationViewPurchaseCoin.playAnimation();
        animationViewPurchaseCoin.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationViewPurchaseCoin.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        return true;
    }

    /**
     * 포인트 상점 상태(쿨타임, 사용 가능한 코인)를 가져옴
     */
    private void fetchPointShopStatus() {
        // Runs on every resume and again when the countdown reaches zero.
        apiService.doGetPointShopStatus(session.getUserId()).enqueue(new Callback<CoolTimeInfo>() {
            @Override
            public void onResponse(@NonNull Call<CoolTimeInfo> call, @NonNull Response<CoolTimeInfo> response) {
                if (ErrorHandler.handleErrorBody(PointShopActivity.this, response.errorBody(), response.code())) return;

                CoolTimeInfo info = response.body();

                // A null body keeps the previous values and any running countdown.
                if (info != null ) {
                    cooltimeSec = info.getCooltimeSec();
                    availableCoin = info.getAvailableCoin();

                    updateCooltime();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CoolTimeInfo> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * 구입 결과를 서버 전송 및 처리
     * @param purchaseToken 구매 토큰
     * @param sku 구매 아이템 ID
     */
    private void sendPurchaseToServer(String purchaseToken, String sku) {
        // 프로그레스 다이얼로그 생성
        ProgressDialog progressDialog = null;
        // The dialog is only shown while the activity is not finishing, so self can be null and
        // both callbacks check it.
        if (!isFinishing()) {
            progressDialog = MyApplication.defaultProgressDialog(this);
            progressDialog.show();
        }

        final UserProfile sessUser = session.getLoginUser();
        // Body keys sent to the server with the user id from the session.
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("purchase_token", purchaseToken);
        startParams.put("sku", sku);

        final ProgressDialog self = progressDialog;

        apiService.doPostPurchasePoint(sessUser.getId(), startParams).enqueue(new Callback<CoolTimeInfo>() {
            @Override
            public void onFailure(@NonNull Call<CoolTimeInfo> call, @NonNull Throwable t) {
                // 프로그레스 다이얼로그 종료
                if (self != null) {
                    // Both callbacks close the dialog before handling the result, so it never
                    // outlives the request.
                    self.hide();
                    self.dismiss();
                }

                ErrorHandler.handleThrowableError(PointShopActivity.this, t);
            }

            @Override
            public void onResponse(@NonNull Call<CoolTimeInfo> call, @NonNull Response<CoolTimeInfo> response) {
                // 프로그레스 다이얼로그 종료
                if (self != null) {
                    self.hide();
                    self.dismiss();
                }

                if (ErrorHandler.handleErrorBody(PointShopActivity.this, response.errorBody(), response.code())) return;

                CoolTimeInfo result = response.body();

                if (result == null)
                    return;
                // The stored user's coin count is set to the server's total after the purchase is
                // recorded.
                sessUser.setCoin(result.getCoin());

                session.setLoginUser(sessUser);

                updateCoinText();
                playPurchaseCoinAnimation();

                Toast.makeText(PointShopActivity.this, R.string.thankyou_for_purchase, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     *  Query Sku Details (아이템 상세 정보)
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();

        skuList.add("coin_2000");
        skuList.add("coin_6000");
        skuList.add("coin_18000");
        skuList.add("coin_50000");

        skuList.add("subscription_1");

        // All ids, including the subscription one, are queried with the one-time product type.
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            private int compareByPrice(SkuDetails arg0, SkuDetails arg1) {
                // Orders products ascending by price in micros, so 1,100,000 sorts before
                // 3,300,000.
                return arg0.getPriceAmountMicros() > arg1.getPriceAmountMicros() ? 1 : -1;
            }

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                if (list !=  null) {
                    Collections.sort(list, (arg0, arg1) -> compareByPrice(arg0, arg1));

                }

                purchaseAdapter.setSkuDetails(list);
            }
        });
    }

    /**
     * Update Cooltime
     */
    private void updateCooltime() {
        // Any running countdown is cancelled first, so at most one Timer ticks at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Status can arrive before the grid exists; nothing is drawn then.
        if (purchaseAdapter == null)
            return;

        // An available coin count takes priority over the cooldown: the count is shown with a full
        // bar and no countdown runs.
        if (availableCoin != null) {
            purchaseAdapter.updateRewardTextAndProgress(String.valueOf(availableCoin), 100);
        } else if (cooltimeSec != null) {
            // For example, a cooltimeSec of 3600 sets the end 3,600,000 ms from now. The full
            // 86,400 seconds still fits in the int product.
            endTimeMillis = System.currentTimeMillis() + cooltimeSec * 1000;

            timer = new Timer();
            // The first tick comes 500 ms after scheduling, then one every 500 ms on the Timer's
            // own thread.
            timer.schedule(new CountdownTask(), 500, 500);
        } else {
            // When neither value is known, a placeholder is shown with an empty bar.
            purchaseAdapter.updateRewardTextAndProgress("--:--:--", 0);
        }
    }

    /**
     * Update Coin Text
     */
    private void updateCoinText() {
        UserProfile sessUser = session.getLoginUser();
        if (sessUser == null)
            return;

        // Uses locale grouping, so 18000 shows as 18,000 in an English locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        String text = numberFormat.format(sessUser.getCoin());
        ((TextView)btnCharge.findViewById(R.id.text_view_coin)).setText(text);
    }

    /**
     * 초기화
     */
    private void init() {
        setupRecyclerView();
    }

    /* Clicks */

    @OnClick(R.id.btnClose)
    void clickBtnClose() {
        onBackPressed();
    }

    /**
     * 뒤로가기 버튼 처리
     */
    @Override
    public void onBackPressed() {
        // When this screen is the only activity in its task, back opens MainActivity in a cleared
        // task instead of leaving the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(PointShopActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /* Activity Lifecycle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointshop);
        ButterKnife.bind(this);
        session = new PrefsManager(this);
        // The list must exist before connectBillingClient, whose listeners append to it and search
        // it.
        purchases = new ArrayList<>();

        // init runs before the billing connection so purchaseAdapter exists when product details
        // arrive.
        init();
        connectBillingClient();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the countdown while hidden; onResume fetches status again and restarts it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        fetchPointShopStatus();

    }

    /**
     * 포인트 상점 카운트 다운을 보여줌
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The remaining time is computed on the Timer thread, and all view work is posted to
            // the UI thread.
            final long remainingMillis = endTimeMillis - System.currentTimeMillis();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once time runs out, the timer stops and the bar fills, and a fresh status
                    // fetch decides what is shown next.
                    if (remainingMillis < 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        purchaseAdapter.updateRewardTextAndProgress("00:00:00", 100);

                        fetchPointShopStatus();

                        return;
                    }

                    // For example, 3,723,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3723 − 3600
                    // − 120 = 3 seconds, shown as 01:02:03.
                    int hours = (int) TimeUnit.MILLISECONDS.toHours(remainingMillis);
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(remainingMillis) - (hours * 60);
                    int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(remainingMillis) - (hours * 60 * 60) - (minutes * 60);

                    // Progress is the elapsed share of the full 24-hour cooldown. For example,
                    // 21,600,000 ms remaining gives 100 − 25 = 75.
                    int completion = 100 - (int)(remainingMillis * 100.0f / (fullCooltimeSec * 1000.0f));


                    purchaseAdapter.updateRewardTextAndProgress(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds), completion);
                }
            });
        }
    }
}
