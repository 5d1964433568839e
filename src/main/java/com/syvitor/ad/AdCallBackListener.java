package com.syvitor.ad;

/**
 * SDK-neutral ad events. AdControllerBase turns each one into an E_AdState ordinal sent to Unity;
 * load results also update its retry state.
 */
interface AdCallBackListener {

    //激励视频广告回调
    void OnRewardedVideoAdLoadSucceed();    //加载成功
    void OnRewardedVideoAdLoadFailed();     //加载失败
    void OnRewarded();                      //获得奖励
    void OnRewardedVideoAdClosed();         //广告关闭
    void OnRewardedVideoAdStart();          //广告开始
    void OnRewardedVideoAdDisplayFailed();  //广告播放错误
    void OnRewardedVideoAdDisplay();        //广告曝光
    void OnRewardedVideoAdClick();          //广告点击
    void OnRewardedVideoAdCompleted();      //广告播放完成


    //插屏广告回调
    void OnInterstitialAdLoadSucceed();     //加载成功
    void OnInterstitialAdLoadFailed();      //加载失败
    void OnInterstitialAdOpened();          //广告打开

    void OnInterstitialAdClosed();          //广告关闭
    void OnInterstitialAdClicked();         //广告点击

    void OnInterstitialAdDisplayFailed();   //广告播放错误

}
