/*
 * Tests MainActivity's start-up, splash, debug touch gesture, keys, code input box and brightness
 * handling, through its container, log tags and messages sent to Unity. Consent progress is read
 * from two log tags. A launch without network shows that a consent failure is only logged and
 * start-up goes on. The base class tears the activity down after each test.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.syvitor.ad.AdManager;
import com.syvitor.analytics.AnalyticsManager;
import com.syvitor.common.CommonManager;
import com.syvitor.oneSignal.OneSignalManager;
import com.syvitor.pay.IAPManager;
import com.syvitor.util.BrightnessUtil;
import com.syvitor.util.LogUtil;
import com.syvitor.util.TextEditTextView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends ActivityTestBase {
    private static final String UMP = "ump----------";

    private ViewGroup container() {
        return activity.findViewById(R.id.main_layout_container);
    }

    @Test
    public void launchLaysOutPlayerAndSplashAndObtainsConsentOnce() {
        launch();
        // The container holds the Unity player first and a plain View, the splash, second. The
        // input box and its button start hidden.
        assertTrue(container().getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.class, container().getChildAt(1).getClass());
        assertEquals(View.GONE, activity.findViewById(R.id.et_cdk).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_cdk).getVisibility());
        // Launch assigns the shared Instance of each of these six classes.
        for (Object instance : new Object[]{AdManager.Instance, IAPManager.Instance, OneSignalManager.Instance,
                CommonManager.Instance, AnalyticsManager.Instance, BrightnessUtil.Instance}) {
            assertNotNull(instance);
        }
        assertEquals(Collections.singletonList("onInitializationComplete"), logs("ump------MainActivity"));
        // On a first start the consent status reads 2 and then 3 while a form is loaded, shown and
        // dismissed, and a form is then loaded again. The final status is OBTAINED.
        assertEquals(Arrays.asList("onConsentInfoUpdateSuccess", "isConsentFormAvailable----true", "loadForm",
                "consentInformation.isConsentFormAvailable", "getConsentStatus()1---2", "getConsentStatus()2---3",
                "onConsentFormDismissed", "loadForm", "getConsentStatus()1---3"), logs(UMP));
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());

        // A later start finds consent obtained and shows no form.
        destroyActivity();
        ShadowLog.clear();
        launch();
        assertFalse(logs(UMP).contains("onConsentFormDismissed"));
        assertTrue(logs(UMP).contains("getConsentStatus()1---3"));
    }

    @Test
    public void launchWithoutNetworkLogsTheConsentFailureAndGoesOn() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the consent update fails with code 2 and nothing else is logged
        // under the tag, yet the player and splash are still laid out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        List<String> consent = logs(UMP);
        assertEquals(1, consent.size());
        assertTrue(consent.get(0).startsWith("onConsentInfoUpdateFailure---code=>2---message="));
        assertTrue(container().getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.class, container().getChildAt(1).getClass());
    }

    @Test
    public void hideSplashRemovesTheSplashAndEndsTheGestureWindow() {
        launch();
        View player = container().getChildAt(0);
        View splash = container().getChildAt(1);
        activity.HideSplash();
        idle();
        // The splash is gone only after idle, because HideSplash's work is posted. The player
        // stays at index 0 and isLog turns false.
        assertEquals(-1, container().indexOfChild(splash));
        assertEquals(0, container().indexOfChild(player));
        assertFalse(activity.isLog);
    }

    private void touch() {
        // All event times are 0, so the gap between touches is whatever real time passes.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void twoQuickTouchesOnTheSplashSwitchDebugLoggingOnAndSlowOnesOff() throws InterruptedException {
        launch();
        touch();
        // Two quick touches while the splash shows turn debug logging on.
        touch();
        assertTrue(LogUtil.isDebug);

        touch();
        // MainActivity times touches by the wall clock.
        Thread.sleep(1100);
        // More than a second between touches turns it off again.
        touch();
        assertFalse(LogUtil.isDebug);

        activity.HideSplash();
        idle();
        // Once the splash is hidden, quick touches no longer change logging.
        touch();
        touch();
        assertFalse(LogUtil.isDebug);
    }

    @Test
    public void keysAreHandledBackReachesUnityAndVolumeMovesTheMusicStream() {
        launch();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Each volume key steps STREAM_MUSIC by one, from 5 to 6 and back. Other keys such as A
        // are also reported as handled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // With the box open, back is sent to Unity as Back and also closes the box, so
        // OnInputShowChange(false) comes last.
        activity.OpenInput("");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<String> sent = sent();
        assertEquals("UACommunication.Back()", sent.get(sent.size() - 2));
        assertEquals("UACommunication.OnInputShowChange(false)", sent.get(sent.size() - 1));
        assertEquals(View.GONE, activity.findViewById(R.id.et_cdk).getVisibility());
    }

    @Test
    public void codeBoxOpensOnceSendsItsTextAndEachCloserClosesIt() {
        launch();
        TextEditTextView box = activity.findViewById(R.id.et_cdk);
        Button button = activity.findViewById(R.id.btn_cdk);
        // A second OpenInput while the box is open changes nothing: the text stays ABC and no more
        // messages are sent.
        activity.OpenInput("ABC");
        activity.OpenInput("XYZ");
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("ABC", box.getText().toString());
        assertEquals(Arrays.asList("UACommunication.OnInputValueChange(ABC)", "UACommunication.OnInputShowChange(true)"), sent());
        // Each edit sends the whole text, so appending D sends ABCD.
        box.append("D");
        assertEquals("UACommunication.OnInputValueChange(ABCD)", sent().get(2));

        // The button, the done and send editor actions, and back before the IME are each expected
        // to hide the box and the button and to end with OnInputShowChange(false).
        Runnable[] closers = {
                button::performClick,
                () -> box.onEditorAction(EditorInfo.IME_ACTION_DONE),
                () -> box.onEditorAction(EditorInfo.IME_ACTION_SEND),
                () -> box.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
        };
        for (Runnable closer : closers) {
            activity.OpenInput("ABC");
            closer.run();
            assertEquals(View.GONE, box.getVisibility());
            assertEquals(View.GONE, button.getVisibility());
            List<String> sent = sent();
            assertEquals("UACommunication.OnInputShowChange(false)", sent.get(sent.size() - 1));
        }
    }

    private float windowBrightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void resultOfRequestTwoAppliesTheSystemBrightness() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        launch();
        float before = windowBrightness();
        // Request code 1 leaves the window as it was. Only 2 applies the system setting, turning
        // 128 into 128/255, about 0.502.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(before, windowBrightness(), 0f);
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(128 / 255f, windowBrightness(), 0.001f);
    }

    @Test
    public void windowFollowsTheBrightnessSettingUntilDestroyed() {
        launch();
        ContentResolver resolver = activity.getContentResolver();
        // The observer registered at launch reacts to the change once the looper runs, and 51/255
        // gives 0.2.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 51);
        idle();
        assertEquals(0.2f, windowBrightness(), 0.001f);

        controller.pause().stop().destroy();
        // Clearing the controller keeps the base teardown from destroying the activity twice. The
        // check that follows shows no observer is left on the brightness URI.
        controller = null;
        assertTrue(shadowOf(resolver).getContentObservers(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)).isEmpty());
    }
}
