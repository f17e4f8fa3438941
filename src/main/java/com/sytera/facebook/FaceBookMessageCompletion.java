/*
 * Completion callback with one method for success and one for failure.
 */
package com.sytera.facebook;

public interface FaceBookMessageCompletion {
	void onSuccess();

	void onError();
}
