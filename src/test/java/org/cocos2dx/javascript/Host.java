package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.android.calendar.CalendarProvider;
import com.dortetix.OsUtils;
import com.today.step.lib.TodayStepService;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does Android's part for the tests and the Launcher: installs the calendar provider and the step
 * service where the system would have them, starts AppActivity, answers its permission requests and
 * runs the app's screens that it starts for a result, handing their results back.
 */
public class Host {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /** Launches the app as a new process would, with every permission granted or denied. */
    public static AppActivity start(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: no preferences file is bound yet.
        ReflectionHelpers.setStaticField(OsUtils.class, "sp", null);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        }
        TodayStepService steps = Robolectric.buildService(TodayStepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), steps.onBind(null));
        grant(grant, PERMISSIONS);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle(activity, grant);
        return activity;
    }

    public static void grant(boolean grant, String... permissions) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        }
    }

    /**
     * Runs the main looper until the app waits for nothing that the host answers: a permission
     * request is answered as grant says, and a screen of the app started for a result is run and
     * its result handed back. Other screens (the system settings) are left unanswered.
     */
    public static void settle(AppActivity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            Intent request = started.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
                String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                grant(grant, permissions);
                int[] results = new int[permissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else if (request.getComponent() != null) {
                Activity screen = Robolectric.buildActivity(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
                        request.getComponent().getClassName()).asSubclass(Activity.class), request).setup().get();
                if (screen.isFinishing()) {
                    shadow.receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every script the Java side has sent to the game. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
