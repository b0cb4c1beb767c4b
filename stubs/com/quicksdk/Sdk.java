// Stand-in for the sign-in SDK's entry point: no sign-in service is reached; it keeps what init gives until exit.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Sdk {
	private static final Sdk instance = new Sdk();
	private Activity activity;

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		this.activity = activity;
		Log.i("QuickSdk", "init product_code=" + productCode + " product_key=" + productKey);
	}

	public void exit(Activity activity) {
		Log.i("QuickSdk", "exit " + activity);
		this.activity = null;
		if (activity != null) {
			activity.finish();
		}
	}
}
