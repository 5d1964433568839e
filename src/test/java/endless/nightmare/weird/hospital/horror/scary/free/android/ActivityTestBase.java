/*
 * Starts MainActivity through its full lifecycle with Robolectric and drains the main looper so
 * posted work runs. It then reads what Unity was sent from the captured log lines. launch fills
 * controller and activity for subclasses. After each test the activity is taken down and debug
 * logging is switched off, so neither carries into the next test.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitor.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as Android does and reads what Unity was sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible in that order, as Android
        // would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void destroyActivity() {
        // Null when a test never launched, or when it destroyed the activity itself and cleared
        // the field.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LogUtil.SetIsDebug(false);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The UnitySendMessage lines so far, as "object.method(message)". */
    protected static List<String> sent() {
        return logs(UnityPlayer.TAG);
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
