// Stand-in for the channel SDK's role data event types.
package com.zk.chameleon.channel;

public enum InfomationType {
    ROLE_CREATE, ENTER_GAME_SERVER, ROLE_LEVEL_UP
}
