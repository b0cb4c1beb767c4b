/*
 * Application subclass that initialises OpenInstall only in the main process. The main process is
 * the one whose name matches the package name. Init failures are logged rather than thrown, so
 * start-up continues.
 */
package com.main;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.quicksdk.QuickSdkApplication;

public class MainApplication extends QuickSdkApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		if (isMainProcess()) {
			try {
				OpenInstall.init(this);
			} catch(Exception e) {
				Log.e("OpenInstall", e.toString());
			}
		}
	}

	/**
	 * Finds this pid among the running processes and compares its name with the package name.
	 * Returns false if the pid is not listed, so the init is skipped.
	 */
	private boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : activityManager.getRunningAppProcesses()) {
			if (appProcessInfo.pid == pid) {
				return getApplicationInfo().packageName.equals(appProcessInfo.processName);
			}
		}
		return false;
	}

}
