/*
 * Boots MainActivity under Robolectric and checks two behaviours of the AppLauncher.call bridge.
 * The isTelevision answer follows the current UiModeManager mode. A handler that throws is
 * answered with an error reply, and later calls are still answered.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void isTelevisionFollowsTheUiMode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.daltaren.bum_player", activity.getPackageName());
        // Replies are JSON arrays. The default Robolectric UI mode is not television, so the first
        // answer is false.
        assertEquals("[false]", AppLauncher.call(activity, "isTelevision", null));
        shadowOf(activity.getSystemService(UiModeManager.class))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals("[true]", AppLauncher.call(activity, "isTelevision", null));
    }

    @Test
    public void aCallWhoseHandlerThrowsIsAnsweredWithAnErrorAndLaterCallsStillAre() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no argument, cancelRecordingSchedule's handler throws, so the reply is an array
        // whose first element is "error".
        assertTrue(AppLauncher.call(activity, "cancelRecordingSchedule", null).startsWith("[\"error\","));
        assertEquals("[\"1.0.0 (1)\"]", AppLauncher.call(activity, "getAppVersion", null));
    }
}
