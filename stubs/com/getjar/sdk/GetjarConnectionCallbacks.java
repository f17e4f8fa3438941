// Stand-in for the GetJar SDK's GetjarConnectionCallbacks (billing service, not rebuilt).
package com.getjar.sdk;

public interface GetjarConnectionCallbacks {
	void onConnected();

	void onConnectionFailed(GetjarConnectionResult result);
}
