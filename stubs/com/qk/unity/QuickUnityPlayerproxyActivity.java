// Stand-in for the sign-in SDK's Unity activity: hands the product code and key to Sdk when created.
package com.qk.unity;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.Sdk;

public abstract class QuickUnityPlayerproxyActivity extends Activity {
	public abstract String getProductCode();

	public abstract String getProductKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Sdk.getInstance().init(this, getProductCode(), getProductKey());
	}
}
