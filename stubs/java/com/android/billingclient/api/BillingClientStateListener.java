// Stand-in for Google Play Billing (the billing service is not available here).
// BillingClientStateListener: the result of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
