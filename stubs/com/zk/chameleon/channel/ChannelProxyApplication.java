// Stand-in for the channel SDK's application: its onCreate is the channel's setup, here only logged.
package com.zk.chameleon.channel;

import android.app.Application;
import android.util.Log;

public class ChannelProxyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(ZKChannelInterface.TAG, "channel setup in " + getClass().getName());
    }
}
