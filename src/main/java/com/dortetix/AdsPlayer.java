/*
 * Bridges ad requests from the Cocos2d-x scripts to a TTAdPlayer and sends ad outcomes back to the
 * scripts. The constructor starts the ad SDK, creates an ad-native loader, and through
 * registerTTAds stores this instance in the static _player. Every static entry point reads
 * _player, so an AdsPlayer must be constructed before any of them is called. The static methods
 * branch on a platform string: "tt" forwards to the TTAdPlayer, "gdt" mostly does nothing, and any
 * other value falls through without effect. The instance callbacks are handed to TTAdPlayer in
 * init, and each posts a script call onto the GL thread.
 */
package com.dortetix;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdsPlayer
{
    /**
     * Activity used for SDK setup and for runOnGLThread; set in the constructor and set again in
     * registerTTAds.
     */
    private Cocos2dxActivity _activity;
    /**
     * Null until registerTTAds runs, so a static call made before any AdsPlayer exists throws
     * NullPointerException.
     */
    private static AdsPlayer _player;


    /** 穿山甲配置 */
    public TTAdManager ttadM;

    private TTAdPlayer _ttAdPlayer;
    private TTAdNative _ttadNative;

    /**
     * Public static copy of the loader created in initTTAd; it is the same object passed on to
     * registerTTAds.
     */
    public static TTAdNative mTTAdNative;

    /**
     * Constructs a new instance.
     */
    public AdsPlayer (Cocos2dxActivity act)
    {
        // Must be assigned before initTTAd, which passes the activity to TTAdSdk.init and
        // createAdNative.
        _activity = act;
        //init the addnative
        initTTAd();
        // The TT setup runs first, so _player and _ttAdPlayer already exist when the gdt
        // registration is reached.
        initGdtAd();
    }

    private void initTTAd() {

        // The SDK must be initialized before getAdManager and createAdNative are used below.
        TTAdSdk.init(_activity,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("宝宝钓鱼APP")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .build());
        //获取TTAdManager对象
        ttadM = TTAdSdk.getAdManager();
        // The loader comes from the same manager just stored in ttadM and is tied to this
        // activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(_activity);

        registerTTAds(_activity, mTTAdNative);
    }

    private void initGdtAd() {
        Log.v("fishing_app", "initGdtAd java:");
        // registerGdtAds has an empty body, so this step only logs.
        registerGdtAds(_activity);
    }

    public void registerGdtAds(Cocos2dxActivity act) {
    }

    public void registerTTAds (Cocos2dxActivity act, TTAdNative adNative)
    {
        // Publishes this instance for the static entry points; a later AdsPlayer replaces it.
        _player = this;
        _activity = act;
        _ttadNative = adNative;
        // Each registration builds a fresh TTAdPlayer and drops the previous one; passing this
        // lets it call the callback methods below.
        _ttAdPlayer = new TTAdPlayer();
        _ttAdPlayer.init(_activity, _ttadNative, this);
    }

    public static void loadVideo() {
        Log.v("fishing_app", "loadVideo java:");
        // Takes no platform argument and always goes to the TT player.
        _player._ttAdPlayer.loadVideo();
    }


    public static void showAVideo(String platform)
    {
        Log.v("fishing_app", "showAVideo java:" + platform);
        // Switching on a null platform throws NullPointerException; an unknown string matches no
        // case and does nothing.
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.showAVideo();
                break;
        }
    }

    public static void showABanner(String platform)
    {
        Log.v("fishing_app", "showABanner java:" + platform);
        switch(platform) {
            case "gdt":
                _player._ttAdPlayer.closeBanner();
                break;
            case "tt":
                _player._ttAdPlayer.showBanner();
                break;
        }
    }

    public static void hideBanner(String platform)
    {

        Log.v("fishing_app", "hideBanner java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.removeBanner();
                break;
        }
    }

    public static void loadIntersti(String platform)
    {
        Log.v("fishing_app", "loadIntersti java:");
    }

    public static void showIntersti(String platform)
    {
        Log.v("fishing_app", "showIntersti java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                break;
        }
    }

    public static void hideIntersti(String platform)
    {
        Log.v("fishing_app", "hideIntersti java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                break;
        }
    }

    public static void showExpress(String platform, float pos)
    {
        Log.v("fishing_app", "showExpress java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.showExpress(pos);
                break;
        }
    }

    public static void hideExpress(String platform)
    {
        Log.v("fishing_app", "hideExpress java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.hideExpress();
                break;
        }
    }

    /**
     * The answer is returned as the text "true" or "false" rather than a boolean; gdt, unknown
     * platforms and the fall-through return all give "false".
     */
    public static String checkLoadedExpress(String platform)
    {
        Log.v("fishing_app", "checkLoadedExpress java:" + platform);
        switch(platform) {
            case "gdt":
                return "false";
            case "tt":
                if (_player._ttAdPlayer.checkLoadedExpress()) {
                    return "true";
                } else {
                    return "false";
                }
        }
        return "false";
    }

    public static void changeExpressPos(String platform, float pos)
    {
        Log.v("fishing_app", "changeExpressPos java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.changeExpressPos(pos);
                break;
        }
    }

    public static void showInteraction(String platform)
    {
        Log.v("fishing_app", "showInteraction java:" + platform);
        switch(platform) {
            case "gdt":
                break;
            case "tt":
                _player._ttAdPlayer.showInteraction();
                break;
        }
    }

    /**
     * Called from TTAdPlayer; runOnGLThread defers the script call to the engine's GL thread
     * instead of the thread that reported the event.
     */
    public void bannerRemoved() {
        Log.v("fishing_app", "bannerRemoved java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The script looks up the 'Ads' component on os and calls its handler; the other
                // callbacks follow the same pattern with a different handler name.
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onBannerHide()");
            }
        });
    }

    public void videoClosed() {
        Log.v("fishing_app", "videoClosed java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoClosed()");
            }
        });
    }

    public void videoComplete() {
        Log.v("fishing_app", "videoComplete java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoComplete()");
            }
        });
    }

    public void videoSkiped() {
        Log.v("fishing_app", "videoSkiped java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoSkiped()");
            }
        });
    }

    public void videoError() {
        Log.v("fishing_app", "videoError java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onVideoError()");
            }
        });
    }

    public void bannerClicked() {
        Log.v("fishing_app", "bannerClicked java");
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("os.getComponent('Ads').onBannerClick()");
            }
        });
    }

    public void showSplash()
    {
        Log.v("fishing_app", "showSplash java:");
        // Instance method that still goes through _player, which is this same object once
        // registerTTAds has run.
        _player._ttAdPlayer.showSplash();
    }
}
