// Stand-in for the GetJar SDK's GetjarConnectionResult: a failed connection with nothing to resolve.
package com.getjar.sdk;

import android.content.Intent;

public class GetjarConnectionResult {

	public boolean hasResolution() {
		return false;
	}

	public Intent getResolutionIntent() {
		return null;
	}
}
