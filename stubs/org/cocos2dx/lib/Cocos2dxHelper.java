// Stand-in for the Cocos2d-x engine's helper: logs the user id it is given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static final String TAG = "Cocos2dxHelper";

    public static void sdkSetUserId(String userId) {
        Log.d(TAG, "sdkSetUserId: " + userId);
    }
}
