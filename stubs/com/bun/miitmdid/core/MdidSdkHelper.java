// Stand-in for the device id service: the OAID is a random id made once for the process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
	private static final String OAID = UUID.randomUUID().toString();

	public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		IdSupplier supplier = new IdSupplier() {
			@Override public String getOAID() {
				return OAID;
			}
		};
		listener.OnSupport(true, supplier);
	}
}
