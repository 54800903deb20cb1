/*
 * Ties channel SDK calls into a Cocos2d-x game activity. onCreate shows the user agreement, and
 * only a successful answer starts SDK init. Login, logout, payment and role reporting run on the
 * UI thread, and login results reach JS by evaluating GameUtil functions on the GL thread. Role
 * and server data stored by nativeRoleEvent are reused by later payments. The back key is
 * intercepted in dispatchKeyEvent and starts the channel exit flow only while the window has
 * focus.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类将各个SDK的生命周期回调进行整合，同时提供Cocos2dJavaBridge桥接类供JS直接调用各大SDK的功能
 *
 * Activity base that forwards each lifecycle callback to ZKChannelInterface after super. It
 * also exposes channel SDK calls for the JS side.
 */
public abstract class GameActivity extends Cocos2dxActivity{
	
	private static final String TAG = GameActivity.class.getSimpleName();
	/**
	 * Set in onCreate; inner callbacks and UI-thread runnables use it as the Activity for channel
	 * calls.
	 */
	private GameActivity thisActivity = null;
	//玩家数据上传.
	private int EVENT_CREATE_ROLE = 0;     //-创角.
	/**
	 * These codes are matched against the eventType of nativeRoleEvent; only create (0), enter (1)
	 * and level change (2) lead to an upload.
	 */
	private int EVENT_ENTER_GAME = 1;      //-登陆角色.
	private int EVENT_LEVEL_CHANGED = 2;   //-等级提升.
	private int EVENT_NAME_CHANGED = 3;    //-改名.
	private int EVENT_GUIDE_END = 4;	   //-引导结束.
	private int EVENT_SELECT_SERVER = 5;   //-进入服务器.

	private String mUserId = "";
	/**
	 * Window focus; while it is false the intercepted back key does nothing.
	 */
	private boolean mFocused = false;
	//角色数据相关.
	private String mServerId = "0";			//-服务器id
	private String mRoleId = "";			//-角色id
	private int mRoleLevel = 0;				//-角色等级
	private String mServerName = "";		//-服务器
	private String mRoleName = "0";			//-角色名
	private int mRoleVip = 0;				//-vip等级
	private long mPower = 0;				//-战斗力.
	private String mGameVersion = "1.0.0";	//-游戏版本
	private String mAccName = "";			//-玩家账号名.
	private String mGuildName = "";		    //-公会名
	private int mChargeRmb = 0;             //-玩家充值.
	private int mGold = 0;					//-玩家钻石.
	private int mCreateTime = 0; 			//-创角时间.
	/**
	 * Last level sent as ROLE_LEVEL_UP; a repeated level-change event at the same level is
	 * dropped.
	 */
	private int mLastLevel = 0;             //-上一次上报等级.

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		// Channel onCreate runs first; SDK init waits for the agreement's success callback.
		ZKChannelInterface.onCreate(this, savedInstanceState);
		showProtocal();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZKChannelInterface.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZKChannelInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZKChannelInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZKChannelInterface.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZKChannelInterface.onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZKChannelInterface.onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("onNewIntent");
		super.onNewIntent(intent);
		ZKChannelInterface.onNewIntent(this, intent);
	}

	/**
	 * 後退建處理
	 */
	@Override
	public void onBackPressed() {
		// Skips super, so the default finishing does not happen here; exit goes through the
		// channel SDK, which calls finish only on success.
		sdkExit();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults
	) {
		// Passed to the channel only; super is not called.
		ZKChannelInterface.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	/**
	 * 设置横竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZKChannelInterface.onConfigurationChanged(this, newConfig);
	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both down and up of the back key are consumed, so default back handling never runs; the
		// exit logic fires once, on key up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressedLogic();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mFocused = hasFocus;
	}
	
	public void onBackPressedLogic(){
		if(mFocused)
			thisActivity.sdkExit();
	}

	/**
	 * DeviceId
	 * @return
	 */
	public String getDeviceId_2() {
		return "none";
	}


	/**
	 * 显示用户协议
	 */
	protected void showProtocal(){
		// Success starts doSDKInit; the failure branch is empty, so the SDK is then not
		// initialised.
		ZKChannelInterface.showProtocol(this, new ZKChannelUnionCallBack<Integer>() {
			@Override
			public void onSuccess(Integer integer) {
				doSDKInit();
			}

			@Override
			public void onFailure(int code, String message) {

			}
		});
	}

	/**
	 * SDK的初始化
	 */
	protected void doSDKInit() {
		ZKChannelInterface.init(this, new ZKChannelUnionCallBack<Integer>() {
			@Override
			public void onSuccess(Integer integer) {
				Toast.makeText(GameActivity.this,"初始化成功",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int i, String s) {
				Toast.makeText(GameActivity.this,"初始化失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * SDK登陆操作
	 */
	public void login() {
		mUserId = "";
		// Channel login runs on the UI thread; its callbacks post JS calls to the GL thread, where
		// the script engine runs.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZKChannelInterface.login(GameActivity.this, new ZKChannelUnionCallBack<JSONObject>() {
					@Override
					public void onSuccess(JSONObject obj) {
						String uid = obj.optString("user_id");
						final String session_id = obj.optString("session_id");
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Builds a call such as GameUtil.zkLoginSuccess('u1','s1'), with
								// the IDs inserted as they are inside single quotes.
								Cocos2dxJavascriptJavaBridge.evalString("GameUtil.zkLoginSuccess('"
										+ uid
										+ "','"+session_id+"')");
							}
						});
					}

					@Override
					public void onFailure(int i, String s) {
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxJavascriptJavaBridge.evalString("GameUtil.sdkLoginFailed()");
							}
						});
					}
				}, new ZKChannelAccountActionListener() {
					// A logout the channel reports at any time after login reaches JS as
					// GameUtil.zkLogoutSuccess().
					@Override
					public void onAccountLogout() {
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxJavascriptJavaBridge.evalString("GameUtil.zkLogoutSuccess()");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 切换账号退出操作
	 */
	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZKChannelInterface.logout(thisActivity);
			}
		});
	}

	/**
	 * 游戏购买操作
	 */
	public void nativePay(final String pid, final String pname, final int price, final String orderId) {
		Log.d(TAG, "payForProductID:" + pid + " name:"+ pname + " orderID:" + orderId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the role and server fields last stored by nativeRoleEvent, passes orderId
				// and pname twice and a count of 1; both result callbacks are empty.
				ZKChannelInterface.buy(thisActivity, orderId, price, pid, pname, 1, pname, mRoleId, mRoleName, mRoleLevel + "", 0, mRoleVip + "",
						mGuildName, mServerId + "", mServerName, orderId, new ZKChannelUnionCallBack<Integer>() {
							@Override
							public void onFailure(int i, String s) {

							}

							@Override
							public void onSuccess(Integer integer) {

							}
						});
			}
		});
	}

	/**
	 * 退出游戏操作
	 */
	public void sdkExit() {
		// Only a successful exit finishes the activity; on failure the game keeps running.
		ZKChannelInterface.exit(this, new ZKChannelUnionCallBack() {
					@Override
					public void onSuccess(Object o) {
						finish();
					}

					@Override
					public void onFailure(int i, String s) {

					}
				});
	}

	/**
	 * 渠道专用方法，游戏大厅内切换账号操作
	 */
	public void changeAccount() {
		Log.d(TAG, "changeAccount:");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 渠道专用方法，游戏大厅内退出操作
	 */
	public void exitGame(){
		// Asks for confirmation in a local dialog; only the positive button finishes the activity.
		AlertDialog.Builder alert=new AlertDialog.Builder(thisActivity,AlertDialog.THEME_HOLO_LIGHT);
		alert.setMessage("是否确定退出游戏？");
		alert.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		alert.show();
	}

	/////以下为数据收集辅助类/////////

	/**
	 * 游戏数据上传
	 * @param eventType 事件类型
	 * @param sId  		   服务器id.
	 * @param rId 	       角色id.
	 * @param rlv 	        角色等级.
	 * @param sName 	   服务器名.
	 * @param rName 	   角色名.
	 * @param guildName    公会名.
	 * @param vip          vip等级.
	 * @param chargeRmb    充值额度.
	 * @param gold         钻石数.
	 * @param createTime   创角时间.
     */
	public void nativeRoleEvent(int eventType, String sId, String rId, int rlv,
			String sName, String rName, String guildName, int vip, int chargeRmb,
			int gold, int createTime) {
		// Fields are stored for every event, including those not uploaded, so a later nativePay
		// sees the latest values.
		mServerId = sId;
		mRoleId = rId;
		mRoleLevel = rlv;
		mServerName = sName;
		mRoleName = rName;
		mRoleVip = vip;

		mGuildName = guildName;
		mChargeRmb = chargeRmb;
		mGold = gold;
		mCreateTime = createTime;
		// Codes 3, 4, 5 and any other value stop here, after the fields are updated.
		if(eventType != EVENT_CREATE_ROLE && eventType != EVENT_ENTER_GAME && eventType != EVENT_LEVEL_CHANGED) {
			return;
		}
		// Code 1 keeps this ENTER_GAME_SERVER default.
		InfomationType infomationType = InfomationType.ENTER_GAME_SERVER;
		if(eventType == EVENT_CREATE_ROLE){
			infomationType = InfomationType.ROLE_CREATE;
		}else if(eventType == EVENT_LEVEL_CHANGED){
			infomationType = InfomationType.ROLE_LEVEL_UP;
			// Example: level 10 reported twice uploads once; a first level event at level 0 is
			// dropped because mLastLevel starts at 0.
			if(mLastLevel == mRoleLevel){
				return;
			}
			mLastLevel = mRoleLevel;
		}
		final JSONObject obj = new JSONObject();
		try {
			obj.put("server_id",mServerId);
			obj.put("role_level", rlv);
			obj.put("role_name",rName);
			obj.put("role_id",rId);
			obj.put("server_name",sName);
			obj.put("create_time", mCreateTime);
			obj.put("vip_lv",vip);
			obj.put("gold", gold);
			obj.put("guild_name",guildName);

			final InfomationType type = infomationType;
			// The upload is posted to the UI thread; a JSONException skips it silently.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ZKChannelInterface.uploadInformation(thisActivity,type,obj);
				}
			});
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Seconds since the epoch, cast to int.
	 */
	private int getUnixTimeStamp() {
		return (int) (System.currentTimeMillis() / 1000); 
	}
	
	public void recordGameVersion(String gameVersion) {
		mGameVersion = gameVersion;
	}
	
	public String getGameVersion() {
		return mGameVersion;
	}

	/**
	 * Stores the account name and also passes it to Cocos2dxHelper.sdkSetUserId.
	 */
	public void recordAccname(String accountName){
		mAccName = accountName;
		Cocos2dxHelper.sdkSetUserId(accountName);
	}

	public void removeLaunchImage() {
		//nop
	}

	public void entryPlatform() {
		//nop
	}

	/**
	 * Stored only; nothing in this class reads mPower.
	 */
	public void updateRolePower(long power) {
		mPower = power;
	}

}
