/*
 * Static bridge that passes purchase, recovery, consume and SKU-detail results to Unity, sending
 * each string unchanged to a method on the UACommunication game object.
 */
package com.syvitor.pay;

import com.syvitor.util.LogUtil;
import com.unity3d.player.UnityPlayer;

public class PayUACommunication {
    private static String TAG = "GooglePayUACommunication";

    public static void PurchaseCallBack(String state) {
        LogUtil.d(TAG, "PurchaseCallBack --- state = " + state);
        // The first argument names the Unity game object and the second names the method that
        // receives the state string.
        UnityPlayer.UnitySendMessage("UACommunication", "PayCallBack", state);
    }

    public static void RecoveryPlayerDropPay(String state) {
        LogUtil.d(TAG, "RecoveryPlayerDropPay --- state = " + state);
        UnityPlayer.UnitySendMessage("UACommunication", "RecoveryOrder", state);
    }

    public static void ConsumeOrder(String state) {
        LogUtil.d(TAG, "ConsumeOrder --- state = " + state);
        UnityPlayer.UnitySendMessage("UACommunication", "ConsumeOrder", state);
    }

    public static void QuerySkuDetails(String str) {
        LogUtil.d(TAG, "QuerySkuDetails --- price = " + str);
        UnityPlayer.UnitySendMessage("UACommunication", "QuerySkuDetails", str);
    }
}
