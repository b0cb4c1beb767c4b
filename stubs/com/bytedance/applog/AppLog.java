// Stand-in for the analytics SDK: nothing is sent; the events are kept in order, "name params", for getEvents().
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
	private static final List<String> events = new ArrayList<>();
	private static boolean enableLog;

	public static void setEnableLog(boolean enable) {
		enableLog = enable;
	}

	public static void init(Context context, InitConfig config) {
		Log.i("AppLog", "init app_name=" + config.appName + " channel=" + config.channel
				+ " uri_config=" + config.uriConfig + " enable_play=" + config.enablePlay);
	}

	public static void onEventV3(String event, JSONObject params) {
		String line = event + " " + params;
		events.add(line);
		if (enableLog) {
			Log.d("AppLog", line);
		}
	}

	public static List<String> getEvents() {
		return events;
	}
}
