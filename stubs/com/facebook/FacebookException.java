// Stand-in for the Facebook SDK 3.x FacebookException (sign-in service, not rebuilt): what
// AndroidFacebook uses, written from its callers.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
