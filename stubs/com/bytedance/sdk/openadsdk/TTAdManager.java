// Stand-in for the ad SDK (an ad service is not rebuilt here): loads answer at once on the main
// thread with plain placeholder ads, so the app's ad code runs without the network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {

    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            private final Handler mMain = new Handler(Looper.getMainLooper());

            // The timeout is ignored, and neither onError nor onTimeout is ever called here,
            // unlike the real SDK, which reports onTimeout when no ad arrives in time.
            @Override
            public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
                Log.i("TTAdSdk", "loadSplashAd " + adSlot.codeId);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashAdLoad(new TTSplashAd(placeholder(context, adSlot.imageWidth, adSlot.imageHeight, Color.MAGENTA)));
                    }
                });
            }

            // onRewardVideoCached is never called in this stub, unlike the real SDK, which calls
            // it once the video has been downloaded.
            @Override
            public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
                Log.i("TTAdSdk", "loadRewardVideoAd " + adSlot.codeId);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    }
                });
            }

            @Override
            public void loadNativeAd(final AdSlot adSlot, final NativeAdListener listener) {
                Log.i("TTAdSdk", "loadNativeAd " + adSlot.codeId);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TTNativeAd> ads = new ArrayList<TTNativeAd>();
                        for (int i = 0; i < adSlot.adCount; i++) {
                            ads.add(new TTNativeAd());
                        }
                        listener.onNativeAdLoad(ads);
                    }
                });
            }

            @Override
            public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                Log.i("TTAdSdk", "loadNativeExpressAd " + adSlot.codeId);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        float width = adSlot.expressWidth;
                        float height = adSlot.expressHeight > 0 ? adSlot.expressHeight
                                : width * adSlot.imageHeight / Math.max(1, adSlot.imageWidth);
                        float density = context.getResources().getDisplayMetrics().density;
                        List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                        for (int i = 0; i < adSlot.adCount; i++) {
                            View view = placeholder(context, (int) (width * density), (int) (height * density), Color.YELLOW);
                            ads.add(new TTNativeExpressAd(view, width, height));
                        }
                        listener.onNativeExpressAdLoad(ads);
                    }
                });
            }
        };
    }

    /** A plain view of one colour and the given size in pixels, standing for the ad's creative. */
    static View placeholder(Context context, int width, int height, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
