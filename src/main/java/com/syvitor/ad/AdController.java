/*
 * Loads and shows one AdMob rewarded ad at a time on top of AdControllerBase, which keeps the load
 * state, the retry timer and the messages to Unity. InitAd stores the activity through the base,
 * builds one shared AdRequest, posts the first load to the UI thread and then starts the retry
 * timer. Each successful load stores the ad and sets the ready flag. It also attaches a paid-event
 * listener that reports revenue, and a full-screen callback that forwards show, click, close and
 * failure events to the base handlers. Dismissal or a failed show drops the ad, and both lead to a
 * new load.
 */
package com.syvitor.ad;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syvitor.analytics.AnalyticsManager;
import com.syvitor.analytics.E_AnalyticsType;
import com.syvitor.util.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdController extends AdControllerBase{
    private String TAG = "AdController";

    private String REWARDED_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private String INTER_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private boolean RewardedIsReady;
    /**
     * Built once in InitAd and reused for every load, so InitAd must run before
     * LoadRewardedVideoAd.
     */
    private AdRequest adRequest;

    @Override
    public void InitAd(Activity activity) {
        // Must run first: it sets mActivity, which the runOnUiThread call below and every load and
        // show use.
        super.InitAd(activity);

        LogUtil.d(TAG, "InitAd --- ");

        adRequest = new AdRequest.Builder().build();

        // Only this first load is posted to the UI thread; later loads run on whichever thread
        // calls LoadRewardedVideoAd, including the retry timer's thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadRewardedVideoAd();
            }
        });

        // Starts the shared 20-second retry timer, which reloads only when the base state is
        // Failed.
        super.StartAdTimer();
    }


    /***************************激励视频相关***************************/
    private RewardedAd rewardedAd;
    @Override
    public void LoadRewardedVideoAd() {
        // Marks the rewarded state as loading in the base, so the later success or failure
        // callback can move it to Success or Failed.
        super.LoadRewardedVideoAd();

        LogUtil.d(TAG, "LoadRewardedVideoAd --- ");

        RewardedAd.load(mActivity, REWARDED_UNIT_ID, adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError e)
            {
                super.onAdFailedToLoad(e);
                LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdFailedToLoad--" + e.getMessage() + e.getCode());

                // The base then records Failed, and the timer picks that up on its next tick.
                rewardedAd = null;
                AdController.super.OnRewardedVideoAdLoadFailed();
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd)
            {
                super.onAdLoaded(AdController.this.rewardedAd);
                AdController.this.rewardedAd = rewardedAd;
                AdController.this.rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        // Revenue arrives in micros, and dividing by one million gives currency
                        // units: 2500 micros become 0.0025.
                        long valueMicros = adValue.getValueMicros();
                        double revenue = valueMicros / 1000000.0;
                        LogUtil.d(TAG, "onPaidEvent --- valueMicros---->" + valueMicros);
                        LogUtil.d(TAG, "onPaidEvent --- revenue---->" + revenue);

                        // The same revenue goes both to Adjust and, as a custom_ad_impression
                        // event, to AnalyticsManager's Firebase path.
                        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
                        adjustEvent.setRevenue(revenue, "USD");
                        Adjust.trackEvent(adjustEvent);

                        AnalyticsManager.Instance.AdRevenueEvent("custom_ad_impression",
                                "USD", revenue, E_AnalyticsType.FireBase.toString());
                    }
                });

                LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdLoaded");
                // This flag is read by RewardedVideoAdReady and cleared on dismissal or a failed show.
                RewardedIsReady = true;
                AdController.super.OnRewardedVideoAdLoadSucceed();
                AdController.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdClicked()
                    {
                        super.onAdClicked();
                        LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdClicked");
                        AdController.super.OnRewardedVideoAdClick();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        super.onAdDismissedFullScreenContent();
                        LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdDismissedFullScreenContent");
                        // The base handler starts a new load and sends Close to Unity. The field
                        // and flag are cleared after that, and they are set again only when the
                        // new load's onAdLoaded runs.
                        AdController.super.OnRewardedVideoAdClosed();

                        AdController.this.rewardedAd = null;
                        RewardedIsReady = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        super.onAdFailedToShowFullScreenContent(adError);
                        LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdFailedToShowFullScreenContent---adError=" + adError.getCode() + "---" + adError.getMessage());
                        AdController.super.OnRewardedVideoAdDisplayFailed();

                        AdController.this.rewardedAd = null;
                        RewardedIsReady = false;
                        // The base display-failed handler does not reload, so a new load is
                        // started here after the ad is dropped.
                        LoadRewardedVideoAd();
                    }

                    @Override
                    public void onAdImpression()
                    {
                        super.onAdImpression();
                        LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        super.onAdShowedFullScreenContent();
                        LogUtil.d(TAG, "LoadRewardedVideoAd --- onAdShowedFullScreenContent");
                        AdController.super.OnRewardedVideoAdStart();
                    }
                });
            }
        });
    }

    @Override
    public boolean RewardedVideoAdReady()
    {
        LogUtil.d(TAG, "RewardedVideoAdReady --- isReady = " + RewardedIsReady);
        return RewardedIsReady;
    }

    @Override
    public void ShowRewardedVideoAd()
    {
        // The base sends CallShow to Unity before the null check, so Unity gets CallShow even when
        // no ad is held and nothing is shown.
        super.ShowRewardedVideoAd();

        LogUtil.d(TAG, "ShowRewardedVideoAd --- ShowRewardedVideoAd");
        if (rewardedAd != null)
        {
            // The show runs on the UI thread and reads rewardedAd when the runnable executes, not
            // when it was posted.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    rewardedAd.show(mActivity, new OnUserEarnedRewardListener()
                    {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem)
                        {
                            LogUtil.d(TAG, "LoadRewardedVideoAd --- onUserEarnedReward");
                            // Reward delivery goes through the base, which sends Rewarded (ordinal
                            // 6) to Unity, separate from the Close sent on dismissal.
                            AdController.super.OnRewarded();
                        }
                    });
                }
            });
        }
    }
}
