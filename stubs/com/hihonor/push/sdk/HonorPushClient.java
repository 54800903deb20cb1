// Stand-in for the Honor push SDK's client: the device's push service and the push server are not
// rebuilt. It answers as a device with Honor's push service and hands out a fresh token once
// initialised.
package com.hihonor.push.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class HonorPushClient {
    public static final String TAG = "HonorPushClient";
    public static final int NOT_INITIALISED = 8002;
    private static final HonorPushClient sInstance = new HonorPushClient();

    private Context appContext;

    public static HonorPushClient getInstance() {
        return sInstance;
    }

    public boolean checkSupportHonorPush(Context context) {
        return true;
    }

    public void init(Context context, boolean autoInitEnabled) {
        appContext = context.getApplicationContext();
        Log.d(TAG, "init autoInitEnabled=" + autoInitEnabled);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (appContext == null) {
            callback.onFailure(NOT_INITIALISED, "client not initialised");
            return;
        }
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }
}
