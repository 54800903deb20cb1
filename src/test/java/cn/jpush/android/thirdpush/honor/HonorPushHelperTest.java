/*
 * Checks HonorPushHelper on an Honor device by reading back what reaches the push core.
 * JCoreHelper.runAction logs each action under JCoreHelper.TAG as its name followed by key=value
 * pairs, and coreActions collects those messages in order. The tests cover support detection, the
 * token request before and after register, error codes with their extra data, manifest values and
 * the clear-rid flag kept in Sp.
 */
package cn.jpush.android.thirdpush.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** On an Honor device, with the manifest that the app ships. Runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class HonorPushHelperTest {

    private Context context;

    @Before
    public void honorDevice() {
        // Set before any helper call, so every check in these tests sees an Honor device.
        ShadowBuild.setManufacturer("HONOR");
        context = RuntimeEnvironment.getApplication();
    }

    /** The actions that reached the push core. */
    static List<String> coreActions() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JCoreHelper.TAG)) out.add(item.msg);
        return out;
    }

    @Test
    public void supportedOnHonorDeviceWithDeclaredService() {
        assertTrue(HonorPushHelper.isSupported(context));
    }

    @Test
    public void tokenIsRequestedOnceRegisteredAndSentWhenAsked() {
        // Before register, HonorPushClient has no application context, so getPushToken fails with
        // NOT_INITIALISED (8002), and that failure report is the only action sent.
        HonorPushHelper.requestPushToken(context, true);
        List<String> actions = coreActions();
        assertEquals(1, actions.size());
        assertTrue(actions.get(0), actions.get(0).startsWith("action_send_exception")
                && actions.get(0).contains("code=8002"));

        // register initialises the client; it and the following request together add two actions:
        // the token registration with platform 7, then a report with code 0.
        HonorPushHelper.register(context);
        HonorPushHelper.requestPushToken(context, true);
        actions = coreActions();
        assertEquals(3, actions.size());
        assertTrue(actions.get(1), actions.get(1).startsWith("action_register_token")
                && actions.get(1).matches(".* token=[0-9a-f]{32}.*") && actions.get(1).contains("platform=7"));
        assertTrue(actions.get(2), actions.get(2).startsWith("action_send_exception") && actions.get(2).contains("code=0"));

        // With false the request adds a single action, which reports code 0.
        HonorPushHelper.requestPushToken(context, false);
        actions = coreActions();
        assertEquals(4, actions.size());
        assertTrue(actions.get(3), actions.get(3).contains("code=0"));
    }

    @Test
    public void registerErrorIsReportedToCore() {
        HonorPushHelper.getAppId(context);
        // A null context makes register report j10001; its extra carries rom_type 7, the plug-in
        // version and the vendor SDK version that getSdkVersion reads from the manifest (1000).
        HonorPushHelper.register(null);
        List<String> actions = coreActions();
        assertEquals(1, actions.size());
        assertTrue(actions.get(0), actions.get(0).startsWith("action_send_exception")
                && actions.get(0).contains("code=j10001")
                && actions.get(0).contains("extra={\"rom_type\":\"7\",\"plugin_sdk_ver\":\"5.0.3\",\"vendor_sdk_ver\":\"1000\"}"));
    }

    @Test
    public void appIdAndSdkVersionComeFromManifest() {
        assertEquals("10000001", HonorPushHelper.getAppId(context));
        assertEquals("1000", HonorPushHelper.getSdkVersion(context));
    }

    @Test
    public void ridIsClearedOnlyWhenFlagChanged() {
        // With no older flag stored the check is false and stays false. Once an older SDK's flag
        // is written to Sp, it is true once and then false, so the call must store the current
        // flag when it finds a different one.
        assertFalse(HonorPushHelper.shouldClearRid(context));
        assertFalse(HonorPushHelper.shouldClearRid(context));
        Sp.set(context, Key.ThirdPush_ClearFlag().set("flag of an older sdk"));
        assertTrue(HonorPushHelper.shouldClearRid(context));
        assertFalse(HonorPushHelper.shouldClearRid(context));
    }
}
