/*
 * Drives the app's ads from one activity: a splash ad over the content at startup, a reward video
 * kept loaded for one show at a time, and a native banner. Express and interaction ads are handed
 * to TTExpressPlayer and TTInteractionPlayer. init must run first, because every other method uses
 * the activity, ad loader and callback player it stores. Splash loading races a 3000 ms handler
 * message against the loader's callbacks, and _splashHasLoaded decides which of them dismisses the
 * overlay. Video and banner outcomes go back to the caller through the AdsPlayer callbacks.
 */
package com.dortetix;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortetix.fishing.R;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Receives the delayed splash timeout message from mHandler through handleMsg.
 */
public class TTAdPlayer implements WeakHandler.IHandler {
    /**
     * The message code for the splash timeout; handleMsg ignores every other code.
     */
    private static final int MSG_GO_MAIN = 1;

    private RelativeLayout _splashContainer;
    private AdsPlayer _player;
    private TTSplashAd _splashAd;
    private TTRewardVideoAd _ttRewardVideoAd;

    public static String EXPRESS_ID_N = "YOUR_EXPRESS_N_CODE_ID";
    public static String EXPRESS_ID_V = "YOUR_EXPRESS_V_CODE_ID";
    public static String INTERACTION_ID = "YOUR_INTERACTION_CODE_ID";
    private static  String REWARD_VIDEO_ID = "YOUR_REWARD_VIDEO_CODE_ID";
    private static  String SPLASH_ID = "YOUR_SPLASH_CODE_ID";
    /**
     * Set by whichever splash loader callback arrives first. Once it is true, a timeout message
     * that arrives later no longer dismisses the splash.
     */
    private boolean _splashHasLoaded = false;

    private static String BANNER_ID = "YOUR_BANNER_CODE_ID";

    private TTInteractionPlayer _interactionPlayer;
    private  TTExpressPlayer _expressPlayer;
    private static Dictionary AD_IDS = new Hashtable();

    private Activity _activity;

    private TTAdNative _ttadNative;

    private TTNativeAd _bannerAds;
    private RelativeLayout _bannerContainer;
    private Button _creativeButton;
    private ImageView _bottomLogo;
    /**
     * Bottom strip that holds the inflated logo under the splash; removeSplash hides it together
     * with the splash.
     */
    RelativeLayout _logoView;
    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 3000;

    /**
     * Routes the delayed splash timeout back to handleMsg on this instance.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Must be called before any other method. The express player's constructor adds its own
     * overlay to the activity and starts loading ads straight away.
     */
    public void init(Activity activity, TTAdNative ttadNative, AdsPlayer player){
        Log.v("fishing_app","TTAdPlayer init:");
        _activity = activity;
        _ttadNative = ttadNative;
        _player = player;
        _expressPlayer =  new TTExpressPlayer(_activity);
        _interactionPlayer = new TTInteractionPlayer(_activity);
    }


    /**
     * Lays two overlays over the activity content and then starts the load. The splash container
     * fills the screen except for a 265 px bottom margin, which leaves room for the logo strip
     * aligned to the bottom edge. Each call adds two more views, so call it once, after init.
     */
    public void showSplash(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = 265;

        Log.v("fishing_app","splashContainer init...");
        _splashContainer = new RelativeLayout(_activity.getApplicationContext());
        _splashContainer.setLayoutParams(layoutParams);
        _activity.addContentView(_splashContainer, layoutParams);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = 0;
        _logoView = new RelativeLayout(_activity.getApplicationContext());
        _logoView.setLayoutParams(lp);
        _logoView.setBottom(0);
        _activity.addContentView(_logoView, lp);

        loadSplashAd();
    }

    /**
     * Runs when the 3000 ms message posted by loadSplashAd comes due. It dismisses the splash only
     * if no loader callback has set _splashHasLoaded, so a splash that loaded in time is left to
     * its own skip or time-over events.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            if(!_splashHasLoaded){
                removeSplash();
            }
        }
    }

    /**
     * Keeps the ad so the posted runnable can read it. The view swap runs on the UI thread because
     * it changes views. removeAllViews keeps at most one splash view in the container, and the
     * logo is inflated only once a splash view is in place.
     */
    private void addSplash(TTSplashAd ad) {
        Log.v("fishing_app","addSplash...");
        _splashAd = ad;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("fishing_app","addSplash...3");
                View view = _splashAd.getSplashView();
                _splashContainer.removeAllViews();
                _splashContainer.addView(view);
                addBottomLogo();
            }
        });
    }

    private void addBottomLogo()
    {
        // _logoView is passed only so the inflated view gets its layout params; with attach set to
        // false it is added explicitly below.
        View logoView = LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.logo, _logoView, false);
        if (logoView == null) {
            return;
        }
        Log.v("fishing_app","addBottomLogo:2");
        _logoView.addView(logoView);
    }

    /**
     * Hides rather than detaches the overlays, so they stay in the hierarchy as GONE views.
     * Several callbacks can reach this method; a repeated call just sets GONE again.
     */
    private void removeSplash() {
        Log.v("fishing_app","removeSplash...");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _splashContainer.setVisibility(View.GONE);
                if(_logoView != null){
                    _logoView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadSplashAd() {
        Log.v("fishing_app","loadSplashAd...");
        //加载开屏广告超时处理
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // The timeout message is posted before the request, so it also covers a loader that never
        // calls back. The same 3000 ms is also passed to the loader as its own timeout.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(SPLASH_ID).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
        Log.v("fishing_app","loadSplashAd...2");
        _ttadNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Error and timeout both mark the splash as settled and drop the overlay, which leaves
            // the pending timeout message nothing to do.
            @Override
            public void onError(int errorCode, String message) {
                Log.v("fishing_app","Splash error"+ message);
                _splashHasLoaded = true;
                removeSplash();
            }

            @Override
            public void onTimeout() {
                _splashHasLoaded = true;
                removeSplash();
            }

            // Passing null to removeCallbacksAndMessages clears every pending message on mHandler,
            // which cancels the timeout. From here on, the splash stays up until a skip or
            // time-over event.
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.v("fishing_app","Splash 开屏广告请求成功");
                _splashHasLoaded = true;
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                addSplash(ad);
                // Skip and time-over are the only interaction events that dismiss the splash;
                // click and show only log.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.v("fishing_app","Splash onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.v("fishing_app","Splash onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.v("fishing_app","Splash onAdSkip");

                        removeSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.v("fishing_app","Splash onAdTimeOver");
                        removeSplash();
                    }
                });
            }
        }, AD_TIME_OUT);

    }

    /**
     * Requests one vertical reward video; showAVideo does nothing until this load has arrived.
     */
    public  void loadVideo(){
        loadVideoAd(REWARD_VIDEO_ID,TTAdConstant.VERTICAL);
    }


    /**
     * Does nothing until a video has loaded. The reference is cleared as the show is posted, so
     * each loaded ad is shown at most once. The next one comes from the reload in the close,
     * complete, error and skip callbacks.
     */
    public void showAVideo() {
        Log.v("fishing_app","showTTVideo java:");
        if (_ttRewardVideoAd != null) {
            Log.v("fishing_app","showTTVideo java2");
            final TTRewardVideoAd ad = _ttRewardVideoAd;
            _ttRewardVideoAd = null;
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showRewardVideoAd(_activity);
                }
            });
        }
    }

    /**
     * Hides the banner container but keeps _bannerAds. A later showBanner therefore makes it
     * visible again without sending a new request.
     */
    public void closeBanner() {
        _activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              if(_bannerContainer != null){
                  _bannerContainer.setVisibility(View.GONE);
              }
        }
        });
    }

    /**
     * The visibility change is posted to the UI thread, while the load check runs at once on the
     * caller's thread. A request is sent only while _bannerAds is null, so every call made before
     * the first banner arrives sends its own request.
     */
    public void showBanner() {
        Log.v("fishing_app","showTTBanner java:");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_bannerContainer != null){
                    _bannerContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        if(_bannerAds == null){
            loadBannerAd(BANNER_ID);
        }
    }

    /**
     * Clearing the views and resetting _bannerAds run later on the UI thread, but bannerRemoved
     * runs at once on the caller's thread, so that callback can come before the banner is cleared.
     * After the reset, the next showBanner loads a new banner.
     */
    public void removeBanner(){
        Log.v("fishing_app","removeBanner java:");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_bannerContainer != null){
                    _bannerContainer.removeAllViews();
                }
                _bannerAds = null;
            }
        });
        _player.bannerRemoved();
    }

    /**
     * Only keeps the ad as the current banner; no view is built for it here.
     */
    private void addBanner(TTNativeAd ad) {
        if (ad == null) {
            return;
        }
        _bannerAds = ad;
    }

    private void setAdData(View view, TTNativeAd ad) {
    }

    /**
     * Requests one banner-type native ad with 600x257 images. Errors are only logged and leave
     * _bannerAds null, so the next showBanner tries again.
     */
    private void loadBannerAd(String id) {
        AdSlot adSlot = new AdSlot
            .Builder()
            .setCodeId(id)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(600, 257)
            .setNativeAdType(AdSlot.TYPE_BANNER)
            .setAdCount(1)
            .build();

        _ttadNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v("fishing_app",message + "_" + code);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                Log.v("fishing_app","bannerAdLoaded java:");
                // adCount is 1, so only the first element of the list is used.
                if (ads.get(0) == null) {
                    return;
                }
                addBanner(ads.get(0));
            }
        });
    }

    /**
     * Each successful load replaces _ttRewardVideoAd and attaches fresh listeners to the new ad.
     * The close, complete, error and skip listeners each start another load. If more than one of
     * them fires for the same ad, each starts its own request, and the field keeps whichever load
     * finishes last.
     */
    private void loadVideoAd(String codeId, int orientation){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        Log.v("fishing_app","loadTTVideo java");

        _ttadNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v("fishing_app","loadTTVideo error "+ message+" "+code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.v("fishing_app", "onRewardVideoAdLoad");
                _ttRewardVideoAd = ad;
                _ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.v("fishing_app", "onTTAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.v("fishing_app", "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        // The reload is started before the player is notified, so a new video is
                        // already on its way whatever the player does next.
                        loadVideoAd(REWARD_VIDEO_ID,TTAdConstant.VERTICAL);
                        _player.videoClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        loadVideoAd(REWARD_VIDEO_ID,TTAdConstant.VERTICAL);
                        _player.videoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        loadVideoAd(REWARD_VIDEO_ID,TTAdConstant.VERTICAL);
                        _player.videoError();
                    }
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        loadVideoAd(REWARD_VIDEO_ID,TTAdConstant.VERTICAL);
                        _player.videoSkiped();
                    }
                });
                // Download events for the ad are accepted and ignored.
                _ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }
    /**
     * Express calls pass straight through. offsetY is measured up from the bottom of the screen in
     * units of a 750-wide layout, as worked out in TTExpressPlayer.
     */
    public void showExpress(float offsetY){
        _expressPlayer.show(offsetY);
    }

    public void hideExpress(){
        _expressPlayer.hide();
    }

    public void changeExpressPos(float offsetY){
        _expressPlayer.changePos(offsetY);
    }

    public void showInteraction(){
        _interactionPlayer.show();
    }

    /**
     * Returns false while the express queue is empty, and in that case also requests more ads.
     */
    public boolean checkLoadedExpress(){
      return _expressPlayer.checkLoaded();
    }
}
