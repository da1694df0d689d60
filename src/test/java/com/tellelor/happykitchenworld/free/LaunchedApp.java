/*
 * Base of the tests. Before each one it calls GoogleBillingUtil.clearStore() and launches a fresh
 * host. After each it turns ad consent back on and clears UnityPlayerActivity.isAdmobTest, as
 * those are static and would carry into the next test.
 */
package com.tellelor.happykitchenworld.free;

import static org.junit.Assert.assertTrue;

import com.google.android.ump.ConsentInformation;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app launched as the manifest launches it, driven through the host example. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {
    protected UnityHost host = new UnityHost();

    @Before
    public void launch() throws Exception {
        GoogleBillingUtil.clearStore();
        host.launch();
    }

    @After
    public void restoreSettings() {
        ConsentInformation.setCanRequestAds(true);
        UnityPlayerActivity.isAdmobTest = false;
    }

    /** Launches the app again, as a new process of the same store would. */
    protected List<String> relaunch() throws Exception {
        // A new host takes a new thread snapshot and new counters, so the relaunch reports only
        // its own lines; the store is not cleared.
        host.close();
        host = new UnityHost();
        return host.launch();
    }

    protected static void assertSent(List<String> shown, String... lines) {
        // Each line must be present, in any order; other lines may be there too.
        for (String line : lines) {
            assertTrue(shown + " lacks " + line, shown.contains(line));
        }
    }

    protected static void assertNotSent(List<String> shown, String prefix) {
        assertTrue(shown + " has " + prefix, shown.stream().noneMatch(line -> line.startsWith(prefix)));
    }
}
