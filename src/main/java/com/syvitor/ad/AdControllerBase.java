/*
 * Holds the load state of both ad kinds, retries failed loads on a timer, and turns each ad event
 * into a state number sent to Unity through AdUACommunication. Load methods mark a kind as
 * loading, and the success and failure callbacks move it to Success or Failed only from loading. A
 * Timer tick every 20 seconds reloads any kind that is in Failed. The timer and both state fields
 * are static, so every instance shares them. Close handlers start a new load before reporting
 * Close.
 */
package com.syvitor.ad;

import android.app.Activity;

import com.syvitor.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AdControllerBase implements AdControllerListener, AdCallBackListener {

    private static String TAG = "AdControllerBase";


    public Activity mActivity;

    private static Timer timer;
    /**
     * Period between timer ticks in milliseconds; the first tick comes after one second.
     */
    private static int Schedule_Timer = 20000;

    /**
     * Load states are None 0, Ing 1, Success 2 and Failed 3. Both ad kinds start at 0, the default
     * for a static int, which equals None.
     */
    private static int State_Load_None = 0;
    private static int State_Load_Ing = State_Load_None + 1;
    private static int State_Load_Success = State_Load_Ing + 1;
    private static int State_Load_Failed = State_Load_Success + 1;
    private static int State_LoadInterstitial;
    private static int State_LoadRewardedVideo;

    @Override
    public void InitAd(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void StartAdTimer() {
        LogUtil.d(TAG, "StartAdTimer --- ");

            // The null check keeps repeated StartAdTimer calls from scheduling a second task.
            if (timer == null) {
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        TimerAdUpdate();
                    }
                };
                timer.schedule(timerTask, 1000, Schedule_Timer);
            }
    }

    @Override
    public void TimerAdUpdate() {

        // Only Failed triggers a reload, and a kind that is loading or loaded is left alone. The
        // calls are virtual, so a subclass's load runs.
        if (State_LoadInterstitial == State_Load_Failed) {
            LoadInterstitialAd();
        }
        if (State_LoadRewardedVideo == State_Load_Failed) {
            LoadRewardedVideoAd();
        }
    }

    @Override
    public void StopAdTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled to let StartAdTimer
            // build a new one.
            timer.cancel();
            timer = null;
        }
    }


    /***************************插屏广告相关***************************/
    @Override
    public void LoadInterstitialAd() {


        LogUtil.d(TAG, "LoadAdInterstitial ---");

        State_LoadInterstitial = State_Load_Ing;
    }

    @Override
    public void ShowInterstitialAd() {
        // Sends CallShow (ordinal 0) and does nothing else.
        AdUACommunication.AdInterstitialChange(E_AdState.CallShow.ordinal());
    }

    @Override
    public boolean InterstitialAdReady() {
        // AdController does not override this, so AdManager.InterstitialAdEnable returns false for
        // it.
        return false;
    }

    /***************************激励视频相关***************************/
    @Override
    public void LoadRewardedVideoAd() {
        State_LoadRewardedVideo = State_Load_Ing;
    }

    @Override
    public void ShowRewardedVideoAd() {
        AdUACommunication.AdRewardVideoChange(E_AdState.CallShow.ordinal());
    }

    @Override
    public boolean RewardedVideoAdReady() {
        return false;
    }












    @Override
    public void Destroy() {
        StopAdTimer();
    }

    @Override
    public void Resume() {

    }

    @Override
    public void Pause() {

    }


    /***************************激励视频广告回调***************************/
     @Override
    public void OnRewardedVideoAdLoadSucceed() {
        // Only a loading state is promoted, so a success with no prior load request leaves the
        // state unchanged; Unity is notified either way.
        if (State_LoadRewardedVideo == State_Load_Ing) {
            State_LoadRewardedVideo = State_Load_Success;
        }
        AdUACommunication.AdRewardVideoChange(E_AdState.LoadSuccess.ordinal());
    }

    @Override
    public void OnRewardedVideoAdLoadFailed()
    {
        if (State_LoadRewardedVideo == State_Load_Ing)
        {
            State_LoadRewardedVideo = State_Load_Failed;
        }
        AdUACommunication.AdRewardVideoChange(E_AdState.LoadFailed.ordinal());
    }

    @Override
    public void OnRewarded()
    {
        AdUACommunication.AdRewardVideoChange(E_AdState.Rewarded.ordinal());
    }

    @Override
    public void OnRewardedVideoAdClosed() {
        // The call is virtual, so in AdController this starts a real load before Close is sent.
        LoadRewardedVideoAd();

        AdUACommunication.AdRewardVideoChange(E_AdState.Close.ordinal());
    }

    @Override
    public void OnRewardedVideoAdStart() {
        AdUACommunication.AdRewardVideoChange(E_AdState.Start.ordinal());
    }

    @Override
    public void OnRewardedVideoAdDisplayFailed()
    {
        AdUACommunication.AdRewardVideoChange(E_AdState.DisplayFailed.ordinal());
    }

    @Override
    public void OnRewardedVideoAdClick()
    {
        AdUACommunication.AdRewardVideoChange(E_AdState.Click.ordinal());
    }

    @Override
    public void OnRewardedVideoAdDisplay()
    {
        // The display event is reported as StartPlay, while OnRewardedVideoAdStart reports Start.
        AdUACommunication.AdRewardVideoChange(E_AdState.StartPlay.ordinal());
    }
    @Override
    public void OnRewardedVideoAdCompleted()
    {
        AdUACommunication.AdRewardVideoChange(E_AdState.Completed.ordinal());
    }








    /***************************插屏广告回调***************************/
    @Override
    public void OnInterstitialAdLoadSucceed() {
        if (State_LoadInterstitial == State_Load_Ing) {
            State_LoadInterstitial = State_Load_Success;
        }
        AdUACommunication.AdInterstitialChange(E_AdState.LoadSuccess.ordinal());
    }

    @Override
    public void OnInterstitialAdLoadFailed()
    {
        if (State_LoadInterstitial == State_Load_Ing)
        {
            State_LoadInterstitial = State_Load_Failed;
        }
        AdUACommunication.AdInterstitialChange(E_AdState.LoadFailed.ordinal());
    }

    @Override
    public void OnInterstitialAdOpened()
    {
        AdUACommunication.AdInterstitialChange(E_AdState.StartPlay.ordinal());
    }

    @Override
    public void OnInterstitialAdClosed()
    {
        // Sets the interstitial state back to loading before Close is reported.
        LoadInterstitialAd();

        AdUACommunication.AdInterstitialChange(E_AdState.Close.ordinal());
    }

    @Override
    public void OnInterstitialAdClicked()
    {
        AdUACommunication.AdInterstitialChange(E_AdState.Click.ordinal());
    }

    @Override
    public void OnInterstitialAdDisplayFailed()
    {
        AdUACommunication.AdInterstitialChange(E_AdState.DisplayFailed.ordinal());
    }










}
