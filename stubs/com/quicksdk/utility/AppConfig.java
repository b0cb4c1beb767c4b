// Stand-in for the sign-in SDK's AppConfig: the settings shipped in the app's assets/quicksdk.properties.
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private final Properties values = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	public void init(Context context) {
		try (InputStream in = context.getAssets().open("quicksdk.properties")) {
			values.load(in);
		} catch (IOException e) {
			Log.e("QuickSdk", "no quicksdk.properties: " + e);
		}
	}

	public String getConfigValue(String key) {
		return values.getProperty(key);
	}
}
