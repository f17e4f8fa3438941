// Stand-in for the GetJar SDK's GetjarVoucherRedeemedResult. The stand-in client never redeems a
// voucher, so it carries no signed transaction.
package com.getjar.sdk;

public class GetjarVoucherRedeemedResult {

	public String getSignedTransactionData() {
		return null;
	}
}
