// Stand-in for the Cocos2d-x engine's helper: keeps and logs the user id it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static final String TAG = "Cocos2dxHelper";
    private static String sUserId = "";

    public static void sdkSetUserId(String userId) {
        sUserId = userId;
        Log.d(TAG, "sdkSetUserId: " + sUserId);
    }
}
