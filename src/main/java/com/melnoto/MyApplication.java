/*
 * Starts Bugly crash reporting when the application is created, after the framework application's
 * own setup.
 */
package com.melnoto;

import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends com.game.framework.MyApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// The final false argument is Bugly's debug-mode flag, so reporting starts with debug mode
		// off.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

}
