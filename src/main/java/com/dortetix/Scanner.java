/*
 * Launches a barcode capture screen and hands the decoded text to the JavaScript side. Everything
 * is static, so init must store the activity before scan or result runs. scan starts
 * CaptureActivity with code 3024 only when checkCamera reports the camera granted; otherwise a
 * permission request is pending and nothing launches. result takes the returned Intent and posts a
 * SCAN_RESULT event on the GL thread.
 */
package com.dortetix;

import android.content.Intent;
import android.util.Log;

import com.zxing.android.CaptureActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Scanner {
    public static int REQUEST_CODE_SCAN = 3024;
    private static String _result;
    private static AppActivity _activity;

    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    public static void init(AppActivity activity){
        _activity = activity;
    }

    public static void scan(){
        if(PermissionCheck.checkCamera(_activity)) {
            goScan();
        }
    }

    private static void goScan() {
        Intent intent = new Intent(_activity, CaptureActivity.class);
        _activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public static void result(int requestCode, Intent data){
        // With null data nothing is emitted. A missing extra gives null, which the concatenation
        // below turns into the text null.
        if (data != null) {
            _result = data.getStringExtra(DECODED_CONTENT_KEY);
            Log.e("fishing_app","scanner result:" + _result);
            final String escaped = escapeJs(_result);
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('SCAN_RESULT','" + escaped + "')");
                }
            });
        }
    }

    // Escapes scanned text for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s. U+2028 and U+2029 count as line terminators in
        // older JavaScript string literals.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }
}
