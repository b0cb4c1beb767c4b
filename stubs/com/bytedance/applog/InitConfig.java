// Stand-in for the analytics SDK's start settings.
package com.bytedance.applog;

public class InitConfig {
	final String appName;
	final String channel;
	int uriConfig;
	boolean enablePlay;

	public InitConfig(String appName, String channel) {
		this.appName = appName;
		this.channel = channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public void setEnablePlay(boolean enablePlay) {
		this.enablePlay = enablePlay;
	}
}
