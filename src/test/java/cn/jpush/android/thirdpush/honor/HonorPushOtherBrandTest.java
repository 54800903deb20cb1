/*
 * Checks HonorPushHelper on a device of another brand whose manifest lacks the Honor app id,
 * reading the push core's actions through HonorPushHelperTest.coreActions.
 */
package cn.jpush.android.thirdpush.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** On another brand's device, with no Honor app id in the manifest. Runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class HonorPushOtherBrandTest {

    private Context context;

    @Before
    public void otherDeviceWithoutAppId() {
        ShadowBuild.setManufacturer("Xiaomi");
        context = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is edited so that getAppId finds no
        // com.hihonor.push.app_id in the application meta-data.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("com.hihonor.push.app_id");
    }

    @Test
    public void notSupportedOnOtherBrand() {
        assertFalse(HonorPushHelper.isSupported(context));
    }

    @Test
    public void missingAppIdReportedAndNothingInitialised() {
        // Without an app id, register sends j10000 as its only action, and HonorPushClient logs
        // nothing, so the client's init is never reached.
        HonorPushHelper.register(context);
        List<String> actions = HonorPushHelperTest.coreActions();
        assertEquals(1, actions.size());
        assertTrue(actions.get(0), actions.get(0).startsWith("action_send_exception")
                && actions.get(0).contains("code=j10000"));
        assertTrue(ShadowLog.getLogsForTag(HonorPushClient.TAG).isEmpty());
    }
}
