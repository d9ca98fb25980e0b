/*
 * Keeps a queue of preloaded express ads and shows one at a time in a full-screen overlay, inside
 * an animated rainbow frame, at a vertical offset given by the game. Each load appends to _ttAds
 * and sends EXPRESS_ADS_LOADED to the script side. show takes the head of the queue and renders
 * it; the render callback then places the view and sends EXPRESS_ADS_RENDER. changePos moves the
 * ad that is on screen, and hide takes it off. View changes are posted to the UI thread and script
 * events to the GL thread.
 */
package com.dortetix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dortetix.fishing.R;
import com.dortetix.ui.RainbowDrawable;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTExpressPlayer{

    /**
     * Queue of loaded ads not yet shown; load callbacks add to the end and show takes from index
     * 0.
     */
    private  List<TTNativeExpressAd> _ttAds;
    private TTAdNative _ttAdNative;
    private View _adView;
    private RelativeLayout _parentC;
    /**
     * Distance from the bottom of the overlay up to the ad's top edge, in units where the overlay
     * is 750 wide.
     */
    private  float offsetY = 0;
    private Activity _activity;
    private Context _context;
    /**
     * The ad most recently taken from the queue for rendering; hide leaves it set.
     */
    private TTNativeExpressAd _ttAd;
    private View _rainbow;
    private float _adWidth = 0;
    private float _adHeight = 0;
    private View _container;
    private long startTime = 0;

    /**
     * AdsPlayer.mTTAdNative must be set before this runs, because the two first requests use it.
     * The overlay goes over the activity content and is never removed; hide only sets it to GONE.
     */
    public TTExpressPlayer(Activity activity)
    {
        _activity = activity;
        _context = _activity.getApplicationContext();
        //container
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        _parentC = new RelativeLayout(_activity.getApplicationContext());
        _parentC.setLayoutParams(layoutParams);
        _activity.addContentView(_parentC, layoutParams);
         _ttAdNative = AdsPlayer.mTTAdNative;
        loadExpressAd(TTAdPlayer.EXPRESS_ID_N,1);
        loadExpressAd(TTAdPlayer.EXPRESS_ID_V,1);
    }

    /**
     * A false result also sends one request per code ID, so a caller that keeps polling keeps
     * loading until ads arrive.
     */
    public boolean checkLoaded()
    {
        if(_ttAds == null || _ttAds.size() < 1)
        {
            loadExpressAd(TTAdPlayer.EXPRESS_ID_N,1);
            loadExpressAd(TTAdPlayer.EXPRESS_ID_V,1);
            return false;
        }

        return true;
    }

    /**
     * Fewer than 3 queued ads sends two more requests, but those finish later and cannot supply
     * this call. If the queue is still empty when the posted runnable runs, the overlay is only
     * made visible and nothing renders. The view itself appears later, from onRenderSuccess.
     */
    public void show(float off){
        Log.e("fishing_app",  "TTExpressPlayer:show");
        offsetY = off;
        _ttAdNative  = AdsPlayer.mTTAdNative;
        if( _ttAds == null || _ttAds.size() < 3)
        {
            Log.e("fishing_app",  "TTExpressPlayer:show2:");
            loadExpressAd(TTAdPlayer.EXPRESS_ID_N,1);
            loadExpressAd(TTAdPlayer.EXPRESS_ID_V,1);
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( _parentC != null){
                    _parentC.setVisibility(View.VISIBLE);
                }

                if(_ttAds != null && _ttAds.size() > 0)
                {
                    _ttAd = _ttAds.remove(0);
                    bindAdListener(_ttAd);
                    startTime = System.currentTimeMillis();
                    _ttAd.render();
                    Log.e("fishing_app",  "TTExpressPlayer:show3:"+_ttAds.size());
                }
            }
        });
    }

    /**
     * Moves the ad on screen with the same math as onRenderSuccess, on the caller's thread. Before
     * a render succeeds, or after hide, _adView is null and only the offset is kept for the next
     * render. Only the ad view moves; the rainbow frame keeps its place.
     */
    public void changePos(float off){
        Log.e("fishing_app",  "TTExpressPlayer:changePos"+off);
        offsetY = off;
        if(_adView == null)
        {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        float ds = dm.density;


        float screenWidth = _parentC.getWidth()/ds;
        float screenHeight = _parentC.getHeight()/ds;
        Log.e("fishing_app",  "screen:"+screenWidth+":"+screenHeight);

        float right = (screenWidth-_adWidth)/2; //边距

        // This equals the overlay width in px divided by 750; for example, 1080 px gives 1.44.
        float scale = screenWidth*ds/750;
        float top = _parentC.getHeight() - (offsetY * scale);
        Log.e("fishing_app",  "screen:"+right+":"+top+":"+scale);

        _adView.setX(right*ds);
        _adView.setY(top);

    }

    /**
     * Detaches the rainbow and the ad view, and clears _adView so that changePos stops moving
     * them. The queue and _ttAd are left as they are.
     */
    public void hide(){
        Log.e("fishing_app",  "TTExpressPlayer:hide");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_parentC != null){
                    _parentC.removeView(_rainbow);
                    _parentC.removeView(_adView);
                    _adView = null;
                    _parentC.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Results from both code IDs go into one queue in the order they arrive. Errors are only
     * logged; the next checkLoaded or show sends new requests.
     */
    private void loadExpressAd(String id, int count) {
        Log.e("fishing_app",  "loadExpressAd:"+id);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(count)
                       .setImageAcceptedSize(600, 300)
                .setExpressViewAcceptedSize(320, 0)
                .build();

        _ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("fishing_app",  "loadNativeExpressAd error:"+code+", "+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // The first non-empty batch list becomes the queue itself; later batches are added
                // at its end.
                if(_ttAds == null || _ttAds.size() == 0){
                    _ttAds = ads;
                } else {
                    _ttAds.addAll(_ttAds.size(), ads);
                }

                Log.e("fishing_app",  "onNativeExpressAdLoad:"+ads.size()+_ttAds.size());

                // Script calls go through the GL thread, so the event is posted there instead of
                // being run on the loader's callback thread.
                OsUtils._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_LOADED')");
                    }
                });
            }
        });
    }

    /**
     * Only render success does anything beyond logging. It records the view and its size in dp,
     * lays the view out on the UI thread, and tells the script side.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
              Log.e("fishing_app",  "render fail:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("fishing_app",  "render suc:"+width+":"+height+","+_parentC.getWidth()+":"+_parentC.getHeight());

                _adView = view;
                _adWidth = width;
                _adHeight = height;
                //UI thread
                OsUtils._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the previous ad and rainbow before the new pair is added.
                        _parentC.removeAllViews();

                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager windowManager = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.getDefaultDisplay().getMetrics(dm);
                        float ds = dm.density;


                        float screenWidth = _parentC.getWidth()/ds;
                        float screenHeight = _parentC.getHeight()/ds;
                        Log.e("fishing_app",  "screen:"+screenWidth+":"+screenHeight);


                        // Centres the ad. With a 1080x1920 px overlay at density 3 the overlay is
                        // 360 dp wide, so a 320 dp ad gives 20 dp, which is set as 60 px.
                        float right = (screenWidth-_adWidth)/2; //X

                        float scale = _parentC.getWidth()/750f;
                        // With scale 1080/750 = 1.44 and offsetY 500, top is 1920 - 720 = 1200 px.
                        float top = _parentC.getHeight() - (offsetY * scale); //Y
                        Log.e("fishing_app",  "screen:"+right+":"+top+":"+scale);

                        _adView.setX(right*ds);
                        _adView.setY(top);

                        // The frame is placed from the ad's position, so it has to come after setX
                        // and setY. The ad is then put in at index 0, so the frame is drawn over
                        // it.
                        addRainbowView(_adView,_adWidth,_adHeight,ds,screenWidth);
                        _parentC.addView(_adView,0);
                    }
                });

                //GL thread
                OsUtils._activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('EXPRESS_ADS_RENDER')");
                    }
                });
            }
        });
    }

    /**
     * Makes a frame 40 px larger than the ad in each direction and centres it on the ad. Example:
     * a 320x100 dp ad at density 3 gives a 1000x340 px frame. In a 1080 px wide overlay with the
     * ad at Y 1200, X is 40 - 30 = 10 and Y is 1200 + 150 - 170 - 30 = 1150.
     */
    private void addRainbowView(View v,float w,float h,float ds,float screen){
        _rainbow = LayoutInflater.from(_activity.getBaseContext()).inflate(R.layout.rainbow_frame, _parentC, false);
        if (_rainbow == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = _rainbow.getLayoutParams();
        //具体尺寸大小
        layoutParams.height = (int)(h*ds)+40;
        layoutParams.width = (int)(w*ds)+40;
        _rainbow.setLayoutParams(layoutParams);

        _rainbow.setX((_parentC.getWidth()-layoutParams.width)/2-(10*ds));
        _rainbow.setY(v.getY()+(h*ds)/2-(layoutParams.height)/2-(10*ds));
        _parentC.addView(_rainbow);

        Log.e("fishing_app",  "_rainbow:"+_rainbow.getX()+":"+_rainbow.getY()+":"+_rainbow.getWidth()+":"+_rainbow.getHeight());

        // The colours and positions are passed together to the builder as the gradient stops of
        // the animated stroke.
        int[]         colors    = new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF00FF00,0xFFFF0000};
        float[]       positions = new float[]{0.0f,0.2f, 0.4f,0.6f, 1.0f};
        RainbowDrawable.Builder builder = new RainbowDrawable.Builder();

        builder.setBackgroundColor(Color.parseColor("#01000000"));
        builder.setDuration(2000);
        builder.setRadius(2);
        builder.setStrokeWidth(20);
        builder.setGradientColorAndPosition(colors,positions);

        _rainbow.setBackground(builder.build());
    }
}
