// Stand-in for the device id service's listener type.
package com.bun.supplier;

public interface IIdentifierListener {
	void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
