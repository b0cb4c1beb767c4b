// Stand-in for the sign-in SDK's Application: loads the app's SDK settings for AppConfig.
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().init(this);
	}
}
