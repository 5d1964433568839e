/*
 * Forwards ad state numbers to Unity through UnitySendMessage, targeting the UACommunication
 * object's OnAdStateChange method with the number as a decimal string, so Rewarded becomes "6".
 */
package com.syvitor.ad;

import com.syvitor.util.LogUtil;
import com.unity3d.player.UnityPlayer;

public class AdUACommunication {
    private static String TAG = "AdUACommunication";

    public static void AdRewardVideoChange(int state){
        LogUtil.d(TAG, "AdRewardVideoChange --- state = " + state);
        // Both methods use the same target and method, so the message carries only the state
        // number and not the ad kind.
        UnityPlayer.UnitySendMessage("UACommunication", "OnAdStateChange", "" + state);
    }

    public static void AdInterstitialChange(int state) {
        LogUtil.d(TAG, "AdInterstitialChange --- state = " + state);
        UnityPlayer.UnitySendMessage("UACommunication", "OnAdStateChange", "" + state);
    }

}
