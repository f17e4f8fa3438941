// Stand-in for the GetJar SDK's GetjarClient (billing service, not rebuilt), written from
// AndroidGetJar's calls. It connects locally, once, and it answers unpaid: the purchase intent names a
// purchase screen that is not there, and a voucher is never redeemed (status 1).
package com.getjar.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GetjarClient {

	public static class Builder {
		private final GetjarConnectionCallbacks connectionCallbacks;

		public Builder(String appToken, Context context, Intent intent, OnGetjarWorkFinishedListener workFinishedListener,
				GetjarConnectionCallbacks connectionCallbacks) {
			this.connectionCallbacks = connectionCallbacks;
		}

		public Builder setAccountPickerTitle(String title) {
			return this;
		}

		public GetjarClient create() {
			return new GetjarClient(connectionCallbacks);
		}
	}

	private final GetjarConnectionCallbacks connectionCallbacks;
	private boolean connected = false;

	private GetjarClient(GetjarConnectionCallbacks connectionCallbacks) {
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Reports a connection once: a connect() while connected reports nothing. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connected) {
					connected = true;
					connectionCallbacks.onConnected();
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public Intent getPurchaseIntent(String id, String name, String desc, long amount) {
		Intent intent = new Intent("com.getjar.sdk.PURCHASE");
		intent.putExtra("getjar.product_id", id);
		intent.putExtra("getjar.product_name", name);
		intent.putExtra("getjar.product_amount", amount);
		return intent;
	}

	public void redeemVoucher(String voucherToken, String developerPayload, OnGetjarVoucherRedeemedListener listener) {
		listener.onVoucherRedeemed(1, null);
	}

	public void confirmVoucher(String voucherToken) {
	}
}
