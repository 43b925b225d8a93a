// Stand-in for Google Play Billing (the billing service is not available here).
// ConsumeResponseListener: the result of BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
