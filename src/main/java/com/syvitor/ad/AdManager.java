/*
 * Wraps the AdController created in the constructor and forwards each call to it, adding log lines
 * for shows and for the rewarded readiness result. InitAd must be called before any load or show,
 * since it is what passes the activity to the controller.
 */
package com.syvitor.ad;

import android.app.Activity;

import com.syvitor.util.LogUtil;

public class AdManager {

    public static AdManager Instance;

    private String TAG = "AdManager";

    private Activity mActivity;

    /**
     * Typed as the base class, so only the methods declared there are reachable from here.
     */
    public AdControllerBase adController = null;

    public AdManager(Activity activity) {
        mActivity = activity;

        adController = new AdController();
    }

    public void InitAd() {
        adController.InitAd(mActivity);
    }


    /*************************插屏广告**************************/
    public void LoadInterstitialAd() {
        adController.LoadInterstitialAd();
    }

    public void ShowInterstitialAd() {
        LogUtil.d(TAG, "ShowADInterstitial  --- ");
        adController.ShowInterstitialAd();
    }

    public boolean InterstitialAdEnable() {
        return adController.InterstitialAdReady();
    }

    /*************************激励视频广告**************************/
    public void LoadRewardedVideoAd() {
        adController.LoadRewardedVideoAd();
    }

    public void ShowRewardedVideoAd() {
        LogUtil.d(TAG, "ShowADRewardVideo  --- ");
        adController.ShowRewardedVideoAd();
    }

    public boolean RewardedVideoAdEnable() {
        boolean isReady = adController.RewardedVideoAdReady();
        LogUtil.d(TAG, "RewardVideoEnable  ---  isRewardedVideoAdReady = " + isReady);
        return isReady;
    }


    public void StopAdTimer() {
        adController.StopAdTimer();
    }

    public void StartAdTimer() {
        adController.StartAdTimer();
    }


    /**
     * Destroy in the base only stops the shared retry timer.
     */
    public void OnDestroy() {
        adController.Destroy();

    }
}
