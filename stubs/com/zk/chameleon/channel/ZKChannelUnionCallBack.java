// Stand-in for the channel SDK's result callback.
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
