/*
 * Checks through the host that the launched UnityPlayerActivity puts a UnityPlayer first in its
 * content and creates the load dialog and purchase object at launch. It also checks that
 * lifecycle, input and system callbacks reach Unity, as seen in Unity-tagged log lines. Finally it
 * checks that back finishes the activity and that permission results are logged for one request
 * code only.
 */
package com.tellelor.happykitchenworld.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class ActivityTest extends LaunchedApp {

    /**
     * Every message logged under UnityPlayer's tag, in order; its first entries are the launch's
     * start and resume.
     */
    private static List<String> unityLog() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchSetsUnityAsContentStartsAdsAndForwardsTheLifecycle() throws Exception {
        UnityPlayerActivity activity = (UnityPlayerActivity) host.activity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(UnityPlayerActivity.loadDialog != null && UnityPlayerActivity.jPurchases != null);
        assertEquals(List.of("start", "resume"), unityLog());
        assertTrue(ShadowLog.getLogsForTag("Tips").stream().anyMatch(item -> item.msg.equals("onSetupSuccess")));

        assertSent(host.close(), "Unity: pause", "Unity: stop", "Unity: quit");
    }

    @Test
    public void inputAndSystemEventsReachUnity() throws Exception {
        UnityPlayerActivity activity = (UnityPlayerActivity) host.activity();
        // Each of these steps reports two Unity lines, one for the down and one for the up event.
        assertEquals(2, host.run("key 29").size());
        assertEquals(2, host.run("touch 10 20").size());
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
        MotionEvent joystick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        joystick.setSource(InputDevice.SOURCE_JOYSTICK);
        activity.dispatchGenericMotionEvent(joystick);
        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);

        List<String> log = unityLog();
        // Entries 0 and 1 are start and resume and 2 to 5 the key and touch pairs, so 6 is the
        // multi-character key event and 7 the joystick move.
        assertTrue(log.get(6).startsWith("injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        assertTrue(log.get(7).startsWith("injectEvent MotionEvent { action=ACTION_MOVE"));
        // ORIENTATION_LANDSCAPE is 2; the three memory calls leave only two lowMemory entries.
        assertEquals(List.of("windowFocusChanged true", "configurationChanged 2", "lowMemory", "lowMemory"),
                log.subList(8, log.size()));
    }

    @Test
    public void backFinishesTheActivity() throws Exception {
        assertSent(host.run("back"), "finished UnityPlayerActivity");
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void permissionResultsAreLoggedForTheStorageRequestOnly() {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 2 logs nothing; code 1 logs one line per permission, the second ending with
        // its -1 (denied) result.
        host.activity().onRequestPermissionsResult(2, permissions, new int[] {0, -1});
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        host.activity().onRequestPermissionsResult(1, permissions, new int[] {0, -1});
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MainActivity");
        assertEquals(2, logged.size());
        assertTrue(logged.get(1).msg.contains("WRITE_EXTERNAL_STORAGE") && logged.get(1).msg.endsWith("-1"));
    }
}
