// Stand-in for the install attribution service: it logs the registration it is given.
package com.sh.sdk.shareinstall;

import android.util.Log;

public class ShareInstall {
    private static final ShareInstall sInstance = new ShareInstall();

    public static ShareInstall getInstance() {
        return sInstance;
    }

    public void reportRegister() {
        Log.i("ShareInstall", "reportRegister");
    }
}
