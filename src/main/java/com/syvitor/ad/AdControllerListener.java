/*
 * Declares the setup, retry timer, load, show, readiness and activity lifecycle operations that
 * AdControllerBase implements and AdManager calls.
 */
package com.syvitor.ad;

import android.app.Activity;

interface AdControllerListener {
    void InitAd(Activity mActivity);

    void StartAdTimer();

    void TimerAdUpdate();

    void StopAdTimer();

    void LoadInterstitialAd();

    void ShowInterstitialAd();

    boolean InterstitialAdReady();

    void LoadRewardedVideoAd();

    void ShowRewardedVideoAd();

    boolean RewardedVideoAdReady();

    void Destroy();

    void Resume();

    void Pause();

}
