package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;

/** For tests only: fills the billing stand-in's store, which otherwise answers unpaid. */
public final class TestStore {
    private TestStore() {
    }

    /** Puts a product, given as SkuDetails JSON, into the store. */
    public static void addProduct(String skuDetailsJson) throws JSONException {
        SkuDetails details = new SkuDetails(skuDetailsJson);
        GoogleBillingUtil.getInstance().products.put(details.getSku(), details);
    }

    /** Puts an owned purchase of the given sku type, given as Purchase JSON, into the store. */
    public static void addPurchase(String skuType, String purchaseJson) throws JSONException {
        GoogleBillingUtil store = GoogleBillingUtil.getInstance();
        Purchase purchase = new Purchase(purchaseJson, GoogleBillingUtil.sign(purchaseJson));
        store.history.computeIfAbsent(skuType, type -> new ArrayList<>()).add(purchase);
        store.ownedTokens.add(purchase.getPurchaseToken());
    }
}
