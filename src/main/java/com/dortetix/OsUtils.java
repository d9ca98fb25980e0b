/*
 * Gathers static device and app helpers called from the scripts, each working through the static
 * _activity set by the constructor, so an OsUtils must be built before any of them runs. Most
 * methods are single calls to a system service or an intent. The preference helpers share one
 * SharedPreferences instance in sp, opened by whichever helper runs first and reused by every
 * later call, whatever its key. openURL and generateImageFileByBase64 catch their failures and
 * only log them.
 */
package com.dortetix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.leon.chanel.ChannelReaderUtil;
import com.sh.sdk.shareinstall.ShareInstall;
import com.ss.android.common.lib.EventUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class OsUtils {

    public static AppActivity _activity;
    /**
     * Request code passed when launching WebActivity, so the result can be matched to this
     * request.
     */
    public static int WEB_ACTIVITY = 3025;
    public OsUtils(AppActivity act) {
        Log.i("fishing_app", "OsUtils constructor...");
        // Overwrites the static activity, so the most recently constructed instance wins.
        _activity = act;
    }

    public static String getDeviceId() {
        Log.v("fishing_app", "appactivity getDeviceId");
        // checkPermission for this process works on every API level. With READ_PHONE_STATE granted
        // the telephony id is returned, otherwise Build.SERIAL, so the value depends on permission
        // state.
        if (_activity.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            Log.v("fishing_app", "ready to getId");

            TelephonyManager telephonyManager = (TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            Log.v("fishing_app", "deviceId:" + deviceId);
            return deviceId;
        } else {
            return Build.SERIAL;
        }
    }

    public static void openURL(String url)
    {
        Log.v("fishing_app", "openURL..." + url);
        try {
            // ACTION_VIEW lets the system pick a handler. Any exception, such as having no handler
            // for the URL, is caught and logged instead of reaching the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            _activity.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.v("fishing_app", "openURL..." + "error" + e.toString());
        }
    }

    public static void openWeb(String url)
    {
        Log.v("fishing_app", "openWeb..." + url);
        // The URL reaches WebActivity as the "url" extra.
        Intent intent = new Intent(_activity, WebActivity.class);
        intent.putExtra("url", url);
        _activity.startActivityForResult(intent, WEB_ACTIVITY);
    }

    public static void generateImageFileByBase64(String pictureData, String dirPath, String fileName) {
        Log.v("fishing_app", "generateImageFileByBase64");
        // Drops a data URI prefix up to the first comma, so "data:image/png;base64,AAA" becomes
        // "AAA".
        if(pictureData.contains("data:image")) {
            pictureData = pictureData.substring(pictureData.indexOf(",") + 1);
        }
        // Removes CRLF line breaks before the Base64.DEFAULT decode.
        pictureData = pictureData.replace("\r\n","");

        File dirFile = new File(dirPath);
        // Creates dirPath and any missing parents.
        if(!dirFile.exists()&&!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below handles.
            byte[] data = Base64.decode(pictureData.getBytes(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray returns null when the bytes are not an image, so that case is turned
            // into an IOException and shares the catch path.
            if (bmp == null) throw new IOException("not an image");
            // fileName is resolved on its own, independent of dirPath.
            File imageFile = new File(fileName);
            OutputStream os = new FileOutputStream(imageFile);
            // The image is always re-encoded as PNG whatever its source format; PNG ignores the
            // quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            Log.v("fishing_app", "generateImageFileByBase64 OK!" + imageFile.getAbsolutePath());
        } catch (IOException | IllegalArgumentException e) {
            Log.e("fishing_app", "generateImageFileByBase64" + e.getMessage());
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)_activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores plain text under the label "Label".
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    public static void reportRegister() {
        Log.v("shooter", "reportRegister java...");
        // The same registration is reported to both ShareInstall and EventUtils, the latter with
        // the "mobile" method.
        ShareInstall.getInstance().reportRegister();

        EventUtils.setRegister("mobile", true);
    }
    /**
     * Opened once from the first caller's key, then shared by every later key and value type.
     */
    private static SharedPreferences sp;

    public static void putMarkInt(String key, int value) {
        putMark(_activity, key, value);
    }

    public static void putMark(String key, boolean value) {
        putMark(_activity, key, value);
    }

    //	存值
    public static void putMark(Context context, String key,
                               boolean value) {
        if (sp == null)
            sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void putMark(Context context, String key, int value) {
        Log.v("shooter", "putMark..." + key + value);
        if (sp == null)
            sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    //	取值
    public static boolean getMark(Context context, String key,
                                  boolean defaultValue) {
        if (sp == null)
            sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent.
        return sp.getBoolean(key, defaultValue);
    }

    public static int getMark(Context context, String key,
                              int defaultValue) {
        Log.v("shooter", "getMark..." + key + defaultValue);
        if (sp == null)
            sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        int v = sp.getInt(key, defaultValue);
        Log.v("shooter", "putMark..." + key + v);
        return v;
    }

    public static void vibrate(int time) {
        Vibrator vibrator = (Vibrator)_activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The int duration in milliseconds is widened to long for the vibrate call.
        vibrator.vibrate(time);
    }

    public static void textDialog(String hint){
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        // The only button opens this app's system details settings page with request code 5000.
        builder.setTitle("提示").setMessage(hint).setPositiveButton("好",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",_activity.getPackageName(), null));
                        _activity.startActivityForResult(intent,5000);
                    }
                });

        AlertDialog alertDialog = builder.create();
        // With cancel disabled, the dialog can only be closed through the button.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed so it cannot act on the dialog; other keys return
                // false and are handled normally.
                if(keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                return false;
            }
        });

        alertDialog.show();
    }

    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = _activity.getPackageManager();// 获取packagemanager
        // Fetches every installed package and scans linearly for an exact package-name match; a
        // null list returns false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getChannelParams() {
        String channelId = ChannelReaderUtil.getChannel(_activity.getApplicationContext());
        if (channelId == null || channelId.isEmpty()) {
            // A null or empty channel falls back to "0_0".
            channelId = "0_0";
        }
        Log.v("shooter", "got channel Id:" + channelId);
        return channelId;
    }
}
