/*
 * Detects whether the device can use Honor push, reads the Honor app ID and SDK version from the
 * application's manifest meta-data, and drives token registration. checkSupport runs a one-time
 * probe and keeps the answer in two static flags. The probe requires three things: the
 * manufacturer is honor, the Honor client reports support, and the app declares an enabled service
 * extending HonorMessageService. register initialises the Honor client once an app ID is found.
 * requestPushToken then fetches the token asynchronously and, on success, forwards it through
 * sendToken. Status codes go out through reportError, and both kinds of upload pass through
 * HonorPushManager.doAction.
 */
package cn.jpush.android.thirdpush.honor;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import org.json.JSONObject;

public class HonorPushHelper {

    /**
     * Result of the probe; stays false unless both the manufacturer check and the SDK check pass.
     */
    private static boolean supported = false;
    /**
     * Set only after a probe completes, so a null context or a thrown SDK error leaves it false
     * and the next call probes again.
     */
    private static boolean initialized = false;

    /**
     * Runs the probe on first use, then returns the cached answer; a RuntimeException from
     * checkHonorSdk propagates to the caller.
     */
    public static boolean isSupported(Context context) {
        checkSupport(context);
        return supported;
    }

    /**
     * Synchronized so that two threads making the first call don't both probe.
     */
    public static synchronized void checkSupport(Context context) {
        if (initialized) return;
        if (context == null) {
            Logger.d("HonorPushHelper", "context is null");
            return;
        }
        String brand = "";
        // If reading the manufacturer throws, brand stays empty, the comparison below fails and
        // support stays false.
        try {
            brand = Build.MANUFACTURER;
        } catch (Throwable ignored) {
            Logger.ww("HonorPushHelper", "get manufacturer error:" + ignored);
        }
        // Short-circuit: the Honor SDK is queried only when the manufacturer equals honor, in any
        // letter case.
        if ("honor".equalsIgnoreCase(brand) && checkHonorSdk(context)) {
            supported = true;
        }
        Logger.kd("HonorPushHelper", supported ? "support honor" :
                "not support honor");
        initialized = true;
    }

    /**
     * Returns true only when the Honor client reports support and the manifest declares a matching
     * service. Any throwable from the client is rethrown as a RuntimeException, so checkSupport
     * ends without setting initialized.
     */
    private static boolean checkHonorSdk(Context context) {
        try {
            boolean isSupport = HonorPushClient.getInstance().checkSupportHonorPush(context);
            Logger.d("HonorPushHelper", "isSupport="+isSupport);
            if (isSupport) {
                return hasPushService(context);
            }
        } catch (Throwable e) {
            Logger.ee("HonorPushHelper", "Please check *.jar files your project depends on, can't load class - com.hihonor.push.sdk.HonorInstanceId \n" + "error:" + e);
            throw new RuntimeException("Please check *.jar files your project depends on.", e);
        }
        return false;
    }

    private static boolean hasPushService(Context context) {
        try {
            // Looks only in this app's own package for an enabled service whose class extends
            // HonorMessageService.
            ServiceInfo serviceInfo = findService(context, context.getPackageName(), HonorMessageService.class);
            if (null != serviceInfo) {
                Logger.dd("HonorPushHelper", "found service:"+serviceInfo.name);
                return true;
            } else {
                Logger.ww("HonorPushHelper", "AndroidManifest.xml missing service extends honor's PushService");
            }
        } catch (Throwable e) {
            Logger.ww("HonorPushHelper", "checkService error:" + e);
        }
        return false;
    }

    /**
     * Scans the package's declared services in order and returns the first one that is enabled and
     * whose class is cls or a subclass of it. Returns null on bad arguments, when there are no
     * services or no match, or on any failure.
     */
    private static ServiceInfo findService(Context context, String packageName, Class<? extends Service> cls) {
        if (context == null || TextUtils.isEmpty(packageName) || cls == null) {
            Logger.w("HonorPushHelper", "Action - hasComponent, invalid param, context:" + context + ",packageName:" + packageName + ",cls:" + cls);
            return null;
        }
        try {
            PackageInfo packageInfo = JCoreHelper.getPackageInfo(context, packageName, PackageManager.GET_SERVICES);
            if (null == packageInfo || null == packageInfo.services || packageInfo.services.length == 0) {
                return null;
            }
            ServiceInfo[] services = packageInfo.services;
            for (ServiceInfo info : services) {
                try {
                    // Loads the declared class without running its static initialisers, through
                    // cls's class loader. A class that cannot be loaded is skipped by the empty
                    // catch and the scan continues.
                    boolean isChild = cls.isAssignableFrom(Class.forName(info.name, false, cls.getClassLoader()));
                    if (isChild && info.enabled) {
                        return info;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable e) {
            Logger.ww("HonorPushHelper", "getReceiver error:" + e);
        }
        return null;
    }


    /** 初始化并注册 **/
    public static void register(final Context context) {
        // Any throwable, including the RuntimeException from checkHonorSdk, is reported with code
        // j10001.
        try {
            checkSupport(context);
            String appId = getAppId(context);
            // An empty app ID stops registration before the client is initialised and is reported
            // as j10000.
            if (TextUtils.isEmpty(appId)) {
                reportError(context, "j10000");
                Logger.ke("HonorPushHelper", "honor sdk  appid was empty,please check your manifest config");
                return;
            }
            HonorPushClient.getInstance().init(context, false);
        } catch (Throwable e) {
            reportError(context, "j10001");
            Logger.e("HonorPushHelper", "#unexpected - register error:", e);
        }
    }

    /**
     * Sends a status code and a JSON extra (rom_type plus plugin and vendor SDK versions) as
     * action_send_exception. Every failure is swallowed, so reporting never affects the caller.
     * For example, a token failure with code 5 sends code "5" and rom_type "7".
     */
    private static void reportError(Context context, String code) {
        try{
            Bundle data = new Bundle();
            data.putString("code", code);
            JSONObject extraData = new JSONObject();
            extraData.put("rom_type", String.valueOf(getPlatformId(context)));
            extraData.put("plugin_sdk_ver", "5.0.3");
            extraData.put("vendor_sdk_ver", getSdkVersion(context));
            data.putString("extra",extraData.toString());
            HonorPushManager.doAction(context, "action_send_exception", data);
        }catch (Throwable ignored){}
    }

    /** 异步请求推送 Token **/
    public static String requestPushToken(final Context context, final boolean needReport) {
        // Returns null on every path; the token arrives later through the callback, which is only
        // registered when an app ID exists.
        try {
            if(context == null){
                Logger.d("HonorPushHelper", "context is null");
                return null;
            }
            String appId = getAppId(context);
            if (TextUtils.isEmpty(appId)) {
                return null;
            }

            HonorPushCallback getTokenCallback = new HonorPushCallback() {
                @Override
                public void onSuccess(Object object) {
                    String token = (String) object;
                    handleToken(token);
                }

                public void handleToken(String token) {
                    Logger.ki("HonorPushHelper", "get honor token success:" + token);
                    Logger.ki("HonorPushHelper", "isNeedReport:" + needReport);
                    // The token is uploaded only when the caller asked for it and it is non-empty,
                    // but code 0 is reported after every success.
                    if (needReport && !TextUtils.isEmpty(token)) {
                        sendToken(context, token);
                    }
                    reportError(context, "0");
                }
                @Override
                public void onFailure(int i, String s) {
                    Logger.ki("HonorPushHelper", "get honor token onFailure code="+i+" msg="+s );
                    // The SDK's failure code is sent as text, so it shares the code field with
                    // j10000, j10001 and 0.
                    reportError(context, String.valueOf(i));
                }
            };
            HonorPushClient.getInstance().getPushToken(getTokenCallback);
        } catch (Throwable ignored) {
            Logger.kw("HonorPushHelper", "get token error:" + ignored.getMessage());
        }
        return null;
    }

    /**
     * Cached app ID; it stays empty until a non-empty value is read, so an empty manifest entry is
     * read again on every call.
     */
    private static String appId = "";

    /** 从 AndroidManifest 获取 App ID **/
    public static String getAppId(Context context) {
        if (!TextUtils.isEmpty(appId)) return appId;
        // A null context returns null rather than the empty string that readAppIdFromMeta returns,
        // so callers test with TextUtils.isEmpty.
        if (context == null) {
            Logger.ww("HonorPushHelper", "getAppID error context was null");
            return null;
        }
        appId = readAppIdFromMeta( context );
        return appId;
    }

    /** 从 AndroidManifest 获取厂商版本**/
    private static String sdkVersion;

    /**
     * Cached application meta-data, filled on the first successful lookup and shared by
     * getSdkVersion and readAppIdFromMeta.
     */
    private static Bundle metaData = null;
    /**
     * Returns the cached version when it is non-empty. Otherwise it reads
     * com.hihonor.push.sdk_version and caches its text form; a missing key becomes the string
     * "null". Returns "" when there is no meta-data, and the cached value (initially null) if the
     * lookup throws.
     */
    public static String getSdkVersion(Context context) {
        if (!TextUtils.isEmpty(sdkVersion)) return sdkVersion;

        try {
            Bundle bundle = getMetaData(context);
            if (bundle == null) {
                Logger.d("HonorPushHelper", "NO meta data defined in manifest.");
                return "";
            }
            sdkVersion = bundle.get("com.hihonor.push.sdk_version") +"";
        } catch (Throwable ignored) {
            Logger.ww("HonorPushHelper", "get honor version from meta error:" + ignored);
        }
        return sdkVersion;
    }

    /**
     * If ApplicationInfo is unavailable or has no meta-data, nothing is cached and the next call
     * queries the PackageManager again.
     */
    private static Bundle getMetaData(Context context) {
        try {
            if (metaData == null) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null) {
                    Logger.w("HonorPushHelper", "metadata: Can not get metaData from ApplicationInfo");
                    return null;
                }
                metaData = applicationInfo.metaData;
            }
        } catch (Throwable ignored) {
            Logger.ww("HonorPushHelper", "get  meta error:" + ignored);
        }
        return metaData;
    }

    private static String readAppIdFromMeta( Context context ){
        String value = "";
        try {
            Bundle bundle = getMetaData(context);
            if (bundle == null) {
                Logger.d("HonorPushHelper", "NO meta data defined in manifest.");
                return "";
            }
            Object appIdValue = bundle.get("com.hihonor.push.app_id");
            value = appIdValue == null ? "" : appIdValue + "";
            // Strips the appid= prefix, so "appid=12345" becomes "12345"; values without the
            // prefix pass through unchanged.
            if (!TextUtils.isEmpty(value) && value.startsWith("appid=")) {
                value = value.replace("appid=", "");
            }
        } catch (Throwable ignored) {
            Logger.ww("HonorPushHelper", "get honor appId from meta error:" + ignored);
        }
        Logger.kd("HonorPushHelper", "get honor appId from meta - com.hihonor.push.app_id value:"+value);
        return value;
    }



    /** 获取平台 ID **/
    public static byte getPlatformId(Context context) {
        // Constant platform byte 7, sent as the platform field of token uploads and, as the text
        // "7", as the rom_type of status reports.
        return 0x7;
    }


    /**
     * Compares an MD5 of the appkey plus the JCore and JPush SDK version numbers with the flag
     * stored in Sp. On the first run it stores the flag and returns false. A changed appkey or SDK
     * version stores the new flag and returns true once, then false afterwards. An empty new hash
     * returns true without storing anything.
     */
    public static boolean shouldClearRid(Context context) {
        String appkey = JCoreHelper.getAppKey(context);
        // Without an appkey there is nothing to hash, so nothing is stored.
        if (TextUtils.isEmpty(appkey)) {
            Logger.ii("HonorPushHelper", "jpush appkey is empty,need not clear plugin rid");
            return false;
        }
        boolean needClear;
        String oldFlag = Sp.get( context, Key.ThirdPush_ClearFlag());
        String curFlag = HonorPushManager.toMD5(appkey + JCoreHelper.getJCoreSDKVersionInt() + JCoreHelper.getJPushSDKVersionInt());
        if (TextUtils.isEmpty(oldFlag)) {
            Sp.set( context, Key.ThirdPush_ClearFlag().set(curFlag));
            needClear = false;
        } else if (TextUtils.isEmpty(curFlag)) {
            needClear = true;
        } else if (!TextUtils.equals(oldFlag, curFlag)) {
            Sp.set( context, Key.ThirdPush_ClearFlag().set(curFlag));
            needClear = true;
        } else {
            needClear = false;
        }

        return needClear;
    }


    /** 上传 Token **/
    public static void sendToken(Context ctx, String token) {
        // Packs the token with the platform byte and hands it to HonorPushManager as
        // action_register_token; failures are only logged.
        try{
            Bundle data = new Bundle();
            data.putString("token", token);
            data.putByte("platform", getPlatformId(ctx));
            HonorPushManager.doAction(ctx, "action_register_token", data);
        }catch (Throwable e) {
            Logger.w("HonorPushHelper", "sendToken error:"+e.getMessage());
        }
    }


}
