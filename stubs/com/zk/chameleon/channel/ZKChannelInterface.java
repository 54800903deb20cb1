// Stand-in for the publishing channel's SDK (sign-in, billing, role data, exit): the SDK is not
// rebuilt. Each call is logged under TAG with its arguments and answered as a device would.
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class ZKChannelInterface {
    public static final String TAG = "ZKChannel";
    public static final int FAILURE_CODE = -1;
    public static final int UNPAID_CODE = 2;

    /** Set only by tests: showProtocol, init, login and exit then answer onFailure. */
    public static boolean answerFailure = false;

    private static final String sUserId = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private static ZKChannelAccountActionListener sAccountListener;

    private static void log(String call, Object... args) {
        Log.d(TAG, call + " " + Arrays.deepToString(args));
    }

    private static boolean failed(String call, ZKChannelUnionCallBack<?> callBack) {
        if (answerFailure) {
            Log.d(TAG, call + " -> onFailure");
            callBack.onFailure(FAILURE_CODE, call + " failed");
        }
        return answerFailure;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) { log("onCreate", activity, savedInstanceState); }

    public static void onStart(Activity activity) { log("onStart", activity); }

    public static void onResume(Activity activity) { log("onResume", activity); }

    public static void onPause(Activity activity) { log("onPause", activity); }

    public static void onStop(Activity activity) { log("onStop", activity); }

    public static void onDestroy(Activity activity) { log("onDestroy", activity); }

    public static void onRestart(Activity activity) { log("onRestart", activity); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) { log("onNewIntent", activity, intent); }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", activity, requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged", activity, newConfig);
    }

    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        log("showProtocol", activity);
        if (!failed("showProtocol", callBack)) callBack.onSuccess(0);
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        log("init", activity);
        if (!failed("init", callBack)) callBack.onSuccess(0);
    }

    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener accountListener) {
        log("login", activity);
        sAccountListener = accountListener;
        if (failed("login", callBack)) return;
        JSONObject account = new JSONObject();
        try {
            account.put("user_id", sUserId);
            account.put("session_id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "login -> onSuccess " + account);
        callBack.onSuccess(account);
    }

    public static void logout(Activity activity) {
        log("logout", activity);
        if (sAccountListener != null) {
            Log.d(TAG, "logout -> onAccountLogout");
            sAccountListener.onAccountLogout();
        }
    }

    /** The billing stand-in answers unpaid. */
    public static void buy(Activity activity, String orderId, int price, String productId, String productName,
                           int count, String productDesc, String roleId, String roleName, String roleLevel,
                           int balance, String vipLevel, String guildName, String serverId, String serverName,
                           String extra, ZKChannelUnionCallBack<Integer> callBack) {
        log("buy", activity, orderId, price, productId, productName, count, productDesc, roleId, roleName,
                roleLevel, balance, vipLevel, guildName, serverId, serverName, extra);
        Log.d(TAG, "buy -> onFailure unpaid");
        callBack.onFailure(UNPAID_CODE, "unpaid");
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack<Object> callBack) {
        log("exit", activity);
        if (!failed("exit", callBack)) callBack.onSuccess(0);
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject data) {
        log("uploadInformation", activity, type, data);
    }
}
