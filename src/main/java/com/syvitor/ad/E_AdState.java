/*
 * Ad events whose ordinals, CallShow 0 to LoadSuccess 10, are the numbers sent to Unity.
 */
package com.syvitor.ad;

public enum E_AdState {
    CallShow,


    Start,
    StartPlay,
    Click,
    LeftApplication,
    Completed,
    Rewarded,
    Close,
    DisplayFailed,

    LoadFailed,
    LoadSuccess
}
