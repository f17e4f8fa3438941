// Stand-in for the GetJar SDK's GetjarLicense: only its Scope type is used (by ProductManager).
package com.getjar.sdk;

public class GetjarLicense {

	public enum Scope {
		USER, DEVICE
	}
}
