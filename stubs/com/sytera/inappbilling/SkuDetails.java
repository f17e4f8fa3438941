// Stand-in for the in-app billing helper's SkuDetails (billing service, not rebuilt); the empty
// stand-in inventory has none.
package com.sytera.inappbilling;

public class SkuDetails {

	private String price;

	public String getPrice() {
		return price;
	}
}
