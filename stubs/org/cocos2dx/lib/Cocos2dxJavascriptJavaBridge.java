// Stand-in for the Cocos2d-x JS engine bridge: the JS engine is not rebuilt; it logs each script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        Log.d(TAG, "evalString: " + script);
    }
}
