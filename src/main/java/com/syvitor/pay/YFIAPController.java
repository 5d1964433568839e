/*
 * Connects the app's purchase flow to a store billing helper and reports every outcome outward
 * through PayUACommunication as pipe-delimited strings. InitYFIAP builds a verification helper and
 * a billing helper, and each listener on the billing helper turns one kind of result into a
 * PayUACommunication call. A purchase request records the caller's key for its SKU in purchaseMap
 * and buyKey, and the purchase listener reads that key back to tag the callback before consuming
 * the order. A separate recovery path works in two steps: QueryPurchasesInApp reports purchased
 * but unconsumed orders and keeps the last one in the consume fields, then ConsumeAsync consumes
 * that kept token with isLostOrderAward set so the consume listener reports the result. InitYFIAP
 * must run first, because every billing call is skipped while googleBillingUtil is null.
 */
package com.syvitor.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syvitor.util.LogUtil;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFIAPController {
    private static final String TAG = "YFIAPController";
    /**
     * Set by InitYFIAP and passed to both builders and to every purchase launch.
     */
    private Activity mActivity;
    private GoogleBillingUtil googleBillingUtil;
    private VerifyPurchaseUtil verifyPurchaseUtil;

    /**
     * Filled by InitSku and handed to setInAppSKUS, so it must be set before GoogleBillingInit
     * runs.
     */
    private String[] inAppSkuArr;
    private String[] subsSkuArr;

    /**
     * Snapshot of a purchased in-app order found by the purchases query; only consumeSku and
     * consumePurchaseToken are read again, by ConsumeAsync and the consume listener.
     */
    private String consumeSku = null;
    private String consumeOrderId = null;
    private String consumePurchaseToken = null;
    private long consumePurchaseTime = 0;
    private String consumeSignature = null;
    /**
     * Public result of the asynchronous subscription validity check; it is set to false when no
     * subscription is found or the check fails.
     */
    public boolean isSubscribe = false;

    /**
     * Caller key attached as the last field of every PurchaseCallBack string; it is empty for
     * subscriptions and is cleared after a completed purchase.
     */
    private String buyKey = "";

    // 购买key与商品的SKU的键值对
    private String purchaseSku = "";
    /**
     * Maps SKU to caller key; a second request for the same SKU overwrites the earlier key, and
     * the entry is removed once that SKU's purchase completes.
     */
    private Map<String, String> purchaseMap = new HashMap<String, String>();

    // 是否正在补发丢单的商品
    private boolean isLostOrderAward = false;

    /**
     * The order matters: InitSku fills inAppSkuArr and VerifyPurchaseInit creates
     * verifyPurchaseUtil, and GoogleBillingInit reads both while building, so running it earlier
     * would pass nulls to the builder.
     */
    public void InitYFIAP(Activity activity)
    {
        this.mActivity = activity;
        InitSku();
        VerifyPurchaseInit();
        GoogleBillingInit();
    }

    // 验证支付初始化
    public void VerifyPurchaseInit()
    {
        // The verification listener only logs its results, so verification success or failure is
        // never forwarded to PayUACommunication; retries are capped at 15.
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance()
                //设置最大重复验证次数
                .setMaxVerifyTime(15)
                //设置验证支付监听器
                .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener()
                {
                    @Override
                    public void onVerifyFinish(GooglePurchase googlePurchase)
                    {
                        LogUtil.d(TAG, "VerifyPurchaseInit --- onVerifyFinish 支付验证成功");
                    }

                    @Override
                    public void onVerifyError(int retryTime, GooglePurchase googlePurchase)
                    {
                        LogUtil.d(TAG, "VerifyPurchaseInit --- onVerifyError 支付验证失败");
                    }
                })
                //构建工具类
                .build(mActivity);
    }

    /**
     * Every billing result from here on arrives through one of the listeners registered in this
     * builder chain.
     */
    public void GoogleBillingInit()
    {
        googleBillingUtil = GoogleBillingUtil.getInstance()
                //设置是否是调试版
                .setDebugAble(LogUtil.isDebug)
                //添加验证支付
                .setAutoVerifyPurchase(verifyPurchaseUtil)
                //设置inapp内购所有商品
                .setInAppSKUS(inAppSkuArr)
                //设置订阅所有商品
                .setSubsSKUS(null)
                //设置初始化启动监听器
                .setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener()
                {
                    @Override
                    public void onSetupSuccess()
                    {
                        LogUtil.d(TAG, "GoogleBillingInit --- 设置初始化启动监听器成功");
                    }
                    @Override
                    public void onSetupFail(int responseCode)
                    {
                        LogUtil.d(TAG, "GoogleBillingInit --- 设置初始化启动监听器失败");
                    }
                    @Override
                    public void onSetupError()
                    {
                        LogUtil.d(TAG, "GoogleBillingInit --- 设置初始化启动监听器错误");
                    }
                })
                //设置查询商品详情监听器
                .setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener()
                {
                    @Override
                    public void onQuerySuccess(String skuType, List<SkuDetails> list)
                    {
                        // Each product produces one QuerySkuDetails call of the form
                        // price|sku|description, for example "$4.99|id|text". A null or empty list
                        // sends one empty string instead, as the fail and error callbacks do.
                        if (list != null && list.size() > 0) {
                            for (SkuDetails skuDetails : list) {
                                String detailsPrice = skuDetails.getPrice();
                                String detailsSku = skuDetails.getSku();
                                String detailsDescription = skuDetails.getDescription();
                                LogUtil.d(TAG, String.format("onQuerySuccess --- 查询商品详情成功\n detailsPrice = %s\n detailsSku = %s\n detailsDescription = %s", detailsPrice, detailsSku, detailsDescription));
                                PayUACommunication.QuerySkuDetails(detailsPrice+"|"+detailsSku+"|"+detailsDescription);
                            }
                        } else {
                            PayUACommunication.QuerySkuDetails("");
                        }
                    }
                    @Override
                    public void onQueryFail(int responseCode, String skuType, List<SkuDetails> list)
                    {
                        LogUtil.d(TAG, String.format("onQueryFail --- 商品查询失败\n responseCode = %o\n skuType = %s\n list = %s", responseCode, skuType, list == null ? "null" : list.size()));
                        PayUACommunication.QuerySkuDetails("");
                    }
                    @Override
                    public void onQueryError()
                    {
                        PayUACommunication.QuerySkuDetails("");
                    }
                })
                //设置查询未消费订单监听器
                .setOnQueryUnConsumeOrderListener(new GoogleBillingUtil.OnQueryUnConsumeOrderListener()
                {
                    // Unconsumed-order results are received but ignored; lost orders are handled
                    // through the purchases query listener further down.
                    @Override
                    public void onQueryUnConsumeSuccess(int action, List<GooglePurchase> list)
                    {
                    }
                    @Override
                    public void onQueryUnConsumeFail(int responseCode, String msg)
                    {
                    }
                })
                //设置购买商品监听器
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener()
                {
                    @Override
                    public void onPurchaseCompleted(int responseCode, Purchase purchase)
                    {
                        // Logs the completion, then for a non-null purchase sends a success
                        // callback tagged with the caller key and consumes the order; a null
                        // purchase produces no callback at all.
                        LogUtil.d(TAG, String.format("onPurchaseCompleted --- 购买完成\n responseCode = %o\n purchase = %s", responseCode, purchase == null ? "null" : "true"));
                        if (purchase != null) {
                            // Each SKU overwrites purchaseSku, so purchaseSku ends as the
                            // purchase's last SKU, which for a single-product purchase is its only
                            // one.
                            for (String sku : purchase.getSkus())
                            {
                                purchaseSku = sku;
                            }
                            long purchaseTime = purchase.getPurchaseTime();
                            String purchaseToken = purchase.getPurchaseToken();
                            String signature = purchase.getSignature();
                            String orderId = purchase.getOrderId();

                            // Looks up the caller key for this SKU. If purchaseMap has no entry,
                            // buyKey keeps its current value, which is the key from the latest
                            // PurchaseInApp or the empty string from PurchaseSubs.
                            for (String goodsSku : purchaseMap.keySet())
                            {
                                if(goodsSku.equals(purchaseSku))
                                {
                                    buyKey = purchaseMap.get(goodsSku);
                                }
                            }

                            LogUtil.d(TAG, "onPurchaseCompleted --- buyKey = "+buyKey);
                            LogUtil.d(TAG, "onPurchaseCompleted --- 购买成功  buyKey = "+buyKey);

                            // The callback that follows has seven fields in a fixed order,
                            // true|sku|time|token|signature|orderId|buyKey, and the receiver
                            // splits on the pipe.
                            LogUtil.d(TAG, String.format("onPurchaseCompleted --- 购买成功\n sku = %s\n purchaseTime = %o\n purchaseToken = %s\n signature = %s\n orderId = %s", purchaseSku, purchaseTime, purchaseToken, signature, orderId));
                            // 调用回调函数
                            PayUACommunication.PurchaseCallBack("true|"+purchaseSku+"|"+purchaseTime+"|"+purchaseToken+"|"+signature+"|"+orderId+"|"+buyKey);

                            //以下代码是对订单进行消费
                            googleBillingUtil.updateStatus(purchase.getOrderId(),purchase.getPurchaseState());
                            // Consuming lets the product be bought again. The consume listener
                            // reports this consume only if a recovery consume left
                            // isLostOrderAward set.
                            googleBillingUtil.consumeAsync(purchaseToken);

                            // Removes the finished entry and clears buyKey, so later cancel or
                            // failure callbacks do not carry this purchase's key.
                            purchaseMap.remove(purchaseSku);
                            buyKey = "";
                        }
                    }

                    @Override
                    public void onPurchasePending(int responseCode, Purchase purchase)
                    {
                        // Only an OK response with state PURCHASED gives a success callback and a
                        // consume. Unlike the completed path, this path does not look up
                        // purchaseMap or clear buyKey, so the key sent is whatever buyKey already
                        // holds.
                        LogUtil.d(TAG, String.format("onPurchasePending --- 购买未完成\n responseCode = %o\n purchaseState = %o", responseCode, purchase.getPurchaseState()));
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                                for (String sku : purchase.getSkus())
                                {
                                    purchaseSku = sku;
                                }
                                // 调用回调函数
                                PayUACommunication.PurchaseCallBack("true|"+purchaseSku+"|"+purchase.getPurchaseTime()+"|"+purchase.getPurchaseToken()+"|"+purchase.getSignature()+"|"+purchase.getOrderId()+"|"+buyKey);

                                googleBillingUtil.consumeAsync(purchase.getPurchaseToken());
                            }

                        }
                    }

                    @Override
                    public void onPurchaseCanceled()
                    {
                        // Failure callbacks send "false" followed by six empty fields and then the
                        // key, for example "false||||||k1", which keeps the same seven-field
                        // layout as a success.
                        LogUtil.d(TAG, "onPurchaseCanceled --- 购买取消");
                        // 调用回调函数
                        PayUACommunication.PurchaseCallBack("false||||||"+buyKey);
                    }

                    @Override
                    public void onPurchaseFailed(int responseCode)
                    {
                        LogUtil.d(TAG, "onPurchaseFailed --- 购买失败 responseCode = " + responseCode);
                        // 调用回调函数
                        PayUACommunication.PurchaseCallBack("false||||||"+buyKey);
                    }

                    @Override
                    public void onPurchaseError(String msg)
                    {
                        LogUtil.d(TAG, "onPurchaseError --- 购买异常 msg = " + msg);
                        // 调用回调函数
                        PayUACommunication.PurchaseCallBack("false||||||"+buyKey);
                    }
                })
                //设置消费完成监听器
                .setOnConsumeFinishedListener(new GoogleBillingUtil.OnConsumeFinishedListener()
                {
                    @Override
                    public void onConsumeSuccess(String purchaseToken)
                    {
                        // Reports only consumes started by ConsumeAsync. The flag is reset so that
                        // a later consume from an ordinary purchase does not send ConsumeOrder.
                        LogUtil.d(TAG, "onConsumeSuccess --- purchaseToken = "+purchaseToken+", consumePurchaseToken = "+consumePurchaseToken);
                        if (isLostOrderAward)
                        {
                            PayUACommunication.ConsumeOrder("true|"+consumeSku);
                            isLostOrderAward = false;
                        }
                    }

                    @Override
                    public void onConsumeFail(int responseCode, String purchaseToken)
                    {
                        // A failed recovery consume reports false with the stored SKU and clears
                        // the flag, so one ConsumeAsync call gives at most one report.
                        if (isLostOrderAward)
                        {
                            PayUACommunication.ConsumeOrder("false|"+consumeSku);
                            isLostOrderAward = false;
                        }
                    }
                    @Override
                    public void onRepeatConsume(String purchaseToken)
                    {
                        // A repeated consume is reported the same way as a failure.
                        if (isLostOrderAward)
                        {
                            PayUACommunication.ConsumeOrder("false|"+consumeSku);
                            isLostOrderAward = false;
                        }
                    }
                })
                //设置查询历史购买记录监听器
                .setOnQueryHistoryQurchaseListener(new GoogleBillingUtil.OnQueryHistoryQurchaseListener()
                {
                    // History results are received and ignored.
                    @Override
                    public void onPurchaseHistoryResponse(String skuType,int historyCount, List<Purchase> purchaseHistoryRecordList)
                    {
                    }
                })
                //设置查询已购商品监听器
                .setOnQueryPurchasesAsyncListener(new GoogleBillingUtil.OnQueryPurchasesAsyncListener()
                {
                    @Override
                    public void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> list)
                    {
                        // Handles both INAPP and SUBS results. A null list and an empty list lead
                        // to the same outcome: an empty recovery report for INAPP, and isSubscribe
                        // set to false for SUBS.
                        LogUtil.d(TAG, "onQueryPurchasesAsyncCallback --- skuType = " + skuType+", list = "+(list != null));
                        if (list != null) {
                            LogUtil.d(TAG, "onQueryPurchasesAsyncCallback --- list.size = " + list.size());
                            if (list.size() != 0) {
                                for (Purchase purchase : list) {

                                    // The first order that is not in the PURCHASED state sends an
                                    // empty recovery report and consumes its token. The break then
                                    // stops the scan, so orders after it in this list are not
                                    // reported or checked.
                                    if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                    {
                                        PayUACommunication.RecoveryPlayerDropPay("");
                                        googleBillingUtil.consumeAsync(purchase.getPurchaseToken());
                                        break;
                                    }
                                    else
                                    {
                                        // 消耗型商品
                                        if (skuType.equals(BillingClient.SkuType.INAPP))
                                        {
                                            // Each SKU of each purchased in-app order overwrites
                                            // the consume fields and sends orderId|sku. If orders
                                            // A and B are both found, two reports go out and
                                            // consumePurchaseToken ends up holding B's token,
                                            // which is the one ConsumeAsync consumes.
                                            for (String sku : purchase.getSkus())
                                            {
                                                consumeSku = sku;

                                                consumeOrderId = purchase.getOrderId();
                                                consumePurchaseToken = purchase.getPurchaseToken();
                                                consumePurchaseTime = purchase.getPurchaseTime();
                                                consumeSignature = purchase.getSignature();

                                                LogUtil.d(TAG, String.format("onQueryPurchasesAsyncCallback --- 查询到掉单\n consumePurchaseToken = %s\n consumeSignature = %s\n consumePurchaseTime = %o\n consumeOrderId = %s\n consumeSku = %s\n", consumePurchaseToken, consumeSignature, consumePurchaseTime, consumeOrderId, consumeSku));

                                                PayUACommunication.RecoveryPlayerDropPay(consumeOrderId + "|" + consumeSku);
                                            }
                                        }

                                        // 订阅型商品
                                        if (skuType.equals(BillingClient.SkuType.SUBS))
                                        {
                                            // As in the purchase listener, only the last SKU of
                                            // the purchase is used for the validity query.
                                            String sku = "";
                                            for (String skuTemp : purchase.getSkus()) {
                                                sku = skuTemp;
                                            }

                                            String purchaseToken = purchase.getPurchaseToken();
                                            // The check answers asynchronously, so isSubscribe may
                                            // still hold its old value right after this callback
                                            // returns; with several subscriptions, the last answer
                                            // to arrive decides the value.
                                            googleBillingUtil.isValidSubscription(sku, purchaseToken, new GoogleBillingUtil.OnQuerySubValidListener() {
                                                @Override
                                                public void onQuerySubValidFinish(GooglePurchase googlePurchase)
                                                {
                                                    boolean isValidSub = googlePurchase.isValidSub();
                                                    boolean isAutoRenewing = googlePurchase.isAutoRenewing();
                                                    isSubscribe = isValidSub;
                                                    LogUtil.d(TAG, "onQueryPurchasesAsyncCallback --- 订阅  isSubscribe = " + isSubscribe+", isAutoRenewing = "+isAutoRenewing);
                                                }
                                                @Override
                                                public void onQuerySubValidFail(String msg, int responseCode, String detailErrorMsg)
                                                {
                                                    isSubscribe = false;
                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                // An empty in-app list still sends an empty recovery report, so
                                // the receiver always gets an answer to its query.
                                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                    PayUACommunication.RecoveryPlayerDropPay("");
                                }
                                // 订阅型商品
                                if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                    isSubscribe = false;
                                }
                            }
                        } else {
                            if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                PayUACommunication.RecoveryPlayerDropPay("");
                            }
                            // 订阅型商品
                            if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                isSubscribe = false;
                            }
                        }
                    }
                })
                //构建工具类
                .build(mActivity);
    }
    /**
     * The key is recorded before the purchase is launched so the completion and failure handlers
     * can find it; the map and buyKey are updated even when the helper is null and nothing is
     * launched.
     */
    public void PurchaseInApp(String sku, String key)
    {
        LogUtil.d(TAG, "PurchaseInApp --- sku = "+sku+", key = "+key);
        // 将当前访求的商品对购买key保存
        purchaseMap.put(sku, key);
        // 失败回调也带上当前的购买key
        buyKey = key;

        if (googleBillingUtil != null)
        {
            googleBillingUtil.purchaseInApp(mActivity, sku);
        }
    }

    /**
     * There is no key for subscriptions, so buyKey is cleared and subscription callbacks end with
     * an empty last field.
     */
    public void PurchaseSubs(String sku)
    {
        // 订阅没有购买key
        buyKey = "";
        if (googleBillingUtil != null)
        {
            googleBillingUtil.purchaseSubs(mActivity, sku);
        }
    }

    /**
     * Results arrive in onQueryPurchasesAsyncCallback with the INAPP type. This must run before
     * ConsumeAsync, which depends on the consume fields that callback fills.
     */
    public void QueryPurchasesInApp()
    {
        if(googleBillingUtil != null)
        {
            LogUtil.d(TAG, "QueryPurchasesInApp ---");
            googleBillingUtil.queryPurchasesInApp();
        }
    }

    /**
     * Results arrive in the same callback with the SUBS type, where they drive the isSubscribe
     * check.
     */
    public void QueryPurchasesSubs()
    {
        if(googleBillingUtil != null)
        {
            LogUtil.d(TAG, "QueryPurchasesSubs --- ");
            googleBillingUtil.queryPurchasesSubs();
        }
    }

    /**
     * The sku argument is only logged; the token consumed is the one stored by the last purchases
     * query. The flag is set before the call so that the consume listener sends "true|" or
     * "false|" followed by consumeSku.
     */
    public void ConsumeAsync(String sku)
    {
        if(googleBillingUtil != null)
        {
            LogUtil.d(TAG, "ConsumeAsync ---  sku = "+sku+", consumeSku = "+consumeSku+", consumePurchaseToken = "+consumePurchaseToken);
            isLostOrderAward = true;
            googleBillingUtil.consumeAsync(consumePurchaseToken);
        }
    }

    /**
     * Like the other query wrappers below, this is a pass-through that does nothing before
     * InitYFIAP; results come back only through the listeners registered in GoogleBillingInit.
     */
    public void QueryInventoryInApp()
    {
        if(googleBillingUtil != null)
        {
            googleBillingUtil.queryInventoryInApp();
        }
    }

    public void QueryInventorySubs()
    {
        if(googleBillingUtil != null)
        {
            googleBillingUtil.queryInventorySubs();
        }
    }

    /**
     * Results from the history query reach the history listener, which does nothing with them.
     */
    public void QueryHistoryInApp()
    {
        if(googleBillingUtil != null)
        {
            googleBillingUtil.queryHistoryInApp();
        }
    }

    public void QueryHistorySubs()
    {
        if(googleBillingUtil != null)
        {
            googleBillingUtil.queryHistorySubs();
        }
    }

    /**
     * This list is passed to the helper as the in-app products when GoogleBillingInit runs, so
     * entries added afterward have no effect on that helper; this class never reads the list's
     * order.
     */
    public void InitSku()
    {
        inAppSkuArr = new String[]{
                "endless.nightmare.weird.hospital.horror.scary.free.android.part.499",
                "endless.nightmare.weird.hospital.horror.scary.free.android.part.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.part.1999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.part.2999",
                //记忆碎片
                "endless.nightmare.weird.hospital.horror.scary.free.android.memory.499",
                "endless.nightmare.weird.hospital.horror.scary.free.android.memory.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.memory.1999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.memory.2999",
                //合金构件
                "endless.nightmare.weird.hospital.horror.scary.free.android.alloy.499",
                "endless.nightmare.weird.hospital.horror.scary.free.android.alloy.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.alloy.1999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.alloy.2999",
                //武器枪
                "endless.nightmare.weird.hospital.horror.scary.free.android.gun.1999",
                //礼包
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_tf.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_qh.399",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_zh.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_xs.299",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_wq.999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_zs.2999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.svip.2999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.vip.1999",
                "endless.nightmare.weird.hospital.horror.scary.free.android.giftbag_cz.699",
        };
    }
}
