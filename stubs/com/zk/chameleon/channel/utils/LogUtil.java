// Stand-in for the channel SDK's log helper.
package com.zk.chameleon.channel.utils;

import android.util.Log;

import com.zk.chameleon.channel.ZKChannelInterface;

public class LogUtil {
    public static void d(String message) {
        Log.d(ZKChannelInterface.TAG, message);
    }
}
