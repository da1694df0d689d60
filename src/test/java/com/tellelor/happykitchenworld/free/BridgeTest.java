/*
 * Checks the bridge calls beyond ads: the game-start report of purchase, ads and guide state; the
 * parents' letter and its pages; sharing an image through the file provider; and the media scanner
 * broadcast.
 */
package com.tellelor.happykitchenworld.free;

import static org.junit.Assert.assertEquals;

import android.view.Display;

import org.junit.Test;

import java.util.List;

public class BridgeTest extends LaunchedApp {
    private static final String LETTER = "letter page file:///android_asset/forparentmail.html";

    @Test
    public void gameStartSendsThePurchaseStateAdsAndGuide() throws Exception {
        assertSent(host.run("UnityPlayerActivity.gameStart"),
                "Unity: UnitySendMessage Root onQueryPurchaseInAppState NON",
                "Unity: UnitySendMessage Root On_ShowHadAds Y",
                "Unity: UnitySendMessage Root On_ShowGuide Y");
    }

    @Test
    public void parentsLetterOpensItsPagesAndGoesBack() throws Exception {
        // showParentsMail starts WebViewDemo with size 0.9, and "open" builds it from that intent.
        assertEquals(List.of("started .WebViewDemo size=0.9"), host.run("UnityPlayerActivity.showParentsMail"));
        Display screen = host.activity().getWindowManager().getDefaultDisplay();
        // The window is 0.9 of the display in each dimension, truncated: a 1000-pixel-wide display
        // gives 900.
        String window = (int) (screen.getWidth() * 0.9) + "x" + (int) (screen.getHeight() * 0.9);
        assertEquals(List.of("letter window " + window, LETTER), host.run("open"));

        // From a linked page, both the back button and "back" return to the letter page; the back
        // button on the letter page itself finishes it.
        assertEquals(List.of("letter page file:///android_asset/privacy.html"), host.run("js privacyClickOnAndroid"));
        assertEquals(List.of(LETTER), host.run("click"));
        assertEquals(List.of("letter page file:///android_asset/terms.html"), host.run("js termsClickOnAndroid"));
        assertEquals(List.of(LETTER), host.run("back"));
        assertEquals(List.of("letter closed"), host.run("click"));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        // The file in the app's files directory is shared as the provider's content URI under
        // files/.
        List<String> shown = host.run("UnityPlayerActivity.onShareView $persistentDataPath/dish.jpg true");
        assertEquals(List.of("started android.intent.action.CHOOSER android.intent.extra.INTENT=["
                + "android.intent.action.SEND type=image/jpg"
                + " android.intent.extra.STREAM=content://com.tellelor.happykitchenworld.free.provider/files/dish.jpg"
                + " android.intent.extra.SUBJECT=My dish from Happy Kitchen World"
                + " android.intent.extra.TEXT=Hello! Here is a dish I cooked in Happy Kitchen World.]"
                + " android.intent.extra.TITLE=Happy Kitchen World"), shown);
    }

    @Test
    public void scanFileBroadcastsTheFileToTheMediaScanner() throws Exception {
        // The path goes out unchanged as a file: URI in a MEDIA_SCANNER_SCAN_FILE broadcast.
        List<String> shown = host.run("UnityPlayerActivity.scanFile /sdcard/DCIM/dish.jpg");
        assertEquals(List.of("broadcast android.intent.action.MEDIA_SCANNER_SCAN_FILE data=file:///sdcard/DCIM/dish.jpg"), shown);
    }
}
