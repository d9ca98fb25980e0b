/*
 * The game's main activity builds the Java helpers in onCreate and routes the system's callbacks
 * to them by request code. A permission answer for 1025 or 1026 retries the calendar insert or the
 * scan when granted. When refused, it passes 2025 or 2026 to showSetting. When a result comes back
 * with either of those codes in onActivityResult, the same action is retried whatever the result
 * code. Codes 1024 and 2048 both lead to the permission check's second step.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dortetix.AdsPlayer;
import com.dortetix.CalendarReminderUtils;
import com.dortetix.OsUtils;
import com.dortetix.PermissionCheck;
import com.dortetix.Scanner;
import com.dortetix.SelfSplash;
import com.dortetix.StepCounter;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity. It joins the Java helpers that the scripts call, and hands the
 * permission and activity results back to the helper that waits for each.
 */
public class AppActivity extends Cocos2dxActivity {
    public static String permissionAllPassed;
    public PermissionCheck _permissionCheck;
    public AdsPlayer adsPlayer;
    private StepCounter stepCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OsUtils(this);
        _permissionCheck = new PermissionCheck();
        _permissionCheck.init(this);
        adsPlayer = new AdsPlayer(this);
        Scanner.init(this);
        CalendarReminderUtils.init(this);
        stepCounter = new StepCounter();
        stepCounter.init(this);
        // Last: it shows the splash and runs the permission check.
        new SelfSplash().init(this);
    }

    @Override
    protected void onDestroy() {
        // The steps test expects that, once this has run, no further step scripts are sent and the
        // step service is unbound.
        stepCounter.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as refused; otherwise
        // every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case 1024:
                _permissionCheck.checkPremissions2();
                break;
            case 1025:
                if (granted) {
                    CalendarReminderUtils.addCalendarEventAgain();
                } else {
                    _permissionCheck.showSetting(2025);
                }
                break;
            case 1026:
                if (granted) {
                    Scanner.scan();
                } else {
                    _permissionCheck.showSetting(2026);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner's own request code is passed to Scanner together with the returned intent,
        // whatever the result code.
        if (requestCode == Scanner.REQUEST_CODE_SCAN) {
            Scanner.result(requestCode, data);
        }
        switch (requestCode) {
            case 2048:
                _permissionCheck.checkPremissions2();
                break;
            // The settings screen's result code is not read, so the insert is retried even after a
            // cancel; the insert itself meets the permission again.
            case 2025:
                CalendarReminderUtils.addCalendarEventAgain();
                break;
            case 2026:
                Scanner.scan();
                break;
        }
    }
}
