/*
 * Hosts the Cocos2d-x game activity and exposes static bridge methods that reach the running
 * instance through self or getContext(). initTapDB and initTeaAgent start two analytics trackers
 * and set static flags. The event, registration, login, level and purchase methods do nothing
 * until initTeaAgent has run, and the lifecycle callbacks forward resume, pause and stop to a
 * tracker only once its flag is set. Each overridden lifecycle callback also forwards to
 * PluginWrapper, and onCreate loads the plugins and registers a time-tick receiver that onDestroy
 * unregisters. savePic draws an account and password onto a drawable and writes the result as a
 * JPEG to external storage.
 */
package com.melnoto.tafangGJ;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.game.framework.PluginWrapper;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.melnoto.service.PushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /**
     * Assigned in onCreate and used by the static bridge methods, so those methods need onCreate
     * to have run first.
     */
    static Cocos2dxActivity self;
    private PushReceiver timerReceiver = null;
    /**
     * Both flags are static, so they stay set if the activity is recreated within the same
     * process, and init need not be called again.
     */
    private static boolean tapDbInited = false;
    private static boolean ttSdkInited = false;

    public static void addStringToPasteboard(final String str) {
        Runnable r = new Runnable() {
            public void run() {
                ClipboardManager myClipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Copied Text", str);
                myClipboard.setPrimaryClip(myClip);
            }
        };
        // The copy is posted to the UI thread, so this method returns before the clipboard
        // actually changes.
        self.runOnUiThread(r);
    }

    public static void android_log(final String str) {
        Log.d("android_log:", str);
    }

    public static void initTapDB(String accountId, String pubChannelId, String channelName, boolean isDebug) {
        TyrantdbGameTracker.init(self, accountId, pubChannelId, channelName, isDebug);
        // The flag is set only after init returns, so onResume and onStop forward to
        // TyrantdbGameTracker only after a successful init call.
        tapDbInited = true;
    }

    public static void initTeaAgent(String appName, String channel, int aid) {
        // An empty channel string falls back to "android"; for example, "" is reported as
        // "android" and "store1" is kept as is.
        String channelNew = (channel.length() <= 0 ? "android" : channel);
        TeaAgent.init(TeaConfigBuilder.create(self)
                .setAppName(appName)
                .setChannel(channelNew)
                .setAid(aid)
                .createTeaConfig());
        // Reports a resume right away, because onResume forwards to TeaAgent only once ttSdkInited
        // is true.
        TeaAgent.onResume(self);
        Log.d(TAG, "initTeaAgent appName:  " + appName);
        Log.d(TAG, "initTeaAgent channel:  " + channelNew);
        Log.d(TAG, "initTeaAgent appId:  " + aid);
        ttSdkInited = true;
    }

    /**
     * Builds a one-field JSON object and sends it as a V3 event. When type is true the value is
     * sent as a number, so "12" becomes 12, and non-numeric text throws NumberFormatException,
     * which the JSONException catch does not handle. Calls made before initTeaAgent are dropped
     * without notice.
     */
    public static void onTTCustomEvent1(String eventType, String param1k, String param1v, boolean type) {
        if (ttSdkInited) {
            Log.d(TAG, "onTTCustomEvent1 eventType:  " + eventType);
            Log.d(TAG, "onTTCustomEvent1 param1K:  " + param1k);
            Log.d(TAG, "onTTCustomEvent1 param1V:  " + param1v);
            JSONObject params = new JSONObject();
            try {
                if (type) {
                    params.put(param1k, Integer.parseInt(param1v));
                } else {
                    params.put(param1k, param1v);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
            // Runs even after a JSONException, sending any fields that were added before the
            // failure.
            AppLogNewUtils.onEventV3(eventType, params);
        }
    }

    /**
     * Same rules as onTTCustomEvent1, with two fields. If param2k equals param1k, the second put
     * replaces the first value.
     */
    public static void onTTCustomEvent2(String eventType, String param1k, String param1v, boolean type1, String param2k, String param2v, boolean type2) {
        if (ttSdkInited) {
            JSONObject params = new JSONObject();
            try {
                if (type1) {
                    params.put(param1k, Integer.parseInt(param1v));
                } else {
                    params.put(param1k, param1v);
                }
                if (type2) {
                    params.put(param2k, Integer.parseInt(param2v));
                } else {
                    params.put(param2k, param2v);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
            AppLogNewUtils.onEventV3(eventType, params);
        }
    }

    /**
     * Same rules with three fields. Later keys overwrite earlier ones that share a name.
     */
    public static void onTTCustomEvent3(String eventType, String param1k, String param1v, boolean type1, String param2k, String param2v, boolean type2, String param3k, String param3v, boolean type3) {
        if (ttSdkInited) {
            JSONObject params = new JSONObject();
            try {
                if (type1) {
                    params.put(param1k, Integer.parseInt(param1v));
                } else {
                    params.put(param1k, param1v);
                }
                if (type2) {
                    params.put(param2k, Integer.parseInt(param2v));
                } else {
                    params.put(param2k, param2v);
                }
                if (type3) {
                    params.put(param3k, Integer.parseInt(param3v));
                } else {
                    params.put(param3k, param3v);
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
            AppLogNewUtils.onEventV3(eventType, params);
        }
    }

    /**
     * Does nothing until initTeaAgent has set ttSdkInited.
     */
    public static void setTTRegister(String method, boolean isSuccess) {
        if (ttSdkInited) {
            Log.d(TAG, "TTRegister method:  " + method + "  " + isSuccess);
            EventUtils.setRegister(method, isSuccess);
        }
    }

    public static void setTTLogin(String method, boolean isSuccess) {
        if (ttSdkInited) {
            EventUtils.setLogin(method, isSuccess);
        }
    }

    public static void setTTUpdateLevel(int level) {
        if (ttSdkInited) {
            EventUtils.setUpdateLevel(level);
        }
    }

    /**
     * All values are passed through unchanged. The two log lines only split them for readability.
     */
    public static void setTTPurchase(String productId, String currencyType, String currencyAmount, int productAmount, String currencyAmountType, String paymentInfo, boolean isSuccess, int failedCode) {
        if (ttSdkInited) {
            Log.d(TAG, "setTTPurchase1  " + productId + " " + currencyType + " " + currencyAmount + " " + productAmount);
            Log.d(TAG, "setTTPurchase2  " + currencyAmountType + " " + paymentInfo + " " + isSuccess + " " + failedCode);
            EventUtils.setPurchase(productId, currencyType, currencyAmount, productAmount, currencyAmountType, paymentInfo, isSuccess, failedCode);
        }
    }

    /**
     * Relies on getContext() returning this activity. The text is only stored; setLocalPush does
     * not schedule anything.
     */
    public static void sendLocalPush(String contentStr) {
        ((AppActivity) getContext()).setLocalPush(contentStr);
    }

    /**
     * finish() only requests closing the activity, and System.exit(0) then ends the whole process.
     */
    public static void exit() {
        ((AppActivity) getContext()).finish();
        // kill app
        System.exit(0);
    }

    public static void recreateApp() {
        ((AppActivity) getContext()).restart();
    }

    /**
     * If the manifest has no meta-data bundle, the initial "apiKey" is returned. If the bundle
     * exists but lacks "ASC_ChannelID", getString gives null and the method returns "". A
     * NameNotFoundException leaves "apiKey" as the result.
     */
    public static String getMetaValue() {
        String metaName = "apiKey";
        Bundle metaData = null;
        AppActivity activity = (AppActivity) getContext();

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                metaData = appInfo.metaData;
            }
            if (null != metaData) {
                metaName = metaData.getString("ASC_ChannelID");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (null == metaName) ? "" : metaName;
    }

    public static void savePic(String account, String password) {
        // Only the account name is logged. The password is masked so it never reaches logcat.
        Log.d(TAG, "name=" + account + "   pwd=***");
        AppActivity activity = (AppActivity) getContext();
        Context context = activity.getApplicationContext();
        // Renders onto the R.drawable.account image. The activity instance is needed because
        // drawTextToBitmap and getApplicationName are instance methods.
        Bitmap bitmap = activity.drawTextToBitmap(context, R.drawable.account, account, password);
        boolean ret = saveImageToGallery(context, bitmap);
        if (ret)
            Log.d(TAG, "save pic success");
        else
            Log.e(TAG, "save pic fails");
    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        boolean ret = false;
        // Images go into a folder named "dearxy" under the external storage root.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only this last folder level, and its result is not checked. If it
            // fails, the FileOutputStream below throws and the method returns false.
            appDir.mkdir();
        }

        // The name is the current epoch time in milliseconds, so two saves within the same
        // millisecond would write to the same file.
        String file = System.currentTimeMillis() + ".jpg";
        File currentFile = new File(appDir, file);

        try {
            FileOutputStream fos = new FileOutputStream(currentFile);
            boolean compressed;
            try {
                // Uses quality 60 of 100. compress reports false if encoding fails, and that value
                // becomes the result.
                compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws.
                fos.close();
            }
            Uri uri = Uri.fromFile(currentFile);
            // Asks the media scanner to index the new file so it appears in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ret = compressed;
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery Exception :" + e);
        }
        return ret;
    }

    /**
     * Returns a mutable copy of the drawable with the game name, account and password drawn in
     * white. Any exception is logged and turns the result into null.
     */
    public Bitmap drawTextToBitmap(Context context, int resId, String account, String password) {
        Bitmap bitmap = null;
        try {
            final Resources resources = context.getResources();
            final float scale = resources.getDisplayMetrics().density;

            // Bitmaps decoded from resources are normally immutable, so the copy with isMutable
            // true below is what lets the Canvas draw onto it.
            Bitmap tempBitmap = BitmapFactory.decodeResource(resources, resId);
            Bitmap.Config bitmapConfig = tempBitmap.getConfig();

            // getConfig() can return null for some formats, and copy() needs a concrete config, so
            // ARGB_8888 is used.
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            bitmap = tempBitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);

            String accountTips = "帳戶：" + account;
            String passTips = "密碼：" + password;
            String gameName = getApplicationName();
            Rect bounds = new Rect();

            // 遊戲名
            int textSize1 = (int) (34 * scale);
            paint.setTextSize(textSize1);  // 字型大小
            paint.getTextBounds(gameName, 0, gameName.length(), bounds);
            // The horizontal offset is one eighth of the leftover width, then scaled again by
            // density when drawn. For example, a 1080 px bitmap with 400 px of text gives
            // (1080-400)/8 = 85, drawn at x = 170 at density 2.0.
            int x1 = (bitmap.getWidth() - bounds.width()) / 8;
            // The y values 500, 770 and 850 are baselines multiplied by density, so at density 2.0
            // this line sits at y = 1000.
            canvas.drawText(gameName, x1 * scale, 500f * scale, paint);

            // 帳號
            int textSize2 = (int) (28 * scale);
            paint.setTextSize(textSize2);  // 字型大小
            paint.getTextBounds(accountTips, 0, accountTips.length(), bounds);
            // Both credential lines use one fifth of the leftover width instead of one eighth. At
            // 1080 px with 480 px of text, x = 120 before scaling.
            int x2 = (bitmap.getWidth() - bounds.width()) / 5;
            canvas.drawText(accountTips, x2 * scale, 770f * scale, paint);

            // 密碼
            int textSize3 = (int) (28 * scale);
            paint.setTextSize(textSize3);  // 字型大小
            paint.getTextBounds(passTips, 0, passTips.length(), bounds);
            int x3 = (bitmap.getWidth() - bounds.width()) / 5;
            canvas.drawText(passTips, x3 * scale, 850f * scale, paint);
        } catch (Exception e) {
            Log.e(TAG, "drawTextToBitmap Exception :" + e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Reads the label the launcher shows for this package.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // getApplicationLabel returns a CharSequence, and the cast assumes it is a String.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that static calls made during the framework's own
        // initialisation can already find the activity.
        self = this;
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
        // Must follow super.onCreate, which creates the GL surface view returned by getInstance().
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());

        PluginWrapper.loadAllPlugins();
        // Registers the time-tick receiver that onDestroy later unregisters.
        startTimer();
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 color, 16-bit depth, 8-bit stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        // Plugins are notified before the framework, and the trackers after it, each only if its
        // init has run.
        PluginWrapper.onResume();
        super.onResume();
        if (tapDbInited) {
            TyrantdbGameTracker.onResume(this);
        }
        if (ttSdkInited) {
            TeaAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        PluginWrapper.onPause();
        super.onPause();
        if (ttSdkInited) {
            TeaAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy();
        // Unregistering here stops the registered receiver from leaking once the activity is
        // destroyed.
        if (timerReceiver != null) {
            unregisterReceiver(timerReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PluginWrapper.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        PluginWrapper.onRestart();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
        // TapDB is told about stops but has no matching onPause call, while TeaAgent gets pause
        // but not stop.
        if (tapDbInited) {
            TyrantdbGameTracker.onStop(this);
        }
    }

    @Override
    public void onBackPressed() {
        PluginWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginWrapper.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginWrapper.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PluginWrapper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        PluginWrapper.onStart();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the activity, starts a fresh launch intent with FLAG_ACTIVITY_CLEAR_TOP, then kills
     * the current process. The new activity therefore starts in a new process with the static
     * flags reset.
     */
    public void restart() {
        finish();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Stores the text under "key" in the private "SP" preferences. Each call overwrites the
     * previous value, and commit() writes it synchronously.
     */
    public void setLocalPush(String contentStr) {
        SharedPreferences preferences = Cocos2dxActivity.getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key", contentStr);
        editor.commit();
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered at
     * runtime, which is why it is registered here rather than in the manifest.
     */
    public void startTimer() {
        if (timerReceiver != null) {
            // Unregistering the previous receiver first keeps repeated calls from leaving extra
            // receivers registered.
            unregisterReceiver(timerReceiver);
        }
        PushReceiver receiver = new PushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        timerReceiver = receiver;
    }

}
