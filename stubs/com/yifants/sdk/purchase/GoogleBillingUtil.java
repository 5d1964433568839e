/*
 * Stand-in for the purchase library com.yifants.sdk.purchase (billing, not rebuilt here). It
 * answers unpaid: build() opens an empty store, so queries find no products and no purchases,
 * buying fails with ITEM_UNAVAILABLE and consuming an unknown token fails. Only the tests' TestStore
 * fills it; a purchase stays owned until consumeAsync(token).
 * Listeners are answered at once, on the calling thread.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GoogleBillingUtil {
    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int responseCode, String skuType, List<SkuDetails> list);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int action, List<GooglePurchase> list);

        void onQueryUnConsumeFail(int responseCode, String msg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String msg);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int historyCount, List<Purchase> purchaseHistoryRecordList);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> list);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFinish(GooglePurchase googlePurchase);

        void onQuerySubValidFail(String msg, int responseCode, String detailErrorMsg);
    }

    private static GoogleBillingUtil instance;

    private Activity activity;
    private final Map<String, String[]> skus = new HashMap<>();
    final Map<String, SkuDetails> products = new HashMap<>();
    /** Every purchase by its sku type, owned or consumed. */
    final Map<String, List<Purchase>> history = new HashMap<>();
    final Set<String> ownedTokens = new HashSet<>();

    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnConsumeFinishedListener onConsumeFinishedListener;
    private OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener;
    private OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener;

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifyPurchaseUtil) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] inAppSkus) {
        skus.put(BillingClient.SkuType.INAPP, inAppSkus);
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] subsSkus) {
        skus.put(BillingClient.SkuType.SUBS, subsSkus);
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    /** Unconsumed orders are reported through the purchases query, never through this listener. */
    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        onConsumeFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        onQueryHistoryQurchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener listener) {
        onQueryPurchasesAsyncListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        this.activity = activity;
        products.clear();
        history.clear();
        ownedTokens.clear();
        onStartSetupFinishedListener.onSetupSuccess();
        return this;
    }

    public void queryInventoryInApp() {
        queryInventory(BillingClient.SkuType.INAPP);
    }

    public void queryInventorySubs() {
        queryInventory(BillingClient.SkuType.SUBS);
    }

    private void queryInventory(String skuType) {
        List<SkuDetails> list = new ArrayList<>();
        String[] wanted = skus.get(skuType);
        for (SkuDetails details : products.values()) {
            if (details.getType().equals(skuType) && wanted != null && Arrays.asList(wanted).contains(details.getSku())) {
                list.add(details);
            }
        }
        onQueryFinishedListener.onQuerySuccess(skuType, list);
    }

    public void purchaseInApp(Activity activity, String sku) {
        // The activity argument is ignored and no Google Play purchase screen opens; the purchase
        // completes at once, and its package name comes from the activity given to build.
        purchase(BillingClient.SkuType.INAPP, sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(BillingClient.SkuType.SUBS, sku);
    }

    private void purchase(String skuType, String sku) {
        SkuDetails details = products.get(sku);
        if (details == null || !details.getType().equals(skuType)) {
            onPurchaseFinishedListener.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        Purchase purchase;
        try {
            purchase = record(skuType, new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString());
        } catch (JSONException e) {
            onPurchaseFinishedListener.onPurchaseError(e.getMessage());
            return;
        }
        onPurchaseFinishedListener.onPurchaseCompleted(BillingClient.BillingResponseCode.OK, purchase);
    }

    /** The stand-in keeps no order server to report a status to. */
    public void updateStatus(String orderId, int purchaseState) {
    }

    public void consumeAsync(String purchaseToken) {
        // Any owned token is consumed here, subscription tokens included, whereas Google Play
        // consumes only one-time products.
        if (ownedTokens.remove(purchaseToken)) {
            onConsumeFinishedListener.onConsumeSuccess(purchaseToken);
        } else {
            onConsumeFinishedListener.onConsumeFail(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, purchaseToken);
        }
    }

    public void queryPurchasesInApp() {
        onQueryPurchasesAsyncListener.onQueryPurchasesAsyncCallback(BillingClient.SkuType.INAPP, owned(BillingClient.SkuType.INAPP));
    }

    public void queryPurchasesSubs() {
        onQueryPurchasesAsyncListener.onQueryPurchasesAsyncCallback(BillingClient.SkuType.SUBS, owned(BillingClient.SkuType.SUBS));
    }

    public void queryHistoryInApp() {
        queryHistory(BillingClient.SkuType.INAPP);
    }

    public void queryHistorySubs() {
        queryHistory(BillingClient.SkuType.SUBS);
    }

    private void queryHistory(String skuType) {
        List<Purchase> list = history(skuType);
        // Every recorded purchase is listed, consumed ones included; Google Play's purchase
        // history gives only the most recent purchase of each product.
        onQueryHistoryQurchaseListener.onPurchaseHistoryResponse(skuType, list.size(), list);
    }

    public void isValidSubscription(String sku, String purchaseToken, OnQuerySubValidListener listener) {
        for (Purchase purchase : owned(BillingClient.SkuType.SUBS)) {
            if (purchase.getPurchaseToken().equals(purchaseToken) && purchase.getSkus().contains(sku)) {
                // The recorded JSON has no autoRenewing field, so a subscription bought here
                // reports as not auto-renewing, unlike an active Google Play subscription.
                listener.onQuerySubValidFinish(new GooglePurchase(true, purchase.isAutoRenewing()));
                return;
            }
        }
        listener.onQuerySubValidFinish(new GooglePurchase(false, false));
    }

    /** Records an owned purchase of the given sku type, given as Purchase JSON. */
    private Purchase record(String skuType, String purchaseJson) throws JSONException {
        Purchase purchase = new Purchase(purchaseJson, sign(purchaseJson));
        history(skuType).add(purchase);
        ownedTokens.add(purchase.getPurchaseToken());
        return purchase;
    }

    private List<Purchase> history(String skuType) {
        if (!history.containsKey(skuType)) {
            history.put(skuType, new ArrayList<Purchase>());
        }
        return history.get(skuType);
    }

    private List<Purchase> owned(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : history(skuType)) {
            if (ownedTokens.contains(purchase.getPurchaseToken())) {
                list.add(purchase);
            }
        }
        return list;
    }

    /** The stand-in's signature: a SHA-256 digest of the purchase JSON, in Base64. */
    static String sign(String json) {
        try {
            // A digest, not a Google Play RSA signature, so checking it against the app's
            // licensing public key fails for these purchases.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
