/*
 * Drives GameActivity through Robolectric and checks what it hands to the channel SDK, the script
 * bridge and the engine helper by reading their log output. ZKChannelInterface logs each call with
 * its arguments, Cocos2dxJavascriptJavaBridge logs each evaluated script and Cocos2dxHelper logs
 * each user id. launch starts the manifest's launcher activity. ZKChannelInterface.answerFailure
 * switches the channel's showProtocol, init, login and exit answers to failure.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.zk.chameleon.channel.ZKChannelInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Set by launch; the tests drive lifecycle, focus and configuration changes through it.
     */
    private ActivityController<? extends GameActivity> controller;

    @After
    public void resetChannel() {
        // answerFailure is static, so it is cleared after every test; otherwise later tests would
        // see failures.
        ZKChannelInterface.answerFailure = false;
    }

    /** Launches the manifest's launcher activity, as the host does. */
    private GameActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the class to start, which need only be a GameActivity
        // subclass; setup runs create, start and resume before returning.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends GameActivity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class);
        controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The messages logged under tag that start with prefix. */
    private static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) out.add(item.msg);
        }
        return out;
    }

    private static long count(String tag, String prefix) {
        return logs(tag, prefix).size();
    }

    /** How often the channel SDK was called by that name. */
    private static long calls(String name) {
        // ZKChannelInterface logs a call as its name, a space and the bracketed argument list.
        // Matching "name [" therefore counts calls and leaves out result lines such as "login ->
        // onSuccess".
        return count(ZKChannelInterface.TAG, name + " [");
    }

    private static String js() {
        return String.join("\n", logs(Cocos2dxJavascriptJavaBridge.TAG, ""));
    }

    @Test
    public void startInitialisesSdkAfterProtocol() throws Exception {
        // The channel's setup runs once, when the GameApplication is created, before any activity
        // starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(1, count(ZKChannelInterface.TAG, "channel setup"));
        launch();
        // One launch gives the channel one onCreate, then the protocol, then init once the
        // protocol succeeds, followed by the success toast.
        assertEquals(1, calls("onCreate"));
        assertEquals(1, calls("showProtocol"));
        assertEquals(1, calls("init"));
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedProtocolInitialisesNothingAndFailedInitSaysSo() throws Exception {
        // With failures on, the declined protocol stops the flow before init and no toast is
        // shown; calling doSDKInit directly then fails init and shows the failure toast.
        ZKChannelInterface.answerFailure = true;
        GameActivity activity = launch();
        assertEquals(1, calls("showProtocol"));
        assertEquals(0, calls("init"));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.doSDKInit();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesSdk() throws Exception {
        GameActivity activity = launch();
        // Going from pause back to resume yields onPause, onStop, onRestart, onStart and onResume;
        // the calls below cover the remaining forwarded callbacks.
        controller.pause().stop().restart().start().resume();
        activity.onActivityResult(7, 0, null);
        controller.newIntent(new Intent());
        activity.onRequestPermissionsResult(3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.pause().stop().destroy();
        for (String call : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart",
                "onActivityResult", "onNewIntent", "onRequestPermissionsResult",
                "onConfigurationChanged", "onDestroy"}) {
            assertTrue(call, calls(call) > 0);
        }
        // onCreate stays at one, so the landscape change reaches onConfigurationChanged without
        // recreating the activity.
        assertEquals(1, calls("onCreate"));
    }

    @Test
    public void backKeyExitsOnKeyUpWithFocusOnly() throws Exception {
        GameActivity activity = launch();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Without window focus a back key-up is consumed but starts no exit; a key-down is
        // consumed too and never exits.
        controller.windowFocusChanged(false);
        assertTrue(activity.dispatchKeyEvent(up));
        assertEquals(0, calls("exit"));

        controller.windowFocusChanged(true);
        assertTrue(activity.dispatchKeyEvent(down));
        assertEquals(0, calls("exit"));
        // With focus, key-up calls the channel's exit: a failure answer keeps the activity open
        // and a success answer finishes it.
        ZKChannelInterface.answerFailure = true;
        activity.dispatchKeyEvent(up);
        assertEquals(1, calls("exit"));
        assertFalse(activity.isFinishing());

        ZKChannelInterface.answerFailure = false;
        activity.dispatchKeyEvent(up);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginHandsSdkAnswerToScripts() throws Exception {
        GameActivity activity = launch();
        activity.login();
        // The account JSON is parsed back from the success log line, so the script can be checked
        // for the same user and session ids.
        String answer = logs(ZKChannelInterface.TAG, "login -> onSuccess ").get(0);
        JSONObject account = new JSONObject(answer.substring("login -> onSuccess ".length()));
        assertTrue(js().contains("GameUtil.zkLoginSuccess('" + account.getString("user_id") + "','"
                + account.getString("session_id") + "')"));

        ZKChannelInterface.answerFailure = true;
        activity.login();
        assertTrue(js().endsWith("GameUtil.sdkLoginFailed()"));
    }

    @Test
    public void logoutReportsAccountLogoutToScripts() throws Exception {
        GameActivity activity = launch();
        // login hands the channel an account listener; logout makes the channel call it, and that
        // call sends zkLogoutSuccess to the scripts.
        activity.login();
        activity.logout();
        assertEquals(1, calls("logout"));
        assertTrue(js().endsWith("GameUtil.zkLogoutSuccess()"));
    }

    @Test
    public void payCarriesOrderAndLastRoleData() throws Exception {
        GameActivity activity = launch();
        // The first pay comes before any role data, so its role fields hold defaults. Role event
        // type 5 records the role without an upload, and the second pay carries that role's id,
        // name, level, VIP level, guild and server. The order id goes out both as the order and as
        // extra, with a count of 1.
        activity.nativePay("p1", "Gems", 600, "order9");
        activity.nativeRoleEvent(5, "s7", "r42", 12, "S7", "Hero", "Guild", 3, 0, 0, 0);
        activity.nativePay("p1", "Gems", 600, "order9");
        List<String> buys = logs(ZKChannelInterface.TAG, "buy [");
        assertTrue(buys.get(0), buys.get(0).endsWith("order9, 600, p1, Gems, 1, Gems, , 0, 0, 0, 0, , 0, , order9]"));
        assertTrue(buys.get(1), buys.get(1).endsWith("order9, 600, p1, Gems, 1, Gems, r42, Hero, 12, 0, 3, Guild, s7, S7, order9]"));
        assertEquals(0, calls("uploadInformation"));
    }

    @Test
    public void roleEventsUploadCreateEnterAndNewLevels() throws Exception {
        GameActivity activity = launch();
        // Types 0, 1 and 2 upload ROLE_CREATE, ENTER_GAME_SERVER and ROLE_LEVEL_UP. A second
        // level-up at the same level 5 uploads nothing, and so does the type 4 event, which leaves
        // three uploads.
        activity.nativeRoleEvent(0, "s1", "r1", 1, "S1", "Hero", "G", 2, 0, 30, 1700);
        activity.nativeRoleEvent(1, "s1", "r1", 1, "S1", "Hero", "G", 2, 0, 30, 1700);
        activity.nativeRoleEvent(2, "s1", "r1", 5, "S1", "Hero", "G", 2, 0, 30, 1700);
        activity.nativeRoleEvent(2, "s1", "r1", 5, "S1", "Hero", "G", 2, 0, 30, 1700);
        activity.nativeRoleEvent(4, "s1", "r1", 6, "S1", "Hero", "G", 2, 0, 30, 1700);
        List<String> uploads = logs(ZKChannelInterface.TAG, "uploadInformation");
        assertEquals(3, uploads.size());
        assertTrue(uploads.get(0).contains(", ROLE_CREATE, "));
        assertTrue(uploads.get(1).contains(", ENTER_GAME_SERVER, "));
        assertTrue(uploads.get(2), uploads.get(2).endsWith(", ROLE_LEVEL_UP, {\"server_id\":\"s1\",\"role_level\":5,"
                + "\"role_name\":\"Hero\",\"role_id\":\"r1\",\"server_name\":\"S1\",\"create_time\":1700,"
                + "\"vip_lv\":2,\"gold\":30,\"guild_name\":\"G\"}]"));
    }

    @Test
    public void exitGameConfirmFinishesCancelStays() throws Exception {
        GameActivity activity = launch();
        activity.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is idled after each click so queued work runs before isFinishing is
        // checked; confirming finishes without calling the channel's exit.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, calls("exit"));
    }

    @Test
    public void accountNameAndGameVersionAreRecorded() throws Exception {
        GameActivity activity = launch();
        // The account name goes to the engine helper's sdkSetUserId; the game version reads 1.0.0
        // until recordGameVersion replaces it.
        activity.recordAccname("player7");
        assertEquals(1, count(Cocos2dxHelper.TAG, "sdkSetUserId: player7"));
        assertEquals("1.0.0", activity.getGameVersion());
        activity.recordGameVersion("2.3.4");
        assertEquals("2.3.4", activity.getGameVersion());
    }
}
