package endless.nightmare.weird.hospital.horror.scary.free.android;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start: boots MainActivity, runs its main looper and prints the log and the container. */
public class LaunchMainActivity extends ActivityTestBase {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        launch();
        ViewGroup container = activity.findViewById(R.id.main_layout_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            System.out.println("main_layout_container[" + i + "] = " + container.getChildAt(i).getClass().getName());
        }
    }
}
