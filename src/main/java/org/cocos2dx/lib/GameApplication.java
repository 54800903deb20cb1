/*
 * Application class that inherits all its behaviour from the channel SDK's
 * ChannelProxyApplication.
 */
package org.cocos2dx.lib;

import com.zk.chameleon.channel.ChannelProxyApplication;

public class GameApplication extends ChannelProxyApplication {
    @Override
    public void onCreate(){
        super.onCreate();
    }
}
