/*
 * Puts a full-screen splash overlay on top of the activity's content, then starts the permission
 * check. init must run after the activity's _permissionCheck exists, because addLoading calls it.
 * init also stores the instance in a static field so the static removeSplash can reach it; a
 * removeSplash call before any init finds _instance null. Removal hides the overlay and empties it
 * on the UI thread.
 */
package com.dortetix;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortetix.fishing.R;

import org.cocos2dx.javascript.AppActivity;

public class SelfSplash {
    private static Boolean _hasEnter;
    public static RelativeLayout _splashView;
    private View _splash;
    private AppActivity _appActivity;
    private CountDownTimer _timer;
    private static SelfSplash _instance;

    public void init(AppActivity appActivity){
        _instance = this;
        _appActivity = appActivity;
        addLoading();
    }

    public void addLoading() {
        Log.i("fishing_app", "app addLoading...");
        // Both branches build the same splash and start the same permission check. They differ
        // only in that the first-launch path posts the splash to the UI thread.
        _hasEnter = OsUtils.getMark(_appActivity, "has_launch", false);
        if (!_hasEnter) {
            firstSplash();
        } else {
            normalSplash();
            _appActivity._permissionCheck.checkPremissions();
        }
    }

    private void firstSplash() {
        Log.i("fishing_app", "app firstSplash...");
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                normalSplash();
            }
        });
        // This runs right after the post, so the permission request can start before the splash
        // view exists.
        _appActivity._permissionCheck.checkPremissions();
    }

    private void normalSplash() {
        _splashView = new RelativeLayout(_appActivity.getApplicationContext());
        RelativeLayout.LayoutParams splashViewLayoutP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        _appActivity.addContentView(_splashView, splashViewLayoutP);
        // attachToRoot is false: the layout parameters come from _splashView, but the view is
        // added explicitly below. If inflation yields null, the overlay stays empty.
        View splash = LayoutInflater.from(_appActivity.getBaseContext()).inflate(R.layout.splash, _splashView, false);
        if (splash == null) {
            return;
        }
        // The stored index picks the image: 2 and 3 swap in loading2 or loading3, while 1 or any
        // other value keeps the layout's own image.
        switch (OsUtils.getMark(_appActivity,"Loding_Index",1)){
            case 1:
                break;
            case 2:
                ImageView sp2 = splash.findViewById(R.id.loading);
                sp2.setImageResource(R.drawable.loading2);
                break;
            case 3:
                ImageView sp3 = splash.findViewById(R.id.loading);
                sp3.setImageResource(R.drawable.loading3);
                break;
            default:
                break;
        }
        _splashView.addView(splash);
    }

    private void adsSplash() {
        Log.i("fishing_app", "app adsSplash...");
        _instance._appActivity.adsPlayer.showSplash();
    }

    public static void removeSplash() {
        Log.v("fishing_app", "removeSplash2...");
        _instance.removeSelfSplash();
    }

    private void removeSelfSplash() {
        Log.v("fishing_app", "removeSplash3...");
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _splashView.setVisibility(View.GONE);
                if(_splash != null){
                    _splash.setVisibility(View.GONE);
                }
                _splashView.removeAllViews();
            }
        });
    }
}
