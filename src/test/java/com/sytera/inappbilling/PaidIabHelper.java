package com.sytera.inappbilling;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Test only: the billing stand-in set to paid. Every purchase flow succeeds; the SKUs asked for are kept. */
public class PaidIabHelper extends IabHelper {

	public final List<String> skus = new ArrayList<String>();

	private PaidIabHelper() {
		super(null, null);
	}

	public static PaidIabHelper install(InAppBilling billing) {
		PaidIabHelper paid = new PaidIabHelper();
		billing.mHelper = paid;
		return paid;
	}

	@Override
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		skus.add(sku);
		listener.onIabPurchaseFinished(new IabResult(0, "Paid"), new Purchase(sku));
	}
}
