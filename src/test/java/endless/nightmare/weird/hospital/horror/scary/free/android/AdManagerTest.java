/*
 * Tests AdManager inside a launched MainActivity by reading the ad state values sent to Unity from
 * the logged UnitySendMessage lines. states() turns each OnAdStateChange line into an integer,
 * giving a sequence the assertions compare whole. The tests cover a rewarded ad that shows and
 * reloads, one that fails to show, the interstitial calls and a failed load that a restarted timer
 * retries.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvitor.ad.AdManager;
import com.syvitor.util.LogUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdManagerTest extends ActivityTestBase {
    private static final String STATE = "UACommunication.OnAdStateChange(";

    @Before
    public void start() {
        launch();
    }

    /** The E_AdState ordinals that Unity was sent. */
    private static List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (String line : sent()) {
            if (line.startsWith(STATE)) {
                // Drops the prefix and the last character, so UACommunication.OnAdStateChange(10)
                // yields 10; a message that is not an integer would throw here.
                states.add(Integer.parseInt(line.substring(STATE.length(), line.length() - 1)));
            }
        }
        return states;
    }

    @Test
    public void rewardedVideoPlaysTracksRevenueAndReloads() {
        AdManager.Instance.InitAd();
        idle();
        // Loading finishes within one looper drain and reports 10 exactly once.
        assertEquals(Collections.singletonList(10), states());
        assertTrue(AdManager.Instance.RewardedVideoAdEnable());

        AdManager.Instance.ShowRewardedVideoAd();
        // Showing sends 0, 1, 6 and 7 without any looper drain. The paid event reaches Firebase as
        // a single custom_ad_impression carrying USD and 0.0015.
        assertEquals(Arrays.asList(10, 0, 1, 6, 7), states());
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("custom_ad_impression "));
        assertTrue(events.get(0).contains("currency=USD"));
        assertTrue(events.get(0).contains("value=0.0015"));

        // Until the next ad has loaded there is nothing to show.
        assertFalse(AdManager.Instance.RewardedVideoAdEnable());
        AdManager.Instance.ShowRewardedVideoAd();
        // With no ad loaded, showing sends only 0, and the pending reload finishes on the next
        // idle with 10.
        assertEquals(Arrays.asList(10, 0, 1, 6, 7, 0), states());
        idle();
        assertEquals(Arrays.asList(10, 0, 1, 6, 7, 0, 10), states());
        assertTrue(AdManager.Instance.RewardedVideoAdEnable());
    }

    @Test
    public void rewardedVideoThatFailsToShowIsReloaded() {
        AdManager.Instance.InitAd();
        idle();
        // After the activity is finished the show fails, so 8 follows 0 where 1 came before, and a
        // reload is queued that completes on the next idle.
        activity.finish();
        AdManager.Instance.ShowRewardedVideoAd();
        assertEquals(Arrays.asList(10, 0, 8), states());
        assertFalse(AdManager.Instance.RewardedVideoAdEnable());
        idle();
        assertEquals(Arrays.asList(10, 0, 8, 10), states());
        assertTrue(AdManager.Instance.RewardedVideoAdEnable());
    }

    @Test
    public void interstitialCallsFallToTheBase() {
        // Without InitAd, showing an interstitial sends 0, and nothing is ready.
        AdManager.Instance.ShowInterstitialAd();
        assertEquals(Collections.singletonList(0), states());
        assertFalse(AdManager.Instance.InterstitialAdEnable());

        // Only a load marked as loading becomes failed, and only a failed one is retried.
        LogUtil.SetIsDebug(true);
        AdManager.Instance.LoadInterstitialAd();
        AdManager.Instance.adController.OnInterstitialAdLoadFailed();
        AdManager.Instance.adController.TimerAdUpdate();
        assertEquals(Arrays.asList("LoadAdInterstitial ---", "LoadAdInterstitial ---"), logs("AdControllerBase"));
        AdManager.Instance.adController.OnInterstitialAdLoadSucceed();
    }

    @Test
    public void failedRewardedLoadIsRetriedByTheRestartedTimer() throws InterruptedException {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load fails, which is reported as 9, and nothing is ready.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdManager.Instance.InitAd();
        idle();
        assertEquals(Collections.singletonList(9), states());
        assertFalse(AdManager.Instance.RewardedVideoAdEnable());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Stopping and then starting restarts the timer, whose ticks retry the failed load now
        // that the network is back.
        AdManager.Instance.StopAdTimer();
        AdManager.Instance.StartAdTimer();
        // The timer's first tick comes 1 s after its start.
        for (int i = 0; i < 60 && !AdManager.Instance.RewardedVideoAdEnable(); i++) {
            // Polling 60 times at 50 ms gives about 3 s of real time for the tick. Each idle runs
            // whatever the timer has posted to the main looper.
            Thread.sleep(50);
            idle();
        }
        assertTrue(AdManager.Instance.RewardedVideoAdEnable());
    }
}
