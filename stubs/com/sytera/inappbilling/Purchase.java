// Stand-in for the in-app billing helper's Purchase (billing service, not rebuilt).
package com.sytera.inappbilling;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
