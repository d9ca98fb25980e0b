/*
 * Checks Android runtime permissions and asks the user for any that are missing. Below API 23 (M),
 * permissions are granted at install time, so every check treats that case as granted. checkCamera
 * and checkCalendar are static: they return true or fire a request. The answer to a request
 * arrives later through the activity's permission callback, not through their return value. The
 * instance methods read _appActivity, so init must run first. When phone-state and storage access
 * are both held, the result is recorded in AppActivity.permissionAllPassed and announced to the
 * JavaScript side.
 */
package com.dortetix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PermissionCheck {
    /**
     * Static, so the code set by the latest showSetting call on any instance is the one the dialog
     * button sends.
     */
    private static int _requestCode;
    private AppActivity _appActivity;

    public void init(AppActivity appActivity) {
        _appActivity = appActivity;
    }

    /**
     * Returns true when the camera is already granted or the device is below API 23. Otherwise it
     * requests the camera with code 1026 and returns false, so callers must act again once the
     * permission result comes in.
     */
    public static Boolean checkCamera(AppActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premissionList = new ArrayList<String>();
            if(activity.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.CAMERA);
            }
            if (premissionList.isEmpty()) {
                return true;
            } else {
                String[] permissions = new String[premissionList.size()];
                premissionList.toArray(permissions);
                activity.requestPermissions(permissions, 1026);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same shape as checkCamera, for read and write calendar access. Only the ones not yet granted
     * go into the request: with read granted and write missing, the request holds just
     * WRITE_CALENDAR, under code 1025.
     */
    public static Boolean checkCalendar(AppActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premissionList = new ArrayList<String>();
            if(activity.checkSelfPermission(Manifest.permission.READ_CALENDAR)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.READ_CALENDAR);
            }
            if(activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.WRITE_CALENDAR);
            }
            if (premissionList.isEmpty()) {
                return true;
            } else {
                String[] permissions = new String[premissionList.size()];
                premissionList.toArray(permissions);
                activity.requestPermissions(permissions, 1025);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Either records success or asks for the missing permissions with code 1024; it does not
     * itself react to the user's answer.
     */
    public void checkPremissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premissionList = new ArrayList<String>();
            if(_appActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(_appActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (premissionList.isEmpty()) {
                // Stored as the string "true", set at once, before the script below runs on the GL
                // thread.
                AppActivity.permissionAllPassed = "true";
                // evalString runs JavaScript inside the engine, so the script that sets
                // facade.PremissionAllPassed and emits PREMSSION_ALL_PASSED is posted to the GL
                // thread rather than run on the calling thread.
                _appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                    }
                });
            } else {
                String[] permissions = new String[premissionList.size()];
                premissionList.toArray(permissions);
                _appActivity.requestPermissions(permissions, 1024);
            }
        } else{
            AppActivity.permissionAllPassed = "true";
            _appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                }
            });
        }
    }
    /**
     * Unlike checkPremissions, it never requests anything. On API 23+ with both permissions held,
     * it signals success and returns; every other path falls through to the settings dialog with
     * code 2048.
     */
    public void checkPremissions2() {
        Log.i("fishing_app", "checkPremissions2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premissionList = new ArrayList<String>();
            if(_appActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(_appActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                premissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (premissionList.isEmpty()) {
                AppActivity.permissionAllPassed = "true";
                _appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')");
                    }
                });
                return;
            }
        }
        showSetting(2048);
    }
    /**
     * Shows a dialog whose only button opens this app's system settings page, started for a result
     * with the stored code. Codes 2025 and 2026 pick their own message; any other code, such as
     * 2048, keeps the default message.
     */
    public void showSetting(int requestCode) {
        _requestCode = requestCode;
        AlertDialog.Builder builder = new AlertDialog.Builder(_appActivity);
        builder.setTitle("功能受限");
        String strMessage = "APP需要开启IMEI、外部存储以及图库访问权限，请前往设置开启。";
        switch (_requestCode) {
            case 2025:
                strMessage = "需要开启日历提醒权限，请前往设置开启。";
                break;
            case 2026:
                strMessage = "需要开启日历相机权限，请前往设置开启。";
                break;
            default:
                break;
        }
        builder.setMessage(strMessage);
        builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", _appActivity.getPackageName(), null));
                // Reads the static _requestCode at click time, not the parameter, so another
                // showSetting call before the click changes the code that comes back.
                _appActivity.startActivityForResult(intent, _requestCode);
            }
        });
        AlertDialog alert = builder.create();
        // Back presses and outside touches do not dismiss it, which leaves the button as the way
        // to close it.
        alert.setCancelable(false);
        // Swallow the search key so the dialog cannot be bypassed
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the key as consumed; any other key returns false and gets
                // the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        alert.show();
    }
}
