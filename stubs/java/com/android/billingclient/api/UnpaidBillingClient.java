// Stand-in for Google Play Billing (the billing service is not available here).
// The only BillingClient built here; it answers unpaid. Setup succeeds, each requested SKU gets a
// SkuDetails (title = SKU id, prices $0.99, $1.99, ... in request order), a billing flow always
// ends USER_CANCELED with no purchases, the purchase query answers an empty list and consuming
// answers ITEM_NOT_OWNED. Every answer is posted on the main looper, as the real client answers
// asynchronously on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class UnpaidBillingClient extends BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UnpaidBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> list = new ArrayList<>();
        List<String> skus = params.getSkusList();
        if (skus != null) {
            for (int i = 0; i < skus.size(); i++) {
                String sku = skus.get(i);
                long micros = (i + 1) * 1000000L - 10000L;
                try {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    json.put("title", sku);
                    json.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
                    json.put("price_amount_micros", micros);
                    json.put("price_currency_code", "USD");
                    list.add(new SkuDetails(json.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult canceled = result(BillingResponseCode.USER_CANCELED);
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(canceled, null));
        }
        return canceled;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>()));
    }

    @Override
    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED),
                consumeParams.getPurchaseToken()));
    }
}
