// Stand-in for the GetJar SDK's OnGetjarVoucherRedeemedListener (status 0 means redeemed).
package com.getjar.sdk;

public interface OnGetjarVoucherRedeemedListener {
	void onVoucherRedeemed(int statusCode, GetjarVoucherRedeemedResult result);
}
