/*
 * Adapts the plugin framework's user interface to the Huawei HMS game, account and push agents.
 * The constructor resets the shared HuaweiWrapper and then starts SDK initialization on the main
 * thread with the developer parameters. A successful init reports 0 and registers the hardware
 * capability, and the resulting code is stored in the static HardwareCode, which getTemperature
 * checks. Most methods either delegate to the HuaweiWrapper singleton or post HMS calls to the
 * main thread, and outcomes come back through actionResult to UserWrapper.onActionResult. The six
 * push methods only log their result codes.
 */
package com.game.framework;

import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.GetTemperatureHandler;
import com.huawei.android.hms.agent.game.handler.RegisterHardwareCapabilityHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.game.GameInfo;
import com.huawei.hms.support.api.game.TemperatureResult;
import com.huawei.hms.support.api.hwid.SignOutResult;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {

	private Context mContext = null;
	/**
	 * Holds this instance so that anonymous callbacks can pass the adapter to UserWrapper and to
	 * initSDK.
	 */
	private UserHuawei mAdapter = null;

	private final static String LOG_TAG = "UserHuawei";

	public UserHuawei(Context context) {
		mContext = context;
		mAdapter = this;
		// Runs before configDeveloperInfo, which reaches the wrapper through
		// HuaweiWrapper.getInstance().
		HuaweiWrapper.release();
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	/**
	 * @Description 获取插件id
	 */
	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return HuaweiWrapper.getInstance().getPluginId();
	}

	/**
	 * @Description 获取插件版本号
	 */
	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return HuaweiWrapper.getInstance().getPluginVersion();
	}

	/**
	 * @Description 获取SDK的版本号
	 */
	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return HuaweiWrapper.getInstance().getSDKVersion();
	}

	/**
	 * @Description 获取用户ID
	 */
	@Override
	public String getUserID() {
		LogD("getUserID() invoked!");
		return HuaweiWrapper.getInstance().getUserID();
	}

	/**
	 * @Description 判断用户是否已经登录
	 */
	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return HuaweiWrapper.getInstance().isLogined();
	}

	/**
	 * @Description 判断功能是否支持 使用反射机制
	 * 只要在UserHuawei里添加一个方法，这里默认就支持了
	 */
	@Override
	public boolean isSupportFunction(String funcName) {

		LogD("isSupportFunction(" + funcName + ") invoked!");
		boolean ret = false;

		// getMethods also returns public methods inherited from Object, so names such as
		// "toString" match too. Matching is by name only, so overloads and parameter types don't
		// matter: "getTemperature" returns true.
		Method[] methods = UserHuawei.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(funcName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * @Description 用户登陆函数
	 */
	@Override
	public void login() {
		LogD("login() invoked!");
		// Both branches pass the SDK code through unchanged. The init listener in
		// configDeveloperInfo does not do this and replaces the code with 0 or 1.
		HuaweiWrapper.getInstance().userLogin(new ILoginCallback() {
			@Override
			public void onFailed(int code, String message) {
				actionResult(code, message);
			}

			@Override
			public void onSuccessed(int code, String message) {
				actionResult(code, message);
			}
		});
	}

	/**
	 * @Description 设置 Debug模式
	 */
	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	/**
	 * @Description 初始化SDK
	 * @param cpInfo
	 */
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String message) {
						// Init success is reported as 0 and failure as 1, whatever code the SDK
						// gave. The hardware capability is registered only after init succeeds, so
						// HardwareCode keeps 7010 until then.
						actionResult(0, message);
						registerHardwareCapability();
					}

					@Override
					public void onFailed(int code, String message) {
						actionResult(1, message);
					}
				};
				// A false return is reported as failure 1 separately from the listener, so a
				// failing init could report through both paths.
				if (!HuaweiWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter,
						listener)) {
					actionResult(1, "initSDK false");
				}
			}
		});
	}

	/**
	 * Reports every outcome to the framework through UserWrapper, tagged with this adapter, using
	 * the ret values chosen by each caller.
	 */
	public void actionResult(int ret, String msg) {
		LogD("actionResult( " + ret + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mAdapter, ret, msg);
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	/**
	 * Catches exceptions from the logger so that a logging failure never propagates into SDK
	 * callbacks and instead goes to LogE.
	 */
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * @Description 角色信息上报
	 */
	public void submitLoginGameRole(final JSONObject jsonExData) {
		// Calling toString here means a null argument throws on the caller's thread, before
		// anything is posted.
		LogD("submitLoginGameRole(" + jsonExData.toString() + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the user is not logged in, the method returns without any actionResult,
					// so the caller gets no report.
					if (!HuaweiWrapper.getInstance().isLogined()) {
						LogD("未登录");
						return;
					}

					LogD(jsonExData.toString());
					GamePlayerInfo info = new GamePlayerInfo();
					// getString throws a JSONException when zoneId, roleLevel or roleName is
					// missing. The catch below logs it, and savePlayerInfo is then not called.
					// partyName is optional and defaults to empty.
					info.area = jsonExData.getString("zoneId");
					info.rank = jsonExData.getString("roleLevel");
					info.role = jsonExData.getString("roleName");

					info.sociaty = jsonExData.optString("partyName", "");

					HMSAgent.Game.savePlayerInfo(info, new SaveInfoHandler() {

						@Override
						public void onResult(int retCode) {
							if (retCode == 0) {
								LogD("submitLoginGameRole success!");
							} else {
								LogD("submitLoginGameRole failed");
							}
						}
					});
				} catch (Exception e) {

					LogE("submitExtendData", e);
				}
			}
		});
	}

	public void init() {
		LogD("init() invoked!");
		HuaweiWrapper.getInstance().init();
	}

	/**
	 * @Description 判断是否有刘海
	 */
	public boolean hasNotchInScreen() {
		LogD("hasNotchInScreen() invoked!");
		return HuaweiWrapper.hasNotchInScreen(mContext);
	}

	/**
	 * @Description 获取刘海大小
	 */
	public String getNotchSize() {
		LogD("getNotchSize() invoked!");
		int[] values = HuaweiWrapper.getNotchSize(mContext);
		String notchsize = "";
		for (int value : values) {
			// Adds 44 to each value and puts a comma before it. For {100, 80} the result is
			// ",144,124", and replaceFirst then drops the leading comma to give "144,124". An
			// empty array returns "".
			notchsize += "," + (value + 44);
		}
		notchsize = notchsize.replaceFirst(",", "");
		return notchsize;
	}

	/**
	 * Starts at 7010, which getTemperature treats as unsupported until the
	 * registerHardwareCapability callback overwrites it. Because the field is static, all
	 * instances share it.
	 */
	public static int HardwareCode = 7010;

	/**
	 * @Description 注册硬件能力
	 */
	public void registerHardwareCapability() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				HMSAgent.Game.registerHardwareCapability(new RegisterHardwareCapabilityHandler() {
					@Override
					public void onResult(int rst) {
						HardwareCode = rst;
					}
				});
			}
		});

	}

	/**
	 * @Description 获取设备温度
	 */
	public void getTemperature() {
		LogD("getTemperature() invoked!");
		// Codes 7010 and 7011 are answered at once without calling the SDK. Any other stored code,
		// including 0, leads to a temperature query on the main thread.
		if (HardwareCode == 7010){
			actionResult(50101,"该设备不支持");
		} else if (HardwareCode == 7011) {
			actionResult(50102,"系统设置错误（游戏注册失败）请联系客服");
		} else{
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					HMSAgent.Game.getTemperature(new GetTemperatureHandler() {
						@Override
						public void onResult(int rst, TemperatureResult result) {
							// Result 0 sends the temperature string as the message under the same
							// 50101 code used for the unsupported case, so callers must tell them
							// apart by message. 7015 means unsupported, and any other result is
							// dropped without a report.
							switch (rst) {
								case 0:
									actionResult(50101, result.getTemperature());
									break;
								case 7015:
									actionResult(50101,"该设备不支持");
									break;
								default:
							}
						}
					});
				}
			});
		}
	}

	/**
	 * @Description 上报当前游戏信息
	 * @param jsonObject
	 */
	public void updateGameInfo(JSONObject jsonObject) {
		LogD("updateGameInfo() invoked!");
		// The GameInfo is built on the caller's thread. optInt gives 0 and optString gives "" for
		// missing keys, so an empty JSONObject sends all defaults. Note that the "latency" key
		// feeds setLoading.
		GameInfo gameInfo = new GameInfo();
		gameInfo.setSceneId(jsonObject.optInt("sceneId"));
		gameInfo.setLevel(jsonObject.optInt("level"));
		gameInfo.setSafePowerMode(jsonObject.optInt("safePowerMode"));
		gameInfo.setLoading(jsonObject.optInt("latency"));
		gameInfo.settFps(jsonObject.optInt("t_fps"));
		gameInfo.setQualtiy(jsonObject.optInt("qualtiy"));
		gameInfo.setThread1(jsonObject.optString("thread1"));
		gameInfo.setBattle(jsonObject.optInt("battle"));
		gameInfo.setThread1Id(jsonObject.optString("thread1_id"));

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Every outcome is reported under 50103, and only the message differs. Codes 7005
				// and 7010 share the same message, and unlisted codes give "unknow".
				long code = HMSAgent.Game.updateGameInfo(gameInfo);
				if (code == 0){
					actionResult(50103,"ok");
				}
				else if (code == 7005){
					actionResult(50103,"请求参数错误");
				}
				else if (code == 7010){
					actionResult(50103,"请求参数错误");
				}
				else if (code == 7011){
					actionResult(50103,"系统设置错误（游戏注册失败）请联系客服");
				} else {
					actionResult(50103,"unknow");
				}
			}
		});
	}


	/**
	 * @Description 注销账号
	 */
	public void logout() {

		LogD("logout() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				HMSAgent.Hwid.signOut(new SignOutHandler() {
					@Override
					public void onResult(int retCode, SignOutResult signOutResult) {
						// Success needs both a zero code and a non-null result. Only then is the
						// login flag cleared and 7 reported. Anything else reports 8 and leaves
						// the flag as it was.
						if (retCode == 0 && signOutResult != null) {
							HuaweiWrapper.getInstance().setLogined(false);
							actionResult(7, "logout success");
						} else {
							actionResult(8, "logout fail");
						}
					}
				});
			}
		});
	}

	/**
	 * @Description 获取推送的Token
	 */
	public void getToken() {
		LogD("getToken() invoked!");
		// Unlike the game and account calls, the push calls are not posted to the main thread, and
		// the handler only logs the code without reporting it back.
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rst) {
				LogD("getToken:end code=" + rst);
			}
		});
	}

	/**
	 * @Description 删除推送的Token
	 */
	public void deleteToken(String token) {
		LogD("deleteToken(" + token + ") invoked!");
		// The token is forwarded as given, with no null or empty check here.
		HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
			@Override
			public void onResult(int rst) {
				LogD("deleteToken:end code=" + rst);
			}
		});
	}

	/**
	 * @Description 查询推送通道是否被允许接收消息
	 */
	public void getPushState() {
		LogD("getPushState() invoked!");
		HMSAgent.Push.getPushState(new GetPushStateHandler() {
			@Override
			public void onResult(int rst) {
				LogD("getPushState:end code=" + rst);
			}
		});
	}

	/**
	 * @Description 华为推送服务开启和关闭透传消息通道接口
	 */
	public void enableReceiveNormalMsg(boolean enable) {
		LogD("enableReceiveNormalMsg(" + enable + ") invoked!");
		HMSAgent.Push.enableReceiveNormalMsg(enable, new EnableReceiveNormalMsgHandler() {
			@Override
			public void onResult(int rst) {
				LogD("enableReceiveNormalMsg:end code=" + rst);
			}
		});
	}

	/**
	 * @Description 开启和关闭通知栏消息通道接口
	 */
	public void enableReceiveNotifyMsg(boolean enable) {
		LogD("enableReceiveNotifyMsg(" + enable + ") invoked!");
		HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
			@Override
			public void onResult(int rst) {
				LogD("enableReceiveNotifyMsg:end code=" + rst);
			}
		});

	}

	/**
	 * @Description 查询用户协议状态
	 */
	public void queryAgreement() {
		LogD("queryAgreement() invoked!");
		HMSAgent.Push.queryAgreement(new QueryAgreementHandler() {
			@Override
			public void onResult(int rst) {
				LogD("queryAgreement:end code=" + rst);
			}
		});
	}

}
