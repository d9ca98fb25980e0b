// Stand-in for the Cocos2d-x script bridge: no script engine runs here, so each script the Java side
// sends is logged under this class's name, for runs and tests to read what the game would hear.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
