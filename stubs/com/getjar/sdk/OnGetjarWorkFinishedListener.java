// Stand-in for the GetJar SDK's OnGetjarWorkFinishedListener.
package com.getjar.sdk;

import android.content.Intent;

public interface OnGetjarWorkFinishedListener {
	void onWorkFinished(Intent resultsIntent);
}
