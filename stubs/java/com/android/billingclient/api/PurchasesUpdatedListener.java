// Stand-in for Google Play Billing (the billing service is not available here).
// PurchasesUpdatedListener: the result of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
