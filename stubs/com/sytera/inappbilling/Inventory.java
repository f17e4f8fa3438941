// Stand-in for the in-app billing helper's Inventory (billing service, not rebuilt): the stand-in
// helper's inventory is empty, with no details and no purchases.
package com.sytera.inappbilling;

public class Inventory {

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
