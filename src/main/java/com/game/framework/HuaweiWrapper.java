/*
 * Bridges a game plugin framework to the HMS agent for connecting, login, update checks and the
 * floating window, as one shared instance. initSDK records the user or payment adapter, reads the
 * channel settings and starts init, which connects on the main thread and reports to the init
 * listener. userLogin runs the agent login and hands a signed, authenticated player to
 * getAccessToken, which exchanges it with the server for a uid and sets isLogined. The user
 * adapter registered through initSDK also receives update-check, logout and account-switch
 * results, so it must exist before those callbacks fire.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.Util.SdkHttpListener;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HuaweiWrapper {

	private static final String CHANNEL = "huawei";
	private static final String PLUGIN_VERSION = "2.4.5_2.6.3.301";
	private static final String SDK_VERSION = "2.6.3.301";
	private static final String PLUGIN_ID = "15";
	private String mHuaWeiAppId;
	private String mHuaWeiPayId;
	private String mHuaWeiRsaPrivate;
	private String mHuaWeiRsaPublic;
	private String mHuaWeiOrientation;
	private String mHuaWeiCpName;
	private boolean mDebug;
	private static final String LOG_TAG = "HuaweiWrapper";
	private ILoginCallback mInitListener = null;
	private UserHuawei mUserAdapter = null;
    private IAPOnlineHuawei mIAPAdapter = null;
	private static HuaweiWrapper mInstance = null;
	private Context mContext = null;
	private boolean isLogined = false;
	private boolean isInited = false;
	private String mUid = "";
	
	/**
	 * Lazily creates the shared instance on first call; release clears it so the next call builds
	 * a fresh one with default state.
	 */
	public static HuaweiWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new HuaweiWrapper();
		}
		
		return mInstance;
	}

    public HuaweiWrapper() {
         mUserAdapter = null;
         mIAPAdapter = null;
         mDebug = false;
         mContext = null;
         isLogined = false;
         isInited = false;
    }

    /**
     * Every call registers the given adapter, so the user and payment plugins can both pass
     * through here, but only the first call reads cpInfo and connects; later calls return true at
     * once.
     */
    public boolean initSDK(Context context, Hashtable<String, String> cpInfo, Object inter,  ILoginCallback listener) {
    	if (inter instanceof InterfaceUser) {
    		mUserAdapter = (UserHuawei)inter;
		} else if (inter instanceof InterfaceIAP) {
			mIAPAdapter = (IAPOnlineHuawei)inter;
		}
		if (isInited) {
			return isInited;
		}
    	isInited = true;
    	mContext = context;
    	mDebug = PluginHelper.getDebugModeStatus();
    	mInitListener = listener;
    	mHuaWeiAppId = cpInfo.get("HuaWeiAppId");
    	setmHuaWeiRsaPrivate(cpInfo.get("HuaWeiRsaPrivate"));
    	setmHuaWeiRsaPublic(cpInfo.get("HuaWeiRsaPublic"));
    	setmHuaWeiCpName(cpInfo.get("HuaWeiCpName"));
    	mHuaWeiPayId = cpInfo.get("HuaWeiPayId");
        // The lifecycle callback is installed before connecting, so resume and pause can already
        // show or hide the floating window.
        setActivityCallback();
        init();
        return isInited;
    }

    public void init() {
    	PluginWrapper.runOnMainThread(new Runnable() {
    		
			@Override
			public void run() {
				// The agent needs an Activity, so the context given to initSDK must be one or this
				// cast throws.
				HMSAgent.connect((Activity) mContext, new ConnectHandler() {

				       @Override
				       public void onConnect(int rst) {
				    	 LogD("rst=" + rst);  
				         // result code 13 triggers another connect attempt
				         if (13 == rst){
				        	 init();
				        	 return;
				         }
				    	 // mUserAdapter is used without a null check, so the user adapter must be
				    	 // registered before the connection completes.
				    	 HMSAgent.checkUpdate((Activity) mContext, new CheckUpdateHandler() {
								@Override
								public void onResult(int rtnCode) {
									mUserAdapter.actionResult(50100,
											rtnCode + "");
								}
							});
				         // The update check runs for every result except 13, but the init listener
				         // hears success only for 0; any other code is passed through in the
				         // failure message.
				         if (rst == 0)
				        	 mInitListener.onSuccessed(0, "init success");
				         else
				        	 mInitListener.onFailed(rst, "init fail,code=" + rst);
				     }
				});
			}
		});
	}
    
    /**
     * Results reach the listener only through getAccessToken or the failure branch; a successful
     * result whose isAuth is not 1 returns without calling the listener.
     */
    public void userLogin(final ILoginCallback listener) {
    	PluginWrapper.runOnMainThread(new Runnable() {
    		
			@Override
			public void run() {
				HMSAgent.Game.login(new LoginHandler() {
					
					@Override
					public void onResult(int retCode, GameUserData userData) {
						LogD("retCode=" + retCode + "  userData=" + userData);
						if (retCode != 0 || userData == null) {
							listener.onFailed(5, "login failed,code= " + retCode);
							return ;
						}
						if (userData.getIsAuth() == 1) {
							String gameAuthSign = userData.getGameAuthSign();
							String playerId = userData.getPlayerId();
							
							String ts = userData.getTs();
							String isAuth = userData.getIsAuth() + "";
							String displayName = userData.getDisplayName();
							String playerLevel = userData.getPlayerLevel() + "";
							getAccessToken(gameAuthSign, playerId, ts, isAuth, displayName, playerLevel,listener);
						}
					}
					
					@Override
					public void onChange() {
						LogD("game login: login changed!"); 
						isLogined = false;
						mUserAdapter.actionResult(7, "logout success;login onchange");
					
					}
				}, 1 );
			}
		});
    }
    
    private String replaceLoginOauthURL(String url){
		Pattern p = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");  
		String domainString = null;  
		String serverUrl = null;  
		Hashtable<String, String> pluginParams = Wrapper.getChannelInfo(); 
		boolean hasOrderUrl = pluginParams.containsKey("order_url");
		
		if (hasOrderUrl && !pluginParams.get("order_url").isEmpty()) {
			
			serverUrl = pluginParams.get("order_url");
			Matcher matcher = p.matcher(serverUrl);  
			// Each match overwrites domainString, so the last one counts unless domainNameOfEE
			// starts with that scheme and host, which keeps that host unchanged and stops the
			// loop.
			while(matcher.find()) {  
				String group2 = matcher.group(2);
				if(pluginParams.containsKey("domainNameOfEE") && pluginParams.get("domainNameOfEE").startsWith(matcher.group(1) + group2)) {
					domainString = matcher.group(1) + group2;
					break;
				}	
				// A host beginning "sh-pay." does not start with "pay.", so only the second rule
				// rewrites it.
				if (group2.startsWith("pay.")) {
					group2 = group2.replace("pay.", "oauth.");
				}
				
				if (group2.startsWith("sh-pay.")) {
					group2 = group2.replace("sh-pay.", "sh-oauth.");
				}
				
				domainString = matcher.group(1) + group2;
			}  
			
			// With no usable order_url the url is returned unchanged, and if no match sets
			// domainString it is also left as it was.
			matcher = p.matcher(url);
			
			while(matcher.find()) {      
				if (domainString != null) {
					url = domainString + matcher.group(3);
				}
			}
			
			return url;  
		} 
		
		return url;
	}
	
	/**
	 * Sends the login fields plus plugin id and channel to the server through UserWrapper; the
	 * reply decides isLogined and mUid. Every failure path reports code 5 to the listener.
	 */
	public void getAccessToken(String gameAuthSign,
			 String playerId,
			 String ts,
			 String isAuth, 
			 String displayName, 
			 String playerLevel, 
			 final ILoginCallback listener) {
//		huawei通道
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
        codeInfo.put("gameAuthSign", gameAuthSign);
        codeInfo.put("playerId", playerId);
        codeInfo.put("ts", ts);
        codeInfo.put("isAuth", isAuth);
        codeInfo.put("displayName", displayName);
        codeInfo.put("playerLevel", playerLevel);
        codeInfo.put("plugin_id", getPluginId());
        codeInfo.put("channel", CHANNEL);
        LogD("getAccessTokenParams:" + codeInfo.toString());
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
			
			@Override
			public void onResponse(String response) {
				LogD("getAccessToken response:" + response);
    			try {
    			JSONObject jsonObj = new JSONObject(response);
    			String status = jsonObj.optString("status");
    			// On "ok" the uid comes from the nested "common" object; if that object is absent
    			// getJSONObject throws, and the catch below reports failure and leaves the user
    			// logged out.
    			if (status != null && status.equals("ok")) {
    				isLogined = true;
    				mUid = jsonObj.getJSONObject("common").optString("uid");
    				String ext = jsonObj.optString("ext");
    				ext = ext == null ? "" : ext;
    				// The ext field of the reply is passed to the listener with code 2.
    				listener.onSuccessed(2, ext);
    			} else {
    				isLogined = false;
    				String errorCode = jsonObj.optString("error_no");
 					String error = jsonObj.optString("error");
 					listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
    			}
    			} catch (Exception e) {
    				LogE("getAccessToken response error",e);
    				isLogined = false;
    				listener.onFailed(5, "getAccessToken error");
    			}
			}
			
			@Override
			public void onError() {
				isLogined = false;
				listener.onFailed(5, "getAccessToken onError");
			}
		});
	}
	
	/**
	 * Posts action 7 to the user adapter on the main thread; the adapter must already be
	 * registered through initSDK.
	 */
	public void onAccountSwitch() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mUserAdapter.actionResult(7, "ACCOUNTSWITCH");
			}
		});
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}
	
	public String getSDKVersion() {
		return SDK_VERSION;
	}
	
    public String getPluginId() {
		return PLUGIN_ID;
	}
    
    public String getUserID() {
		return mUid;
	}
    /**
     * Set true only after the server accepts the token; login change, server errors and exceptions
     * all reset it.
     */
    public boolean isLogined() {
        return isLogined;
    }
    
    public boolean isInited() {
        return isInited;
    }
    
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			
			
			@Override
			public void onStop() {
			}
			
			@Override
			public void onResume() {
				LogD("onResume");
				// Shows the floating window on resume and hides it on pause, using the context
				// stored by initSDK, so these callbacks need that context to be an Activity.
				HMSAgent.Game.showFloatWindow((Activity) mContext);
			}
			
			@Override
			public void onRestart() {
			}
			
			@Override
			public void onPause() {
				LogD("onPause");
				HMSAgent.Game.hideFloatWindow((Activity) mContext);
			}
			
			@Override
			public void onNewIntent(Intent arg0) {
			}
			
			@Override
			public void onDestroy() {
				// Destroying the agent here means a later connect must go through init again.
				HMSAgent.destroy();
			}
			
			@Override
			public void onActivityResult(int arg0, int arg1, Intent arg2) {
			}
		});
	}
    

    /**
     * Static so the static notch helpers can log; a null exception logs the message alone.
     */
    protected static void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    /**
     * Logging failures are caught and routed to LogE so a debug log never breaks a callback.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    
    

	public String getmHuaWeiAppId() {
		return mHuaWeiAppId;
	}

	public void setmHuaWeiAppId(String mHuaWeiAppId) {
		this.mHuaWeiAppId = mHuaWeiAppId;
	}
	
	public String getmHuaWeiPayId() {
		return mHuaWeiPayId;
	}

	public void setmHuaWeiPayId(String mHuaWeiPayId) {
		this.mHuaWeiPayId = mHuaWeiPayId;
	}

	public String getmHuaWeiRsaPrivate() {
		return mHuaWeiRsaPrivate;
	}

	public void setmHuaWeiRsaPrivate(String mHuaWeiRsaPrivate) {
		this.mHuaWeiRsaPrivate = mHuaWeiRsaPrivate;
	}

	public String getmHuaWeiRsaPublic() {
		return mHuaWeiRsaPublic;
	}

	public void setmHuaWeiRsaPublic(String mHuaWeiRsaPublic) {
		this.mHuaWeiRsaPublic = mHuaWeiRsaPublic;
	}
	
	/**
	 * Any value other than exactly "portrait", null included, maps to 2.
	 */
	public int getmHuaWeiOrientation() {
		return "portrait".equals(mHuaWeiOrientation) ? 1
				: 2;
	}

	public void setmHuaWeiOrientation(String mHuaWeiOrientation) {
		this.mHuaWeiOrientation = mHuaWeiOrientation;
	}

	public String getmHuaWeiCpName() {
		return mHuaWeiCpName;
	}

	public void setmHuaWeiCpName(String mHuaWeiCpName) {
		this.mHuaWeiCpName = mHuaWeiCpName;
	}
	
	public boolean ismDebug() {
		return mDebug;
	}

	public void setmDebug(boolean mDebug) {
		this.mDebug = mDebug;
	}
	
	public static void release() {
		mInstance = null;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public UserHuawei getUserHuawei() {
		return mUserAdapter;
	}

	/**
	 * Looks up the device notch helper by reflection, since the class exists only on some devices;
	 * the method is static, so the receiver passed to invoke is ignored. The return in finally
	 * yields false whenever loading or invoking fails.
	 */
	public static boolean hasNotchInScreen(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = notchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(notchSizeUtil);
		} catch (ClassNotFoundException e) {
			LogE("hasNotchInScreen ClassNotFoundException", e);
		} catch (NoSuchMethodException e) {
			LogE("hasNotchInScreen NoSuchMethodException", e);
		} catch (Exception e) {
			LogE("hasNotchInScreen Exception", e);
		} finally {
			return ret;
		}
	}

	/**
	 * Same reflective lookup as hasNotchInScreen; the {0,0} default is returned if the class or
	 * method is missing or the call throws.
	 */
	public static int[] getNotchSize(Context context) {
		int[] ret = new int[]{0,0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = notchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(notchSizeUtil);
		} catch (ClassNotFoundException e) {
			LogE("getNotchSize ClassNotFoundException", e);
		} catch (NoSuchMethodException e) {
			LogE("getNotchSize NoSuchMethodException", e);
		} catch (Exception e) {
			LogE("getNotchSize Exception", e);
		} finally {
			return ret;
		}
	}
}
