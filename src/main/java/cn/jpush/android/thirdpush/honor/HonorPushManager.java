package cn.jpush.android.thirdpush.honor;

import android.content.Context;
import android.os.Bundle;

import java.security.MessageDigest;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;

/**
 * Hands the Honor plug-in's actions to the push core.
 */
public class HonorPushManager {

    public static void doAction(Context context, String action, Bundle data) {
        JCoreHelper.runAction(context, action, data);
    }

    /** MD5 of the text as lowercase hex; "" on failure. */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Throwable e) {
            Logger.ww("HonorPushManager", "toMD5 error:" + e);
            return "";
        }
    }
}
