/*
 * Robolectric tests that start the whole app through Host and drive its ad paths as the game
 * scripts would, through AdsPlayer's static calls. They then check the views added to the
 * activity's content frame, the log lines the ad code writes and the scripts sent back to the
 * game. Time moves only when a test advances the main looper with idleFor, so timeouts and posted
 * work run at known moments. Each test starts its own activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.dortetix.AdsPlayer;
import com.dortetix.TTAdPlayer;
import com.dortetix.ui.RainbowDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

/** Jobs 3 to 7: the ads, through the AdsPlayer that AppActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs every main-looper task that falls due within the given time, moving the paused clock
     * forward by that amount.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ViewGroup content(AppActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static int logged(String tag, String message) {
        // Counts exact matches only, so a message that merely contains the text is not counted.
        return Collections.frequency(ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList(), message);
    }

    @Test
    public void splashAdShowsWithItsLogoUntilTimeOver() {
        AppActivity activity = Host.start(true);

        activity.adsPlayer.showSplash();
        idleFor(10);
        int count = content(activity).getChildCount();
        // The splash container and the logo container are the two newest children of the content
        // frame, in that order.
        ViewGroup splash = (ViewGroup) content(activity).getChildAt(count - 2);
        ViewGroup logo = (ViewGroup) content(activity).getChildAt(count - 1);
        assertEquals(1, splash.getChildCount());
        assertEquals(1, logo.getChildCount());
        assertEquals(View.VISIBLE, splash.getVisibility());

        // Once the splash's time limit has passed, both containers are gone.
        idleFor(5000);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void splashIsHiddenAfter3000msWhenTheSdkNeverAnswers() {
        AppActivity activity = Host.start(true);
        // An SDK whose load calls never call back, so only the player's own timeout can hide the
        // splash.
        TTAdNative silent = new TTAdNative() {
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            }

            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            }

            public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
            }

            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            }
        };
        TTAdPlayer player = new TTAdPlayer();
        player.init(activity, silent, activity.adsPlayer);

        player.showSplash();
        View splash = content(activity).getChildAt(content(activity).getChildCount() - 2);
        // Checking one millisecond before the 3000 ms mark and then at it pins the timeout
        // exactly.
        idleFor(2999);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idleFor(1);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void rewardVideoPlaysOnlyOnceLoadedAndTheNextIsLoaded() throws Exception {
        Host.start(true);

        // Nothing is loaded yet, so this show plays nothing and logs no completion.
        AdsPlayer.showAVideo("tt");
        idleFor(10);
        assertEquals(0, logged("fishing_app", "videoComplete java"));

        AdsPlayer.loadVideo();
        idleFor(10);
        AdsPlayer.showAVideo("tt");
        idleFor(10);
        assertTrue(Host.scripts().contains("os.getComponent('Ads').onVideoComplete()"));
        assertTrue(Host.scripts().contains("os.getComponent('Ads').onVideoClosed()"));

        // The load that followed the first play lets this show play without another loadVideo
        // call.
        AdsPlayer.showAVideo("tt");
        idleFor(10);
        assertEquals(2, logged("fishing_app", "videoComplete java"));

        // The game calls from its GL thread: a second call before the UI thread runs plays nothing.
        Thread gl = new Thread(() -> {
            AdsPlayer.showAVideo("tt");
            AdsPlayer.showAVideo("tt");
        });
        gl.start();
        gl.join();
        idleFor(10);
        assertEquals(3, logged("fishing_app", "videoComplete java"));
    }

    @Test
    public void bannerIsLoadedOnceAndHidden() {
        Host.start(true);

        AdsPlayer.showABanner("tt");
        idleFor(10);
        AdsPlayer.showABanner("tt");
        AdsPlayer.showABanner("unknown");
        idleFor(10);
        // Three show calls, one of them for an unknown network, produce only one banner load.
        assertEquals(1, logged("fishing_app", "bannerAdLoaded java:"));

        AdsPlayer.hideBanner("tt");
        idleFor(10);
        assertTrue(Host.scripts().contains("os.getComponent('Ads').onBannerHide()"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void expressAdIsPlacedByTheDesignOffsetInsideTheRainbowFrame() {
        AppActivity activity = Host.start(true);
        // A new player's overlay is the newest, and its first loads have not answered yet.
        new AdsPlayer(activity);
        ViewGroup overlay = (ViewGroup) content(activity).getChildAt(content(activity).getChildCount() - 1);
        // The fresh player's first load is still pending, so the check reads false until the
        // looper runs.
        assertEquals("false", AdsPlayer.checkLoadedExpress("tt"));
        idleFor(10);
        assertEquals("true", AdsPlayer.checkLoadedExpress("tt"));

        AdsPlayer.showExpress("tt", 500);
        idleFor(10);
        assertTrue(Host.scripts().contains("cc.systemEvent.emit('EXPRESS_ADS_RENDER')"));
        View ad = overlay.getChildAt(0);
        View frame = overlay.getChildAt(1);
        // The offset is measured up from the overlay's bottom, scaled by width over 750: for an
        // overlay 1500 px wide, offset 500 lands 1000 px above the bottom.
        assertEquals(overlay.getHeight() - 500f * overlay.getWidth() / 750, ad.getY(), 0.01f);
        assertTrue(frame.getBackground() instanceof RainbowDrawable);
        assertTrue(frame.getX() < ad.getX() && frame.getY() < ad.getY());
        // The frame is 40 px larger than the ad in each direction and starts above and to the left
        // of it.
        assertEquals(ad.getLayoutParams().width + 40, frame.getLayoutParams().width);
        assertEquals(ad.getLayoutParams().height + 40, frame.getLayoutParams().height);

        AdsPlayer.changeExpressPos("tt", 300);
        // The position set by changeExpressPos is expected again when the ad is shown later with
        // the same offset of 300.
        float moved = ad.getY();
        AdsPlayer.hideExpress("tt");
        idleFor(10);
        // Hiding both empties the overlay and hides it.
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());

        AdsPlayer.showExpress("tt", 300);
        idleFor(10);
        assertEquals(overlay.getChildAt(0).getY(), moved, 0.01f);
    }

    @Test
    public void interactionAdIsShownOverTheGameUntilClicked() {
        AppActivity activity = Host.start(true);
        int before = content(activity).getChildCount();

        AdsPlayer.showInteraction("tt");
        idleFor(10);
        // Render success adds exactly one view, centred by its layout gravity.
        assertEquals(before + 1, content(activity).getChildCount());
        View ad = content(activity).getChildAt(before);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);

        // A click removes the view; the second show uses the ad loaded by the first show and adds
        // a view once more.
        ad.performClick();
        assertNull(ad.getParent());
        AdsPlayer.showInteraction("tt");
        idleFor(10);
        assertEquals(before + 1, content(activity).getChildCount());
    }
}
