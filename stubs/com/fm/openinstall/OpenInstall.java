// Stand-in for the attribution SDK: init logs the app it starts for.
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

public class OpenInstall {
	public static void init(Context context) {
		Log.i("OpenInstall", "init " + context.getPackageName());
	}
}
