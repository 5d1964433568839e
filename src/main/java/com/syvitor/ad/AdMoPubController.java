/*
 * Connects the MoPub SDK to the AdControllerBase flow for one static interstitial and one rewarded
 * ad. InitAd starts the SDK on the UI thread. When the SDK reports it is ready, it loads both ads
 * and starts the base timer. Each SDK callback logs and then forwards to the matching base-class
 * On* method. Load and show requests are posted to the UI thread. Rewarded readiness needs both
 * the SDK's cached ad and the local isRewardedReady flag. An impression listener sends ad revenue
 * JSON to Adjust until Destroy removes it.
 */
package com.syvitor.ad;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.syvitor.util.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.Set;

public class AdMoPubController extends AdControllerBase {
    private String TAG = "AdMoPubController";

    private String Rewarded_Ad_UnitId = "YOUR_MOPUB_REWARDED_AD_UNIT_ID";
    private String Interstitial_Static_Ad_UnitId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";

    private MoPubInterstitial mInterstitialStatic;

    /**
     * Stays false until the first load success. Both RewardedVideoAdEnable and ShowRewardedVideoAd
     * require it together with the SDK's hasRewardedAd.
     */
    private boolean isRewardedReady = false;

    /**
     * Set again on every InitAd from LogUtil.isDebug. The UI-thread lambda reads it when it runs,
     * so the SdkConfiguration gets the level chosen just before.
     */
    MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.NONE;

    private ImpressionListener impressionListener;

    @Override
    public void InitAd(Activity activity) {
        super.InitAd(activity);
        LogUtil.d(TAG, "InitAd --- ");

        if (LogUtil.isDebug) {
            logLevel = MoPubLog.LogLevel.DEBUG;
        } else {
            logLevel = MoPubLog.LogLevel.NONE;
        }

        // InitAd returns before the SDK is initialized. The impression listener below is
        // registered at once, while loading and the timer wait for the completion callback.
        mActivity.runOnUiThread(() -> {
            // The SDK is configured with the rewarded ad unit ID; the interstitial unit ID is used
            // only when the interstitial object is built.
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(Rewarded_Ad_UnitId)
                    .withLogLevel(logLevel)
                    .withLegitimateInterestAllowed(false)
                    .build();

            MoPub.initializeSdk(mActivity, sdkConfiguration, () -> {
                LogUtil.d(TAG, "InitAd --- InitializationFinished初始化完成");
                // Both loads and the base timer start only here, so a caller must not expect ads
                // to be loading as soon as InitAd returns.
                LoadInterstitialAd(E_AdType.Static);
                LoadRewardedVideoAd();
                super.StartAdTimer();
            });
        });

        // A listener from an earlier InitAd call is removed before a new one is registered.
        if (null != impressionListener) {
            ImpressionsEmitter.removeListener(impressionListener);
        }
        impressionListener = new ImpressionListener() {
            // All tracked impressions and their associated data are passed back from MoPub
            @Override
            public void onImpression(String adUnitId, ImpressionData impressionData) {
                // Only whether impressionData is non-null is logged, not its contents.
                LogUtil.d(TAG, String.format("onImpression --- [adUnitId = %s][impressionData = %s ]", adUnitId, impressionData != null));

                if (null != impressionData) {
                    try {
                        // Revenue is reported under the "mopub" source using the SDK's JSON. Any
                        // exception is caught and printed so it does not escape the impression
                        // callback.
                        Adjust.trackAdRevenue("mopub", impressionData.getJsonRepresentation());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ImpressionsEmitter.addListener(impressionListener);
    }

    public void CreateInterstitialStaticAd() {
        // The interstitial object is built once and reused. The listener below is replaced on
        // every call, so each LoadInterstitialAd installs a fresh one on the same object.
        if (null == mInterstitialStatic) {
            mInterstitialStatic = new MoPubInterstitial(mActivity, Interstitial_Static_Ad_UnitId);
        }

        mInterstitialStatic.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                LogUtil.d(TAG, "onInterstitialLoaded --- 插屏静态广告加载成功");
                if (null != mInterstitialStatic) {
                    AdMoPubController.super.OnInterstitialAdLoadSucceed(E_AdType.Static);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                LogUtil.d(TAG, "onInterstitialFailed --- 插屏静态广告加载失败");
                // No reload is started here, unlike the rewarded show-error path.
                AdMoPubController.super.OnInterstitialAdLoadFailed(E_AdType.Static);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                LogUtil.d(TAG, "onInterstitialShown --- 插屏静态广告显示");
                AdMoPubController.super.OnInterstitialAdOpened(E_AdType.Static);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                LogUtil.d(TAG, "onInterstitialClicked --- 插屏静态广告点击");
                AdMoPubController.super.OnInterstitialAdClicked(E_AdType.Static);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                LogUtil.d(TAG, "onInterstitialDismissed --- 插屏静态广告关闭");
                AdMoPubController.super.OnInterstitialAdClosed(E_AdType.Static);
            }
        });
    }

    @Override
    public void LoadInterstitialAd(E_AdType adType) {
        super.LoadInterstitialAd(adType);
        // Runs on the calling thread before the load is posted, so the UI-thread lambda normally
        // finds a non-null interstitial.
        CreateInterstitialStaticAd();
        mActivity.runOnUiThread(() -> {
            if (null != mInterstitialStatic) {
                mInterstitialStatic.load();
            }
        });
    }

    @Override
    public boolean InterstitialAdEnable(E_AdType adType) {
        // adType is ignored: every type maps to the single static interstitial. The result is
        // false if no interstitial has been built yet.
        boolean isInterstitialReady = null != mInterstitialStatic && mInterstitialStatic.isReady();
        LogUtil.d(TAG, "InterstitialAdEnable --- 插屏广告是否有缓存 isInterstitialReady = " + isInterstitialReady);
        return isInterstitialReady;
    }

    @Override
    public void ShowInterstitialAd(E_AdType adType) {
        super.ShowInterstitialAd(adType);
        mActivity.runOnUiThread(() -> {
            // Readiness is checked again on the UI thread, when the posted lambda runs. If the ad
            // is not ready, nothing is shown and no failure is reported to the base class, unlike
            // ShowRewardedVideoAd.
            if (null != mInterstitialStatic && mInterstitialStatic.isReady()) {
                mInterstitialStatic.show();
            }
        });
    }

    public void CreateRewardedVideoAd() {
        // The rewarded listener is set on the static MoPubRewardedAds, replacing any earlier one.
        // LoadRewardedVideoAd calls this every time.
        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {
                LogUtil.d(TAG, "onRewardedAdLoadSuccess --- 激励视频广告加载成功");
                // isRewardedReady is set only here. It is cleared on failure, a show error and after
                // a reward.
                isRewardedReady = true;
                AdMoPubController.super.OnRewardedVideoAdLoadSucceed();
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                LogUtil.d(TAG, "onRewardedAdLoadFailure --- 激励视频广告加载失败");
                isRewardedReady = false;
                AdMoPubController.super.OnRewardedVideoAdLoadFailed();
            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {
                LogUtil.d(TAG, "onRewardedAdStarted --- 激励视频广告开始播放");
                AdMoPubController.super.OnRewardedVideoAdStart();
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
                LogUtil.d(TAG, "onRewardedAdShowError --- 激励视频广告显示失败");
                // After a show error the flag is cleared and a new load is requested at once,
                // which also installs a new listener.
                AdMoPubController.super.OnRewardedVideoAdDisplayFailed();
                isRewardedReady = false;
                LoadRewardedVideoAd();
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {
                LogUtil.d(TAG, "onRewardedAdClicked --- 激励视频广告点击");
                AdMoPubController.super.OnRewardedVideoAdClick();
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) {
                LogUtil.d(TAG, "onRewardedAdClosed --- 激励视频广告关闭");
                // Closing neither clears the flag nor reloads. The flag is cleared only in
                // onRewardedAdCompleted, or on a failure or show error.
                AdMoPubController.super.OnRewardedVideoAdClosed();
            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
                LogUtil.d(TAG, "onRewardedAdCompleted --- 激励视频广告发放奖励");
                // The reward's toString text is what the base class receives as the reward.
                AdMoPubController.super.OnRewarded(reward.toString());
                isRewardedReady = false;
            }
        });
    }

    @Override
    public void LoadRewardedVideoAd() {
        super.LoadRewardedVideoAd();
        CreateRewardedVideoAd();
        // The listener is installed before the load is posted, so callbacks from this load reach
        // the new listener.
        mActivity.runOnUiThread(() -> MoPubRewardedAds.loadRewardedAd(Rewarded_Ad_UnitId));
    }

    @Override
    public boolean RewardedVideoAdEnable() {
        // Both conditions must hold. For example, after onRewardedAdCompleted clears the flag,
        // this returns false even if hasRewardedAd is still true, until the next load success sets
        // the flag again.
        return MoPubRewardedAds.hasRewardedAd(Rewarded_Ad_UnitId) && isRewardedReady;
    }

    @Override
    public void ShowRewardedVideoAd() {
        super.ShowRewardedVideoAd();
        mActivity.runOnUiThread(() -> {
            // Same test as RewardedVideoAdEnable, run on the UI thread. When it fails, the base
            // class is told the display failed instead of the request being dropped.
            if (MoPubRewardedAds.hasRewardedAd(Rewarded_Ad_UnitId) && isRewardedReady) {
                MoPubRewardedAds.showRewardedAd(Rewarded_Ad_UnitId);
            } else {
                super.OnRewardedVideoAdDisplayFailed();
            }
        });
    }

    @Override
    public void Destroy() {
        // The interstitial is destroyed and the impression listener removed here. Rewarded state
        // and the timer are untouched.
        if (null != mInterstitialStatic) {
            mInterstitialStatic.destroy();
        }
        if (null != impressionListener) {
            ImpressionsEmitter.removeListener(impressionListener);
            impressionListener = null;
        }
    }
}
