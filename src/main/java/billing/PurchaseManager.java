package billing;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talralix.pickit.main.MainActivity;

import java.util.HashMap;
import java.util.List;

import api.ApiClient;
import api.ErrorHandler;
import api.PointShopApi;
import app.network.response.CoolTimeInfo;
import app.network.response.UserProfile;
import app.support.PrefsManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settles coin purchases that were paid but never credited, e.g. when the app stopped between the
 * payment and the report to the server. Such purchases are still owned in the billing client; each
 * one is consumed and then reported to the server, the same way PointShopActivity settles a new
 * purchase. The billing connection is opened when the manager is first created.
 */
public class PurchaseManager {

    private static PurchaseManager instance;

    private final Context context;
    private final BillingClient billingClient;
    private final PointShopApi apiService = ApiClient.getClient().create(PointShopApi.class);
    private boolean connected = false;
    /**
     * Set when processFailurePurchases is called before the connection is ready.
     */
    private boolean processWhenConnected = false;

    private PurchaseManager(Context context) {
        this.context = context.getApplicationContext();
        // No billing flow is launched from this client, so there are no purchase updates to handle.
        billingClient = BillingClient.newBuilder(this.context)
                .setListener((billingResult, purchases) -> { })
                .enablePendingPurchases()
                .build();
        connect();
    }

    public static synchronized PurchaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseManager(context);
        }
        return instance;
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                connected = true;
                if (processWhenConnected) {
                    processWhenConnected = false;
                    processFailurePurchases();
                }
            }
        });
    }

    /**
     * Asks the billing client for the coin purchases the user still owns and settles each one that
     * is paid. Nothing is done without a logged-in user, since the coins could not be credited.
     */
    public void processFailurePurchases() {
        if (new PrefsManager(context).getUserId() < 1) {
            return;
        }
        if (!connected) {
            processWhenConnected = true;
            connect();
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, this::onOwnedPurchases);
    }

    private void onOwnedPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are not paid yet; they stay owned until they are.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            String sku = purchase.getSkus().get(0);
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // Only a purchase that was consumed here is reported, so none is credited twice.
            billingClient.consumeAsync(consumeParams, (consumeResult, purchaseToken) -> {
                if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    sendPurchaseToServer(purchaseToken, sku);
                }
            });
        }
    }

    private void sendPurchaseToServer(String purchaseToken, String sku) {
        final PrefsManager prefs = new PrefsManager(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("purchase_token", purchaseToken);
        params.put("sku", sku);

        apiService.doPostPurchasePoint(prefs.getUserId(), params).enqueue(new Callback<CoolTimeInfo>() {
            @Override
            public void onFailure(Call<CoolTimeInfo> call, Throwable t) {
                ErrorHandler.handleThrowableError(context, t);
            }

            @Override
            public void onResponse(Call<CoolTimeInfo> call, Response<CoolTimeInfo> response) {
                if (ErrorHandler.handleErrorBody(context, response.errorBody(), response.code())) return;

                CoolTimeInfo result = response.body();
                if (result == null) return;

                // The server answers with the new balance, which replaces the stored one.
                UserProfile user = prefs.getLoginUser();
                if (user != null && result.getCoin() != null) {
                    user.setCoin(result.getCoin());
                    prefs.setLoginUser(user);
                }

                Intent intent = new Intent(MainActivity.REFRESH_COIN);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }
}
