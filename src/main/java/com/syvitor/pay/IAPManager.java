/*
 * Turns purchase requests into calls on a YFIAPController, choosing the in-app or the subscription
 * path from a type string. The constructor creates the controller, and InitIAP hands it the
 * activity.
 */
package com.syvitor.pay;

import android.app.Activity;

import com.syvitor.util.LogUtil;

public class IAPManager {
    public static IAPManager Instance;
    private static String TAG = IAPManager.class.getSimpleName();
    private YFIAPController yfiapController;
    private Activity mActivity;

    public IAPManager(Activity activity) {
        mActivity = activity;
        if (yfiapController == null) {
            yfiapController = new YFIAPController();
        }
    }

    public void InitIAP() {
        LogUtil.d(TAG, "Init --- ");
        yfiapController.InitYFIAP(mActivity);
    }

    public void QuerySkuDetails(String type) {
        LogUtil.d(TAG, "QuerySkuDetails --- 查询商品详情  itemType = " + type);
        // Only the exact strings "inApp" and "subs" do anything here. Any other type is just
        // logged, and a null type throws NullPointerException.
        if (type.equals("inApp")) {
            yfiapController.QueryInventoryInApp();
        } else if (type.equals("subs")) {
            yfiapController.QueryInventorySubs();
        }
    }

    public void Purchase(String pid, String type, String payload) {
        LogUtil.d(TAG, "GoodsPurchase --- 商品购买 itemType = " + type);
        if (type.equals("inApp")) {
            yfiapController.PurchaseInApp(pid, payload);
        } else if (type.equals("subs")) {
            // The payload is used only for in-app purchases. Subscriptions receive the product id
            // alone.
            yfiapController.PurchaseSubs(pid);
        }
    }

    public void QueryPurchases(String type) {
        LogUtil.d(TAG, "QueryPurchases --- itemType = " + type);
        // Here any type other than "subs", including an unknown string, queries in-app purchases.
        if (type.equals("subs")) {
            yfiapController.QueryPurchasesSubs();
        } else {
            yfiapController.QueryPurchasesInApp();
        }
    }

    public void ConsumeOrder(String token) {
        LogUtil.d(TAG, "ConsumeOrder --- sku = " + token);
        yfiapController.ConsumeAsync(token);
    }

    public boolean IsSubscribe() {
        return yfiapController.isSubscribe;
    }

    public boolean IsPremiumSubs() {
        return true;
    }

    public boolean IsStandardSubs() {
        return true;
    }

}
