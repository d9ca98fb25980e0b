/*
 * Reads the step count from TodayStepService and pushes it into the JavaScript StepModel
 * component. init both starts and binds the service. Once connected, it reads the count, pushes
 * it, and sends a Handler message that re-reads and re-pushes every 2000 ms. destroy must be
 * called on the same instance to stop that loop and unbind, since the handler and connection live
 * in its fields.
 */
package com.dortetix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepService;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class StepCounter {
    private static final int REFRESH_STEP_WHAT = 0;
    private AppActivity _appActivity;
    private ISportStepInterface iSportStepInterface;
    private ServiceConnection mConnection;
    /**
     * Handler(Callback) takes the Looper of the thread that constructs StepCounter, so that thread
     * needs one, and the polling messages are handled there.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    private int mStepSum;
    private long TIME_INTERVAL_REFRESH = 2000;

    public void init(AppActivity appActivity) {
        Log.i("fishing_app", "StepCounter...");
        _appActivity = appActivity;
        Intent intent = new Intent(appActivity, TodayStepService.class);
        // Starting the service as well as binding it keeps it running after unbindService.
        appActivity.startService(intent);
        appActivity.bindService(intent, mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                iSportStepInterface = ISportStepInterface.Stub.asInterface(iBinder);
                try {
                    // If this first read throws, mStepSum keeps its previous value (0 on a new
                    // instance) and nothing is pushed until the first poll.
                    mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                    updateStepCount();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
            }

            // Nothing is reset here, so the interface reference and the polling stay as they were.
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Stops the polling and drops the binding; the activity calls it when it is destroyed. */
    public void destroy() {
        mDelayHandler.removeCallbacksAndMessages(null);
        _appActivity.unbindService(mConnection);
    }

    private void updateStepCount() {
        Log.e("fishing_app", "updateStepCount : " + mStepSum);
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // mStepSum is read when the runnable runs on the GL thread, not when it was
                // posted. A count of 1234 becomes facade.getComponent('StepModel').count(1234),
                // using whatever value is current at that moment.
                Cocos2dxJavascriptJavaBridge.evalString("facade.getComponent('StepModel').count(" + mStepSum + ")");
            }
        });
    }

    class TodayStepCounterCall implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Re-posts itself on every tick until destroy. Before the interface is set nothing is
            // pushed.
            if (msg.what == REFRESH_STEP_WHAT) {
                if (null != iSportStepInterface) {
                    int step = mStepSum;
                    try {
                        step = iSportStepInterface.getCurrentTimeSportStep();
                    } catch (RemoteException e) {
                        // A failed read keeps the last count, which is pushed again.
                        e.printStackTrace();
                    }
                    mStepSum = step;
                    updateStepCount();
                }
                mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
            }
            return false;
        }
    }
}
