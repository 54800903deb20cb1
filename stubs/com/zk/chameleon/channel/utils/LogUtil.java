// Stand-in for the channel SDK's log helper.
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String message) {
        Log.d("ZKChannel", message);
    }
}
