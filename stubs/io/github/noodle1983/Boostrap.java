// Stand-in for the native il2cpp patch loader: logs what it is given; no native library is loaded.
package io.github.noodle1983;

import android.util.Log;

public class Boostrap {
	public static void InitNativeLibBeforeUnityPlay(String libraryPath) {
		Log.i("Boostrap", "InitNativeLibBeforeUnityPlay " + libraryPath);
	}

	public static void useDataDir(String patchPath, String apkPath) {
		Log.i("Boostrap", "useDataDir " + patchPath + " " + apkPath);
	}

	public static void start() {
		Log.i("Boostrap", "start");
	}
}
