/*
 * Keeps at most one preloaded express interaction ad from the ad SDK and puts it, centred, over
 * the activity's content when shown. The constructor and every show call start a load, and the
 * load's callback stores the first ad returned. Show takes the stored ad, clears the slot and
 * starts the next load before rendering, so a show made before any load has answered does nothing.
 * Rendering is asynchronous: the view is added on the UI thread when the SDK reports success, and
 * it is removed from its parent when clicked.
 */
package com.dortetix;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Keeps one loaded interaction ad and shows it over the game, centred, until it is clicked. Each
 * show loads the next one.
 */
public class TTInteractionPlayer {
    private Activity _activity;
    private TTNativeExpressAd _ttAd;

    /**
     * Starts the first load through AdsPlayer.mTTAdNative, so that must already be set.
     */
    public TTInteractionPlayer(Activity activity) {
        _activity = activity;
        loadInteractionAd();
    }

    /**
     * Does nothing until an ad has loaded. The view is added over the game once it renders.
     */
    public void show() {
        Log.v("fishing_app", "TTInteractionPlayer:show");
        final TTNativeExpressAd ad = _ttAd;
        // Clearing the slot first means a second show cannot render the same ad again; it must
        // wait for the next load to store one.
        _ttAd = null;
        loadInteractionAd();
        if (ad == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("fishing_app", "interaction render fail:" + code);
            }

            @Override
            public void onRenderSuccess(final View view, float width, float height) {
                // addContentView must run on the UI thread; runOnUiThread posts the work there, or
                // runs it at once if the callback is already on that thread.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the width and height the rendered view asked for and centres the
                        // view in the content frame.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                view.getLayoutParams().width, view.getLayoutParams().height, Gravity.CENTER);
                        _activity.addContentView(view, lp);
                    }
                });
            }
        });
        ad.render();
    }

    private void loadInteractionAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TTAdPlayer.INTERACTION_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        AdsPlayer.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("fishing_app", "load interaction error:" + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is kept; a null or empty list leaves the slot as it was.
                if (ads != null && ads.size() > 0) {
                    _ttAd = ads.get(0);
                }
            }
        });
    }
}
