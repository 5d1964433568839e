/*
 * Tests OneSignalManager's initialisation, scheduled notifications and cancelling. OneSignal is
 * reset before each launch so no user id carries over between tests. Debug logging is switched on
 * so OneSignalController's lines can be read. Delays are driven by advancing the main looper's
 * clock.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.onesignal.OneSignal;
import com.syvitor.oneSignal.OneSignalController;
import com.syvitor.oneSignal.OneSignalManager;
import com.syvitor.util.LogUtil;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class OneSignalManagerTest extends ActivityTestBase {
    @Before
    public void start() {
        OneSignal.reset();
        launch();
        LogUtil.SetIsDebug(true);
    }

    private List<Notification> shown() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String lastLog() {
        List<String> lines = logs("OneSignalController");
        return lines.get(lines.size() - 1);
    }

    @Test
    public void initGivesTheDeviceAUserId() {
        // There is no user id before InitOneSignalSDK. Init creates one, and a second init keeps
        // it.
        assertNull(new OneSignalController().GetUserId());
        OneSignalManager.Instance.InitOneSignalSDK();
        String userId = new OneSignalController().GetUserId();
        assertNotNull(userId);
        OneSignalManager.Instance.InitOneSignalSDK();
        assertEquals(userId, new OneSignalController().GetUserId());
    }

    @Test
    public void notificationIsShownWhenItsDelayHasPassed() {
        // The same post logs a different result before init than after it.
        OneSignalManager.Instance.PostNotification("en", "Come back", "Night \"shift\"", 60);
        assertTrue(lastLog().startsWith("PostNotification  推送失败"));

        OneSignalManager.Instance.InitOneSignalSDK();
        OneSignalManager.Instance.PostNotification("en", "Come back", "Night \"shift\"", 60);
        assertTrue(lastLog().startsWith("PostNotification  推送成功"));
        // The 60 s delay runs on the looper's clock: at 50 s nothing is shown, and 11 s more make
        // 61 s, when it appears.
        idleFor(50);
        assertTrue(shown().isEmpty());
        idleFor(11);
        assertEquals(1, shown().size());
        // The third argument becomes the title and the second the text, with quotes kept.
        assertEquals("Night \"shift\"", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesShownAndWaitingNotifications() {
        OneSignalManager.Instance.InitOneSignalSDK();
        // A delay of 0 shows on the next idle, while the 60 s notification is still waiting when
        // CancelNotification runs.
        OneSignalManager.Instance.PostNotification("en", "Now", "Now", 0);
        OneSignalManager.Instance.PostNotification("en", "Later", "Later", 60);
        idle();
        assertEquals(1, shown().size());
        OneSignalManager.Instance.CancelNotification();
        // Passing 60 s proves the waiting notification was cancelled too, not only the shown one.
        idleFor(61);
        assertTrue(shown().isEmpty());
    }
}
