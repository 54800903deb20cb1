// Stand-in for the push SDK's core, the host of the Honor plug-in: the push server is not rebuilt,
// so actions handed to the core are logged under TAG.
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class JCoreHelper {
    public static final String TAG = "JCore";

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getJCoreSDKVersionInt() {
        return 100;
    }

    public static int getJPushSDKVersionInt() {
        return 200;
    }

    /** Receives a plug-in's action, which the real core sends on to the push server. */
    public static void runAction(Context context, String action, Bundle data) {
        StringBuilder text = new StringBuilder(action);
        for (String key : data.keySet()) {
            text.append(' ').append(key).append('=').append(data.get(key));
        }
        Log.d(TAG, text.toString());
    }
}
