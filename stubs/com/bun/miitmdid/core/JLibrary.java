// Stand-in for the device id service's native loader: logs the app it starts for.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
	public static void InitEntry(Context context) {
		Log.i("Mdid", "InitEntry " + context.getPackageName());
	}
}
